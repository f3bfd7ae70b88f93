"""Accounts (the session server the com.synerel session module calls: login, register, the secure
check with its captcha, the WeChat login), the app's user calls (UserInfoAPI: phone check, SMS code,
user info, nickname), the invite code, the version check (VersionAPI) and the push registry
(PushAPI: device_reg, message_open). Captcha and SMS codes are made here and printed to stdout.
Passwords arrive as MD5. A login makes a new token for the account; the account's earlier token is
then expired and the user calls answer it with 90003. A token this server never issued is a new
user (as in routes_cart)."""
import base64, hashlib, json, random, re, time
from server import route, STATE, png

R = STATE["account_rules"]
for _a in STATE["accounts"].values():
    _a.setdefault("pwmd5", hashlib.md5(_a.pop("password", "").encode()).hexdigest())
STATE.setdefault("sessions", {})        # token -> {userName, secret}
STATE.setdefault("expired_tokens", {})  # token -> userName
STATE.setdefault("secure_checks", {})   # sessionId -> {scene, needCheck, captcha}
STATE.setdefault("sms_codes", {})       # token -> {mobile, code, sent, verified}
STATE.setdefault("login_fails", 0)
STATE.setdefault("push_devices", {})    # device_token -> registration params
STATE.setdefault("push_opens", [])
STATE.setdefault("invited", {})         # userToken -> invite code


def ok(data=None, msg="成功"):
    return {"code": 200, "msg": msg, "data": data}


def err(code, msg):
    return {"code": code, "msg": msg, "data": None}


def say(what):
    print("[account] " + what, flush=True)


def rnd(n, digits=True):
    chars = "0123456789" if digits else "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    return "".join(random.choice(chars) for _ in range(n))


def start_session(a):
    """A new token for account a; its previous token expires."""
    if a.get("token"):
        STATE["sessions"].pop(a["token"], None)
        STATE["expired_tokens"][a["token"]] = a["userName"]
    a["token"] = hashlib.md5(("%s%f%s" % (a["userName"], time.time(), rnd(8))).encode()).hexdigest()
    a["secret"] = rnd(16, False)
    STATE["sessions"][a["token"]] = a["userName"]
    return {"userId": a["userId"], "userName": a["userName"], "userToken": a["token"], "userSecret": a["secret"]}


def new_account(name, pwmd5, gender="0", mobile=""):
    uid = str(100000 + len(STATE["accounts"]) + 1)
    a = {"userId": uid, "userName": name, "pwmd5": pwmd5, "gender": gender, "mobile": mobile, "nickname": ""}
    STATE["accounts"][name] = a
    return a


def check_captcha(q):
    """None when the secure check passes, else the error answer."""
    s = STATE["secure_checks"].get(q.get("sessionId") or "")
    if s is None:
        return err(4100, "验证信息已失效，请刷新验证码")
    if s["needCheck"] and (q.get("captchaCode") or "").upper() != s["captcha"]:
        STATE["secure_checks"].pop(q.get("sessionId"), None)
        return err(4101, "验证码错误")
    STATE["secure_checks"].pop(q.get("sessionId"), None)
    return None


def caller(q):
    """(account or None, error answer or None) for the userToken the app sends."""
    tok = q.get("userToken") or q.get("token") or ""
    if tok in STATE["expired_tokens"]:
        return None, err(90003, "登录已过期，请重新登录")
    name = STATE["sessions"].get(tok)
    return STATE["accounts"].get(name) if name else None, None


# ---- session server (https://api.shop.example/neptune/session) ----

@route("/neptune/session/secure_check/v1")
def secure_check(q):
    scene = q.get("scene") or ""
    need = scene in R["captcha_scenes"] or (scene == "LOGIN" and STATE["login_fails"] >= R["login_fails_before_captcha"])
    sid = rnd(20, False)
    code = rnd(4, False)
    STATE["secure_checks"][sid] = {"scene": scene, "needCheck": need, "captcha": code}
    if need:
        say("captcha for %s session %s: %s" % (scene, sid, code))
    return ok({"needCheck": need, "sessionId": sid,
               "captchaPic": base64.b64encode(png("captcha" + code)).decode() if need else None})


@route("/neptune/session/login/v1")
def login(q):
    bad = check_captcha(q)
    if bad:
        return bad
    a = STATE["accounts"].get(q.get("userName") or "")
    if a is None or a["pwmd5"] != (q.get("passWord") or "").lower():
        STATE["login_fails"] += 1
        return err(4001, "账号或密码错误")
    STATE["login_fails"] = 0
    return ok(start_session(a), "登录成功")


@route("/neptune/session/register/v1")
def register(q):
    bad = check_captcha(q)
    if bad:
        return bad
    name = q.get("userName") or ""
    if name in STATE["accounts"]:
        return err(4002, "该账号已注册")
    if not (re.match(r"^1\d{10}$", name) or re.match(r"^[^@\s]+@[^@\s]+\.[^@\s]+$", name)):
        return err(4003, "请输入正确的手机或邮箱账号")
    if not re.match(r"^[0-9a-f]{32}$", (q.get("passWord") or "").lower()):
        return err(4004, "密码格式不正确")
    a = new_account(name, q["passWord"].lower(), q.get("gender") or "0", name if name.isdigit() else "")
    return ok(start_session(a), "注册成功")


@route("/neptune/session/weixin_login/v1")
def weixin_login(q):
    code = q.get("code") or ""
    if not code:
        return err(4005, "微信授权失败")
    name = "wx_" + hashlib.md5(code.encode()).hexdigest()[:10]
    a = STATE["accounts"].get(name) or new_account(name, "")
    return ok(start_session(a), "登录成功")


# ---- the app's user calls (UserInfoAPI) ----

@route("/vsma/user/check_mobile/v1")
def check_mobile(q):
    m = q.get("mobile") or ""
    if not re.match(r"^1\d{10}$", m):
        return err(4010, "手机号格式不正确")
    if m in STATE["accounts"] or any(a.get("mobile") == m for a in STATE["accounts"].values()):
        return err(4011, "该手机号已注册，请直接登录")
    return ok(None, "该手机号可以注册")


@route("/vsma/user/send_verify_code/v1")
def send_verify_code(q):
    m = q.get("mobile") or ""
    if not re.match(r"^1\d{10}$", m):
        return err(4010, "手机号格式不正确")
    now = time.time()
    for s in STATE["sms_codes"].values():
        if s["mobile"] == m and now - s["sent"] < R["sms_resend_seconds"]:
            return err(4012, "验证码发送太频繁，请稍后再试")
    tok, code = rnd(16, False), rnd(6)
    STATE["sms_codes"][tok] = {"mobile": m, "code": code, "sent": now, "verified": False}
    say("SMS code for %s: %s" % (m, code))
    return ok(json.dumps({"verify": "1", "token": tok}), "验证码已发送")


@route("/vsma/user/check_verify_code/v1")
def check_verify_code(q):
    s = STATE["sms_codes"].get(q.get("token") or "")
    if s is None or s["mobile"] != q.get("mobile"):
        return err(4013, "验证码已失效，请重新获取")
    if s["code"] != (q.get("verifyCode") or ""):
        return err(4014, "验证码错误，请重新输入")
    s["verified"] = True
    return ok(None, "验证成功")


# ---- invite code (RegisterActivity) ----

@route("/vsma/activity/checkcode")
def checkcode(q):
    c = STATE["invite_codes"].get(q.get("inviCode") or q.get("code") or "")
    if c is None:
        return err(4001, "邀请码不存在")
    if c["activity_end"] and c["activity_end"] < time.time():
        return err(4003, "该活动已结束")
    return ok(None)


@route("/vsma/activity/invicode")
def invicode(q):
    code = q.get("inviCode") or q.get("code") or ""
    if code not in STATE["invite_codes"]:
        return err(4001, "邀请码不存在")
    tok = q.get("userToken") or ""
    if tok in STATE["invited"]:
        return err(4002, "该用户已存在，且已经被邀请")
    STATE["invited"][tok] = code
    return ok(None)


# ---- version check (VersionAPI) ----

def vkey(v):
    return [int(x) if x.isdigit() else 0 for x in re.split(r"[.\-]", v or "0")]


@route("/version/check")
def version_check(q):
    latest = max(STATE["app_versions"], key=lambda v: vkey(v["version"]))
    newer = vkey(latest["version"]) > vkey(q.get("version"))
    return ok({"upgrade": 1 if newer else 0, "version": latest["version"], "time": latest["time"],
               "force": latest["force"] and newer, "url": latest["url"] if newer else None, "features": latest["features"],
               "device": q.get("device")})


# ---- push registry (PushAPI, mp.push-host.example) ----

@route("/apns/device_reg")
def device_reg(q):
    tok = q.get("device_token") or ""
    if not tok:
        return {"result": "fail", "msg": "no device_token"}
    STATE["push_devices"][tok] = {k: v for k, v in q.items() if not k.startswith("_")}
    return {"result": "ok"}


@route("/apns/message_open")
def message_open(q):
    STATE["push_opens"].append({"push_id": q.get("push_id"), "group_id": q.get("group_id"),
                                "device_token": q.get("device_token")})
    return {"result": "ok"}


@route("/test/account_state")
def account_state(q):
    """What the server now holds for accounts and push (read by tests)."""
    return {"accounts": sorted(STATE["accounts"]), "sessions": len(STATE["sessions"]),
            "push_devices": sorted(STATE["push_devices"]), "push_opens": STATE["push_opens"],
            "invited": STATE["invited"],
            # the phone's SMS inbox and what the captcha pictures show, as a person would read them
            "sms": [{"mobile": s["mobile"], "code": s["code"]} for s in sorted(STATE["sms_codes"].values(), key=lambda s: s["sent"])],
            "captchas": [v["captcha"] for v in STATE["secure_checks"].values() if v["needCheck"]]}

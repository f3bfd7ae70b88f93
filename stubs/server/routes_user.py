"""User-centre paths of the stand-in API server: the user's base info, bound phone, nickname and
avatar (the app's UserInfoAPI) and the baby archive (BabyCentreInfoAPI, BabyBindAPI, the baby
avatar upload). Profiles and babies live in STATE, keyed like the favourites of routes_product.py
(user id, else token); babies saved before login are kept under the device token until
/vsma/baby/bind moves them to the user. Uploads are multipart (part `avatar`, plus width, height
and the normal params); an uploaded picture gets a new address under /img/ on every upload."""
import json, re, time
from server import route, STATE
from routes_product import user
from routes_account import caller

IMG = "http://img.shop.example/img/%s.png"
STATE.setdefault("user_profiles", {})
STATE.setdefault("user_babies", {})
STATE.setdefault("user_seq", 0)


def ok(data=None, msg="成功"):
    return {"code": 200, "msg": msg, "data": data}


def fail(msg, code=400):
    return {"code": code, "msg": msg, "data": None}


def next_id():
    STATE["user_seq"] += 1
    return STATE["user_seq"]


def profile(q):
    """The caller's profile, begun from its account; None when not logged in or its login expired."""
    who = user(q)
    acc, expired = caller(q)
    if not who or expired:
        return None
    acc = acc or {}
    return STATE["user_profiles"].setdefault(who, {"userId": q.get("userId") or who, "nickName": acc.get("nickname") or "",
                                                   "avatar": None, "mobile": acc.get("mobile") or None, "avatarSize": None})


def multipart(q):
    """The fields of a multipart body as {name: text or bytes}; files stay bytes."""
    body = q.get("_body") or b""
    m = re.match(rb"--([^\r\n]+)\r\n", body)
    if not m:
        return {}
    out = {}
    for part in body.split(b"--" + m.group(1)):
        head, sep, data = part.partition(b"\r\n\r\n")
        name = re.search(rb'name="([^"]*)"', head)
        if not sep or not name:
            continue
        data = data[:-2] if data.endswith(b"\r\n") else data
        key = name.group(1).decode()
        out[key] = data if b"filename=" in head else data.decode("utf-8", "replace")
    return out


def upload(q, kind):
    """Stores an uploaded picture for the caller; answers its new address, or None if no picture."""
    form = multipart(q)
    q = dict(q, **{k: v for k, v in form.items() if isinstance(v, str)})
    pic = form.get("avatar")
    if not pic:
        return q, None
    return q, {"url": IMG % ("%s-%s-%d" % (kind, user(q) or "anon", next_id())), "size": len(pic),
               "width": q.get("width"), "height": q.get("height")}


# ---- the user ----

@route("/neptune/user/get_user_baseinfo/v1")
def base_info(q):
    p = profile(q)
    if p is None:
        return fail("请先登录", 90003)
    return ok({"userId": p["userId"], "nickName": p["nickName"], "mobile": p["mobile"],
               "avatar": p["avatar"]["imageUrl"] if p["avatar"] else None})


@route("/neptune/user/mobile/get_number/v1")
def bound_phone(q):
    p = profile(q)
    if p is None:
        return fail("请先登录", 90003)
    return ok({"mobile": p["mobile"]} if p["mobile"] else None)


@route("/neptune/user/get_personality_data/v1")
def personality(q):
    p = profile(q)
    if p is None:
        return fail("请先登录", 90003)
    return ok({"nickName": {"nickname": p["nickName"]} if p["nickName"] else None, "avatar": p["avatar"]})


@route("/neptune/user/update_personality_nickname/v1")
def update_nickname(q):
    p = profile(q)
    if p is None:
        return fail("请先登录", 90003)
    name = (q.get("nickname") or "").strip()
    if not name:
        return fail("昵称不能为空")
    if len(name) > 10:
        return fail("昵称不能超过10个字符")
    p["nickName"] = name
    return ok({"nickname": name}, "修改成功")


@route("/neptune/user/upload_user_avatar/v1")
def upload_avatar(q):
    q, pic = upload(q, "avatar")
    p = profile(q)
    if p is None:
        return fail("请先登录", 90003)
    if pic is None:
        return fail("没有收到图片")
    p["avatar"] = {"imageUrl": pic["url"]}
    p["avatarSize"] = [pic["width"], pic["height"], pic["size"]]
    return ok({"url": pic["url"]}, "上传成功")


# ---- babies ----

def owner(q):
    return user(q) or ("device:" + q["deviceToken"] if q.get("deviceToken") else "")


def babies_of(q):
    return STATE["user_babies"].setdefault(owner(q), [])


@route("/vsma/baby/list")
def baby_list(q):
    if not owner(q):
        return fail("请先登录", 90003)
    return ok(babies_of(q))


@route("/vsma/baby/edit")
def baby_edit(q):
    """The sent array becomes the caller's babies: rows without a buid are new, and a baby left
    out is deleted."""
    if not owner(q):
        return fail("请先登录", 90003)
    try:
        rows = json.loads(q.get("data") or "")
    except ValueError:
        return fail("数据格式错误")
    if not isinstance(rows, list):
        return fail("数据格式错误")
    out = []
    for r in rows:
        if str(r.get("gender")) not in ("0", "1", "2") or not r.get("birthday"):
            return fail("宝宝信息不完整")
        try:
            birthday = time.strftime("%Y-%m-%d", time.strptime(r["birthday"], "%Y-%m-%d"))
        except ValueError:
            return fail("生日格式错误")
        out.append({"buid": r.get("buid") or str(next_id()), "gender": str(r["gender"]), "birthday": birthday,
                    "nickName": r.get("nickName") or "", "avatarUrl": r.get("avatarUrl") or ""})
    STATE["user_babies"][owner(q)] = out
    return ok(out)


@route("/vsma/baby/delete")
def baby_delete(q):
    babies = babies_of(q)
    left = [b for b in babies if b["buid"] != q.get("buid")]
    if len(left) == len(babies):
        return fail("宝宝不存在")
    babies[:] = left
    return ok({"buid": q["buid"]})


@route("/vsma/baby/bind")
def baby_bind(q):
    """Moves the babies kept under the device token to the logged-in user."""
    if not user(q):
        return fail("请先登录", 90003)
    mine = STATE["user_babies"].setdefault(user(q), [])
    mine.extend(STATE["user_babies"].pop("device:" + q.get("deviceToken", ""), []))
    return ok(None)


@route("/neptune/baby/upload_avatar/v1")
def baby_avatar(q):
    q, pic = upload(q, "baby")
    if not owner(q):
        return fail("请先登录", 90003)
    if pic is None:
        return fail("没有收到图片")
    return ok({"url": pic["url"]}, "上传成功")

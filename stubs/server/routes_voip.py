"""The VoIP call's servers (com.quavenia.voip and ui.usercenter.CallActivity): the shop's
createvoipuser (UserInfoAPI.regedistUserPhone), the JX account server (JXServer and
JXAccountService: config, user registry, and a token behind HTTP Digest), and the speed-test
download that NetworkTest fetches through its HTTP proxy. Starts the SIP peer (sip_peer.py) on
UDP 127.0.0.1:<voip_sip.port>, which checks the tokens issued here.
Lines, codecs and the SIP password come from data_voip.json. /_stub/voip/link sets the speed-test
link's rate (KB/s, 0 = as fast as the machine), for tests of a slow network."""
import hashlib, os, re, secrets, sys, time
from server import route, STATE, LOCK

import sip_peer

JX = STATE["voip_jx"]
STATE.setdefault("voip_phones", {})     # shop userId -> mobile registered for calls
STATE.setdefault("voip_accounts", {})   # JX uid -> {"password", "name"}
STATE.setdefault("voip_tokens", {})     # JX token -> {"uid", "timestamp"}
STATE.setdefault("voip_nonces", set())
BASE = "/rest/%s/%s" % (JX["org"], JX["app"])


@route("/createvoipuser.do")
def createvoipuser(q):
    user_id = q.get("userId", "")
    if not user_id:
        return {"code": 400, "msg": "userId 为空"}
    STATE["voip_phones"][user_id] = q.get("mobile", "")
    return {"code": 200, "msg": "ok", "data": {"userId": user_id, "mobile": STATE["voip_phones"][user_id]}}


@route(BASE + "/userconfig/configInfo")
def jx_config(q):
    host = q["_host"]
    now = int(time.time() * 1000)
    return {"code": 200, "message": "ok", "version": JX["version"], "timestamp": now,
            "validity": now + JX["validity_days"] * 86400000,
            "rest": [{"domain": host, "ip": host, "port": 443, "protocol": "https"}],
            "ice": [], "im": []}


@route(BASE + "/users")
def jx_users(q):
    name, password = q.get("username", ""), q.get("password", "")
    if not name or not password:
        return 400, {}, {"error": "username and password are required"}
    known = STATE["voip_accounts"].get(name)
    if known and known["password"] != password:
        return 400, {}, {"error": "duplicate_unique_property_exists", "username": name}
    STATE["voip_accounts"][name] = {"password": password, "name": q.get("name", name)}
    return {"action": "post", "entities": [{"username": name, "name": q.get("name", name)}]}


def _digest_fields(header):
    return dict(re.findall(r'(\w+)="?([^",]*)"?', header or ""))


def _md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()


def digest_ok(d, method, password, realm):
    """Checks an Authorization: Digest answer (RFC 2617, with or without qop=auth)."""
    if d.get("realm") != realm or d.get("nonce") not in STATE["voip_nonces"]:
        return False
    ha1 = _md5("%s:%s:%s" % (d.get("username"), realm, password))
    ha2 = _md5("%s:%s" % (method, d.get("uri")))
    if d.get("qop"):
        want = _md5(":".join([ha1, d["nonce"], d.get("nc", ""), d.get("cnonce", ""), d["qop"], ha2]))
    else:
        want = _md5("%s:%s:%s" % (ha1, d["nonce"], ha2))
    return want == d.get("response")


def challenge(realm):
    nonce = secrets.token_hex(16)
    STATE["voip_nonces"].add(nonce)
    return 'Digest realm="%s", nonce="%s", algorithm=MD5, qop="auth"' % (realm, nonce)


@route("/rest/im/token")
def jx_token(q):
    d = _digest_fields(q["_headers"].get("Authorization", ""))
    if not d:
        return 401, {"WWW-Authenticate": challenge(JX["realm"])}, {"error": "unauthorized"}
    prefix = "%s#%s_" % (JX["org"], JX["app"])
    uid = d.get("username", "")[len(prefix):] if d.get("username", "").startswith(prefix) else ""
    account = STATE["voip_accounts"].get(uid)
    if account is None:
        return 403, {}, {"error": "user not found", "username": uid}
    if not digest_ok(d, "GET", account["password"], JX["realm"]):
        return 401, {"WWW-Authenticate": challenge(JX["realm"])}, {"error": "unauthorized"}
    token = secrets.token_hex(20)
    stamp = int(time.time() * 1000)
    STATE["voip_tokens"][token] = {"uid": uid, "timestamp": stamp}
    return {"code": 200, "timestamp": stamp, "token": token}


@route("/app")
def speedtest(q):
    """The download NetworkTest times; sent at the link's rate when one is set."""
    size, kbps = STATE["voip_speedtest"]["bytes"], STATE["voip_speedtest"]["kbps"]
    if kbps:
        LOCK.release()  # the other requests go on while this one is paced
        try:
            time.sleep(size / 1024.0 / kbps)
        finally:
            LOCK.acquire()
    return "0" * size


@route("/_stub/voip/link")
def stub_link(q):
    STATE["voip_speedtest"]["kbps"] = float(q.get("kbps", 0) or 0)
    return {"code": 200, "kbps": STATE["voip_speedtest"]["kbps"]}


sip_peer.start(STATE, LOCK)

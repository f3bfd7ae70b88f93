"""The mothers' forum (app: data/api/NewMMForumAPI, BBSAPI, ui/newmmforum WebHandler, ui/mmforum
WebHandlerUtil and CommonUtil). The new forum's API is one path, /index.php?action=..&do=.. (hosts
feed.babymall, forum.babyshop, forum.babymall); its web pages are /detail, /report, /mlist and the
message lists /mcommend /mfollow /mwhisper /notice. The old forum's pages are /, /yuer, /event,
/hdcard and the mammy pages /?m=mammy&w=details|message|show|doReply|updateUserCache.
A forum user is keyed by the token the app sends (tk, token or userToken); the uid is the one the
cart stand-in holds for that token (same rule for a new one). Posts, comments, likes, follows,
uploads and replies live in STATE and every answer is computed from them."""
import email, html, json, struct, time, zlib
from urllib.parse import quote, urlencode
from server import route, STATE

T0 = time.time()
IMG = "http://img.shop.example/img/forum/%s.png"
F = STATE.setdefault("forum", {"users": {}, "posts": [], "comments": [], "uploads": {}, "reports": [],
                                "mabbs_replies": [], "seq": 6000})
STATE.setdefault("ads", []).append({"adPicUrl": IMG % "banner817", "adLink": "https://feed.forum.example/detail?a_id=5012",
                                    "gomethod": "2", "adTitle": "妈咪说", "bannerId": "8171", "zone_id": "817",
                                    "framd_id": "1", "origin_id": "1"})
TAGS = {t["id"]: t for t in STATE["forum_tags"]}


def seq():
    F["seq"] += 1
    return F["seq"]


def stamp(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))


for p in STATE["forum_posts"]:
    F["posts"].append({"id": p["id"], "uid": p["uid"], "content": p["content"], "time": T0 - p["ago"],
                       "tags": [dict(t, pic=p["pic"]) for t in [{"ids": p["tags"], "brand": p.get("brand")}]][0],
                       "views": 0, "likes": [], "collects": []})
for c in STATE["forum_comments"]:
    F["comments"].append({"id": str(seq()), "aid": str(c["aid"]), "uid": c["uid"], "content": c["content"],
                          "time": T0 - c["ago"], "likes": list(c["likes"]), "to": c.get("to", "")})


def uid_of(tok):
    """The uid of a token: the cart stand-in's user when it has one, else the cart's rule."""
    u = STATE.get("cart_users", {}).get(tok)
    return u["userId"] if u else str(10000000 + zlib.crc32(tok.encode()) % 80000000)


def user(q):
    tok = q.get("tk") or q.get("token") or q.get("userToken") or ""
    if not tok:
        return None
    u = F["users"].get(tok)
    if u is None:
        u = F["users"][tok] = {"uid": uid_of(tok), "tags": [], "follows": [], "guide": False, "cache": {}}
    return u


def author(uid):
    a = STATE["forum_authors"].get(uid)
    if a:
        return dict(a, uid=uid)
    return {"uid": uid, "nickname": "妈咪" + uid[-4:], "face": "", "sign": ""}


def followers(uid):
    return [u["uid"] for u in F["users"].values() if uid in u["follows"]]


def post(aid):
    for p in F["posts"]:
        if str(p["id"]) == str(aid):
            return p
    return None


def pic_tags(p):
    """The post's tags in the app's form: one Tag a picture (url + labels), or one without url."""
    if "list" in p["tags"]:
        return p["tags"]["list"]
    tag = {"url": IMG % ("post%s" % p["id"]) if p["tags"]["pic"] else None, "tagConfig": []}
    labels = [{"tag_id": i, "content": TAGS[i]["title"], "type": "111"} for i in p["tags"]["ids"]]
    if p["tags"].get("brand"):
        labels.insert(0, dict(p["tags"]["brand"], type="brand"))
    tag["tagConfig"].append({"tags": labels, "position": {"x": "0.3", "y": "0.4", "direction": "left"}})
    return [tag]


def tag_ids(p):
    return [l["tag_id"] for t in pic_tags(p) for c in t.get("tagConfig") or [] for l in c.get("tags") or []]


def comments(aid):
    return [c for c in F["comments"] if c["aid"] == str(aid)]


def comment_json(c, me):
    a = author(c["uid"])
    return {"id": c["id"], "uid": c["uid"], "content": c["content"], "create_time": stamp(c["time"]),
            "commend_num": str(len(c["likes"])), "is_commend": "yes" if me and me["uid"] in c["likes"] else "no",
            "to_who": author(c["to"])["nickname"] if c["to"] else "",
            "userInfo": {"nickname": a["nickname"], "avatar": a["face"]}}


def article(p, me):
    cs = comments(p["id"])
    hot = sorted(cs, key=lambda c: -len(c["likes"]))[:3]
    return {"id": str(p["id"]), "uid": p["uid"], "content": p["content"], "tags": pic_tags(p),
            "whisper_num": len(cs), "commend_num": len(p["likes"]), "views": p["views"],
            "collect_num": len(p["collects"]), "update_time": stamp(p["time"]),
            "hot_whisper": [{"id": c["id"], "content": c["content"], "to_who": author(c["to"])["nickname"] if c["to"] else "",
                             "userInfo": {"uid": c["uid"], "nickname": author(c["uid"])["nickname"]}} for c in hot],
            "userInfo": author(p["uid"]),
            "is_commend": "yes" if me and me["uid"] in p["likes"] else "no",
            "is_collect": "yes" if me and me["uid"] in p["collects"] else "no",
            "is_relate": "follow" if me and p["uid"] in me["follows"] else "none"}


def code(c="200", msg="成功", **more):
    out = {"code": c, "msg": msg}
    out.update(more)
    return out


NEED_LOGIN = {"code": "401", "msg": "请先登录"}


def multipart(q):
    """Parts of a multipart body: {name: [(filename, bytes)]}; text parts also go into q."""
    body = q["_body"]
    if not body.startswith(b"--"):
        return {}
    boundary = body.split(b"\r\n", 1)[0][2:].decode()
    msg = email.message_from_bytes(b"Content-Type: multipart/form-data; boundary=" + boundary.encode()
                                   + b"\r\n\r\n" + body)
    files = {}
    for part in msg.get_payload():
        name = part.get_param("name", header="content-disposition")
        data = part.get_payload(decode=True) or b""
        fn = part.get_filename()
        if fn is None and part.get_content_maintype() == "text":
            q.setdefault(name, data.decode("utf-8", "replace"))
        else:
            files.setdefault(name, []).append((fn or name, data))
    return files


def size_of(data):
    """Width and height of a PNG or JPEG picture."""
    if data[:8] == b"\x89PNG\r\n\x1a\n":
        return struct.unpack(">II", data[16:24])
    i = 2
    while i + 9 < len(data) and data[:2] == b"\xff\xd8":
        marker, length = data[i + 1], struct.unpack(">H", data[i + 2:i + 4])[0]
        if marker in (0xc0, 0xc1, 0xc2):
            h, w = struct.unpack(">HH", data[i + 5:i + 9])
            return w, h
        i += 2 + length
    return 0, 0


def save_upload(name, data):
    uid = str(seq())
    w, h = size_of(data)
    F["uploads"][uid] = {"size": len(data), "w": w, "h": h}
    return {"id": uid, "pic_url": quote(IMG % ("up" + uid), safe=""), "name": name, "file_name": name,
            "file_size": str(len(data)), "file_width": str(w), "file_height": str(h)}


# ---- the new forum's API (/index.php?action=&do=) ----

def feed(q, me):
    posts = sorted(F["posts"], key=lambda p: -p["time"])
    if me and me["tags"]:
        mine = [p for p in posts if set(tag_ids(p)) & set(me["tags"]) or p["uid"] == me["uid"]
                or p["uid"] in me["follows"]]
        posts = mine or posts
    return {"data": [{"t_id": (tag_ids(p) or [""])[0], "a_id": str(p["id"]), "hot": str(len(p["likes"])),
                      "abs_hot": str(len(p["likes"]) + len(comments(p["id"]))), "pv": str(p["views"]),
                      "a_create_time": stamp(p["time"]), "create_time": stamp(p["time"]),
                      "update_time": stamp(p["time"]), "article_info": article(p, me)} for p in posts[:50]],
            "hot_tag": [{"id": i, "title": TAGS[i]["title"]} for i in STATE["forum_hot_tags"]]}


def toggle(lst, uid):
    if uid in lst:
        lst.remove(uid)
        return False
    lst.append(uid)
    return True


def api(q):
    files = multipart(q)
    action, do = q.get("action", ""), q.get("do", "")
    me = user(q)
    if action == "Tag" and do == "GetArticlesForIndex":
        return feed(q, me)
    if action == "Tag" and do == "GetTagList":
        return code(data=STATE["forum_custom_tags"] + [{"tag_id": t["id"], "content": t["title"], "type": "111"}
                                                        for t in STATE["forum_tags"]])
    if action == "Tag" and do == "getBrandTags":
        return code(data=[{"tag_id": str(b.get("brandId") or b.get("brand_id") or b.get("id")),
                           "content": b.get("brandName") or b.get("name") or "", "type": "brand"}
                          for b in (STATE.get("brands") or STATE.get("cart_brands") or [])])
    if action == "Tag" and do == "GetArticlesByTid":
        t = TAGS.get(q.get("tag_id", ""), {"id": q.get("tag_id", ""), "title": q.get("tag_id", ""), "desc": ""})
        posts = sorted([p for p in F["posts"] if t["id"] in tag_ids(p)], key=lambda p: -p["id"])
        page, rows = max(1, int(q.get("page") or 1)), int(q.get("rows") or 50)
        part = posts[(page - 1) * rows:page * rows]
        return {"tag_info": {"id": t["id"], "title": t["title"], "desc": t["desc"]}, "total": str(len(posts)),
                "is_follow": "yes" if me and t["id"] in me["tags"] else "no",
                "data": [{"id": str(p["id"]), "uid": p["uid"], "content": p["content"],
                          "image": pic_tags(p)[0]["url"] or "", "commend_num": len(p["likes"])} for p in part]}
    if action == "Tag" and do == "FollowTags":
        if not me:
            return NEED_LOGIN
        ids = [i for i in q.get("tag_id", "").split(",") if i]
        if ids and all(i in me["tags"] for i in ids):
            me["tags"] = [i for i in me["tags"] if i not in ids]
        else:
            me["tags"] += [i for i in ids if i not in me["tags"]]
        return code(is_follow="yes" if ids and ids[0] in me["tags"] else "no")
    if action == "Guide" and do == "GetTagListByType":
        tags = [t for t in STATE["forum_tags"] if t["type"] == q.get("type_id")] or STATE["forum_tags"]
        return [{"tags_info": {"id": t["id"], "title": t["title"], "desc": t["desc"]}}
                for t in tags[:int(q.get("row") or 20)]]
    if action == "Guide" and do == "CheckIsSetGuideTag":
        return {"status": "yes" if me and me["guide"] else "no"}
    if action == "Guide" and do == "DoSetGuideTag":
        if not me:
            return NEED_LOGIN
        me["guide"] = True
        return code()
    if action == "Friend" and do in ("Follow", "CancelFollow"):
        if not me:
            return NEED_LOGIN
        fid = q.get("follow_id", "")
        if do == "Follow" and fid not in me["follows"]:
            me["follows"].append(fid)
        if do == "CancelFollow" and fid in me["follows"]:
            me["follows"].remove(fid)
        return code()
    if action == "Submit" and do in ("DoCommendArticle", "DoCollectArticle"):
        p = post(q.get("aid"))
        if not me:
            return NEED_LOGIN
        if p is None:
            return code("404", "说说不存在")
        on = toggle(p["likes" if do == "DoCommendArticle" else "collects"], me["uid"])
        return code(msg=("已赞" if on else "已取消赞") if do == "DoCommendArticle" else ("已收藏" if on else "已取消收藏"))
    if action == "Submit" and do == "DoReport":
        if not me:
            return NEED_LOGIN
        F["reports"].append({"uid": me["uid"], "data_id": q.get("data_id"), "type": q.get("type"), "reason": q.get("reason")})
        return code()
    if action == "Submit" and do == "DoPhotoMutiUpload":
        if not me:
            return NEED_LOGIN
        return code(data=[save_upload(n, d) for n, d in files.get("photo_files[]", [])])
    if action == "Submit" and do == "DoPublicArticle":
        if not me:
            return NEED_LOGIN
        content = q.get("content", "").strip()
        if not content:
            return code("400", "内容不能为空")
        try:
            tags = json.loads(q.get("tags") or "[]")
        except ValueError:
            return code("400", "标签格式不对")
        aid = seq()
        F["posts"].append({"id": aid, "uid": me["uid"], "content": content, "time": time.time(),
                           "tags": {"list": tags}, "views": 0, "likes": [], "collects": []})
        return code(data=str(aid))
    if action == "Submit" and do == "DoDeleteArticle":
        p = post(q.get("a_id"))
        if not me:
            return NEED_LOGIN
        if p is None or p["uid"] != me["uid"]:
            return code("403", "只能删除自己的说说")
        F["posts"].remove(p)
        return code()
    if action == "Whisper" and do in ("GetHotListByAid", "GetListByAid"):
        if post(q.get("a_id")) is None:
            return {"status": "0", "msg": "说说不存在"}
        cs = comments(q.get("a_id"))
        if do == "GetHotListByAid":
            return [comment_json(c, me) for c in sorted(cs, key=lambda c: -len(c["likes"])) if c["likes"]][:10]
        page = max(1, int(q.get("page") or 1))
        cs = sorted(cs, key=lambda c: -c["time"])[(page - 1) * 10:page * 10]
        return {"data": [comment_json(c, me) for c in cs]}
    if action == "Submit" and do == "DoWhisper":
        if not me:
            return NEED_LOGIN
        content = q.get("content", "").strip()
        if post(q.get("data_id")) is None or not content:
            return code("400", "评论失败")
        F["comments"].append({"id": str(seq()), "aid": str(q.get("data_id")), "uid": me["uid"], "content": content,
                              "time": time.time(), "likes": [], "to": q.get("to_who_uid", "")})
        return code()
    if action == "Submit" and do == "DoCommendWhisper":
        if not me:
            return NEED_LOGIN
        for c in F["comments"]:
            if c["id"] == q.get("wid"):
                toggle(c["likes"], me["uid"])
                return code()
        return code("404", "评论不存在")
    if action == "UserApi" and do == "GetUserInfo":
        return {"code": 200, "data": {"uid": q.get("uid", ""), "avatar": author(q.get("uid", ""))["face"]}}
    # the old forum (BBSAPI)
    if action == "Api" and do == "PhotoUpload":
        if not me:
            return NEED_LOGIN
        up = [save_upload(n, d) for n, d in files.get("photo_files[]", [])]
        if not up:
            return code("400", "没有图片")
        return code(data={"pic_url": up[0]["pic_url"], "file_width": up[0]["file_width"],
                          "file_height": up[0]["file_height"]})
    if action == "Internal" and do == "DoAddReply":
        if not me:
            return NEED_LOGIN
        hd = [a for a in STATE["mabbs_activities"] if a["hd_id"] == q.get("hd_id")]
        try:
            labels = json.loads(q.get("photo_tags") or "[]")
        except ValueError:
            labels = []
        pid = str(seq())
        F["mabbs_replies"].append({"pid": pid, "uid": me["uid"], "hd_id": q.get("hd_id", ""), "hd_type": q.get("hd_type", ""),
                                   "msg": q.get("msg", ""), "pics": q.get("pics", ""), "labels": labels, "time": time.time()})
        url = "https://bbs.forum.example/hdcard?pid=" + pid
        return code(data={"share_content": q.get("msg") or (hd[0]["title"] if hd else "妈咪说"), "share_url": url,
                          "jump_url": url, "share_img": (q.get("pics") or "").split(" || ")[0]})
    return code("404", "没有这个接口: %s/%s" % (action, do))


route("/index.php")(api)


# ---- the new forum's web pages ----

def page(title, body, share=None):
    js = ""
    if share:
        js = "<script>function getShare(){location.href='share://?%s';}</script>" % urlencode(share)
    return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title>%s</head><body><h1>%s</h1>%s</body></html>"
            % (html.escape(title), js, html.escape(title), body))


def a(href, text):
    return "<a href='%s'>%s</a>" % (html.escape(href), html.escape(text))


@route("/detail")
def detail(q):
    p = post(q.get("a_id") or q.get("aid"))
    if p is None:
        return page("说说不存在", "<p>这条说说已被删除</p>" + a("vsma://close", "返回"))
    me = user(q)
    p["views"] += 1
    art = article(p, me)
    items = "".join("<li>%s：%s</li>" % (html.escape(c["userInfo"]["nickname"]), html.escape(c["content"]))
                    for c in [comment_json(c, me) for c in comments(p["id"])])
    tags = " ".join(a("vsma://tags?tag_id=%s&content=%s" % (i, quote(TAGS[i]["title"])), "#" + TAGS[i]["title"])
                    for i in tag_ids(p) if i in TAGS)
    body = ("<p>%s：%s</p><p>%s</p><p>%s赞 %s评论</p><ul>%s</ul>%s"
            % (html.escape(art["userInfo"]["nickname"]), html.escape(p["content"]), tags, art["commend_num"],
               art["whisper_num"], items, a("vsma://comment?a_id=%s&uid=%s&type=all" % (p["id"], p["uid"]), "写评论")))
    if not me:
        body += a("vsma://login", "登录后评论")
    return page("说说详情", body, {"share_title": art["userInfo"]["nickname"] + "的说说", "share_desc": p["content"],
                                   "url": "https://feed.forum.example/detail?a_id=%s" % p["id"],
                                   "img": art["tags"][0]["url"] or ""})


@route("/report")
def report(q):
    me = user(q)
    kind = "说说" if q.get("type") == "0" else "评论"
    if q.get("reason") and me:
        F["reports"].append({"uid": me["uid"], "data_id": q.get("to_id") or q.get("w_id"), "type": q.get("type"),
                             "reason": q.get("reason")})
        return page("举报成功", "<p>我们会尽快处理</p>" + a("vsma://close", "关闭"))
    reasons = ["广告", "色情", "人身攻击", "其他"]
    keep = [(k, v) for k, v in q.items() if not k.startswith("_")]
    return page("举报" + kind, "".join("<p>%s</p>" % a("?" + urlencode(keep + [("reason", r)]), r) for r in reasons))


def my_news(me):
    mine = [p for p in F["posts"] if p["uid"] == me["uid"]]
    likes = [(p, u) for p in mine for u in p["likes"] if u != me["uid"]]
    whispers = [c for p in mine for c in comments(p["id"]) if c["uid"] != me["uid"]]
    return likes, followers(me["uid"]), whispers


@route("/mlist")
def mlist(q):
    me = user(q)
    if not me:
        return page("消息", a("vsma://login", "登录后查看消息"))
    likes, fans, whispers = my_news(me)
    rows = [("https://feed.forum.example/mcommend", "新的赞", len(likes)),
            ("https://feed.forum.example/mfollow", "新的粉丝", len(fans)),
            ("https://feed.forum.example/mwhisper", "新的评论", len(whispers)),
            ("https://feed.forum.example/notice", "通知", len(STATE["forum_notices"]))]
    return page("消息", "<ul>%s</ul>" % "".join("<li>%s <b>%d</b></li>" % (a(u, t), n) for u, t, n in rows))


@route("/mcommend")
def mcommend(q):
    me = user(q)
    if not me:
        return page("新的赞", a("vsma://login", "登录"))
    return page("新的赞", "<ul>%s</ul>" % "".join(
        "<li>%s 赞了 %s</li>" % (html.escape(author(u)["nickname"]), a("https://feed.forum.example/detail?a_id=%s" % p["id"], p["content"]))
        for p, u in my_news(me)[0]))


@route("/mfollow")
def mfollow(q):
    me = user(q)
    if not me:
        return page("新的粉丝", a("vsma://login", "登录"))
    return page("新的粉丝", "<ul>%s</ul>" % "".join("<li>%s 关注了你</li>" % html.escape(author(u)["nickname"])
                                                    for u in my_news(me)[1]))


@route("/mwhisper")
def mwhisper(q):
    me = user(q)
    if not me:
        return page("新的评论", a("vsma://login", "登录"))
    return page("新的评论", "<ul>%s</ul>" % "".join(
        "<li>%s：%s %s</li>" % (html.escape(author(c["uid"])["nickname"]), html.escape(c["content"]),
                               a("vsma://comment?a_id=%s&uid=%s&type=all" % (c["aid"], me["uid"]), "回复"))
        for c in my_news(me)[2]))


@route("/notice")
def notice(q):
    return page("通知", "<ul>%s</ul>" % "".join("<li><b>%s</b> %s</li>" % (html.escape(n["title"]), html.escape(n["content"]))
                                                for n in STATE["forum_notices"]))


# ---- the old forum's pages ----

def mabbs_list(title, rows):
    return page(title, "<ul>%s</ul>" % "".join("<li>%s</li>" % r for r in rows))


@route("/")
def root(q):
    if q.get("m") == "mammy":
        return mammy(q)
    acts = STATE["mabbs_activities"]
    return mabbs_list("活动", [a("vsma://mami.mode/action?type=1&hd_id=%s&hd_type=%s&title=%s"
                                 % (x["hd_id"], x["hd_type"], quote(x["title"])), x["title"]) + " "
                               + a("https://bbs.forum.example/hdcard?hd_id=" + x["hd_id"], "看看大家的")
                               for x in acts])


@route("/yuer")
def yuer(q):
    return mabbs_list("育儿", [a("http://mabbs.shop-forum.example/?m=mammy&w=details&_tid=" + t["tid"], t["title"])
                               for t in STATE["mabbs_threads"] if t["kind"] == "yuer"])


@route("/event")
def event(q):
    me = user(q)
    if not me:
        return page("关注", a("login://security", "登录后查看关注"))
    mine = [r for r in F["mabbs_replies"] if r["uid"] == me["uid"]]
    return mabbs_list("关注", [a("https://bbs.forum.example/hdcard?pid=" + r["pid"], r["msg"] or "图片") for r in mine])


@route("/hdcard")
def hdcard(q):
    rs = [r for r in F["mabbs_replies"] if r["pid"] == q.get("pid") or (q.get("hd_id") and r["hd_id"] == q.get("hd_id"))]
    return mabbs_list("晒图", ["%s %s %s" % (html.escape(author(r["uid"])["nickname"]), html.escape(r["msg"]),
                                            " ".join("#" + html.escape(str(l.get("title"))) for l in r["labels"]))
                               for r in rs])


def thread(tid):
    for t in STATE["mabbs_threads"]:
        if t["tid"] == tid:
            return t
    return None


def mammy(q):
    w = q.get("w", "")
    me = user(q)
    if w == "details":
        t = thread(q.get("_tid", ""))
        if t is None:
            return page("帖子不存在", "")
        rs = [r for r in F["mabbs_replies"] if r.get("tid") == t["tid"] and not r.get("r_id")]
        return page(t["title"], "<p>%s</p><ul>%s</ul>" % (html.escape(t["msg"]), "".join(
            "<li>%s：%s %s</li>" % (html.escape(author(r["uid"])["nickname"]), html.escape(r["msg"]),
                                   a(CommonUtil_url("show", _tid=t["tid"], r_id=r["pid"]), "查看回复")) for r in rs)),
                    {"share_title": t["title"], "share_desc": t["msg"][:30], "tid": t["tid"],
                     "url": CommonUtil_url("details", _tid=t["tid"]), "img": ""})
    if w == "show":
        r_id = q.get("r_id", "")
        rs = [r for r in F["mabbs_replies"] if r["pid"] == r_id or r.get("r_id") == r_id]
        return page("回复详情", "<ul>%s</ul>" % "".join("<li>%s：%s</li>" % (html.escape(author(r["uid"])["nickname"]),
                                                                           html.escape(r["msg"])) for r in rs))
    if w == "message":
        if not me:
            return page("我的消息", a("login://security", "登录后查看"))
        mine = [r["pid"] for r in F["mabbs_replies"] if r["uid"] == me["uid"]]
        rs = [r for r in F["mabbs_replies"] if r.get("r_id") in mine and r["uid"] != me["uid"]]
        return page("我的消息", "<ul>%s</ul>" % "".join(
            "<li>%s 回复了你：%s</li>" % (html.escape(author(r["uid"])["nickname"]),
                                      a(CommonUtil_url("details", _tid=r["tid"]), r["msg"])) for r in rs))
    if w == "doReply":
        if not me:
            return NEED_LOGIN
        t = thread(q.get("_tid", ""))
        msg = q.get("msg", "").strip()
        if t is None or not msg:
            return code("400", "回复失败")
        pid = str(seq())
        to = [r["uid"] for r in F["mabbs_replies"] if r["pid"] == q.get("r_id")]
        F["mabbs_replies"].append({"pid": pid, "uid": me["uid"], "tid": t["tid"], "r_id": q.get("r_id", ""),
                                   "msg": msg, "labels": [], "hd_id": "", "time": time.time()})
        return code(data={"r_id": q.get("r_id") or pid, "r_user": author(me["uid"])["nickname"],
                          "r_to_user": author(to[0])["nickname"] if to else author(t["uid"])["nickname"], "afterid": pid})
    if w == "updateUserCache":
        if not me:
            return NEED_LOGIN
        me["cache"] = {"updated": time.time(), "userid": q.get("userid", "")}
        return code()
    return page("妈咪说", "")


def CommonUtil_url(w, **params):
    return "http://mabbs.shop-forum.example/?m=mammy&w=%s&%s" % (w, urlencode(params))

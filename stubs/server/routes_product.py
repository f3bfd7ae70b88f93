"""Browsing paths of the stand-in API server: brands and channels, goods with sizes and stock,
categories, comments, favourites, subscriptions, ads per zone and hot goods (the app's
ProductInfoAPI, BrandFavorInfoAPI, ProductFavorInfoAPI, CommentAPI, AdvertisementAPI,
PromotionAPI, ProductNavigationInfoAPI). Seeded from data_product.json; sale times count from
the server's start, and favourites, subscriptions, comments and 'useful' marks live in STATE."""
import json, time
from server import route, STATE

T0 = int(time.time()) // 3600 * 3600
IMG = "http://img.shop.example/img/%s.png"
BRANDS = {b["id"]: b for b in STATE["brands"]}
GOODS = {g["gid"]: g for g in STATE["goods"]}
CATS = {s["id"]: (c, s) for c in STATE["categories"] for s in c["subs"]}
STATE.setdefault("favor_brands", {})
STATE.setdefault("favor_goods", {})
STATE.setdefault("subscriptions", {})
STATE.setdefault("useful_marks", {})


# ---- shared helpers ----

def ok(data, **more):
    out = {"code": 200, "msg": "成功", "data": data}
    out.update(more)
    return out


def fail(msg, code=400):
    return {"code": code, "msg": msg, "data": {}}


def now():
    return int(time.time())


def user(q):
    """The caller's account key: its user id (the app's normal params carry it with the token
    when logged in), else its token; '' when not logged in."""
    return q.get("userId") or q.get("uid") or q.get("userToken") or q.get("token") or ""


def page_of(items, page, size, default=20):
    page, size = max(int(page or 1), 1), int(size or default) or default
    return items[(page - 1) * size: page * size]


def times(b):
    return T0 + b["from_h"] * 3600, T0 + b["to_h"] * 3600


def status(b):
    """'on' while the sale runs, 'future' before it starts, 'over' after it ends."""
    f, t = times(b)
    return "future" if now() < f else "on" if now() < t else "over"


def brand_json(b, q=None):
    """One brand in both spellings the app reads: camelCase for gson (BrandInfo/BrandInfoNew) and
    snake_case for BrandInfo.fillWithJSONObject."""
    f, t = times(b)
    one, two = IMG % ("brand-%d-1" % b["id"]), IMG % ("brand-%d-2" % b["id"])
    pms = [{"msg": m, "type": "1", "typeId": str(b["id"])} for m in b["pms"]]
    return {"brandId": str(b["id"]), "brandName": b["name"], "brandStoreSn": b["sn"],
            "brand_id": str(b["id"]), "brand_name": b["name"], "brand_store_sn": b["sn"],
            "sellTimeFrom": str(f), "sellTimeTo": str(t), "sell_time_from": str(f), "sell_time_to": str(t),
            "mobileImageOne": one, "mobileImageTwo": two, "mobile_image_one": one, "mobile_image_two": two,
            "mobileShowFrom": f, "mobileShowTo": t, "mobile_show_from": f, "mobile_show_to": t,
            "brand_image": IMG % ("logo-%d" % b["id"]), "image": IMG % ("logo-%d" % b["id"]),
            "agio": b["agio"], "bStory": b["story"], "explanation": b["story"], "pmsList": pms,
            "labelList": [{"labelId": str(i + 1), "labelName": n} for i, n in enumerate(b["labels"])],
            "superScriptList": [], "preHeat": 1 if status(b) == "future" else 0,
            "futureBrand": status(b) == "future", "warehouse": (q or {}).get("warehouse", ""),
            "brandCateId": ",".join(str(c) for c in brand_cats(b))}


def brand_cats(b):
    return sorted({CATS[g["cat"]][0]["id"] for g in STATE["goods"] if g["brandId"] == b["id"]})


def brands_on(channel, label="", cat=None):
    """Brands of a home channel: 1 every brand on sale, 3/4 those of that channel, 5/6 those
    still to come (soonest first); a label or a category (age or top category id) narrows them."""
    ch = int(channel or 1)
    if ch in (5, 6):
        out = sorted((b for b in STATE["brands"] if status(b) == "future"), key=lambda b: b["from_h"])
    else:
        out = [b for b in STATE["brands"] if status(b) == "on" and (ch == 1 or ch in b["channels"])]
    if label:
        out = [b for b in out if label in b["labels"]]
    if cat:
        out = [b for b in out if int(cat) in b["ages"] or int(cat) in brand_cats(b)]
    return out


def sizes(g):
    return [{"gid": str(g["gid"]), "brandId": str(g["brandId"]), "sizeId": str(g["gid"] * 10 + i),
             "name": s[0], "leavings": s[1], "total": str(s[2])} for i, s in enumerate(g["sizes"])]


def stock(g):
    return sum(s[1] for s in g["sizes"])


def goods_json(g, q=None, detail=False):
    """One goods row in the shape the manual list parsers and gson's VipProductItem read."""
    b = BRANDS[g["brandId"]]
    f, t = times(b)
    disc = float(g["price"]) / float(g["market"])
    imgs = [IMG % ("goods-%d-%d" % (g["gid"], i)) for i in (1, 2, 3)]
    hitao = bool(b.get("hiTao"))
    out = {"gid": str(g["gid"]), "name": g["name"], "brandId": str(b["id"]), "brandStoreSn": b["sn"],
           "jalsaliaPrice": g["price"], "marketPrice": g["market"], "newCatId": str(g["cat"]),
           "catId": str(g["cat"]), "discount": "%.2f" % disc, "agio": "%.1f折" % (disc * 10),
           "saleOut": "1" if stock(g) == 0 else "0", "sellTimeFrom": str(f), "sellTimeTo": str(t),
           "independent": 1 if hitao else 0, "hiTao": hitao, "middleImage": imgs, "smallImage": imgs,
           "imageURL": imgs[0], "stock": stock(g)}
    if detail:
        out.update({"brandName": b["name"], "bNameCn": b["name"], "bNameEn": b["en"], "bStory": b["story"],
                    "bLogo": IMG % ("logo-%d" % b["id"]), "bImage": IMG % ("brand-%d-1" % b["id"]),
                    "brandStoreName": b["name"], "largeImage": imgs, "dcImageURL": IMG % ("desc-%d" % g["gid"]),
                    "dcImageURLs": [IMG % ("desc-%d" % g["gid"])], "pmsList": brand_json(b)["pmsList"],
                    "sizeTableHtml": "<table><tr><th>尺码</th><th>库存</th></tr>%s</table>" % "".join(
                        "<tr><td>%s</td><td>%d</td></tr>" % (s[0], s[1]) for s in g["sizes"]),
                    "descriptions": [{"name": "品牌", "value": b["name"]},
                                     {"name": "分类", "value": CATS[g["cat"]][1]["name"]},
                                     {"name": "尺码", "value": "/".join(s[0] for s in g["sizes"])}],
                    "preheat": status(b) == "future", "notSell": status(b) == "over",
                    "isFavor": str(g["gid"]) in STATE["favor_goods"].get(user(q or {}), [])})
    return out


def sort_goods(items, key, asc):
    """key: 'price' or 'discount'; items already filtered."""
    f = (lambda g: float(g["price"])) if key == "price" else (lambda g: float(g["price"]) / float(g["market"]))
    return sorted(items, key=f, reverse=not asc)


SORT_TYPE = {"1": ("price", True), "2": ("price", False), "3": ("discount", True), "4": ("discount", False)}


def goods_query(brand=None, cats="", has_stock=False, sort=None, size_name="", leaf=""):
    """Goods of a brand (or of leaf categories) filtered by third category, size and stock, then
    sorted; sold-out goods go last unless a sort is asked for."""
    items = [g for g in STATE["goods"] if brand is None or str(g["brandId"]) == str(brand)]
    if leaf.strip():
        items = [g for g in items if str(g["cat"]) in leaf.replace(" ", "").split(",")
                 and status(BRANDS[g["brandId"]]) == "on"]
    if cats and cats.strip() and cats != "null":
        items = [g for g in items if str(g["cat"]) in cats.split(",")]
    if size_name and size_name not in [c["name"] for c in STATE["categories"]]:
        items = [g for g in items if any(s[0] == size_name for s in g["sizes"])]
    if has_stock:
        items = [g for g in items if stock(g) > 0]
    if sort:
        return sort_goods(items, *sort)
    return sorted(items, key=lambda g: stock(g) == 0)


def goods_list_answer(items, q, page, size):
    brand = BRANDS.get(items[0]["brandId"]) if items else None
    pms = brand_json(brand)["pmsList"] if brand else []
    return ok([goods_json(g, q) for g in page_of(items, page, size, 30)], pmsList=pms)


def truthy(v):
    return str(v).strip().lower() in ("1", "true")


# ---- brands and channels ----

@route("/vsma/brand/list")
def brand_list(q):
    ch = q.get("channelId") or ("1" if q.get("categoryId") else "")
    if not ch:
        return fail("缺少 channelId 或 categoryId")
    brands = brands_on(ch, cat=q.get("categoryId"))
    rows = [brand_json(b, q) for b in brands]
    days = []
    for b, row in zip(brands, rows):
        day = time.strftime("%m月%d日", time.localtime(times(b)[0]))
        if not days or days[-1]["date"] != day:
            days.append({"date": day, "brandList": []})
        days[-1]["brandList"].append(row)
    name = {m["channel_id"]: m["name"] for m in STATE.get("menus", [])}.get(ch, "")
    return ok([{"channelId": ch, "channelName": name, "brandList": rows, "allBrand": days}])


@route("/vsma/brand/list/v1")
def brand_list_v1(q):
    brands = brands_on(q.get("channelId") or "1", q.get("label", ""))
    if truthy(q.get("isHaitao", "")):
        brands = [b for b in brands if b.get("hiTao")]
    return ok([brand_json(b, q) for b in brands])


@route("/vsma/brand/label/list/v1")
def brand_label_list(q):
    return ok([brand_json(b, q) for b in brands_on(q.get("channelId") or "1", q.get("label", ""))])


@route("/vsma/brand/onsale")
def brand_onsale(q):
    return ok([{"bid": b["id"], "name": b["name"], "brandStoreSn": b["sn"], "sellTimeFrom": str(times(b)[0]),
                "sellTimeTo": str(times(b)[1])} for b in brands_on("1")])


@route("/vsma/brandName/search/v1")
def brand_search(q):
    kw = q.get("keyWord", "").strip().lower()
    return ok([{"resource_id": str(b["id"]), "title": b["name"], "title_en": b["en"]} for b in STATE["brands"]
               if kw in b["name"].lower() or kw in b["en"].lower()])


@route("/neptune/brand/detail/v1")
def brand_detail_v1(q):
    b = BRANDS.get(int(q.get("brandId") or 0))
    return ok([brand_json(b, q)]) if b else fail("品牌不存在")


@route("/neptune/brand/detail/v4")
def brand_detail_v4(q):
    b = BRANDS.get(int(q.get("brandId") or 0))
    return ok(brand_json(b, q)) if b else fail("品牌不存在")


@route("/neptune/brand/detail_with_super_script_list/v1")
def brand_detail_scripts(q):
    ids = [i for i in q.get("brandIdList", "").split(",") if i.strip().isdigit()]
    return ok([brand_json(BRANDS[int(i)], q) for i in ids if int(i) in BRANDS])


@route("/vsma/brand/toc/v2")
def brand_toc(q):
    return ok([{"agePerid": n["agePerid"], "name": n["name"], "largePicture": IMG % (n["image"] + "-l"),
                "smallPicture": IMG % n["image"]} for n in STATE["age_navs"]])


@route("/vsma/brand/promotion")
def brand_promotion(q):
    """Goods in stock of the brands on sale, soonest-ending sale first (PromotionModelList)."""
    items = [g for g in STATE["goods"] if status(BRANDS[g["brandId"]]) == "on" and stock(g) > 0]
    items.sort(key=lambda g: times(BRANDS[g["brandId"]])[1])
    return ok([{"gid": g["gid"], "name": g["name"], "agio": goods_json(g)["agio"], "discount": goods_json(g)["discount"],
                "marketPrice": g["market"], "jalsaliaPrice": g["price"], "promotionImage": IMG % ("goods-%d-1" % g["gid"]),
                "sellTimeTo": times(BRANDS[g["brandId"]])[1]} for g in items])


# ---- goods ----

@route("/neptune/goods/list/v2")
def goods_list_v2(q):
    items = goods_query(q.get("brandId"), q.get("catIds", ""), truthy(q.get("hasStock")),
                        SORT_TYPE.get(q.get("sortType", "").strip()))
    return goods_list_answer(items, q, q.get("page"), q.get("pageSize"))


@route("/neptune/goods/list/v3")
def goods_list_v3(q):
    items = goods_query(q.get("brandId"), q.get("mSizeNames", ""), truthy(q.get("hasStock")),
                        SORT_TYPE.get(q.get("sortType", "").strip()), q.get("catName3", ""))
    return goods_list_answer(items, q, q.get("page"), q.get("pageSize"))


@route("/neptune/goods/label/list/v1")
def goods_label_list(q):
    sort = None
    if q.get("sort", "").strip():
        (k, v), = json.loads(q["sort"]).items()
        sort = ("price" if "Price" in k else "discount", v == "asc")
    items = goods_query(q.get("brandId"), q.get("categoryId", ""), truthy(q.get("stock")), sort, q.get("sizeName", ""))
    label = q.get("label", "")
    if label:
        items = [g for g in items if label in BRANDS[g["brandId"]]["labels"]]
    return goods_list_answer(items, q, q.get("start"), q.get("limit"))


@route("/vsma/goods/search/v1")
def goods_search(q):
    order = {"jalsaliaPrice:1": ("price", True), "jalsaliaPrice:0": ("price", False),
             "discount:1": ("discount", True), "discount:0": ("discount", False)}.get(q.get("orderBy", ""))
    sns = q.get("brandSns", "").split(",")
    brands = [b for b in STATE["brands"] if b["sn"] in sns or str(b["id"]) in sns]
    items = [g for b in brands for g in goods_query(b["id"], has_stock=truthy(q.get("hasStock")))]
    if order:
        items = sort_goods(items, *order)
    out = goods_list_answer(items, q, q.get("page"), q.get("limit"))
    out["brandInfo"] = [{"b_story": b["story"], "b_image": IMG % ("brand-%d-1" % b["id"])} for b in brands[:1]]
    return out


@route("/vsma/get_goods_by_cate/v1")
def goods_by_cate(q):
    items = goods_query(None, has_stock=truthy(q.get("hasStock")), sort=SORT_TYPE.get(q.get("sortType", "").strip()),
                        leaf=q.get("leafCateIds", "") or "-")
    return ok([goods_json(g, q) for g in page_of(items, q.get("page"), q.get("pageSize"), 30)])


@route("/vsma/get_cate_item/v1")
def cate_item(q):
    return ok([{"topName": c["name"], "topId": str(c["id"]),
                "subList": [{"subName": s["name"], "logoUrl": IMG % ("cat-%d" % s["id"]), "leafCateId": str(s["id"])}
                            for s in c["subs"]]} for c in STATE["categories"]])


@route("/neptune/goods/attrs_list/v3")
def goods_attrs(q):
    """The brand's filter: its goods' second categories, each with its third categories and sizes."""
    out = {}
    for g in goods_query(q.get("brandId")):
        top, sub = CATS[g["cat"]]
        row = out.setdefault(top["id"], {"secondCatId": str(top["id"]), "secondCatName": top["name"],
                                         "thirdCat": [], "size": []})
        if str(sub["id"]) not in [t["thirdCatId"] for t in row["thirdCat"]]:
            row["thirdCat"].append({"thirdCatId": str(sub["id"]), "thirdCatName": sub["name"]})
        row["size"] += [s[0] for s in g["sizes"] if s[0] not in row["size"]]
    return ok([out[k] for k in sorted(out)])


def goods_detail(q):
    g = GOODS.get(int(q.get("gid") or 0)) if str(q.get("gid", "")).isdigit() else None
    return ok(goods_json(g, q, detail=True)) if g else fail("商品不存在")


route("/neptune/goods/detail/v1")(goods_detail)
route("/neptune/goods/detail/v2")(goods_detail)


@route("/neptune/goods/stock/v1")
def goods_stock(q):
    g = GOODS.get(int(q["gid"])) if str(q.get("gid", "")).isdigit() else None
    return ok(sizes(g)) if g else fail("商品不存在")


@route("/vsma/goods/hitao/buy_limit/v1")
def buy_limit(q):
    """A Haitao goods item's fixed buy quantity: its minimum, capped by the stock left."""
    g = GOODS.get(int(q["gid"])) if str(q.get("gid", "")).isdigit() else None
    if not g:
        return fail("商品不存在")
    return ok({"min": str(min(g.get("buyMin", 1), max(s[1] for s in g["sizes"])))})


@route("/vsma/ad/getHotGoods/v1")
def hot_goods(q):
    """Goods on sale, most sold first (total minus stock left), with the zone's id."""
    items = [g for g in STATE["goods"] if status(BRANDS[g["brandId"]]) == "on"]
    items.sort(key=lambda g: -sum(s[2] - s[1] for s in g["sizes"]))
    out = []
    for g in items[:20]:
        j = goods_json(g)
        out.append({"gid": j["gid"], "adTitle": g["name"], "adLink": j["gid"], "adPicUrl": j["imageURL"],
                    "jalsaliaPrice": g["price"], "marketPrice": g["market"], "saleOut": j["saleOut"],
                    "isHiTao": "1" if j["hiTao"] else "0", "buyNumMin": str(g.get("buyMin", 1)),
                    "buyNumMax": str(max(stock(g), 1)), "bannerId": "hot-%s" % j["gid"],
                    "zone_id": q.get("zoneId", ""), "gomethod": "4", "tag": j["agio"],
                    "pmsList": brand_json(BRANDS[g["brandId"]])["pmsList"]})
    return ok(out)


# ---- ads ----

def ads_for(zones):
    """The seed's ads (data.json "ads" and data_product.json "product_ads") of the given zones,
    in zone order; zoneId may list several ids separated by commas."""
    ads = STATE.get("ads", []) + STATE.get("product_ads", [])
    want = [z.strip() for z in zones.split(",") if z.strip()]
    return [a for z in want for a in ads if a["zone_id"] == z] if want else ads


@route("/neptune/brand/ad_zone/v1")
def ad_zone(q):
    return ok(ads_for(q.get("zoneId", "")))


@route("/neptune/brand/ad_zone/v2")
def ad_zone_v2(q):
    return ok(ads_for(q.get("zoneId", "")))


@route("/neptune/brand/adByBannerId")
def ad_by_banner(q):
    ids = q.get("bannerId", "").split(",")
    return ok([a for a in ads_for("") if a["bannerId"] in ids])


@route("/vsma/brand/ad")
def first_page_ad(q):
    return ok(ads_for("269"))


# ---- comments ----

def comment_json(c):
    return {"commentId": str(c["id"]), "content": c["content"], "score": c["score"], "sizeName": c["size"],
            "postAt": time.strftime("%Y-%m-%d %H:%M", time.localtime(T0 + c["post_h"] * 3600)),
            "usefulCount": c["useful"], "pics": [IMG % p for p in c["pics"]],
            "userInfo": {"avatar": IMG % ("avatar-%s" % c["id"]), "showName": c["user"],
                         "babyList": [{"genderName": b[0], "age": b[1]} for b in c["babies"]]}}


@route("/vsma/goods/comment/list/v1")
def comment_list(q):
    """scoreLevel: 3 (the app's value) all, 2 good (5), 1 medium (3), 0 poor (1); onlyShowPic
    keeps those with pictures instead. Newest first; paged by pageNo/pageSize."""
    cs = [c for c in STATE["goods_comments"] if str(c["gid"]) == str(q.get("goodsId"))]
    all_count = len(cs)
    if truthy(q.get("onlyShowPic")):
        cs = [c for c in cs if c["pics"]]
    elif q.get("scoreLevel", "3") in ("0", "1", "2"):
        cs = [c for c in cs if c["score"] == {"0": 1, "1": 3, "2": 5}[q["scoreLevel"]]]
    cs = sorted(cs, key=lambda c: -c["post_h"])
    count = lambda s: str(sum(1 for c in STATE["goods_comments"] if str(c["gid"]) == str(q.get("goodsId")) and c["score"] == s))
    return ok([comment_json(c) for c in page_of(cs, q.get("pageNo"), q.get("pageSize"), 10)],
              scores={"totalCount": str(all_count), "goodCount": count(5), "middleCount": count(3), "badCount": count(1)})


@route("/vsma/order/goods/comment/add/v1")
def comment_add(q):
    who = user(q)
    if not who:
        return fail("请先登录", 90003)
    g = GOODS.get(int(q["goodsId"])) if str(q.get("goodsId", "")).isdigit() else None
    if not g:
        return fail("商品不存在")
    if q.get("score") not in ("1", "2", "3", "4", "5") or not q.get("content", "").strip():
        return fail("请填写评分和评论内容")
    key = (q.get("orderSn", ""), str(g["gid"]), q.get("sizeId", ""))
    if any((c.get("orderSn"), str(c["gid"]), c.get("sizeId")) == key for c in STATE["goods_comments"]):
        return fail("该商品已评论")
    size = {s["sizeId"]: s["name"] for s in sizes(g)}.get(q.get("sizeId", ""), "")
    cid = max([c["id"] for c in STATE["goods_comments"]] + [0]) + 1
    name = "匿名用户" if q.get("anonymous") == "1" else "妈咪" + str(q.get("userId") or who)[-4:]
    STATE["goods_comments"].append({"id": cid, "gid": g["gid"], "score": int(q["score"]), "content": q["content"].strip(),
                                    "size": size, "sizeId": q.get("sizeId", ""), "orderSn": q.get("orderSn", ""),
                                    "user": name, "userKey": who, "babies": [], "useful": 0, "pics": [],
                                    "post_h": (now() - T0) / 3600.0})
    return ok({"commentId": str(cid)}, msg="评论成功")


@route("/vsma/comments/isUseful/v1")
def comment_useful(q):
    """Marks (isUseful 1/true) or unmarks a comment as useful, once per user."""
    who = user(q) or q.get("deviceToken", "")
    c = next((c for c in STATE["goods_comments"] if str(c["id"]) == str(q.get("commentId"))), None)
    if not c:
        return fail("评论不存在")
    marks = STATE["useful_marks"].setdefault(str(c["id"]), [])
    if truthy(q.get("isUseful")) and who not in marks:
        marks.append(who)
        c["useful"] += 1
    elif not truthy(q.get("isUseful")) and who in marks:
        marks.remove(who)
        c["useful"] -= 1
    return ok({"commentId": str(c["id"]), "usefulCount": c["useful"]})


# ---- favourites ----

def need_login(q):
    return None if user(q) else fail("请先登录", 90003)


@route("/neptune/favorite/brand/get/v1")
def favor_brand_get(q):
    if need_login(q):
        return need_login(q)
    sns = STATE["favor_brands"].get(user(q), [])
    return ok([brand_json(b, q) for sn in sns for b in STATE["brands"] if b["sn"] == sn])


@route("/neptune/favorite/brand/add/v1")
def favor_brand_add(q):
    if need_login(q):
        return need_login(q)
    sn = q.get("brandSn", "")
    if sn not in [b["sn"] for b in STATE["brands"]]:
        return fail("品牌不存在")
    sns = STATE["favor_brands"].setdefault(user(q), [])
    if sn not in sns:
        sns.insert(0, sn)
    return ok({"brandSnList": sns}, msg="收藏成功")


@route("/neptune/favorite/brand/delete/v1")
def favor_brand_delete(q):
    if need_login(q):
        return need_login(q)
    sns = STATE["favor_brands"].setdefault(user(q), [])
    if q.get("brandSn", "") not in sns:
        return fail("未收藏该品牌")
    sns.remove(q["brandSn"])
    return ok({"brandSnList": sns}, msg="已取消收藏")


@route("/neptune/favorite/goods/get/v1")
def favor_goods_get(q):
    if need_login(q):
        return need_login(q)
    out = []
    for gid in STATE["favor_goods"].get(user(q), []):
        j = goods_json(GOODS[int(gid)], q)
        keys = ("gid", "name", "brandId", "jalsaliaPrice", "marketPrice", "agio", "discount", "saleOut",
                "imageURL", "sellTimeFrom", "sellTimeTo")
        out.append(dict([(k, j[k]) for k in keys], favorite="1"))
    return ok(page_of(out, q.get("page"), q.get("count"), 20))


@route("/neptune/favorite/goods/add/v1")
def favor_goods_add(q):
    """Adds goodsId when given; always answers the count (ProductFavorInfoAPI.getFavorCount posts
    here without a goodsId and reads data.skuCount)."""
    if need_login(q):
        return need_login(q)
    ids = STATE["favor_goods"].setdefault(user(q), [])
    gid = q.get("goodsId", "")
    if gid:
        if not gid.isdigit() or int(gid) not in GOODS:
            return fail("商品不存在")
        if gid not in ids:
            ids.insert(0, gid)
    return ok({"skuCount": str(len(ids))})


@route("/neptune/favorite/goods/delete/v1")
def favor_goods_delete(q):
    if need_login(q):
        return need_login(q)
    ids = STATE["favor_goods"].setdefault(user(q), [])
    if q.get("goodsId", "") not in ids:
        return fail("未收藏该商品")
    ids.remove(q["goodsId"])
    return ok({"skuCount": str(len(ids))})


@route("/neptune/favorite/get_brandsn_and_goodsid_list/v1")
def favor_ids(q):
    return ok({"brandSnList": STATE["favor_brands"].get(user(q), []),
               "goodsIdList": STATE["favor_goods"].get(user(q), [])})


# ---- subscriptions (sale reminders for sold-out goods) ----

@route("/vsma/sub/v1")
def sub_add(q):
    who = user(q)
    if not who:
        return fail("请先登录", 90003)
    if not (q.get("mobile", "").isdigit() and len(q["mobile"]) == 11 and q["mobile"].startswith("1")):
        return fail("请输入正确的手机号码")
    if len(q.get("subName", "")) > 50:
        return fail("名称不能超过50个字")
    g = GOODS.get(int(q["subId"])) if q.get("subType") == "2" and str(q.get("subId", "")).isdigit() else None
    if not g:
        return fail("商品不存在")
    if stock(g) > 0:
        return fail("该商品有货，可直接购买")
    subs = STATE["subscriptions"].setdefault(who, [])
    if any(s["subId"] == str(g["gid"]) for s in subs):
        return fail("已设置过提醒")
    subs.append({"subId": str(g["gid"]), "subName": q.get("subName") or g["name"], "subType": 2, "mobile": q["mobile"]})
    return {"code": 200, "msg": "已设置提醒"}


@route("/vsma/sub/cancel/v1")
def sub_cancel(q):
    subs = STATE["subscriptions"].get(user(q), [])
    hit = [s for s in subs if s["subId"] == q.get("subId") and str(s["subType"]) == q.get("subType", "2")]
    if not hit:
        return {"code": 400, "msg": "未设置提醒"}
    subs.remove(hit[0])
    return {"code": 200, "msg": "已取消提醒"}


@route("/vsma/sub/get_list/v1")
def sub_list(q):
    return ok([{"subId": s["subId"], "subName": s["subName"], "subType": s["subType"]}
               for s in STATE["subscriptions"].get(user(q), [])])


# ---- activity prize address (SpecialWebViewActivity, act://vsma_address) ----

@route("/vsma/activity/save")
def prize_address(q):
    """Keeps the prize winner's delivery address, one per user (the last one saved wins)."""
    who = q.get("userToken", "")
    if not who:
        return fail("请先登录", 90003)
    if not q.get("consignee", "").strip() or not q.get("address", "").strip():
        return fail("请填写收货人和收货地址")
    if not (q.get("phone", "").isdigit() and len(q["phone"]) == 11):
        return fail("请填写正确的手机号码")
    STATE.setdefault("prize_addresses", {})[who] = dict(
        (k, q.get(k, "")) for k in ("consignee", "address", "zipCode", "receiptTime", "phone", "deviceToken"))
    return {"code": 200, "msg": "保存成功"}

"""Cart, checkout, orders, logistics, returns, coupons, gift card, addresses and the area tree (the
app's com.jalsalia.cart managers), the pay server (com.jalsalia.pay PayApi: pay types, banks, and the
pay step, which stands in for the billing service and never reports a payment) and the wallet
(WalletManager: bind or change the phone, set the password, with an SMS code printed to stdout).
Each user is keyed by the userToken the app sends; an unknown token is a new user, seeded from
data_cart.json; a missing token is answered with 90003. Goods, brands, stock and sale times are
those of data_product.json (cart_goods only when it is absent); an order lowers their stock."""
import hashlib, json, random, sys, time, zlib
from server import route, STATE

R = STATE["cart_rules"]
MY_T0 = int(time.time()) // 3600 * 3600
IMG = "http://img.shop.example/img/%s.png"
STATUS = {"0": "未支付订单", "1": "待审核订单", "10": "订单已审核", "22": "已发货", "25": "已签收", "97": "订单已取消"}
REASONS = [{"reasonId": i, "reasonInfo": t} for i, t in STATE["cart_return_reasons"]]
STATE.setdefault("cart_users", {})
STATE.setdefault("cart_seq", 1000)


# ---- shared helpers ----

def ok(data=None, msg="成功", **more):
    out = {"code": 200, "msg": msg, "data": data}
    out.update(more)
    return out


def err(code, msg, data=None, **more):
    out = {"code": code, "msg": msg, "data": data}
    out.update(more)
    return out


def now():
    return time.time()


def m(x):
    return "%.2f" % x


def f(s):
    try:
        return float(s)
    except (TypeError, ValueError):
        return 0.0


def day(offset_days=0, at=None):
    return time.strftime("%Y-%m-%d", time.localtime((at or now()) + offset_days * 86400))


def stamp(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))


def seq():
    STATE["cart_seq"] += 1
    return STATE["cart_seq"]


def user_route(path):
    """A path that needs the caller: fn(q, user); no token → 90003 (the app logs out)."""
    def add(fn):
        def handler(q):
            tok = q.get("userToken") or ""
            if not tok:
                return err(90003, "登录已过期，请重新登录")
            u = STATE["cart_users"].get(tok) or new_user(tok, q.get("userId"))
            return fn(q, u)
        return route(path)(handler)
    return add


# ---- catalogue: goods, sizes, stock, sale times ----

def goods_list():
    return STATE.get("goods") or STATE["cart_goods"]


def brands():
    return {b["id"]: b for b in STATE.get("brands", []) + STATE["cart_brands"]}


def size_index():
    """sizeId (gid*10 + index, as routes_product.py counts them) → (goods, index)."""
    return {str(g["gid"] * 10 + i): (g, i) for g in goods_list() for i in range(len(g["sizes"]))}


def on_sale(g):
    b = brands().get(g["brandId"], {})
    t0 = getattr(sys.modules.get("routes_product"), "T0", MY_T0)
    return "from_h" not in b or t0 + b["from_h"] * 3600 <= now() < t0 + b["to_h"] * 3600


def supplier(g):
    s = STATE["cart_suppliers"].get(str(g["brandId"]))
    return (s["supplierId"], s["supplierName"], f(s["shippingFee"])) if s else ("0", "自营", None)


def size_info(sid, num, line_time=None):
    """One SizeInfo as the cart, orders, returns and comments read it: productId and productInfo.id
    are the goods id, size and productInfo.sizeId the size id."""
    g, i = size_index()[sid]
    name, stock = g["sizes"][i][0], g["sizes"][i][1]
    sup = supplier(g)
    pic = IMG % ("goods-%d-1" % g["gid"])
    return {"productId": str(g["gid"]), "size": sid, "id": sid, "num": str(num), "brandId": str(g["brandId"]),
            "addTime": str(int(line_time or now())), "isGift": "0",
            "productInfo": {"id": str(g["gid"]), "sizeId": sid, "name": g["name"], "brandId": str(g["brandId"]),
                            "brandName": brands().get(g["brandId"], {}).get("name", ""), "sizeName": name,
                            "marketPrice": g["market"], "jalsaliaPrice": g["price"], "image": pic,
                            "litterImage": pic, "smallImage": pic, "cateId": str(g["cat"]), "leavings": str(stock),
                            "buyNumMax": str(min(R["buy_max"], max(stock, num))), "buyNumMin": str(g.get("buyMin", 1)),
                            "supplierId": sup[0], "supplierName": sup[1]}}


# ---- users ----

def new_user(tok, uid=None):
    u = {"userId": uid or str(10000000 + zlib.crc32(tok.encode()) % 80000000), "lines": [], "changed": 0,
         "addresses": [], "orders": [], "coupons": [], "activated": [], "wallet": {}}
    STATE["cart_users"][tok] = u
    for c in STATE["cart_coupons"]:
        u["coupons"].append(make_coupon(c, c["couponSn"]))
    gc = STATE["cart_giftcard"]
    u["giftcard"] = {"fid": str(880000 + zlib.crc32(tok.encode()) % 10000), "type": gc["type"],
                     "available": f(gc["availableMoney"]), "locked": 0.0, "smallMoney": gc["smallMoney"],
                     "stopTime": day(gc["days"])}
    a = dict(STATE["cart_address"], addressId=str(seq()), isDefault=True)
    u["addresses"].append(address_json(a))
    seed = STATE["seed_order"]
    lines = [{"sizeId": str(gid * 10 + i), "num": n} for gid, i, n in seed["lines"] if str(gid * 10 + i) in size_index()]
    if lines:
        at = now() - seed["days_ago"] * 86400
        make_orders(u, lines, u["addresses"][0], seed["payType"], None, {"invoiceType": "0"}, at, take_stock=False)
    return u


def make_coupon(c, sn):
    return {"couponSn": sn, "couponId": sn, "couponName": c["couponName"], "couponFav": c["couponFav"],
            "useLimit": c["useLimit"], "pmsCouponType": c["pmsCouponType"], "couponType": c["pmsCouponType"],
            "couponFieldName": c["couponFieldName"], "beginTime": day(c["from_d"]), "endTime": day(c["to_d"]),
            "status": "1"}


def coupon_json(c):
    """status 1 unused, 2 used, 4 expired (by its end date); usable = unused and in its dates."""
    out = dict(c)
    today = day()
    if c["status"] == "1" and today > c["endTime"]:
        out["status"] = "4"
    out["usable"] = out["status"] == "1" and c["beginTime"] <= today
    out["statusDesc"] = {"1": "未使用", "2": "已使用", "4": "已过期"}[out["status"]]
    return out


def giftcard_json(gc):
    return {"fid": gc["fid"], "type": gc["type"], "availableMoney": m(gc["available"]), "lockedMoney": m(gc["locked"]),
            "smallMoney": gc["smallMoney"], "stopTime": gc["stopTime"]}


def chosen_pms(u, q):
    """The coupon trio: a gift card sends favourableId=fid, a coupon brandCoupon=couponSn.
    Answers ('giftcard', card) / ('coupon', coupon) / None; ('bad', None) for one not usable now."""
    if q.get("favourableId"):
        gc = u["giftcard"]
        good = q["favourableId"] == gc["fid"] and gc["available"] > 0 and gc["stopTime"] > day()
        return ("giftcard", gc) if good else ("bad", None)
    if q.get("brandCoupon"):
        c = next((c for c in u["coupons"] if c["couponSn"] == q["brandCoupon"]), None)
        return ("coupon", c) if c and coupon_json(c)["usable"] else ("bad", None)
    return None


# ---- amounts (cart, checkout, orders) ----

def groups(lines):
    """Cart lines by supplier ("0" = the shop's own goods first), then by brand."""
    idx, out = size_index(), {}
    for l in lines:
        g = idx[l["sizeId"]][0]
        out.setdefault(supplier(g), []).append(l)
    return sorted(out.items(), key=lambda kv: kv[0][0] != "0")


def amounts(sup, lines, pms):
    """A supplier's totals; the chosen coupon or gift card applies to the shop's own goods."""
    idx = size_index()
    goods = sum(f(idx[l["sizeId"]][0]["price"]) * l["num"] for l in lines)
    market = sum(f(idx[l["sizeId"]][0]["market"]) * l["num"] for l in lines)
    fee = sup[2] if sup[0] != "0" else (0.0 if goods >= f(R["free_fee_limit"]) else f(R["shipping_fee"]))
    off, card = 0.0, 0.0
    if sup[0] == "0" and pms and pms[0] == "coupon" and goods >= f(pms[1]["useLimit"]):
        off = f(pms[1]["couponFav"])
    if sup[0] == "0" and pms and pms[0] == "giftcard" and goods >= f(pms[1]["smallMoney"]):
        off = card = min(pms[1]["available"], goods + fee)
    off = min(off, goods + fee)
    return {"supplierId": sup[0], "supplierName": sup[1], "goodsTotal": m(goods), "shippingFee": m(fee),
            "couponTotal": m(off), "activeCouponTotal": m(0), "activeFavTotal": m(0), "exFavMoney": m(0),
            "paymentFav": m(0), "surplus": m(0), "orderTotal": m(goods + fee), "payTotal": m(goods + fee - off),
            "savingGoodsTotal": m(market - goods), "amountPre": m(goods + fee), "weight": "0", "_card": card,
            "_market": market}


def total_of(parts):
    keys = ("goodsTotal", "shippingFee", "couponTotal", "activeCouponTotal", "activeFavTotal", "exFavMoney",
            "paymentFav", "surplus", "orderTotal", "payTotal", "savingGoodsTotal", "amountPre")
    return {k: m(sum(f(p[k]) for p in parts)) for k in keys}


def public(d):
    return {k: v for k, v in d.items() if not k.startswith("_")}


# ---- cart ----

def live_lines(u, q):
    """The 20-minute hold: the lines go when the cart was last changed longer ago than that. A cart
    holds one warehouse's goods: a call from another warehouse (a region switch) finds it empty."""
    w = q.get("warehouse") or u.get("warehouse")
    if u["lines"] and (now() - u["changed"] >= R["hold"] or u.get("warehouse") not in (None, w)):
        u["lines"] = []
    u["warehouse"] = w
    return u["lines"]


def cart_answer(u, q):
    lines = live_lines(u, q)
    if not lines:
        return err(11008, "购物车是空的")
    pms = chosen_pms(u, q)
    left = int(R["hold"] - (now() - u["changed"]))
    parts, suppliers = [], []
    for sup, ls in groups(lines):
        a = amounts(sup, ls, pms)
        parts.append(a)
        by_brand = {}
        for l in ls:
            by_brand.setdefault(size_index()[l["sizeId"]][0]["brandId"], []).append(size_info(l["sizeId"], l["num"], l["time"]))
        info = {"id": str(u["cartId"]), "supplierId": sup[0], "supplierName": sup[1], "supplierShippingFee": a["shippingFee"],
                "remainingMoneyToFreeFee": m(max(0.0, f(R["free_fee_limit"]) - f(a["goodsTotal"]))) if sup[0] == "0" else "0",
                "remainingTime": str(left), "expireTime": str(int(u["changed"] + R["hold"])), "lifetime": str(R["hold"]),
                "count": str(len(ls)), "skuCount": str(sum(l["num"] for l in ls)), "warehouse": q.get("warehouse", ""),
                "marketGoodsTotal": m(a["_market"]), "savingGoodsTotal": a["savingGoodsTotal"], "userId": u["userId"],
                "hasInvoice": "1", "amounts": public(a)}
        suppliers.append({"supplierId": sup[0], "supplierName": sup[1], "info": info,
                          "brandList": [{"giftActive": [], "favActive": [], "sizeList": s} for s in by_brand.values()]})
    tot = total_of(parts)
    cart = {"remainingTime": str(left), "expireTime": str(int(u["changed"] + R["hold"])), "lifetime": str(R["hold"]),
            "savingGoodsTotal": tot["savingGoodsTotal"], "skuCount": str(sum(l["num"] for l in lines)),
            "count": str(len(lines)), "num": str(sum(l["num"] for l in lines)), "total": tot["payTotal"],
            "countLimit": str(R["buy_max"]), "hasGoodsLeft": True, "hasHaitao": False,
            "hasSupplier": any(s["supplierId"] != "0" for s in suppliers), "amounts": tot}
    return ok({"cartInfo": cart, "supplierList": suppliers})


def check_num(g, i, n):
    """None when n pieces of the size may be in the cart, else the refusal."""
    if not on_sale(g):
        return err(11002, "该商品不在售卖时间内")
    if n > g["sizes"][i][1]:
        return err(11003, "库存不足，仅剩%d件" % g["sizes"][i][1])
    if n > R["buy_max"]:
        return err(11004, "每人限购%d件" % R["buy_max"])
    if n < g.get("buyMin", 1):
        return err(11006, "该商品%d件起购" % g.get("buyMin", 1))
    return None


def touch(u):
    u["changed"] = now()
    u.setdefault("cartId", seq())


@user_route("/neptune/cart/add/v1")
def cart_add(q, u):
    idx = size_index()
    if q.get("sizeId") not in idx:
        return err(11001, "商品不存在")
    g, i = idx[q["sizeId"]]
    line = next((l for l in live_lines(u, q) if l["sizeId"] == q["sizeId"]), None)
    n = (line["num"] if line else 0) + max(int(f(q.get("sizeNum")) or 1), 1)
    n = max(n, min(g.get("buyMin", 1), g["sizes"][i][1]))
    bad = check_num(g, i, n)
    if bad:
        return bad
    if line:
        line["num"] = n
    else:
        u["lines"].append({"sizeId": q["sizeId"], "num": n, "time": now()})
    touch(u)
    return ok({"cartNum": str(sum(l["num"] for l in u["lines"])), "remainingTime": str(R["hold"])}, "加入购物车成功")


@user_route("/neptune/cart/get/v1")
def cart_get(q, u):
    return cart_answer(u, q)


@user_route("/neptune/cart/update/v1")
def cart_update(q, u):
    line = next((l for l in live_lines(u, q) if l["sizeId"] == q.get("sizeId")), None)
    if not line:
        return err(11005, "该商品已不在购物车中")
    g, i = size_index()[line["sizeId"]]
    n = int(f(q.get("sizeNum")))
    bad = check_num(g, i, n)
    if bad:
        return bad
    line["num"] = n
    touch(u)
    return cart_answer(u, q)


@user_route("/neptune/cart/delete/v1")
def cart_delete(q, u):
    before = len(live_lines(u, q))
    u["lines"] = [l for l in u["lines"] if l["sizeId"] != q.get("sizeId")]
    if len(u["lines"]) == before:
        return err(11005, "该商品已不在购物车中")
    touch(u)
    return cart_answer(u, q)


@user_route("/neptune/cart/extend_time/v1")
def cart_extend(q, u):
    if not live_lines(u, q):
        return err(11008, "购物车是空的")
    touch(u)
    return ok(None, "已延长保留时间")


# ---- checkout and orders ----

@user_route("/neptune/checkout/calc_amount/v1")
def calc_amount(q, u):
    lines = live_lines(u, q)
    if not lines:
        return err(15002, "购物车是空的")
    pms = chosen_pms(u, q)
    parts = [amounts(sup, ls, pms) for sup, ls in groups(lines)]
    amount = total_of(parts)
    amount["amountList"] = [public(p) for p in parts]
    return ok({"amount": amount})


def find_address(u, aid):
    return next((a for a in u["addresses"] if a["addressId"] == aid), None)


def warehouse_of(area_id):
    return next((w["warehouse"] for w in STATE.get("warehouses", []) if w["province_id"] == str(area_id)[:6]), None)


def make_orders(u, lines, addr, pay_type, pms, q, at=None, take_stock=True):
    """One order a supplier; stock is taken, the coupon marked used, the gift card money locked."""
    at = int(at or now())
    made = []
    for sup, ls in groups(lines):
        a = amounts(sup, ls, pms)
        n = seq()
        o = {"orderId": str(30000000 + n), "orderSn": time.strftime("%y%m%d", time.localtime(at)) + "%06d" % n,
             "userId": u["userId"], "warehouse": warehouse_of(addr["areaId"]) or q.get("warehouse", ""),
             "addTime": str(at), "payType": pay_type, "payTypeId": pay_type, "payId": q.get("payId") or pay_type,
             "payTypeName": STATE["cart_pay_types"].get(pay_type, ""), "bankId": q.get("payId") or "",
             "payStatus": "0", "payStatusName": "未支付", "status": "1" if pay_type == "8" else "0",
             "invoiceType": q.get("invoiceType") or "0", "invoiceTitle": q.get("invoice") or "",
             "source": q.get("source") or "", "hasGoodsLeft": "0", "orderType": "0",
             "productList": [size_info(l["sizeId"], l["num"], at) for l in ls], "userAddress": dict(addr),
             "amounts": public(a), "hasBackOrder": False, "canBackOrder": False,
             "expectArriveDate": day(3, at), "_lines": [dict(l) for l in ls], "_card": 0.0, "_coupon": None}
        if sup[0] == "0" and pms and f(a["couponTotal"]) > 0:
            kind, p = pms
            o["couponType"] = p.get("pmsCouponType") or p.get("type")
            if kind == "coupon":
                p["status"], o["_coupon"], o["brandCoupon"] = "2", p["couponSn"], p["couponSn"]
            else:
                p["available"] -= a["_card"]
                p["locked"] += a["_card"]
                o["_card"], o["favourabledId"] = a["_card"], p["fid"]
        if take_stock:
            idx = size_index()
            for l in ls:
                g, i = idx[l["sizeId"]]
                g["sizes"][i][1] -= l["num"]
        u["orders"].insert(0, o)
        made.append(o)
    return made


def cancel(u, o):
    """Cancelled: stock, coupon and gift card money go back."""
    o["status"] = "97"
    idx = size_index()
    for l in o["_lines"]:
        if l["sizeId"] in idx:
            g, i = idx[l["sizeId"]]
            g["sizes"][i][1] += l["num"]
    for c in u["coupons"]:
        if c["couponSn"] == o["_coupon"]:
            c["status"] = "1"
    gc = u["giftcard"]
    gc["available"] += o["_card"]
    gc["locked"] -= o["_card"]
    o["_card"] = 0.0


def refresh(u, o):
    """An unpaid online order waits pay_window seconds and is then cancelled; a cash-on-delivery
    order moves on through order_flow with its age (audit, shipped, signed and paid)."""
    age = now() - int(o["addTime"])
    if o["status"] != "97" and o["payType"] != "8" and o["payStatus"] == "0" and age >= R["pay_window"]:
        cancel(u, o)
    if o["status"] != "97" and (o["payType"] == "8" or o["payStatus"] == "1"):
        o["status"] = [s for t, s in R["order_flow"] if age >= t][-1]
        if o["payType"] == "8" and o["status"] == "25":
            o["payStatus"], o["payStatusName"] = "1", "已支付"
    unpaid = o["status"] == "0"
    o["hourglass"] = str(max(0, int(R["pay_window"] - age))) if unpaid else "0"
    o["statusName"] = STATUS[o["status"]] if o["status"] != "97" else "订单已取消"
    o["eligibleToCancelFlag"] = unpaid or o["status"] == "1"
    o["canceledOrderFlag"] = o["status"] == "97"
    o["canBackOrder"] = o["status"] in ("22", "25") and not o["hasBackOrder"]
    return o


def order_of(u, sn):
    o = next((o for o in u["orders"] if o["orderSn"] == sn), None)
    return refresh(u, o) if o else None


@user_route("/neptune/checkout/create_order/v1")
def create_order(q, u):
    lines = live_lines(u, q)
    if not lines:
        return err(15002, "购物车是空的", [])
    addr = find_address(u, q.get("addressId"))
    if not addr:
        return err(5000, "请选择收货地址", [])
    if warehouse_of(addr["areaId"]) != q.get("warehouse"):
        return err(15003, "该订单分仓错误，需要修改分仓", [])
    pms = chosen_pms(u, q)
    if pms and pms[0] == "bad":
        return err(15004, "所选优惠券不可用", [])
    idx = size_index()
    for l in lines:
        g, i = idx[l["sizeId"]]
        if not on_sale(g):
            return err(5000, "%s已结束售卖" % g["name"], [])
        if l["num"] > g["sizes"][i][1]:
            return err(5000, "%s（%s）库存不足" % (g["name"], g["sizes"][i][0]), [])
    pay_type = q.get("payType") or ""
    if pay_type not in STATE["cart_pay_types"]:
        return err(5000, "请选择支付方式", [])
    if pay_type == "8" and not cod_allowed(u, [s[0] for s, _ in groups(lines)], sum(
            f(amounts(s, ls, pms)["payTotal"]) for s, ls in groups(lines)), addr["addressId"]):
        return err(5000, "该订单不支持货到付款", [])
    made = make_orders(u, lines, addr, pay_type, pms, q)
    u["lines"] = []
    return ok([public(refresh(u, o)) for o in made], "下单成功")


@user_route("/neptune/order/get_list/v1")
def order_list(q, u):
    return ok([public(refresh(u, o)) for o in u["orders"]])


@user_route("/neptune/order/get_detail/v1")
def order_detail(q, u):
    o = order_of(u, q.get("ordersn"))
    return ok([public(o)]) if o else err(16001, "订单不存在", [])


@user_route("/neptune/order/cancel/v1")
def order_cancel(q, u):
    o = order_of(u, q.get("ordersn"))
    if not o:
        return err(16001, "订单不存在")
    if not o["eligibleToCancelFlag"]:
        return err(16002, "该订单不能取消")
    cancel(u, o)
    refresh(u, o)
    return ok(None, "订单已取消")


TRACK = {"1": "您的订单已提交，等待审核", "10": "订单已审核，仓库正在备货",
         "22": "包裹已出库，由顺丰速运承运", "25": "已签收，签收人：本人"}


@user_route("/neptune/order/get_order_track/v1")
def order_track(q, u):
    o = order_of(u, q.get("ordersn"))
    if not o or o["status"] in ("0", "97"):
        return err(16003, "暂无物流信息", [])
    at = int(o["addTime"])
    steps = [(at + t, s) for t, s in R["order_flow"] if at + t <= now()]
    shipped = o["status"] in ("22", "25")
    return ok([{"trackId": "SF" + o["orderSn"] if shipped else "", "transport": "顺丰速运" if shipped else "",
                "isCod": 1 if o["payType"] == "8" else 0, "expectArriveDate": o["expectArriveDate"],
                "timeline": [{"time": stamp(t), "content": TRACK[s]} for t, s in reversed(steps)]}])


# ---- returns ----

def returnable(u):
    return [o for o in u["orders"] if refresh(u, o)["canBackOrder"]]


@user_route("/neptune/order/query_backgoods_and_reason/v1")
def return_goods(q, u):
    ids = [i for i in (q.get("goodsIdList") or "").split(",") if i]
    can = {l["productId"] for o in returnable(u) for l in o["productList"]}
    cats = sorted({str(g["cat"]) for g in goods_list() if str(g["gid"]) in ids})
    return ok({"backGoodsList": [{"goodsId": i, "canBackGoods": i in can} for i in ids],
               "commCateBackReasonList": [{"cateId": c, "reasonList": REASONS} for c in cats],
               "oldCateBackReasonList": [], "nCateBackReasonList": []})


@user_route("/neptune/order/return_order/v1")
def return_order(q, u):
    o = order_of(u, q.get("ordersn"))
    if not o or not o["canBackOrder"]:
        return err(16004, "该订单不能退货")
    try:
        items = json.loads(q.get("returnGoodsList") or "[]")
    except ValueError:
        items = []
    bought = {l["sizeId"]: l["num"] for l in o["_lines"]}
    reasons = {r["reasonId"] for r in REASONS}
    if not items or any(str(i.get("goodsSizeId")) not in bought or not 0 < int(f(i.get("goodsNum"))) <= bought[str(i["goodsSizeId"])]
                        or str(i.get("reasonId")) not in reasons for i in items):
        return err(16005, "请选择要退的商品和退货原因")
    o["_return"] = [{"sizeId": str(i["goodsSizeId"]), "num": int(f(i["goodsNum"])), "reasonId": str(i["reasonId"])} for i in items]
    o["hasBackOrder"] = True
    refresh(u, o)
    return ok(STATE["cart_return_address"], "退货申请已提交")


@user_route("/neptune/order/query_return_order/v1")
def return_info(q, u):
    o = order_of(u, q.get("ordersn"))
    if not o or not o.get("_return"):
        return err(16006, "该订单没有退货")
    idx, a = size_index(), o["amounts"]
    back = sum(f(idx[r["sizeId"]][0]["price"]) * r["num"] for r in o["_return"])
    share = back / f(a["goodsTotal"]) if f(a["goodsTotal"]) else 0
    all_back = sum(r["num"] for r in o["_return"]) == sum(l["num"] for l in o["_lines"])
    card = o["_card"] * share
    coupon = (f(a["couponTotal"]) - o["_card"]) * share
    carriage = f(a["shippingFee"]) if all_back else 0.0
    money = back - card - coupon + carriage
    return ok({"ordersn": o["orderSn"], "status": "1", "statusName": "退货申请已受理，请寄回商品",
               "returnAddress": STATE["cart_return_address"],
               "returnAmount": {"returnMoney": m(money), "totalGoodsMoney": m(back), "totalMoney": m(money + card),
                                "returnBackCarriage": m(0), "returnCarriage": m(carriage), "returnSurplus": m(0),
                                "returnGifCard": m(card), "couponMoney": m(coupon), "activeFavMoney": m(0)}})


# ---- order comments (the comments themselves: routes_product.py) ----

@user_route("/vsma/order/no_comment_list/v1")
def no_comment_list(q, u):
    said = {(c.get("orderSn"), str(c.get("sizeId"))) for c in STATE.get("goods_comments", [])}
    out = []
    for o in u["orders"]:
        if refresh(u, o)["status"] != "25":
            continue
        left = [{"productId": p["productId"], "size": p["size"],
                 "productInfo": {k: p["productInfo"][k] for k in ("name", "image", "brandName")}}
                for p in o["productList"] if (o["orderSn"], p["size"]) not in said]
        if left:
            out.append({"orderSn": o["orderSn"], "statusName": o["statusName"], "productList": left})
    return ok(out)


# ---- coupons and gift card ----

@user_route("/neptune/pms/get_list/v1")
def coupon_list(q, u):
    cs = [coupon_json(c) for c in u["coupons"]]
    start = int(f(q.get("offset")))
    return ok(cs[start:start + int(f(q.get("size")))] if q.get("size") else cs[start:])


@user_route("/neptune/pms/get_coupon_list/v1")
def coupon_usable(q, u):
    """Coupons usable now on this supplier's goods in the cart (its goods total reaches useLimit)."""
    lines = [l for sup, ls in groups(live_lines(u, q)) if sup[0] == q.get("supplierId") == "0" for l in ls]
    total = f(amounts(("0", "", None), lines, None)["goodsTotal"]) if lines else 0.0
    return ok([c for c in map(coupon_json, u["coupons"]) if c["usable"] and total >= f(c["useLimit"])])


@user_route("/neptune/giftcard/get_user_account_situation/v1")
def giftcard(q, u):
    return ok(giftcard_json(u["giftcard"]))


@user_route("/neptune/coupon/activate/v1")
def coupon_activate(q, u):
    code = (q.get("couponSn") or "").strip().upper()
    c = STATE["cart_coupon_codes"].get(code)
    if not c:
        return err(16009, "券号不存在，请检查后重新输入")
    if code in u["activated"]:
        return err(16010, "该券已激活，请勿重复激活")
    u["activated"].append(code)
    u["coupons"].insert(0, make_coupon(c, code))
    return ok(None, "激活成功")


# ---- addresses and the area tree ----

AREAS = {"0": {"code": "0", "name": "中国", "parent_code": "", "full_name": "", "kids": []}}


def add_area(code, name, parent, kids):
    AREAS[code] = {"code": code, "name": name, "parent_code": "" if parent == "0" else parent,
                   "full_name": AREAS[parent]["full_name"] + name, "kids": []}
    AREAS[parent]["kids"].append(code)
    for i, (n, sub) in enumerate(kids.items() if isinstance(kids, dict) else [(k, []) for k in kids], 1):
        add_area(code + "%02d" % i, n, code, sub)


for _pid, (_name, _kids) in sorted(STATE["cart_areas"].items()):
    add_area(_pid, _name, "0", _kids)


@route("/address/address")
def area(q):
    """One level of the 4-level tree (municipalities skip the city level): the area and its children."""
    a = AREAS.get(q.get("areaid") or "0")
    if not a:
        return {"info": None, "list": []}
    info = {k: a[k] for k in ("code", "name", "parent_code", "full_name")}
    info.update(post_code=(a["code"][2:6] + "00") if a["code"] != "0" else "", country_code="1")
    return {"info": info, "list": [{"id": k, "name": AREAS[k]["name"]} for k in a["kids"]]}


def address_json(q, old=None):
    a = dict(old or {})
    for k in ("consignee", "areaId", "address", "mobile", "telephone", "transportDay", "remark", "postCode", "addressId"):
        if q.get(k) is not None:
            a[k] = q[k]
    area_ = AREAS.get(a.get("areaId"), {})
    a.setdefault("telephone", "")
    a.setdefault("remark", "")
    a["transportDay"] = a.get("transportDay") or "ANYTIME"
    a["areaName"] = area_.get("full_name", q.get("areaName") or "")
    a["postCode"] = a.get("postCode") or (a["areaId"][2:6] + "00")
    a["countryId"] = "1"
    a["isDefault"] = q.get("isDefault") in (True, "1", "true") if "isDefault" in q else a.get("isDefault", False)
    return a


def address_problem(q):
    if not (q.get("consignee") or "").strip():
        return "请填写收货人"
    if not (q.get("mobile") or "").isdigit() or len(q["mobile"]) != 11:
        return "请填写正确的手机号码"
    a = AREAS.get(q.get("areaId"))
    if not a or a["kids"]:
        return "请选择完整的所在地区"
    if not (q.get("address") or "").strip():
        return "请填写详细地址"
    return None


def set_default(u, a):
    if a["isDefault"]:
        for b in u["addresses"]:
            b["isDefault"] = b is a
    elif not any(b["isDefault"] for b in u["addresses"]) and u["addresses"]:
        u["addresses"][0]["isDefault"] = True


@user_route("/neptune/address/get_list/v1")
def address_list(q, u):
    return ok(sorted(u["addresses"], key=lambda a: not a["isDefault"]))


@user_route("/neptune/address/add/v1")
def address_add(q, u):
    bad = address_problem(q)
    if bad:
        return err(17001, bad, [])
    if len(u["addresses"]) >= 20:
        return err(17002, "最多保存20个收货地址", [])
    a = address_json(dict(q, addressId=str(seq())))
    u["addresses"].append(a)
    set_default(u, a)
    return ok([a], "添加成功")


@user_route("/neptune/address/update/v1")
def address_update(q, u):
    old = find_address(u, q.get("addressId"))
    if not old:
        return err(17003, "收货地址不存在")
    bad = address_problem(dict(old, **{k: v for k, v in q.items() if v is not None}))
    if bad:
        return err(17001, bad)
    old.update(address_json(q, old))
    set_default(u, old)
    return ok([old], "修改成功")


@user_route("/neptune/address/delete/v1")
def address_delete(q, u):
    a = find_address(u, q.get("addressId"))
    if not a:
        return err(17003, "收货地址不存在")
    u["addresses"].remove(a)
    a["isDefault"] = False
    set_default(u, a)
    return ok(None, "删除成功")


# ---- pay server: pay types, banks, the pay step (billing stand-in: never paid) ----

def cod_allowed(u, suppliers, money, address_id):
    """Cash on delivery: the shop's own goods only, up to cod_limit, to a known address."""
    return (all(s == "0" for s in suppliers) and money <= f(R["cod_limit"])
            and (not address_id or find_address(u, address_id) is not None))


@user_route("/neptune/pay/get_pay_types/v1")
def pay_types(q, u):
    pays = [{"payId": p, "isPos": "0"} for p in ("33", "137", "-2")]
    sups = [s for s in (q.get("suppliers") or "0").split(",") if s]
    if q.get("filterCashOnDelivery") != "true" and cod_allowed(u, sups, f(q.get("money")), q.get("addressId")):
        pays += [{"payId": "8", "isPos": "0"}, {"payId": "8", "isPos": "1"}]
    return ok({"payments": pays})


def pay_url(bank_id):
    return "http://pay-api.example/neptune/pay/pay/v1?bankId=" + bank_id


@user_route("/neptune/pay/get_bank_list/v1")
def bank_list(q, u):
    return ok({k: [dict(b, payUrl=pay_url(b["bankId"])) for b in STATE["cart_banks"][k]] for k in ("credit", "debit")})


@user_route("/neptune/pay/pay/v1")
def pay(q, u):
    """Asks the billing service to take payment for the orders. The stand-in creates the payment
    and leaves it unpaid: app payments (WeChat 137, Alipay 33) get status "0" with their parameters
    unsigned; a card payment gets the bank's page, which returns to the shop with pay_result=0."""
    ids = [i for i in (q.get("orders") or "").split(",") if i]
    os_ = [o for o in u["orders"] if o["orderId"] in ids]
    good = len(os_) == len(ids) > 0 and all(refresh(u, o)["status"] == "0" for o in os_)
    total = m(sum(f(o["amounts"]["payTotal"]) for o in os_))
    sns = ",".join(o["orderSn"] for o in os_)
    kind = q.get("payType")
    if kind in ("137", "33") and not good:
        return err(16011, "订单已取消或无需支付", status="-1")
    if kind == "137":
        return ok(None, "待支付", status="0", content={
            "appid": "", "partnerid": "", "prepayid": "wx" + hashlib.md5(sns.encode()).hexdigest()[:20],
            "noncestr": "%08x" % random.getrandbits(32), "timestamp": str(int(now())), "package": "Sign=WXPay", "sign": ""})
    if kind == "33":
        return ok(None, "待支付", status="0", sign="", pay_sn="P" + sns.replace(",", ""), content={
            "it_b_pay": "30m", "partner": "", "notify_url": "", "seller": "", "out_trade_no": sns,
            "subject": "订单" + sns, "body": "、".join(p["productInfo"]["name"] for o in os_ for p in o["productList"]),
            "total_fee": total})
    bank = next((b for k in ("credit", "debit") for b in STATE["cart_banks"][k] if b["bankId"] == q.get("bankId")), None)
    back = "http://m.payhost-one.example/pay/return?pay_result=0&orders=" + ",".join(ids)
    state = "未支付（支付通道暂未开通）" if good else "订单已取消或无需支付"
    return ("<html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body><h3>%s</h3>"
            "<p>订单：%s</p><p>金额：￥%s</p><p>支付结果：%s</p><p><a href=\"%s\">返回商户</a></p></body></html>"
            % (bank["bankName"] if bank else "银行卡支付", sns or "-", total, state, back))


# ---- wallet: phone binding and password, with SMS codes ----

def sms(u, purpose, mobile):
    """Makes a 6-digit code for the mobile, prints it (the stand-in's SMS), answers its token."""
    code, token = "%06d" % random.randint(0, 999999), "%032x" % random.getrandbits(128)
    u["wallet"][purpose] = {"mobile": mobile, "code": code, "token": token, "at": now(), "checked": False}
    print("[sms] %s: 验证码 %s（%s）" % (mobile, code, purpose), flush=True)
    return token


def verify(u, purpose, token, code):
    s = u["wallet"].get(purpose)
    if not s or s["token"] != token or now() - s["at"] > 600:
        return None, err(18002, "验证码已失效，请重新获取")
    if s["code"] != code:
        return None, err(18003, "验证码错误")
    s["checked"] = True
    return s, None


def phone_ok(mobile):
    return (mobile or "").isdigit() and len(mobile) == 11 and mobile.startswith("1")


@user_route("/neptune/wallet/base_info/v1")
def wallet_base_info(q, u):
    return ok({"bindPhone": u["wallet"].get("phone", "")})


@user_route("/neptune/wallet/bind_mobile/send_code/v1")
def bind_send(q, u):
    if u["wallet"].get("phone"):
        return err(18004, "已绑定手机")
    if not phone_ok(q.get("mobile")):
        return err(18001, "请输入正确的手机号码")
    return ok({"bindMobileToken": sms(u, "bind", q["mobile"])}, "验证码已发送")


@user_route("/neptune/wallet/bind_mobile/bind/v1")
def bind_phone(q, u):
    s, bad = verify(u, "bind", q.get("bindMobileToken"), q.get("verify"))
    if bad:
        return bad
    u["wallet"]["phone"] = s["mobile"]
    return ok(None, "绑定成功")


@user_route("/neptune/wallet/change_mobile/send_check_code/v1")
def change_send_check(q, u):
    if not u["wallet"].get("phone"):
        return err(18005, "尚未绑定手机")
    return ok({"checkMobileToken": sms(u, "check", u["wallet"]["phone"])}, "验证码已发送")


@user_route("/neptune/wallet/change_mobile/check/v1")
def change_check(q, u):
    s, bad = verify(u, "check", q.get("checkMobileToken"), q.get("verify"))
    return bad or ok(None, "验证成功")


@user_route("/neptune/wallet/change_mobile/send_code/v1")
def change_send(q, u):
    if not (u["wallet"].get("check") or {}).get("checked"):
        return err(18006, "请先验证原手机")
    if not phone_ok(q.get("mobile")):
        return err(18001, "请输入正确的手机号码")
    if q["mobile"] == u["wallet"].get("phone"):
        return err(18007, "新手机号与原手机号相同")
    return ok({"rebindMobileToken": sms(u, "rebind", q["mobile"])}, "验证码已发送")


@user_route("/neptune/wallet/change_mobile/bind/v1")
def change_bind(q, u):
    s, bad = verify(u, "rebind", q.get("rebindMobileToken"), q.get("verify"))
    if bad:
        return bad
    u["wallet"]["phone"] = s["mobile"]
    u["wallet"].pop("check", None)
    return ok(None, "绑定成功")


@user_route("/neptune/wallet/set_password/v1")
def set_password(q, u):
    if not u["wallet"].get("phone"):
        return err(18005, "请先绑定手机")
    pw = q.get("password") or ""
    if len(pw) != 6 or not pw.isdigit():
        return err(18008, "支付密码须为6位数字")
    u["wallet"]["password"] = hashlib.sha256(pw.encode()).hexdigest()
    return ok(None, "支付密码设置成功")

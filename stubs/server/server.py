#!/usr/bin/env python3
"""Stand-in for the shop's API servers (every host the app names resolves to 127.0.0.1 through
stubs/hosts). Serves HTTP on --http-port and HTTPS on --https-port with a self-made certificate.
State lives in memory, seeded from data.json beside this file; each answer is computed from that
state and the request. Paths follow the app's own API classes (see ../../README.md)."""
import argparse, json, os, ssl, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
STATE = {}
for _f in sorted(os.listdir(HERE)):
    if _f.startswith("data") and _f.endswith(".json"):
        STATE.update(json.load(open(os.path.join(HERE, _f), encoding="utf-8")))
LOCK = threading.Lock()
ROUTES = {}


def route(path):
    def add(fn):
        ROUTES[path] = fn
        return fn
    return add


def png(name):
    """A small solid-colour placeholder picture, its colour taken from the name."""
    h = zlib.crc32(name.encode())
    r, g, b = 96 + (h & 0x7f), 96 + ((h >> 8) & 0x7f), 96 + ((h >> 16) & 0x7f)
    w = hgt = 16
    raw = b"".join(b"\0" + bytes((r, g, b)) * w for _ in range(hgt))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, hgt, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


# ---- start-up ----

@route("/vsma/homelayout/v3")
def homelayout(q):
    return {"code": 200, "result": {
        "labels": STATE["labels"], "on_the_road_tip": STATE["on_the_road_tip"],
        "server_time": str(int(time.time())), "top_menus": sorted(STATE["menus"], key=lambda m: m["sort"]),
        "startUpConf": STATE["startUpConf"],
        "warehouseInfos": {"id": 1, "version": len(STATE["warehouses"]), "url": "", "androidUrl": ""}}}


@route("/neptune/common/area_warehouse/v1")
def area_warehouse(q):
    return STATE["warehouses"]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host", ""), fmt % args))

    def params(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n) if n else b""
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":  # streamed uploads (multipart)
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    break
                body += self.rfile.read(size)
                self.rfile.readline()
        ctype = self.headers.get("Content-Type", "")
        if body and "json" in ctype:
            try:
                q.update(json.loads(body.decode("utf-8")))
            except ValueError:
                pass
        elif body and "multipart" not in ctype:
            q.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()})
        q["_body"] = body
        q["_host"] = self.headers.get("Host", "").split(":")[0]
        q["_headers"] = self.headers
        return url.path, q

    def answer(self):
        path, q = self.params()
        if path.startswith("/img/"):
            return self.send(200, png(path), "image/png")
        fn = ROUTES.get(path.rstrip("/") or "/")
        if fn is None:
            return self.send(404, json.dumps({"code": 404, "msg": "no such path: " + path}).encode(), "application/json")
        with LOCK:
            out = fn(q)
        status, headers = 200, {}
        if isinstance(out, tuple):  # (status, headers, body) from a route that needs them
            status, headers, out = out
        if isinstance(out, (dict, list)):
            out = json.dumps(out, ensure_ascii=False)
        ctype = "text/html" if out.lstrip().startswith("<") else "application/json"
        return self.send(status, out.encode("utf-8"), ctype + "; charset=utf-8", headers)

    def send(self, code, body, ctype, headers=None):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = answer


def load_routes():
    """Each routes_*.py beside this file adds the paths of one area of the app."""
    import importlib
    sys.path.insert(0, HERE)
    sys.modules.setdefault("server", sys.modules[__name__])
    for f in sorted(os.listdir(HERE)):
        if f.startswith("routes_") and f.endswith(".py"):
            importlib.import_module(f[:-3])


def main():
    load_routes()
    ap = argparse.ArgumentParser()
    ap.add_argument("--http-port", type=int, default=80)
    ap.add_argument("--https-port", type=int, default=443)
    ap.add_argument("--cert", default=os.path.join(HERE, "..", "run", "server.pem"))
    a = ap.parse_args()
    servers = [ThreadingHTTPServer(("127.0.0.1", a.http_port), Handler)]
    if a.https_port and os.path.exists(a.cert):
        s = ThreadingHTTPServer(("127.0.0.1", a.https_port), Handler)
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(a.cert)
        s.socket = ctx.wrap_socket(s.socket, server_side=True)
        servers.append(s)
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print("api stand-in on 127.0.0.1:%d%s" % (a.http_port, " and :%d" % a.https_port if len(servers) > 1 else ""), flush=True)
    servers[0].serve_forever()


if __name__ == "__main__":
    main()

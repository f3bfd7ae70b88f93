"""Stand-in for the VoIP service's SIP proxy, registrar and customer-service lines (the outbound
proxy SipConfig names, realm voip.example), over UDP on 127.0.0.1. Started by routes_voip.py
inside the API stand-in, whose state it shares:
- REGISTER: needs an X-Token the JX account server issued (403 without), is challenged with
  HTTP Digest (401) and, answered with the password in data_voip.json, binds the Contact. The 200
  lists the bindings as Contact ...;expires=N, as RFC 3261 10.3 says (no Expires header).
- INVITE from a registered user to a line of data_voip.json: 100, then 486 Busy Here when all the
  line's agents are in calls, else 180 Ringing and after the line's ring time 200 with an SDP
  answer made from the offer (the first offered codec the line takes, or 488). Unknown lines 404.
- ACK, BYE (200, the call ends), CANCEL (200, then 487 to the INVITE), OPTIONS (200).
Calls are kept in STATE["voip_calls"]. It carries no media."""
import re, secrets, socket, sys, threading, time

STATE = LOCK = SOCK = None
SIP = None


def log(*args):
    sys.stderr.write("sip: " + " ".join(str(a) for a in args) + "\n")
    sys.stderr.flush()


class Msg:
    def __init__(self, data):
        head, _, body = data.partition(b"\r\n\r\n")
        lines = head.decode("utf-8", "replace").split("\r\n")
        self.first = lines[0]
        self.headers = []
        for line in lines[1:]:
            if line[:1] in (" ", "\t") and self.headers:
                self.headers[-1] = (self.headers[-1][0], self.headers[-1][1] + " " + line.strip())
            elif ":" in line:
                k, v = line.split(":", 1)
                self.headers.append((k.strip(), v.strip()))
        self.body = body.decode("utf-8", "replace")
        parts = self.first.split(" ", 2)
        self.method, self.uri = parts[0], parts[1] if len(parts) > 1 else ""

    def all(self, name):
        return [v for k, v in self.headers if k.lower() == name.lower()]

    def get(self, name, default=""):
        found = self.all(name)
        return found[0] if found else default

    def cseq(self):
        n, _, method = self.get("CSeq").partition(" ")
        return int(n or 0), method.strip()


def user_of(header):
    m = re.search(r"sip:([^@;>]+)@", header)
    return m.group(1) if m else ""


def response(req, code, reason, extra=(), body="", to_tag=None):
    out = ["SIP/2.0 %d %s" % (code, reason)]
    out += ["Via: " + v for v in req.all("Via")]
    out.append("From: " + req.get("From"))
    to = req.get("To")
    if to_tag and ";tag=" not in to:
        to += ";tag=" + to_tag
    out.append("To: " + to)
    out.append("Call-ID: " + req.get("Call-ID"))
    out.append("CSeq: " + req.get("CSeq"))
    out += list(extra)
    if body:
        out.append("Content-Type: application/sdp")
    out.append("Content-Length: %d" % len(body.encode("utf-8")))
    return ("\r\n".join(out) + "\r\n\r\n" + body).encode("utf-8")


def send(data, addr):
    SOCK.sendto(data, addr)
    log("->", addr, data.split(b"\r\n", 1)[0].decode())


def on_register(req, addr):
    token = req.get("X-Token")
    if token not in STATE["voip_tokens"]:
        return send(response(req, 403, "Forbidden", ["Warning: 399 voip.example \"unknown X-Token\""]), addr)
    from routes_voip import _digest_fields, digest_ok, challenge
    d = _digest_fields(req.get("Authorization"))
    user = user_of(req.get("To"))
    if not d or d.get("username") not in (user, user + "@" + SIP["realm"]) \
            or not digest_ok(d, "REGISTER", SIP["password"], SIP["realm"]):
        return send(response(req, 401, "Unauthorized", ["WWW-Authenticate: " + challenge(SIP["realm"])],
                             to_tag=secrets.token_hex(4)), addr)
    aor = "sip:%s@%s" % (user, SIP["realm"])
    contact = req.get("Contact")
    m = re.search(r"expires=(\d+)", contact)
    expires = int(req.get("Expires") or (m.group(1) if m else 3600))
    if expires == 0:
        STATE["voip_bindings"].pop(aor, None)
    else:
        uri = re.search(r"<([^>]+)>", contact)
        STATE["voip_bindings"][aor] = {"contact": uri.group(1) if uri else contact,
                                       "until": time.time() + expires}
    binding = STATE["voip_bindings"].get(aor)
    extra = ["Contact: <%s>;expires=%d" % (binding["contact"], int(binding["until"] - time.time() + 0.5))] if binding else []
    send(response(req, 200, "OK", extra, to_tag=secrets.token_hex(4)), addr)


def answer_sdp(offer):
    """The answer to an audio offer: the first offered payload the line takes, and telephone-event."""
    m = re.search(r"^m=audio (\d+) (\S+) ([\d ]+)", offer, re.M)
    if not m or m.group(1) == "0":
        return None
    maps = dict(re.findall(r"^a=rtpmap:(\d+) ([\w-]+)/", offer, re.M))
    codecs = [c.upper() for c in SIP["codecs"]]
    chosen = [pt for pt in m.group(3).split() if maps.get(pt, "").upper() in codecs]
    voice = [pt for pt in chosen if maps[pt].lower() != "telephone-event"]
    if not voice:
        return None
    pts = voice[:1] + [pt for pt in chosen if maps[pt].lower() == "telephone-event"]
    lines = ["v=0", "o=- %d 1 IN IP4 127.0.0.1" % int(time.time()), "s=-", "t=0 0",
             "m=audio %d %s %s" % (40000 + 2 * len(STATE["voip_calls"]), m.group(2), " ".join(pts)),
             "c=IN IP4 127.0.0.1"]
    lines += ["a=rtpmap:%s %s/8000" % (pt, maps[pt]) for pt in pts]
    lines.append("a=sendrecv")
    return "\r\n".join(lines) + "\r\n"


def busy_agents(number):
    return sum(1 for c in STATE["voip_calls"].values() if c["to"] == number and c["state"] in ("ringing", "answered", "connected"))


def on_invite(req, addr):
    call_id = req.get("Call-ID")
    call = STATE["voip_calls"].get(call_id)
    if call is not None:  # a retransmission: the last answer again
        if call.get("last"):
            send(call["last"], addr)
        return
    send(response(req, 100, "Trying"), addr)
    caller = "sip:%s@%s" % (user_of(req.get("From")), SIP["realm"])
    number = user_of(req.uri)
    line = SIP["lines"].get(number)
    call = {"from": caller, "to": number, "state": "new", "started": time.time(), "tag": secrets.token_hex(4),
            "invite": req}
    STATE["voip_calls"][call_id] = call
    if caller not in STATE["voip_bindings"]:
        return final(call, req, addr, 403, "Forbidden", "rejected")
    if line is None:
        return final(call, req, addr, 404, "Not Found", "rejected")
    if busy_agents(number) >= line["agents"]:
        return final(call, req, addr, 486, "Busy Here", "busy")
    sdp = answer_sdp(req.body)
    if sdp is None:
        return final(call, req, addr, 488, "Not Acceptable Here", "rejected")
    call["state"] = "ringing"
    send(response(req, 180, "Ringing", to_tag=call["tag"]), addr)

    def pick_up():
        with LOCK:
            if call["state"] != "ringing":
                return
            call["state"] = "answered"
            contact = "Contact: <sip:%s@127.0.0.1:%d>" % (number, SIP["port"])
            call["last"] = response(req, 200, "OK", [contact], sdp, to_tag=call["tag"])
            send(call["last"], addr)
    threading.Timer(line["ring_seconds"], pick_up).start()


def final(call, req, addr, code, reason, state):
    call["state"] = state
    call["ended"] = time.time()
    call["last"] = response(req, code, reason, to_tag=call["tag"])
    send(call["last"], addr)


def on_cancel(req, addr):
    call = STATE["voip_calls"].get(req.get("Call-ID"))
    send(response(req, 200, "OK", to_tag=call["tag"] if call else None), addr)
    if call and call["state"] == "ringing":
        final(call, call["invite"], addr, 487, "Request Terminated", "cancelled")


def on_request(req, addr):
    call = STATE["voip_calls"].get(req.get("Call-ID"))
    if req.method == "REGISTER":
        on_register(req, addr)
    elif req.method == "INVITE":
        on_invite(req, addr)
    elif req.method == "ACK":
        if call and call["state"] == "answered":
            call["state"] = "connected"
    elif req.method == "BYE":
        if call is None:
            return send(response(req, 481, "Call/Transaction Does Not Exist"), addr)
        call["state"], call["ended"] = "ended", time.time()
        send(response(req, 200, "OK"), addr)
    elif req.method == "CANCEL":
        on_cancel(req, addr)
    elif req.method == "OPTIONS":
        send(response(req, 200, "OK", ["Allow: INVITE, ACK, CANCEL, BYE, OPTIONS, REGISTER"]), addr)
    else:
        send(response(req, 405, "Method Not Allowed"), addr)


def serve():
    while True:
        data, addr = SOCK.recvfrom(65535)
        if not data.strip() or data.startswith(b"SIP/2.0"):
            continue  # keep-alives; no requests of its own, so no responses to take
        req = Msg(data)
        log("<-", addr, req.first)
        try:
            with LOCK:
                on_request(req, addr)
        except Exception as e:  # one bad message must not stop the peer
            log("error", req.first, repr(e))


def start(state, lock):
    global STATE, LOCK, SOCK, SIP
    STATE, LOCK, SIP = state, lock, state["voip_sip"]
    STATE.setdefault("voip_bindings", {})
    STATE.setdefault("voip_calls", {})
    SOCK = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    SOCK.bind(("127.0.0.1", SIP["port"]))
    threading.Thread(target=serve, daemon=True).start()
    log("SIP peer on 127.0.0.1:%d udp" % SIP["port"])

#!/usr/bin/env python3
"""Stand-in for the platform of a cascaded domain: a lower platform of this kind (cascade type 1, the
paths under /admin/API) and a gateway (cascade type 2, the paths under /gateway/API), over HTTP with JSON replies
{code, desc, data} (code 0: success).

It holds users, organisations and devices (with their channels) loaded from a JSON file (--data):
  {"users": {"admin": {"password": "...", "locked": false}},
   "orgs": [{"orgCode": "001", "orgName": "Root", "sort": "1"}, ...],
   "devices": [{"deviceCode": "...", "deviceName": "...", "orgCode": "001001", "deviceCategory": 1,
                "deviceType": "6", "deviceIp": "...", "devicePort": 37777, "manufacturer": "1", "status": 1,
                "channels": [{"unitType": 1, "unitSeq": 0, "channelSeq": 0, "channelName": "...",
                              "gpsX": 0, "gpsY": 0}]}]}
and answers from them:
  POST /admin/API/accounts/authorize {userName, password: MD5 of the password} -> {token}; 1001 wrong user or
       password, 1002 user locked
  POST /admin/API/accounts/unauthorize; GET /admin/API/tree/orgs -> {orgs}; GET /admin/API/tree/devices[?orgCode=]
       -> {devices} (those of the organisation and below); POST /admin/API/devices/status {deviceCodes} -> {devices:
       [{deviceCode, status, channels: [{channelId, status}]}]}; GET /admin/API/events?wait=s -> {messages} (what
       was pushed since the last call, waiting up to s seconds); POST /admin/API/SS/Playback/StartPlayback* ->
       {url, token}. Without a valid token (header X-Subject-Token): 1004.
  POST /gateway/API/login {userName, password}; GET /gateway/API/orgs; GET /gateway/API/devices?orgCode= (that
       organisation only); POST /gateway/API/devices/status; GET /gateway/API/subscribe?wait=s -> {messages, alarms}
Control (a test or a user drives it):
  POST /stub/push  a message ({method: "vms.<type>", info}) or a list of them: queued for every session; a
       message of method vms.alarm goes to the gateway sessions' alarms
  POST /stub/users {name: {password, locked}} replaces users; GET /stub/received -> the requests it got
--fail-devices N: the first N device lists are answered with an error (code 500), to drive the retries.
Prints one line "listening <port>" when ready.
"""
import argparse
import hashlib
import json
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

LOCK = threading.Condition()
STATE = {"users": {}, "orgs": [], "devices": [], "sessions": {}, "received": [], "fail_devices": 0}


def reply(code=0, desc="success", data=None):
    return {"code": code, "desc": desc, "data": data}


def device_status(device):
    channels = [{"channelId": "%s$%s$%s$%s" % (device["deviceCode"], c.get("unitType", 1), c.get("unitSeq", 0),
                                                c.get("channelSeq", 0)), "status": device.get("status", 0)}
                for c in device.get("channels", [])]
    return {"deviceCode": device["deviceCode"], "status": device.get("status", 0), "channels": channels}


def login(body, kind):
    user = STATE["users"].get(body.get("userName"))
    if user is None:
        return reply(1001, "wrong user name or password")
    expected = user["password"] if kind == "gateway" else hashlib.md5(user["password"].encode()).hexdigest()
    if body.get("password") != expected:
        return reply(1001, "wrong user name or password")
    if user.get("locked"):
        return reply(1002, "user locked")
    token = uuid.uuid4().hex
    STATE["sessions"][token] = {"kind": kind, "user": body.get("userName"), "messages": [], "alarms": []}
    return reply(data={"token": token})


def device_list():
    if STATE["fail_devices"] > 0:
        STATE["fail_devices"] -= 1
        return None
    return STATE["devices"]


def take_messages(token, wait, keys):
    deadline = time.time() + wait
    with LOCK:
        while True:
            session = STATE["sessions"].get(token)
            if session is None:
                return None
            if any(session[k] for k in keys) or time.time() >= deadline:
                taken = {k: session[k] for k in keys}
                for k in keys:
                    session[k] = []
                return taken
            LOCK.wait(max(0.0, deadline - time.time()))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def answer(self, body, status=200):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_request("GET", None)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        self.handle_request("POST", json.loads(raw) if raw else None)

    def handle_request(self, method, body):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
        with LOCK:
            if not path.startswith("/stub/"):
                STATE["received"].append({"method": method, "path": path, "query": query, "body": body})
        if path == "/stub/push":
            messages = body if isinstance(body, list) else [body]
            with LOCK:
                for session in STATE["sessions"].values():
                    for message in messages:
                        text = json.dumps(message)
                        if session["kind"] == "gateway" and message.get("method") == "vms.alarm":
                            session["alarms"].append(json.dumps(message.get("info")))
                        else:
                            session["messages"].append(text)
                LOCK.notify_all()
            return self.answer(reply(data={"sessions": len(STATE["sessions"])}))
        if path == "/stub/users":
            with LOCK:
                STATE["users"] = body
            return self.answer(reply())
        if path == "/stub/received":
            with LOCK:
                return self.answer(reply(data=list(STATE["received"])))
        if path in ("/admin/API/accounts/authorize", "/gateway/API/login"):
            with LOCK:
                return self.answer(login(body or {}, "gateway" if path.startswith("/gateway") else "platform"))
        token = self.headers.get("X-Subject-Token")
        with LOCK:
            if token not in STATE["sessions"]:
                return self.answer(reply(1004, "token is not valid"))
        if path in ("/admin/API/events", "/gateway/API/subscribe"):
            keys = ["messages", "alarms"] if path.startswith("/gateway") else ["messages"]
            taken = take_messages(token, float(query.get("wait", "1")), keys)
            if taken is None:
                return self.answer(reply(1004, "token is not valid"))
            return self.answer(reply(data=taken))
        with LOCK:
            if path == "/admin/API/accounts/unauthorize":
                STATE["sessions"].pop(token, None)
                return self.answer(reply())
            if path in ("/admin/API/tree/orgs", "/gateway/API/orgs"):
                return self.answer(reply(data={"orgs": STATE["orgs"]}))
            if path in ("/admin/API/tree/devices", "/gateway/API/devices"):
                devices = device_list()
                if devices is None:
                    return self.answer(reply(500, "device list not ready"))
                org = query.get("orgCode")
                if org is not None:
                    gateway = path.startswith("/gateway")
                    devices = [d for d in devices
                               if (d.get("orgCode") == org if gateway else d.get("orgCode", "").startswith(org))]
                return self.answer(reply(data={"devices": devices}))
            if path in ("/admin/API/devices/status", "/gateway/API/devices/status"):
                codes = set((body or {}).get("deviceCodes") or [])
                return self.answer(reply(data={"devices": [device_status(d) for d in STATE["devices"]
                                                           if d["deviceCode"] in codes]}))
            if path.startswith("/admin/API/SS/Playback/StartPlayback"):
                xo = body or {}
                host = self.headers.get("Host")
                url_text = "rtsp://%s/playback/%s?begin=%s&end=%s&file=%s" % (
                    host, xo.get("channelId"), xo.get("beginTime"), xo.get("endTime"), xo.get("fileName"))
                return self.answer(reply(data={"url": url_text, "token": uuid.uuid4().hex}))
        self.answer(reply(404, "no such interface: " + path), 404)


def main():
    parser = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", required=True, help="JSON file of users, orgs and devices")
    parser.add_argument("--fail-devices", type=int, default=0, help="answer the first N device lists with an error")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        data = json.load(f)
    STATE["users"] = data.get("users", {})
    STATE["orgs"] = data.get("orgs", [])
    STATE["devices"] = data.get("devices", [])
    STATE["fail_devices"] = args.fail_devices
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

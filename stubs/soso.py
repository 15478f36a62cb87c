#!/usr/bin/env python3
"""Stand-in for the SOSO probe (the video service's device search and password reset), as the lanlavo platform calls it
(admin ServiceUtils.getMessage: lanlavo.soso.url + the device.auto.search.url.* patterns of application.yml).

It holds devices (mac, user name, password, security code), given by --device mac,user,password,securityCode (repeatable)
or --devices-file FILE (a JSON list of {"mac", "userName", "password", "securityCode"}), and answers from them:
  GET /soso/passwordReset/info?mac=&userName=&byInitStatus=&manufacturer=
      -> {"result": true, "mac": ..., "userName": ...}          for a device of that mac and user
      -> {"result": false, "error": 1001}                        no device of that mac
      -> {"result": false, "error": 1002}                        the device has no such user
  GET /soso/passwordReset?mac=&userName=&password=&securityCode=&byInitStatus=&manufacturer=&pwdResetWay=
      -> {"result": true}    the security code is the device's: its password becomes the one given
      -> {"result": false, "error": 1001 | 1002 | 1003}          unknown mac | unknown user | wrong security code
  GET /soso/channels?ip=&port=&userName=&password=(base64)&category=&operatorType=&detail=&manufacturer=
      -> {"type", "model", "mac", "encoderChannels": [{"channelSeq", "channelName"}, ...]}  of the device at ip:port
         given by --channel-device IP,PORT,USER,PASSWORD,TYPE,MODEL,CHANNELS (e.g. 10.0.0.5,37777,admin,pw,IPC,IPC-X,2)
      -> {"error" : 1004}  no device at ip:port;  {"error" : 1005}  wrong user or password
  GET /soso/devices -> the devices with their current passwords (for tests and people)
Prints "soso listening on <port>" first, then every request as a JSON line.

Usage: python3 stubs/soso.py [--port 18080] [--device MAC,USER,PASSWORD,CODE ...] [--devices-file FILE]
                             [--channel-device IP,PORT,USER,PASSWORD,TYPE,MODEL,CHANNELS ...]
"""

import argparse
import base64
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DEVICES = []
CHANNEL_DEVICES = []
LOCK = threading.Lock()


def emit(**fields):
    sys.stdout.write(json.dumps(fields, ensure_ascii=False) + "\n")
    sys.stdout.flush()


def find(query):
    """the device of the query's mac and user, else the error code"""
    mac = query.get("mac", "").lower()
    devices = [d for d in DEVICES if d["mac"].lower() == mac]
    if not devices:
        return None, 1001
    for device in devices:
        if device["userName"] == query.get("userName"):
            return device, None
    return None, 1002


class SosoHandler(BaseHTTPRequestHandler):

    def reply(self, status, value):
        data = json.dumps(value, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        parts = urlsplit(self.path)
        path = parts.path.rstrip("/")
        query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        emit(method="GET", path=path, query=query)
        with LOCK:
            if path == "/soso/devices":
                self.reply(200, DEVICES)
            elif path == "/soso/channels":
                self.channels(query)
            elif path == "/soso/passwordReset/info":
                device, error = find(query)
                if device is None:
                    self.reply(200, {"result": False, "error": error})
                else:
                    self.reply(200, {"result": True, "mac": device["mac"], "userName": device["userName"]})
            elif path == "/soso/passwordReset":
                device, error = find(query)
                if device is None:
                    self.reply(200, {"result": False, "error": error})
                elif device["securityCode"] != query.get("securityCode"):
                    self.reply(200, {"result": False, "error": 1003})
                else:
                    device["password"] = query.get("password", "")
                    self.reply(200, {"result": True})
            else:
                self.reply(404, {"result": False, "error": 404})

    def channels(self, query):
        device = next((d for d in CHANNEL_DEVICES
                       if d["ip"] == query.get("ip") and d["port"] == query.get("port")), None)
        if device is None:
            self.reply_text('{"error" : 1004}')
            return
        try:
            password = base64.b64decode(query.get("password", "").replace(" ", "+")).decode("utf-8")
        except ValueError:
            password = None
        if device["userName"] != query.get("userName") or device["password"] != password:
            self.reply_text('{"error" : 1005}')
            return
        channels = [{"channelSeq": str(i), "channelName": " %s-%d " % (device["model"], i + 1)}
                    for i in range(device["channels"])]
        self.reply(200, {"type": device["type"], "model": device["model"], "mac": device["mac"],
                         "encoderChannels": channels})

    def reply_text(self, text):
        data = text.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="SOSO probe stand-in (password reset)")
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--device", action="append", default=[], help="MAC,USER,PASSWORD,SECURITYCODE")
    parser.add_argument("--channel-device", action="append", default=[],
                        help="IP,PORT,USER,PASSWORD,TYPE,MODEL,CHANNELS (a device the channel probe finds)")
    parser.add_argument("--devices-file", help="JSON list of {mac, userName, password, securityCode}")
    args = parser.parse_args()
    if args.devices_file:
        with open(args.devices_file, encoding="utf-8") as f:
            DEVICES.extend(json.load(f))
    for text in args.device:
        mac, user, password, code = text.split(",", 3)
        DEVICES.append({"mac": mac, "userName": user, "password": password, "securityCode": code})
    for text in args.channel_device:
        ip, port, user, password, kind, model, channels = text.split(",")
        mac = "02:00:" + ":".join("%02x" % int(x) for x in ip.split("."))
        CHANNEL_DEVICES.append({"ip": ip, "port": port, "userName": user, "password": password, "type": kind,
                                "model": model, "mac": mac, "channels": int(channels)})
    server = ThreadingHTTPServer(("127.0.0.1", args.port), SosoHandler)
    print("soso listening on %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

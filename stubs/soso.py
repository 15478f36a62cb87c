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
  GET /soso/devices -> the devices with their current passwords (for tests and people)
Prints "soso listening on <port>" first, then every request as a JSON line.

Usage: python3 stubs/soso.py [--port 18080] [--device MAC,USER,PASSWORD,CODE ...] [--devices-file FILE]
"""

import argparse
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DEVICES = []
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

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="SOSO probe stand-in (password reset)")
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--device", action="append", default=[], help="MAC,USER,PASSWORD,SECURITYCODE")
    parser.add_argument("--devices-file", help="JSON list of {mac, userName, password, securityCode}")
    args = parser.parse_args()
    if args.devices_file:
        with open(args.devices_file, encoding="utf-8") as f:
            DEVICES.extend(json.load(f))
    for text in args.device:
        mac, user, password, code = text.split(",", 3)
        DEVICES.append({"mac": mac, "userName": user, "password": password, "securityCode": code})
    server = ThreadingHTTPServer(("127.0.0.1", args.port), SosoHandler)
    print("soso listening on %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

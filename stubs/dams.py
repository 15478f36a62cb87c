#!/usr/bin/env python3
"""Stand-in for the DAMS REST API (file resources of the DA-BSID base stations), as the lanlavo platform calls it
(DAMSRestApiService, lanlavo.dams.url = http://127.0.0.1:18093/dams/v1).

When the program registers the DA-BSID service (DABSIDRegisterHandler.registerToServer) it tells DAMS that the file
resources of its server are online again:
  POST /dams/v1/fileResource/online  {"serverCode": "video#local"}  -> {"code": 0, "serverCode": "video#local"}
It keeps the server codes it was told about and answers
  GET  /dams/v1/received -> {"online": ["video#local", ...]}   (for tests and people)
Every request is printed on stdout as a JSON line: {"method": "POST", "path": "...", "body": {...}}.

Usage: python3 stubs/dams.py [--port 18093] [--run-seconds N]
"""

import argparse
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = "/dams/v1"
ONLINE = []
LOCK = threading.Lock()


def emit(**fields):
    sys.stdout.write(json.dumps(fields, ensure_ascii=False) + "\n")
    sys.stdout.flush()


class DAMSHandler(BaseHTTPRequestHandler):

    def reply(self, status, value):
        data = json.dumps(value, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = self.path.split("?", 1)[0].rstrip("/")
        emit(method="GET", path=path)
        if path == PREFIX + "/received":
            with LOCK:
                self.reply(200, {"online": list(ONLINE)})
        else:
            self.reply(404, {"code": 404, "message": "not found"})

    def do_POST(self):
        path = self.path.split("?", 1)[0].rstrip("/")
        length = int(self.headers.get("Content-Length") or 0)
        text = self.rfile.read(length).decode("utf-8")
        try:
            body = json.loads(text) if text else {}
        except ValueError:
            body = None
        emit(method="POST", path=path, body=body if body is not None else text)
        if path != PREFIX + "/fileResource/online":
            self.reply(404, {"code": 404, "message": "not found"})
            return
        if not isinstance(body, dict) or not body.get("serverCode"):
            self.reply(400, {"code": 400, "message": "serverCode is required"})
            return
        with LOCK:
            ONLINE.append(body["serverCode"])
        self.reply(200, {"code": 0, "serverCode": body["serverCode"]})

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="DAMS REST stand-in for the lanlavo platform")
    parser.add_argument("--port", type=int, default=18093)
    parser.add_argument("--run-seconds", type=float, default=0, help="stop after this many seconds (0: never)")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), DAMSHandler)
    emit(event="listening", port=args.port)
    if args.run_seconds > 0:
        threading.Timer(args.run_seconds, server.shutdown).start()
    server.serve_forever()


if __name__ == "__main__":
    main()

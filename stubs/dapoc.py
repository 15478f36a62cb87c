#!/usr/bin/env python3
"""Stand-in for the DA-POC (push-to-talk) service's REST API, as the lanlavo platform calls it
(DAPocRestApiService, lanlavo.da-poc.url = http://127.0.0.1:18092/dapoc/v1).

When the program registers the DA-POC service (DAPOCRegisterHandler.registerToServer) it asks
  GET  /dapoc/v1/config  -> {"serverPort": <--server-port>}   the port of the DA-POC service
and, once registered, hands over the talk users and groups:
  POST /dapoc/v1/users   [{"userId": 10, "userName": "u10", "userType": 1}, ...]  -> {"code": 0, "count": n}
  POST /dapoc/v1/groups  [{"groupId": 1, "groupName": "g1", "userIds": [10, 11]}, ...] -> {"code": 0, "count": n}
It keeps the last users and groups it got and answers
  GET  /dapoc/v1/received -> {"users": [...], "groups": [...]}   (for tests and people)
Every request is printed on stdout as a JSON line: {"method": "POST", "path": "/dapoc/v1/users", "body": [...]}.

Usage: python3 stubs/dapoc.py [--port 18092] [--server-port 9300] [--run-seconds N]
"""

import argparse
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = "/dapoc/v1"
RECEIVED = {"users": [], "groups": []}
SETTINGS = {"serverPort": 9300}
LOCK = threading.Lock()


def emit(**fields):
    sys.stdout.write(json.dumps(fields, ensure_ascii=False) + "\n")
    sys.stdout.flush()


class DAPocHandler(BaseHTTPRequestHandler):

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
        if path == PREFIX + "/config":
            self.reply(200, {"serverPort": SETTINGS["serverPort"]})
        elif path == PREFIX + "/received":
            with LOCK:
                self.reply(200, RECEIVED)
        else:
            self.reply(404, {"code": 404, "message": "not found"})

    def do_POST(self):
        path = self.path.split("?", 1)[0].rstrip("/")
        length = int(self.headers.get("Content-Length") or 0)
        text = self.rfile.read(length).decode("utf-8")
        try:
            body = json.loads(text) if text else None
        except ValueError:
            body = None
        emit(method="POST", path=path, body=body if body is not None else text)
        kind = path[len(PREFIX) + 1:] if path.startswith(PREFIX + "/") else None
        if kind not in ("users", "groups"):
            self.reply(404, {"code": 404, "message": "not found"})
            return
        if not isinstance(body, list):
            self.reply(400, {"code": 400, "message": "a JSON list is expected"})
            return
        with LOCK:
            RECEIVED[kind] = body
        self.reply(200, {"code": 0, "count": len(body)})

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="DA-POC REST stand-in for the lanlavo platform")
    parser.add_argument("--port", type=int, default=18092)
    parser.add_argument("--server-port", type=int, default=9300, help="port answered by GET /dapoc/v1/config")
    parser.add_argument("--run-seconds", type=float, default=0, help="stop after this many seconds (0: never)")
    args = parser.parse_args()
    SETTINGS["serverPort"] = args.server_port
    server = ThreadingHTTPServer(("127.0.0.1", args.port), DAPocHandler)
    emit(event="listening", port=args.port)
    if args.run_seconds > 0:
        threading.Timer(args.run_seconds, server.shutdown).start()
    server.serve_forever()


if __name__ == "__main__":
    main()

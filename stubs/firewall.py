#!/usr/bin/env python3
"""Stand-in for the firewall (firewalld) of the host the lanlavo platform runs on.

When another server of the cluster (a CMS client) comes online, the program opens its database and Redis ports to
that server's address, and closes them for an address the server left (FireWallHandler). It sends each rule, a
firewalld rich rule such as
  rule family="ipv4" source address="10.0.0.5" port protocol="tcp" port="3306" accept
as the body of a POST to lanlavo.firewall.url (http://127.0.0.1:18091/firewall):
  POST /firewall/query   -> "yes" when the rule is in force, else "no"   (firewall-cmd --query-rich-rule)
  POST /firewall/add     -> "success", the rule is in force               (firewall-cmd --add-rich-rule)
  POST /firewall/remove  -> "success", the rule is no longer in force     (firewall-cmd --remove-rich-rule)
This stand-in keeps the rules in memory and also answers
  GET  /firewall/rules   -> the rules in force, a JSON list of strings (for tests and people)
Every request is printed on stdout as a JSON line: {"op": "add", "rule": "...", "reply": "success"}.

Usage: python3 stubs/firewall.py [--port 18091] [--run-seconds N]
"""

import argparse
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

RULES = []
LOCK = threading.Lock()


def emit(**fields):
    sys.stdout.write(json.dumps(fields, ensure_ascii=False) + "\n")
    sys.stdout.flush()


class FirewallHandler(BaseHTTPRequestHandler):

    def reply(self, status, text, content_type="text/plain; charset=UTF-8"):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path.rstrip("/") != "/firewall/rules":
            self.reply(404, "not found")
            return
        with LOCK:
            text = json.dumps(RULES, ensure_ascii=False)
        emit(op="rules", reply=text)
        self.reply(200, text, "application/json; charset=UTF-8")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        rule = self.rfile.read(length).decode("utf-8").strip()
        op = self.path.rstrip("/").rsplit("/", 1)[-1]
        if not self.path.startswith("/firewall/") or op not in ("query", "add", "remove"):
            self.reply(404, "not found")
            return
        if not rule.startswith("rule "):
            emit(op=op, rule=rule, reply="INVALID_RULE")
            self.reply(400, "INVALID_RULE")
            return
        with LOCK:
            if op == "query":
                answer = "yes" if rule in RULES else "no"
            elif op == "add":
                if rule not in RULES:
                    RULES.append(rule)
                answer = "success"
            else:
                if rule in RULES:
                    RULES.remove(rule)
                answer = "success"
        emit(op=op, rule=rule, reply=answer)
        self.reply(200, answer)

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="firewall stand-in for the lanlavo platform")
    parser.add_argument("--port", type=int, default=18091)
    parser.add_argument("--run-seconds", type=float, default=0, help="stop after this many seconds (0: never)")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), FirewallHandler)
    emit(op="listening", port=args.port)
    if args.run_seconds > 0:
        threading.Timer(args.run_seconds, server.shutdown).start()
    server.serve_forever()


if __name__ == "__main__":
    main()

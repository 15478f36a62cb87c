#!/usr/bin/env python3
"""Stand-in for the Google push services the FCM processor reaches: Google OAuth (oauth2.googleapis.com/token) and
Firebase Cloud Messaging (fcm.googleapis.com: /v1/projects/<p>/messages:send and the /batch endpoint), and the
address the APNs processor checks for reachability (api.push.apple.com). The program reaches them through this
stand-in as its HTTPS proxy (settings app.push.proxy.host/port): the stand-in accepts CONNECT host:443, speaks TLS
with a certificate for those host names (made by stubs/push_certs.sh, trusted through app.push.trust-store) and
answers from what it is sent: an access token derived from the service account's signed assertion, a message name
derived from each message's token; a request without an issued access token is refused (401). Every FCM message
received is appended as one JSON line to the record file.

usage: push_proxy.py --port 18813 --cert server.pem --key server.key --record /tmp/fcm.jsonl
"""
import argparse
import base64
import hashlib
import json
import socket
import ssl
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ARGS = None
LOCK = threading.Lock()
ISSUED = set()


def record(entry):
    with LOCK, open(ARGS.record, "a") as f:
        f.write(json.dumps(entry) + "\n")


def jwt_payload(assertion):
    part = assertion.split(".")[1]
    return json.loads(base64.urlsafe_b64decode(part + "=" * (-len(part) % 4)))


def send_message(host, path, authorization, body):
    """Answers one FCM send (status, JSON) and records it."""
    if authorization[len("Bearer "):] not in ISSUED:
        return 401, {"error": {"code": 401, "status": "UNAUTHENTICATED"}}
    project = path.split("/")[3]
    message = json.loads(body)["message"]
    record({"host": host, "project": project, "message": message})
    name = hashlib.sha256(message.get("token", "").encode()).hexdigest()[:16]
    return 200, {"name": "projects/%s/messages/%s" % (project, name)}


class GoogleHandler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def __init__(self, request, client_address, server, host):
        self.host = host
        super().__init__(request, client_address, server)

    def reply(self, status, body, content_type="application/json; charset=UTF-8"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.reply(200, {"host": self.host, "path": self.path})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        path = self.path.split("?")[0]
        if path == "/token":
            fields = dict(p.split("=", 1) for p in body.decode().split("&"))
            claims = jwt_payload(fields["assertion"])
            token = "stand-in-" + hashlib.sha256(fields["assertion"].encode()).hexdigest()[:24]
            ISSUED.add(token)
            self.reply(200, {"access_token": token, "expires_in": 3600, "token_type": "Bearer", "iss": claims["iss"]})
        elif path == "/batch":
            self.batch(body)
        elif path.endswith("/messages:send"):
            status, answer = send_message(self.host, path, self.headers.get("Authorization", ""), body)
            self.reply(status, answer)
        else:
            self.reply(404, {"error": {"code": 404, "status": "NOT_FOUND"}})

    def batch(self, body):
        boundary = self.headers.get_content_type() and self.headers.get_param("boundary")
        authorization = self.headers.get("Authorization", "")
        parts = []
        for part in body.split(("--" + boundary).encode())[1:]:
            if part.startswith(b"--"):
                break
            part_headers, _, request = part.strip(b"\r\n").partition(b"\r\n\r\n")
            content_id = ""
            for line in part_headers.decode().split("\r\n"):
                if line.lower().startswith("content-id:"):
                    content_id = line.split(":", 1)[1].strip().strip("<>")
            request_head, _, request_body = request.partition(b"\r\n\r\n")
            lines = request_head.decode().split("\r\n")
            url = lines[0].split(" ")[1]
            inner_auth = authorization
            for line in lines[1:]:
                if line.lower().startswith("authorization:"):
                    inner_auth = line.split(":", 1)[1].strip()
            path = "/" + url.split("://", 1)[-1].split("/", 1)[1]
            status, answer = send_message(self.host, path, inner_auth, request_body.strip())
            parts.append((content_id, status, answer))
        out = b""
        for content_id, status, answer in parts:
            data = json.dumps(answer).encode()
            out += (b"--batch_stand_in\r\nContent-Type: application/http\r\nContent-ID: <response-" + content_id.encode()
                    + b">\r\n\r\nHTTP/1.1 " + str(status).encode() + b" " + (b"OK" if status == 200 else b"Error")
                    + b"\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + str(len(data)).encode()
                    + b"\r\n\r\n" + data + b"\r\n")
        out += b"--batch_stand_in--\r\n"
        self.reply(200, out, "multipart/mixed; boundary=batch_stand_in")

    def log_message(self, fmt, *args):
        pass


class ProxyHandler(BaseHTTPRequestHandler):
    """Takes CONNECT host:port and serves the tunnel itself over TLS."""
    protocol_version = "HTTP/1.1"

    def do_CONNECT(self):
        host = self.path.split(":")[0]
        self.send_response(200, "Connection established")
        self.end_headers()
        self.wfile.flush()
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(ARGS.cert, ARGS.key)
        try:
            tls = context.wrap_socket(self.connection, server_side=True)
            GoogleHandler(tls, self.client_address, self.server, host)
        except (ssl.SSLError, OSError):
            pass
        self.close_connection = True

    def log_message(self, fmt, *args):
        pass


def main():
    global ARGS
    parser = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    parser.add_argument("--port", type=int, default=18813)
    parser.add_argument("--cert", required=True)
    parser.add_argument("--key", required=True)
    parser.add_argument("--record", required=True)
    ARGS = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), ProxyHandler)
    server.daemon_threads = True
    print("push proxy stand-in on 127.0.0.1:%d" % ARGS.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

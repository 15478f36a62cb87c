#!/usr/bin/env python3
"""Stand-in for a device that registers itself (auto-registration, ARS) with the lanlavo platform.

Such a device does not know its server's ARS address; it connects to the platform's auto-register port
(setting cms.autoRegister.port, 9005) over TCP and sends the 32-byte binary header (first byte 0xb4, bit 0 of
byte 17 set) followed by its ARS id and a zero byte. The platform looks up the server of the device with that
ARS id and answers with a 32-byte header (first byte 0xa4, byte 4 the length of the extension, byte 8 0x68) and
the extension text "IPAddress:<ip>\\r\\nPort:<port>\\r\\nRetry:3\\r\\n\\r\\n" plus a zero byte. This stand-in
sends the request, reads the reply, checks the header and prints it as one JSON line, e.g.
  {"event": "redirect", "header": "a4", "ext_len": 41, "fields": {"IPAddress": "127.0.0.1", "Port": "9500", ...}}
or {"event": "no-reply"} when the platform closes the connection without an answer.

Usage: python3 stubs/device_autoreg.py --ars-id ARS0001 [--host 127.0.0.1] [--port 9005] [--timeout 10]
Exit code 0 on a redirect, 1 otherwise.
"""

import argparse
import json
import socket
import sys

HEADER_SIZE = 32


def request_bytes(ars_id):
    header = bytearray(HEADER_SIZE)
    header[0] = 0xb4
    header[17] = 0x01
    return bytes(header) + ars_id.encode("utf-8") + b"\x00"


def read_reply(sock):
    data = b""
    while True:
        try:
            chunk = sock.recv(1024)
        except socket.timeout:
            break
        if not chunk:
            break
        data += chunk
        if len(data) >= HEADER_SIZE and len(data) >= HEADER_SIZE + data[4]:
            break
    return data


def parse_reply(data):
    ext_len = data[4]
    text = data[HEADER_SIZE:HEADER_SIZE + ext_len].rstrip(b"\x00").decode("utf-8")
    fields = {}
    for line in text.split("\r\n"):
        if ":" in line:
            name, _, value = line.partition(":")
            fields[name] = value
    return {"event": "redirect", "header": "%02x" % data[0], "ext_len": ext_len, "byte8": "%02x" % data[8],
            "fields": fields}


def main():
    parser = argparse.ArgumentParser(description="stand-in for a device that auto-registers with the platform")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=9005, help="the platform's auto-register port")
    parser.add_argument("--ars-id", required=True, help="the ARS id the device registers with")
    parser.add_argument("--timeout", type=float, default=10)
    args = parser.parse_args()

    sock = socket.create_connection((args.host, args.port), timeout=args.timeout)
    sock.sendall(request_bytes(args.ars_id))
    data = read_reply(sock)
    sock.close()
    if len(data) < HEADER_SIZE or data[0] != 0xa4:
        print(json.dumps({"event": "no-reply", "bytes": data.hex()}))
        return 1
    print(json.dumps(parse_reply(data)))
    return 0


if __name__ == "__main__":
    sys.exit(main())

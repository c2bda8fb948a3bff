#!/usr/bin/env python3
"""Stand-in for the virus scan service, which cannot be had here (Python 3 standard library only).

Usage: python3 scan_server.py PORT [DATA_FILE]   (listens on 127.0.0.1:PORT)

GET /file/report?resource=<md5> answers the report that ScanResultHelper reads, built from
DATA_FILE (default: known_bad.txt beside this script), whose lines are "md5<TAB>engine<TAB>name":
every engine named in the file gives its verdict on the MD5 ("detected" and the detection name),
"positives" counts the engines that detect it and "total" the engines. An MD5 not on the list
gets response_code 0 and no scans (not seen); a resource that is no MD5 gets HTTP 400.
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse


def load(path):
    known, engines = {}, []
    with open(path, encoding="utf-8") as data:
        for line in data:
            if line.strip() and not line.startswith("#"):
                md5, engine, name = line.rstrip("\n").split("\t")
                known.setdefault(md5.lower(), {})[engine] = name
                if engine not in engines:
                    engines.append(engine)
    return known, engines


def report(md5, known, engines):
    detections = known.get(md5)
    if detections is None:
        return {"response_code": 0, "resource": md5, "verbose_msg": "not among the known files"}
    scans = {e: {"detected": e in detections, "result": detections.get(e)} for e in engines}
    return {"response_code": 1, "resource": md5, "md5": md5, "scans": scans,
            "positives": len(detections), "total": len(engines)}


def main():
    port = int(sys.argv[1])
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "known_bad.txt")
    known, engines = load(path)

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            md5 = parse_qs(url.query).get("resource", [""])[0].lower()
            if url.path != "/file/report" or not re.fullmatch("[0-9a-f]{32}", md5):
                self.send_error(400)
                return
            body = json.dumps(report(md5, known, engines)).encode()
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    HTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()

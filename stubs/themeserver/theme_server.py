#!/usr/bin/env python3
"""Stand-in for the lock screen theme server, which cannot be had here (Python 3 standard library).

Usage: python3 theme_server.py PORT [IMAGE_DIR]   (listens on 127.0.0.1:PORT)

GET /theme_lock/theme_list.json lists one theme per PNG in IMAGE_DIR (default: images/ beside this
script), sorted by file name: [{"themeId": <file name without .png>, "imgUrl": <its URL here>}],
the shape the app parses into ScreenThemeEntity. GET /theme_lock/images/<file> serves that image.
Anything else gets HTTP 404.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


def main():
    port = int(sys.argv[1])
    folder = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "images")

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            images = sorted(name for name in os.listdir(folder) if name.endswith(".png"))
            if self.path == "/theme_lock/theme_list.json":
                base = "http://%s/theme_lock/images/" % self.headers["Host"]
                body = json.dumps([{"themeId": name[:-4], "imgUrl": base + name} for name in images])
                self.answer("application/json", body.encode())
            elif self.path.startswith("/theme_lock/images/") and self.path[19:] in images:
                with open(os.path.join(folder, self.path[19:]), "rb") as image:
                    self.answer("image/png", image.read())
            else:
                self.send_error(404)

        def answer(self, kind, body):
            self.send_response(200)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    HTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()

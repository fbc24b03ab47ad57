#!/usr/bin/env python3
"""Stand-in for the monitoring server that the app is a client of (that server watches and
commands field equipment and cannot be had here). It answers the app's calls from a data file,
keeps the little state the calls change (acknowledged alarms, values set by commands, snoozes),
and serves the hub side of the SignalR stand-in: negotiate, an event stream, and
POST signalr/send/<method> to push an event to every connected app. One log line per request.

    python3 stubs/server.py PORT [DATA_FILE]     (DATA_FILE defaults to stubs/server-data.json)
"""
import base64
import json
import os
import queue
import sys
import threading
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


class State:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.data = json.load(f)
        self.folder = os.path.dirname(os.path.abspath(path))
        self.lock = threading.Lock()
        self.tokens = {}            # access token -> user
        self.acknowledged = set()   # equipment data ids whose alarms were acknowledged
        self.snoozes = {}           # equipment data id -> seconds
        self.streams = []           # one queue per open event stream

    def user(self, username, password):
        for user in self.data["users"]:
            if user["Username"].upper() == (username or "").upper() and user["Password"] == password:
                return user
        return None

    def alarms(self, screen_id=None):
        alarms = [dict(a, IsAcknowledged=a.get("IsAcknowledged", False) or a["EquipmentDataId"] in self.acknowledged)
                  for a in self.data["alarms"] if screen_id is None or a.get("ScreenId") == screen_id]
        return sorted(alarms, key=lambda a: a["DateTimeAlarm"], reverse=True)

    def page(self, rows, page):
        size = self.data.get("pageSize", 10)
        return rows[page * size:(page + 1) * size]


def now():
    return datetime.now().astimezone().strftime("%Y-%m-%d %H:%M:%S %z")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"
    state = None

    def reply(self, code=200, body=None, content_type="application/json"):
        data = b"" if body is None else (body if isinstance(body, str) else json.dumps(body)).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode("utf-8") if length else ""

    def json_body(self):
        text = self.body()
        return json.loads(text) if text else {}

    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        s, d = self.state, self.state.data
        if url.path == "/signalr/negotiate":
            return self.reply(body={"ConnectionId": str(uuid.uuid4())})
        if url.path == "/signalr/connect":
            return self.stream()
        if url.path == "/api/mobile/mainContent":
            token = (self.headers.get("Authorization") or "").replace("Bearer ", "")
            user = s.tokens.get(token)
            if user is None:
                return self.reply(401)
            return self.reply(body={"User": {k: v for k, v in user.items() if k in ("Id", "Username", "FullName")},
                                    "ProfileList": d["profiles"], "ScreenList": d["screens"],
                                    "ProfileScreenList": d["profileScreens"]})
        if url.path == "/api/mobile/v/2/logoutAndRemovePushNotificationToken":
            return self.reply()
        if parts[:4] == ["api", "mobile", "v", "2"] and parts[4] == "loadRecentAlarms":
            return self.reply(body=s.page(s.alarms(), int(parts[5])))
        if parts[:4] == ["api", "mobile", "v", "2"] and parts[4] == "loadRecentAlarmsByScreen":
            return self.reply(body=s.page(s.alarms(parts[6]), int(parts[5])))
        if parts[:4] == ["api", "mobile", "v", "2"] and parts[4] == "loadAlarmDetail":
            detail = d["alarmDetails"].get(parts[6])
            if detail is None:
                return self.reply(404)
            rows = [dict(r, IsAcknowledged=r.get("IsAcknowledged", False) or parts[6] in s.acknowledged)
                    for r in detail["AlarmDetails"]]
            return self.reply(body=dict(detail, AlarmDetails=s.page(rows, int(parts[5])),
                                        IsAcknowledged=parts[6] in s.acknowledged))
        if url.path == "/api/mobile/equipments":
            return self.reply(body=d["equipments"])
        if parts[:3] == ["api", "mobile", "loadScreen"]:
            return self.reply(body={"Components": d["components"].get(parts[3], [])})
        if parts[:3] == ["api", "mobile", "loadTranslateData"]:
            return self.reply(body=d["translations"].get(parts[3], []))
        if parts[:3] == ["api", "cross", "getComponentVideoOfThisScreen"]:
            cameras = d["cameras"].get(parts[3])  # a screen without cameras has none, not an empty list
            return self.reply(body={"Components": cameras and [{k: v for k, v in c.items() if k != "Image"}
                                                               for c in cameras]})
        self.reply(404)

    def do_POST(self):
        path = urlparse(self.path).path
        s, d = self.state, self.state.data
        if path == "/synapse_token":
            form = {k: v[0] for k, v in parse_qs(self.body()).items()}
            user = s.user(form.get("username"), form.get("password"))
            if user is None:
                return self.reply(400, {"error": "invalid_grant"})
            token = uuid.uuid4().hex
            s.tokens[token] = user
            return self.reply(body={"access_token": token, "token_type": "bearer", "expires_in": 86400})
        if path.startswith("/signalr/send/"):
            event = json.dumps({"M": path[len("/signalr/send/"):], "A": [self.body()]})
            with s.lock:
                for stream in s.streams:
                    stream.put(event)
            return self.reply()
        body = self.json_body()
        if path == "/api/cross/acknowledgeAlarms":
            with s.lock:
                if "ALARM_ID" in body:
                    s.acknowledged.add(body["ALARM_ID"])
                else:
                    s.acknowledged.update(a["EquipmentDataId"] for a in d["alarms"])
            return self.reply()
        if path in ("/api/connectionManager/pings", "/api/connectionManager/pingsByPeriod"):
            key = "pings" if path.endswith("pings") else "transitions"
            return self.reply(body=d[key].get(body.get("EquipmentId"), []))
        if path == "/api/cross/screen/updateScreenValues":
            answer = {}
            for equipment_id, oids in (body.get("OIDS") or {}).items():
                known = d["values"].get(equipment_id, {})
                answer[equipment_id] = {oid: dict(known[oid], Oid=oid, DateTime=now(), ServerDateTime=now())
                                        for oid in oids if oid in known}
            return self.reply(body=answer)
        if path == "/api/cross/snooze":
            s.snoozes[body.get("EQUIPMENT_DATA_ID")] = body.get("VALUE")
            return self.reply()
        if path == "/api/cross/validateIfUserCanExecuteTheCommand":
            user = body.get("USER") or {}
            user = s.user(user.get("Username"), user.get("Password"))
            return self.reply(200 if user and user.get("CanCommand") else 401)
        if path == "/api/cross/screen/executeCommandOnEquipment":
            with s.lock:
                values = d["values"].setdefault(body.get("EQUIPMENT_ID"), {})
                values.setdefault(body.get("OID"), {})["Value"] = str(body.get("VALUE_TO_SET"))
            return self.reply()
        if path == "/api/cross/dataloggerByCriteriaMobile":
            rows = []
            for ids in (body.get("EquipmentAndEquipmentDataIds") or {}).values():
                for data_id in ids:
                    rows += d["datalogger"].get(data_id, [])
            return self.reply(body=rows)
        if path == "/api/cross/v/2/getVideoImageWithoutCompress/":
            for cameras in d["cameras"].values():
                for camera in cameras:
                    if camera["ScreenCompositionId"] == body.get("ScreenCompositionId"):
                        with open(os.path.join(s.folder, camera["Image"]), "rb") as f:
                            return self.reply(body=base64.b64encode(f.read()).decode("ascii"), content_type="text/plain")
            return self.reply(404)
        if path in ("/api/cross/registerUserToReceiveIconsUpdate", "/api/mobile/updatePushNotificationToken",
                    "/api/cross/screen/connectScreen", "/api/cross/screen/disconnectScreen",
                    "/api/cross/screen/updateMeasures"):
            return self.reply()
        self.reply(404)

    def stream(self):
        events = queue.Queue()
        with self.state.lock:
            self.state.streams.append(events)
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream")
        self.end_headers()
        try:
            while True:
                self.wfile.write(("data: " + events.get() + "\n\n").encode("utf-8"))
                self.wfile.flush()
        except OSError:
            pass
        finally:
            with self.state.lock:
                self.state.streams.remove(events)


def main():
    port = int(sys.argv[1])
    Handler.state = State(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "server-data.json"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("server stand-in on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

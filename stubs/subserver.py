#!/usr/bin/env python3
"""Stand-in for a sub-server service (DMS, PTS, PES, MTS, EAS, ADS, SS, SC, ACDG, another CMS ...) of the
lanlavo platform.

It does what such a service does with the program's communication server (lanlavo.communication.port, 9000):
keeps one HTTP/1.1 connection open over loopback, registers on it as a service type for a server code
(POST /<TYPE>/register, key=value body: serverCode, ipPorts, product, version, path), heartbeats
(POST /<TYPE>/heartbeat with the Session header it got), posts key=value or XML bodies to /<Service>/<method>,
and answers the requests the program sends it over the same connection (e.g. /generalJsonTransport) from their
content; devices handed to it (/addDvr, ItcDevice.add) get a new session each.
As an SS it answers Playback.startByFile / Playback.startByTime with the rtsp URL of that channel and span and a token.
As a DMS it keeps the face captures it posts (/DMS/notifyFaceInfo params) and answers getFeatureAbstract (a search by
picture picBuf on device DevID) with the device's nTaskId, then posts its one notice of the task (POST
/DMS/notifyFeatureAbstract, method dms.notifyFeatureAbstract, params DevID, nTaskId, picId, matches): its captures of
every device like the picture (each once in a search picId, the program keeping those of the channels asked),
similarity 1..100 the share of matching bytes of the picture and the capture's featureInfo.vector (here a face's
feature is its picture, base64); --no-results takes the search and posts nothing.
As an ACDG it takes userManage.authorization1st / authorization2nd (result true) and then posts the device's
results back (POST /ACDG/notifyAuthorizationResult, {"method", "params": {devId, taskId, userList}}): every item
of each user succeeds except cards whose number is not hexadecimal (at most 16 digits), which fail with errorCode
CARD_NO_INVALID; --no-results takes the authorizations without ever posting results (an ACDG that went silent).
As an ACDG it also answers doorDeviceManage.getAccessLog (params taskId, devId, beginTime, endTime: yyyy-MM-dd HH:mm:ss
in local time, null for no bound) with result true, and a second later reports the device's records of that span from
--access-records FILE (a JSON list; an item with alarmType is an alarm record): the access records sorted by recNo in
batches of --report-batch-size (POST /ACDG/accessLogReport, method DoorDeviceManage.AccessLogReport, params taskId,
deviceCode, reportIndex, logInfos), then the alarm records (POST /ACDG/accessAlarmReport, alarmInfos), reportIndex
1..N over both, then an empty access-log batch with reportIndex N+1. Record items: deviceCode, recNo, door, userId,
cardNo, openType, enterOrExit, time (seconds UTC); alarm items: deviceCode, recNo, door, userId, alarmType, time.
As a DMS it answers getNumberStatRules with the --number-stat-rule rules of the channels asked, queryNumberStat with
their counts in each hour of the span asked, and queryHeatMap with a token, posting the heat map of the span a second
later in two packets (POST /DMS/notifyHeatMap).
Everything it sends and receives is printed on stdout as JSON lines, e.g.
  {"event": "registered", "status": 200, "session": "123", "body": "<?xml ...>"}
  {"event": "received", "path": "/generalJsonTransport", "body": "{...}", "reply": "{...}"}

Commands on stdin (one a line) drive it after the start:
  post <path> <body>      post a body (the rest of the line) and print the reply
  heartbeat               send one heartbeat now
  close                   close the connection and exit
Closing stdin does not stop it; it stops after --run-seconds, on "close", or when the program closes the
connection.

Usage: python3 stubs/subserver.py --type DMS --server-code video#local [--port 9000] [--ip-ports 127.0.0.1:9100]
       [--heartbeat 10] [--post /DMS/internalDeviceStatus 'id=1001&status=1'] [--run-seconds 30]
       [--refuse PlateNum.setConfig 2]   (answer 503 to the first 2 requests whose body holds the text)
Exit code 2 when the register is refused.
"""

import argparse
import base64
import difflib
import json
import queue
import socket
import sys
import threading
import time
import xml.etree.ElementTree as ElementTree


def emit(event, **fields):
    fields = dict({"event": event}, **fields)
    sys.stdout.write(json.dumps(fields, ensure_ascii=False) + "\n")
    sys.stdout.flush()


class Message(object):
    """One HTTP message read from the connection: a request (method, path) or a reply (status)."""

    def __init__(self, first_line, headers, body):
        self.first_line = first_line
        self.headers = headers
        self.body = body
        parts = first_line.split(" ", 2)
        self.is_reply = parts[0].startswith("HTTP/")
        if self.is_reply:
            self.status = int(parts[1])
        else:
            self.method = parts[0]
            self.path = parts[1]


class Connection(object):
    """The long-lived connection: requests of this service wait for their replies in order; the program's
    requests are answered as they come."""

    def __init__(self, host, port, answer):
        self.sock = socket.create_connection((host, port))
        self.reader = self.sock.makefile("rb")
        self.answer = answer
        self.replies = queue.Queue()
        self.send_lock = threading.Lock()
        self.request_lock = threading.Lock()
        self.closed = threading.Event()
        thread = threading.Thread(target=self._read_loop, daemon=True)
        thread.start()

    def _read_message(self):
        line = self.reader.readline()
        if not line:
            return None
        first_line = line.decode("iso-8859-1").strip()
        headers = {}
        while True:
            line = self.reader.readline()
            if not line:
                return None
            line = line.decode("iso-8859-1").strip()
            if not line:
                break
            name, _, value = line.partition(":")
            headers[name.strip().lower()] = value.strip()
        length = int(headers.get("content-length", "0"))
        body = self.reader.read(length) if length else b""
        return Message(first_line, headers, body.decode("utf-8"))

    def _read_loop(self):
        try:
            while True:
                message = self._read_message()
                if message is None:
                    break
                if message.is_reply:
                    self.replies.put(message)
                else:
                    status, reply = self.answer(message)
                    emit("received", path=message.path, body=message.body, reply=reply)
                    self._send("HTTP/1.1 %d %s" % (status, "OK" if status == 200 else "Error"), {}, reply)
        except (OSError, ValueError):
            pass
        finally:
            self.closed.set()
            self.replies.put(None)
            emit("closed")

    def _send(self, first_line, headers, body):
        data = body.encode("utf-8")
        lines = [first_line, "Content-Length: %d" % len(data), "Connection: keep-alive"]
        if "Content-Type" not in headers:
            lines.append("Content-Type: " + content_type(body))
        for name, value in headers.items():
            lines.append("%s: %s" % (name, value))
        with self.send_lock:
            self.sock.sendall(("\r\n".join(lines) + "\r\n\r\n").encode("iso-8859-1") + data)

    def request(self, path, body, headers=None, timeout=30):
        """POST a body and wait for the reply (a Message, or None when the connection closed)."""
        with self.request_lock:
            self._send("POST %s HTTP/1.1" % path, dict(headers or {}, Host="127.0.0.1"), body)
            try:
                return self.replies.get(timeout=timeout)
            except queue.Empty:
                return None

    def close(self):
        try:
            self.sock.shutdown(socket.SHUT_RDWR)
        except OSError:
            pass
        self.sock.close()


def content_type(body):
    text = body.strip()
    if text.startswith("<"):
        return "text/xml; charset=UTF-8"
    if text.startswith("{") or text.startswith("["):
        return "application/json; charset=UTF-8"
    return "text/plain; charset=UTF-8"


def parse_pairs(body):
    pairs = []
    for pair in body.split("&"):
        if "=" in pair:
            key, _, value = pair.partition("=")
            pairs.append((key, value))
    return pairs


SESSIONS = {"next": 1000}

SERVER_DESC = {"ip_ports": "127.0.0.1:9100"}

# text -> how many more requests whose body holds it are refused (--refuse)
REFUSE = {}


def new_session(device_code):
    """A session for a device handed to this service: a new number each time, -1 when no device code came."""
    if not device_code:
        return "-1"
    SESSIONS["next"] += 1
    return str(SESSIONS["next"])


# the face feature task id of each device (DevID -> nTaskId) given out on getFeatureAbstract
FEATURE_TASKS = {}

# as DMS: the face captures it posted (/DMS/notifyFaceInfo params), searched by getFeatureAbstract
CAPTURES = []

# as DMS: the captures (code) each search (picId) has answered, not answered again to the next device of the search
ANSWERED = {}


def picture_similarity(picture, other):
    """How alike two base64 pictures are, 0..100: the share of their bytes that match (difflib)."""
    try:
        a, b = base64.b64decode(picture), base64.b64decode(other)
    except (ValueError, TypeError):
        return 0
    return int(round(100 * difflib.SequenceMatcher(None, a, b).ratio()))


def feature_matches(search, picture):
    """The captures of every device whose face is like the picture (its feature vector, featureInfo.vector, is the
    face picture itself here) and that the search has not answered yet, most alike first: code, deviceCode,
    channelSeq, captureTime, similarity, personId (the first candidate), faceImageUrl, pictureUrl, sex, age, mask."""
    matches = []
    answered = ANSWERED.setdefault(search, set())
    for capture in CAPTURES:
        vector = (capture.get("featureInfo") or {}).get("vector")
        similarity = picture_similarity(picture, vector) if vector else 0
        if capture.get("code") not in answered and similarity > 0:
            answered.add(capture.get("code"))
            match = dict((key, capture.get(key)) for key in ("code", "deviceCode", "channelSeq", "captureTime",
                                                              "faceImageUrl", "pictureUrl", "sex", "age", "mask"))
            match["similarity"] = similarity
            match["personId"] = ((capture.get("candidateInfo") or [{}])[0]).get("personId")
            matches.append(match)
    return sorted(matches, key=lambda match: -match["similarity"])


# device person ids (uid) whose face modelling fails (--model-fail)
MODEL_FAIL = set()

# face libraries on devices ((DevID, channelId, groupId) -> device library id) given out on createGroup, and the
# persons in them ((DevID, channelId, device library id, personId) -> device person id) given out on addPerson
FACE_GROUPS = {}
FACE_PERSONS = {}

# as an ACDG: the super passwords each device stores, by record number (a device numbers its records from 1)
SUPER_PASSWORDS = {}

# posts to make after answering (path, body), sent by the main loop
PENDING_POSTS = queue.Queue()

# --no-results: authorizations (ACDG) and face searches (DMS) are taken but no result is posted back
NO_RESULTS = {"on": False}

# as an ACDG: the access and alarm records of the devices (--access-records) and the records per reported batch
ACCESS_RECORDS = []
REPORT_BATCH = {"size": 100}

# as a DMS: the people-count rules of its cameras' channels (--number-stat-rule), and the last heat-map query token
NUMBER_STAT_RULES = []
HEAT_MAP_TOKENS = {"last": 0}


def local_seconds(text):
    return None if not text else int(time.mktime(time.strptime(text, "%Y-%m-%d %H:%M:%S")))


def access_log_reports(params):
    """The batches an ACDG reports for a getAccessLog request: the device's records of the span."""
    device = params.get("devId")
    begin = local_seconds(params.get("beginTime"))
    end = local_seconds(params.get("endTime"))
    records = sorted((r for r in ACCESS_RECORDS if r.get("deviceCode") == device
                      and (begin is None or r["time"] >= begin) and (end is None or r["time"] <= end)),
                     key=lambda r: r["recNo"])
    logs = [{"deviceCode": device, "recNo": r["recNo"], "door": r.get("door"), "userId": r.get("userId"),
             "cardNo": r.get("cardNo"), "openType": r.get("openType"), "enterOrExit": r.get("enterOrExit"),
             "swipeTime": r["time"]} for r in records if "alarmType" not in r]
    alarms = [{"deviceCode": device, "recNo": r["recNo"], "door": r.get("door"), "userId": r.get("userId"),
               "alarmType": r["alarmType"], "alarmTime": r["time"]} for r in records if "alarmType" in r]
    size = REPORT_BATCH["size"]
    reports = []
    for path, method, key, items in (("/ACDG/accessLogReport", "DoorDeviceManage.AccessLogReport", "logInfos", logs),
                                     ("/ACDG/accessAlarmReport", "DoorDeviceManage.AccessAlarmReport", "alarmInfos", alarms)):
        for start in range(0, len(items), size):
            reports.append((path, method, key, items[start:start + size]))
    reports.append(("/ACDG/accessLogReport", "DoorDeviceManage.AccessLogReport", "logInfos", []))
    return [(path, json.dumps({"method": method, "result": True, "params": {
        "taskId": params.get("taskId"), "deviceCode": device, "reportIndex": str(index), key: items}}, ensure_ascii=False))
        for index, (path, method, key, items) in enumerate(reports, 1)]


def post_later(posts, seconds):
    """Queues the posts for the main loop after the seconds (the request is answered first)."""
    def queue_posts():
        for item in posts:
            PENDING_POSTS.put(item)
    timer = threading.Timer(seconds, queue_posts)
    timer.daemon = True
    timer.start()


HEX_DIGITS = set("0123456789abcdefABCDEF")


def card_ok(card_no):
    return bool(card_no) and len(card_no) <= 16 and all(c in HEX_DIGITS for c in card_no)


def authorization_results(method, params):
    """What the device did with each user of an authorization: cards checked by their number, everything else
    taken."""
    users = []
    for user in params.get("userList") or []:
        result = dict(user)
        cards = []
        for card in user.get("cardList") or []:
            card = dict(card)
            ok = card.get("operate") == 3 or card_ok(card.get("cardNo"))
            card["result"] = ok
            card["errorCode"] = None if ok else "CARD_NO_INVALID"
            cards.append(card)
        if user.get("cardList") is not None:
            result["cardList"] = cards
        for part in ("face", "fingerPrint", "userInfo"):
            if user.get(part) is not None:
                result[part] = dict(user[part], result=True, errorCode=None)
        users.append(result)
    return {"devId": params.get("devId"), "taskId": params.get("taskId"), "userList": users}


def number_stat_rule(text):
    """--number-stat-rule CHANNEL,RULE_TYPE,AREA_ID,NAME: a rule of that channel of each device (type 1 cross line,
    2 area)."""
    channel, rule_type, area_id, name = text.split(",", 3)
    return {"channelSeq": int(channel), "ruleType": int(rule_type), "areaId": int(area_id), "ruleName": name}


def number_stat_history(params):
    """What a DMS counted for queryNumberStat: for each channel and rule type asked, each rule of that channel and type
    in every whole hour of the span; a cross-line rule (NumberStat) entered = the hour of the day (UTC), exited half of
    it, passed both; an area rule (ManNumDetection) one stay from the hour's start of (hour of the day + 1) minutes."""
    records = []
    for item in params.get("channelList") or []:
        for rule in NUMBER_STAT_RULES:
            if rule["channelSeq"] != item.get("channel") or rule["ruleType"] != item.get("ruleType"):
                continue
            hour = -(-item["startTime"] // 3600) * 3600
            while hour + 3600 <= item["endTime"]:
                count = hour // 3600 % 24
                record = {"channel": rule["channelSeq"], "areaID": rule["areaId"], "startTime": hour}
                if rule["ruleType"] == 1:
                    record.update(ruleName="NumberStat", endTime=hour + 3600, enteredSubTotal=count,
                                  exitedSubtotal=count // 2, passedSubtotal=count + count // 2)
                else:
                    record.update(ruleName="ManNumDetection", endTime=hour + (count + 1) * 60)
                records.append(record)
                hour += 3600
    return records


def heat_map_packets(params, token):
    """The heat map a DMS sends for queryHeatMap under the token: a picture naming the device, channel, type and span
    asked, base64 in two packets (the first of whole 3-byte groups, so the packets' data joined is the picture's)."""
    picture = ("heatmap %s channel %s type %s from %s to %s" % (params.get("deviceCode"), params.get("channel"),
               params.get("heatMapType"), params.get("startTime"), params.get("endTime"))).encode("utf-8")
    parts = [picture[:len(picture) // 6 * 3], picture[len(picture) // 6 * 3:]]
    return [("/DMS/notifyHeatMap", json.dumps({"method": "dms.notifyHeatMap", "params": {
        "deviceCode": params.get("deviceCode"), "channelSeq": params.get("channel"), "token": token,
        "binData": base64.b64encode(part).decode("ascii"), "binDataLen": len(part), "lastPacage": index == len(parts),
        "heatMapType": params.get("heatMapType")}})) for index, part in enumerate(parts, 1)]


def answer(message):
    """The reply to a request of the program, computed from its content: JSON (generalJsonTransport and the
    like) is answered with the same method and params and result true; XML with the same document; key=value
    with the same pairs and result=0. A device handed over (/addDvr key=value, or a JSON method ending in .add
    with a DeviceCode) gets a new session: XML <addDeviceResponse><session>N</session> for /addDvr, params
    Session=N for JSON."""
    body = message.body.strip()
    for name in list(REFUSE):
        if REFUSE[name] > 0 and name in body:
            # refused as told (--refuse): a service that is busy answers 503
            REFUSE[name] -= 1
            return 503, json.dumps({"result": False, "error": "busy"})
    if message.path == "/GetServerDesc":
        # its description: the port of its first ip:port as the Server of its Platform
        port = SERVER_DESC["ip_ports"].split("|")[0].rpartition(":")[2]
        return 200, '<ServerDesc><Platform><Server port="%s"/></Platform></ServerDesc>' % port
    if message.path == "/addDvr" and not body.startswith("<"):
        code = dict(parse_pairs(body)).get("deviceCode")
        return 200, "<addDeviceResponse><session>%s</session></addDeviceResponse>" % new_session(code)
    if body.startswith("{"):
        try:
            request = json.loads(body)
        except ValueError:
            request = None
        method = request.get("method") if isinstance(request, dict) else None
        params = request.get("params") if isinstance(request, dict) else None
        if method and method.endswith(".add") and isinstance(params, dict) and "DeviceCode" in params:
            reply = {"result": True, "method": method,
                     "params": {"DeviceCode": params["DeviceCode"], "Session": new_session(params["DeviceCode"])}}
            if "id" in request:
                reply["id"] = request["id"]
            return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and '"doorDeviceManage.getAccessLog"' in body:
        # the records of a device's span: taken at once, reported in batches a second later
        request = json.loads(body)
        params = request.get("params") or {}
        post_later(access_log_reports(params), 1.0)
        reply = {"result": True, "method": request.get("method"), "params": {"taskId": params.get("taskId")}}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and '"userManage.authorization' in body:
        # an authorization to a door device: taken at once, the device's results posted back afterwards
        request = json.loads(body)
        params = request.get("params") or {}
        if not NO_RESULTS["on"]:
            PENDING_POSTS.put(("/ACDG/notifyAuthorizationResult", json.dumps(
                {"method": request.get("method"), "params": authorization_results(request.get("method"), params)},
                ensure_ascii=False)))
        reply = {"result": True, "method": request.get("method"), "params": {"taskId": params.get("taskId")}}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and '"Playback.start' in body:
        # an SS asked to play a recording back: the URL of the stream of that channel and span (or file), and a
        # token for it
        request = json.loads(body)
        params = request.get("params") or {}
        camera = params.get("CameraInfo") or {}
        host = SERVER_DESC["ip_ports"].split("|")[0]
        url = "rtsp://%s/playback/%s?source=%s&begin=%s&end=%s&file=%s" % (
            host, camera.get("ChannelId"), params.get("Source"), params.get("BeginTime"), params.get("EndTime"),
            params.get("FileName") or "")
        reply = {"result": True, "method": request.get("method"),
                 "params": {"Url": url, "Token": new_session(camera.get("ChannelId"))}}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and '"getFeatureAbstract"' in body:
        # face search by picture (DMS): the search runs as the feature task of the device; a device without one
        # (nTaskId 0) gets a new task id, else keeps its own; a request without a picture is refused
        request = json.loads(body)
        params = request.get("params") or {}
        if not params.get("picBuf") or params.get("picBufLen") != len(params.get("picBuf")):
            return 200, json.dumps({"result": False, "method": request.get("method"), "error": "no picture"})
        device = params.get("DevID")
        if not params.get("nTaskId"):
            FEATURE_TASKS[device] = FEATURE_TASKS.get(device) or (len(FEATURE_TASKS) + 1) * 100
        else:
            FEATURE_TASKS[device] = params["nTaskId"]
        reply = {"result": True, "method": request.get("method"),
                 "params": {"nTaskId": FEATURE_TASKS[device], "picId": params.get("picId")}}
        if "id" in request:
            reply["id"] = request["id"]
        if not NO_RESULTS["on"]:
            # the task's one notice (isDelTaskAfterNotify): the captures this DMS posted, by similarity
            PENDING_POSTS.put(("/DMS/notifyFeatureAbstract", json.dumps({"method": "dms.notifyFeatureAbstract",
                "params": {"DevID": device, "nTaskId": FEATURE_TASKS[device], "picId": params.get("picId"),
                           "matches": feature_matches(params.get("picId"), params["picBuf"])}}, ensure_ascii=False)))
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and ('.createGroup"' in body or '.addPerson"' in body):
        # DMS face libraries: createGroup gives the library (groupId) its id on the device (the same one again on a
        # repeat); addPerson puts a person (personId, picture picUrl) in the device's library and gives its device
        # person id; a person without the device's library id or without a picture is refused
        request = json.loads(body)
        params = request.get("params") or {}
        method = request.get("method")
        device = (params.get("DevID"), params.get("channelId"))
        if method.endswith(".createGroup"):
            key = device + (params.get("groupId"),)
            FACE_GROUPS[key] = FACE_GROUPS.get(key) or str(len(FACE_GROUPS) + 1)
            reply_params = {"devRepositoryId": FACE_GROUPS[key]}
        else:
            if not params.get("devRepositoryId") or not params.get("picUrl"):
                return 200, json.dumps({"result": False, "method": method, "error": "no library or no picture"})
            key = device + (params.get("devRepositoryId"), params.get("personId"))
            FACE_PERSONS[key] = FACE_PERSONS.get(key) or str(len(FACE_PERSONS) + 1)
            reply_params = {"devPersonId": FACE_PERSONS[key]}
        reply = {"result": True, "method": method, "params": reply_params}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and 'findGroupDetailInfo"' in body:
        # face modelling state of persons of a library on a device (cms.) or a channel of an NVR (remote.): each
        # uid asked for is modelled (featureState 2), those given with --model-fail failed (featureState 1, error 1);
        # a request without the device's library id is refused
        request = json.loads(body)
        params = request.get("params") or {}
        uids = params.get("uid") or params.get("uids") or []
        if not (params.get("devRepositoryId") or params.get("devRepositoryIds")):
            return 200, json.dumps({"result": False, "method": request.get("method"), "error": "no library"})
        persons = [{"devPersonId": int(uid), "featureState": 1 if str(uid) in MODEL_FAIL else 2,
                    "featureErrorCode": 1 if str(uid) in MODEL_FAIL else 0} for uid in uids]
        reply_params = {"persons": persons}
        if "channelId" in params:
            reply_params["channelId"] = params["channelId"]
        reply = {"result": True, "method": request.get("method"), "params": reply_params}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and 'SuperPassword"' in body:
        # an ACDG asked to store, update or remove a super password on a device (params deviceCode): insert gives the next record number of the device; update and remove of a
        # record number the device does not have are refused
        request = json.loads(body)
        params = request.get("params") or {}
        records = SUPER_PASSWORDS.setdefault(params.get("deviceCode"), {})
        method = request.get("method") or ""
        if method.endswith(".insertSuperPassword"):
            rec_no = max(records.keys(), default=0) + 1
            records[rec_no] = params
            reply_params = {"recNo": rec_no}
        elif params.get("recNo") in records:
            if method.endswith(".removeSuperPassword"):
                del records[params["recNo"]]
            else:
                records[params["recNo"]] = params
            reply_params = {"recNo": params["recNo"]}
        else:
            return 200, json.dumps({"result": False, "method": method, "error": "no such record"})
        reply = {"result": True, "method": method, "params": reply_params}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{") and ('"getNumberStatRules"' in body or '"queryNumberStat"' in body
                                 or '"queryHeatMap"' in body):
        # DMS people count and heat maps: the rules of the channels asked (from --number-stat-rule), the history of
        # the span asked, and a heat map query taken under a new token whose packets are posted a second later
        request = json.loads(body)
        params = request.get("params") or {}
        method = request.get("method")
        if method == "getNumberStatRules":
            channels = params.get("channels") or []
            reply_params = {"rules": [rule for rule in NUMBER_STAT_RULES if rule["channelSeq"] in channels]}
        elif method == "queryNumberStat":
            reply_params = {"channelList": number_stat_history(params)}
        else:
            HEAT_MAP_TOKENS["last"] += 1
            reply_params = {"token": HEAT_MAP_TOKENS["last"]}
            post_later(heat_map_packets(params, HEAT_MAP_TOKENS["last"]), 1.0)
        reply = {"result": True, "method": method, "params": reply_params}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("{"):
        try:
            request = json.loads(body)
        except ValueError:
            return 400, json.dumps({"result": False, "error": "not JSON"})
        reply = {"result": True, "method": request.get("method"), "params": request.get("params")}
        if "id" in request:
            reply["id"] = request["id"]
        return 200, json.dumps(reply, ensure_ascii=False)
    if body.startswith("<"):
        try:
            root = ElementTree.fromstring(body)
        except ElementTree.ParseError:
            return 400, "<error>not XML</error>"
        return 200, ElementTree.tostring(root, encoding="unicode")
    pairs = parse_pairs(body)
    pairs.append(("result", "0"))
    return 200, "&".join("%s=%s" % pair for pair in pairs)


def register(connection, args):
    body = "&".join([
        "serverCode=" + args.server_code,
        "ipPorts=" + args.ip_ports,
        "product=" + args.product,
        "version=" + args.version,
        "path=" + args.path,
    ])
    reply = connection.request("/%s/register" % args.type, body)
    if reply is None:
        emit("refused", status=None, body=None)
        return None
    session = reply.headers.get("session")
    fields = {"status": reply.status, "session": session, "body": reply.body}
    try:
        root = ElementTree.fromstring(reply.body)
        fields["xml"] = dict((child.tag, child.text) for child in root)
    except ElementTree.ParseError:
        pass
    if reply.status != 200:
        emit("refused", **fields)
        return None
    emit("registered", **fields)
    return session


def heartbeat(connection, args, session):
    reply = connection.request("/%s/heartbeat" % args.type, "", {"Session": session})
    emit("heartbeat", status=None if reply is None else reply.status)


def post(connection, path, body):
    if path.endswith("/notifyFaceInfo"):
        try:
            CAPTURES.append(json.loads(body).get("params") or {})
        except (ValueError, AttributeError):
            pass
    reply = connection.request(path, body)
    if reply is None:
        emit("reply", path=path, status=None, body=None)
    else:
        emit("reply", path=path, status=reply.status, body=reply.body)


def main():
    parser = argparse.ArgumentParser(description="stand-in for a sub-server service of the lanlavo platform")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=9000, help="port of the communication server")
    parser.add_argument("--type", default="DMS", help="service type it registers as (DMS, PTS, CMS_CLIENT ...)")
    parser.add_argument("--server-code", required=True, help="code of the server it belongs to")
    parser.add_argument("--ip-ports", default="127.0.0.1:9100", help="addresses it listens on, ip:port|ip:port")
    parser.add_argument("--product", default="")
    parser.add_argument("--version", default="")
    parser.add_argument("--path", default="")
    parser.add_argument("--heartbeat", type=float, default=10, help="seconds between heartbeats, 0 for none")
    parser.add_argument("--post", nargs=2, action="append", default=[], metavar=("PATH", "BODY"),
                        help="post BODY to PATH after registering (may repeat)")
    parser.add_argument("--refuse", nargs=2, action="append", default=[], metavar=("TEXT", "COUNT"),
                        help="answer 503 to the first COUNT requests whose body holds TEXT (may repeat)")
    parser.add_argument("--run-seconds", type=float, default=0, help="stop after this long, 0 to run until closed")
    parser.add_argument("--model-fail", action="append", default=[], metavar="UID",
                        help="device person id whose face modelling fails in findGroupDetailInfo (may repeat)")
    parser.add_argument("--no-results", action="store_true",
                        help="as ACDG take authorizations, as DMS face searches, without posting their results")
    parser.add_argument("--access-records", metavar="FILE",
                        help="as ACDG, the devices' access and alarm records (JSON list) reported on getAccessLog")
    parser.add_argument("--report-batch-size", type=int, default=100,
                        help="as ACDG, records per reported batch")
    parser.add_argument("--number-stat-rule", action="append", default=[], type=number_stat_rule,
                        metavar="CHANNEL,RULE_TYPE,AREA_ID,NAME",
                        help="as DMS, a people-count rule of that channel of its devices (may repeat)")
    args = parser.parse_args()
    NO_RESULTS["on"] = args.no_results
    REPORT_BATCH["size"] = args.report_batch_size
    if args.access_records:
        with open(args.access_records, encoding="utf-8") as records:
            ACCESS_RECORDS.extend(json.load(records))
    MODEL_FAIL.update(args.model_fail)
    NUMBER_STAT_RULES.extend(args.number_stat_rule)
    SERVER_DESC["ip_ports"] = args.ip_ports
    for text, count in args.refuse:
        REFUSE[text] = int(count)

    connection = Connection(args.host, args.port, answer)
    session = register(connection, args)
    if session is None:
        connection.close()
        return 2
    for path, body in args.post:
        post(connection, path, body)

    stop = threading.Event()

    def read_commands():
        for line in sys.stdin:
            command = line.rstrip("\n")
            if command == "close":
                stop.set()
                return
            if command == "heartbeat":
                heartbeat(connection, args, session)
            elif command.startswith("post "):
                parts = command.split(" ", 2)
                post(connection, parts[1], parts[2] if len(parts) > 2 else "")
            elif command:
                emit("error", message="unknown command: " + command)

    threading.Thread(target=read_commands, daemon=True).start()
    started = time.time()
    last_heartbeat = started
    while not stop.is_set() and not connection.closed.is_set():
        if args.run_seconds and time.time() - started >= args.run_seconds:
            break
        while not PENDING_POSTS.empty():
            path, body = PENDING_POSTS.get()
            post(connection, path, body)
        if args.heartbeat and time.time() - last_heartbeat >= args.heartbeat:
            heartbeat(connection, args, session)
            last_heartbeat = time.time()
        stop.wait(0.2)
    connection.close()
    return 0


if __name__ == "__main__":
    sys.exit(main())

#!/usr/bin/env python3
"""Stand-in for the SDK's backend at sdk-host.example:81: answers from backend-data.json, records
each request in target/backend-records.jsonl; exits if port 81 is taken or after 2 idle minutes."""
import itertools, json, os, sys, time
from http.server import BaseHTTPRequestHandler, HTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'backend-data.json'), encoding='utf-8'))
RECORDS = os.path.join(HERE, '..', 'target', 'backend-records.jsonl')
users, sessions, ids = {}, {}, itertools.count(1)


def config(body):
    game = DATA['games'].get(str(body.get('config_game')))
    if game is None:
        return {'code': 1001, 'msg': 'unknown game'}
    return {'code': 0, 'data': {'timestemp': int(time.time() * 1000), 'sdk_config': game['sdk_config']}}


def user(body):
    user_id = users.setdefault(body.get('union_id'), 'U%d' % next(ids))
    return {'code': 0, 'data': {'user_id': user_id, 'custom_data': '%s:%s' % (body.get('game'), user_id)}}


def channel(body):
    game = DATA['games'].get(str(body.get('game')))
    found = DATA['channels'].get(body.get('union_id') or '') or (game or {}).get('default_channel')
    return {'code': 0, 'data': {'channel': found}} if found else {'code': 1002, 'msg': 'no channel'}


def login(body):
    token = body.get('login_token') or ''
    if not body.get('token'):
        return {'code': 1003, 'msg': 'no WatchMan token'}
    session_id = 'S%d' % next(ids)
    sessions[session_id] = token
    return {'code': 0, 'data': {'status': DATA['login_status'].get(token, 0), 'session_id': session_id}}


def status(body):
    token = sessions.get(body.get('session_id'))
    if token is None:
        return {'code': 1004, 'msg': 'unknown session'}
    return {'code': 0, 'data': {'status': DATA['session_status'].get(body.get('type'), {}).get(token, 0)}}


ROUTES = {'config': config, 'user': user, 'channel': channel, 'risk/login': login, 'risk/status': status}
RECORDED = ('device', 'activate', 'action', 'session', 'ads')


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = self.path[len('/api/sdk/'):]
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        with open(RECORDS, 'a', encoding='utf-8') as out:
            out.write(json.dumps({'path': path, 'body': body}, ensure_ascii=False) + '\n')
        if path in ROUTES:
            answer = ROUTES[path](body)
        elif path in RECORDED:
            answer = {'code': 0, 'data': {}}
        else:
            answer = {'code': 404, 'msg': 'unknown path'}
        data = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):  # no console once the build that spawned it is gone
        pass


class Server(HTTPServer):
    timeout = 120

    def handle_timeout(self):
        sys.exit(0)


if __name__ == '__main__':
    os.makedirs(os.path.dirname(RECORDS), exist_ok=True)
    try:
        server = Server(('127.0.0.1', 81), Handler)
    except OSError:
        sys.exit(0)
    while True:
        server.handle_request()

"""Stand-in for the app's recipe server (the real one can't be had).

Run: python3 server.py [port]  (127.0.0.1, default port 8765). Data: data.json beside this file.
Every endpoint is a GET with URL-encoded UTF-8 query parameters and answers JSON; a failure is
{"error": "..."}. Each request is printed with what it was sent.
  /search?query=&order=&start=&size=  recipes whose title, tags or ingredients contain query;
      order 0 = hot, 1 = newest; the slice [start:start+size] -> {"recipes": [...]}
  /login?name=&password=              -> {"id", "nick"} of the matching user
  /bind?user_id=&auid=&channel=&nick= records a social bind -> {"result": "ok"}
  /favor?user_id=&ids=1,2,3           records uploaded favourites -> {"result": "ok"}
  /feedback?user_id=&content=&email=  records feedback -> {"result": "ok"}
  /pic/<name>.png                     a picture from pic/
  /records                            what was recorded: {"searches", "binds", "favors", "feedbacks"}
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
	DATA = json.load(f)
RECORDS = {'searches': [], 'binds': [], 'favors': [], 'feedbacks': []}


def search(p):
	RECORDS['searches'].append(p)
	q = p.get('query')
	if not q:
		return {'error': 'missing query'}
	try:
		order, start, size = int(p.get('order', 0)), int(p.get('start', 0)), int(p.get('size', 10))
	except ValueError:
		return {'error': 'bad order, start or size'}
	found = [r for r in DATA['recipes'] if any(q in s for s in [r['title']] + r['tags'] + r['major'] + r['minor'])]
	found.sort(key=lambda r: r['date'] if order == 1 else r['hot'], reverse=True)
	return {'recipes': [{'id': r['id'], 'title': r['title'], 'major': r['major'], 'minor': r['minor'],
		'thumb_path': 'http://127.0.0.1:%d/pic/%s' % (PORT, r['thumb'])} for r in found[start:start + size]]}


def login(p):
	for u in DATA['users']:
		if u['name'] == p.get('name') and u['password'] == p.get('password'):
			return {'id': u['id'], 'nick': u['nick']}
	return {'error': '用户名或密码错误'}


def record(kind, item, need):
	if not all(item.get(k) for k in need):
		return {'error': 'missing ' + ', '.join(need)}
	RECORDS[kind].append(item)
	return {'result': 'ok'}


ROUTES = {
	'/search': search,
	'/login': login,
	'/bind': lambda p: record('binds', {k: p.get(k, '') for k in ('user_id', 'auid', 'channel', 'nick')}, ('user_id', 'auid')),
	'/favor': lambda p: record('favors', {'user_id': p.get('user_id', ''),
		'ids': [i for i in p.get('ids', '').split(',') if i]}, ('user_id',)),
	'/feedback': lambda p: record('feedbacks', {k: p.get(k, '') for k in ('user_id', 'content', 'email')}, ('content',)),
	'/records': lambda p: RECORDS,
}


class Handler(BaseHTTPRequestHandler):
	def do_GET(self):
		url = urlsplit(self.path)
		p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
		print('GET', url.path, json.dumps(p, ensure_ascii=False), flush=True)
		if url.path.startswith('/pic/'):
			path = os.path.join(HERE, 'pic', os.path.basename(url.path))
			if os.path.isfile(path):
				with open(path, 'rb') as f:
					return self.reply(200, f.read(), 'image/png')
		route = ROUTES.get(url.path)
		status, body = (200, route(p)) if route else (404, {'error': 'not found'})
		self.reply(status, json.dumps(body, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

	def reply(self, status, body, ctype):
		self.send_response(status)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def log_message(self, *args):
		pass  # one line per request is printed in do_GET


if __name__ == '__main__':
	ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()

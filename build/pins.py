#!/usr/bin/env python3
"""Writes values/public.xml (and ids.xml) into the merged res dir given as argv[1]: every resource that
src/main/java/com/lanvodor/app/R.java names and one of the res dirs (argv[2:]) defines is pinned to R.java's
number, so the resource apk keeps the numbers the code was compiled with. Every id R.java names is declared."""
import os, re, sys

out, dirs = sys.argv[1], sys.argv[2:]
rjava = open('src/main/java/com/lanvodor/app/R.java', encoding='utf-8').read()
pins, kind = {}, None
for line in rjava.splitlines():
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'static final int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        pins[(kind, m.group(1))] = int(m.group(2))

defined = set()
for d in dirs:
    for sub in sorted(os.listdir(d)):
        kind = sub.split('-')[0]
        for f in os.listdir(os.path.join(d, sub)):
            path = os.path.join(d, sub, f)
            if kind != 'values':
                defined.add((kind, f.split('.')[0]))
                continue
            text = open(path, encoding='utf-8').read()
            for m in re.finditer(r'<(string|color|dimen|bool|integer|style|item|attr|array|string-array|integer-array|plurals)\b[^>]*?\bname="([^"]+)"([^>]*)', text):
                tag, name, rest = m.groups()
                if name.startswith('android:'):
                    continue
                if tag == 'item':
                    t = re.search(r'type="(\w+)"', m.group(0))
                    if not t:
                        continue
                    tag = t.group(1)
                tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((tag, name.replace('.', '_')))

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
styles = {}
for d in dirs:
    for sub in os.listdir(d):
        if sub.startswith('values'):
            for f in os.listdir(os.path.join(d, sub)):
                for m in re.finditer(r'<style\b[^>]*name="([^"]+)"', open(os.path.join(d, sub, f), encoding='utf-8').read()):
                    styles[m.group(1).replace('.', '_')] = m.group(1)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as p:
    p.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), num in sorted(pins.items(), key=lambda x: x[1]):
        if kind == 'id' or (kind, name) in defined:
            p.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, styles.get(name, name) if kind == 'style' else name, num))
    p.write('</resources>\n')
with open(os.path.join(out, 'values', 'ids.xml'), 'w') as p:
    p.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name) in sorted(pins):
        if kind == 'id':
            p.write('    <item type="id" name="%s" />\n' % name)
    p.write('</resources>\n')

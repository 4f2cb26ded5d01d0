#!/usr/bin/env python3
# Usage (after a Maven build): python3 build/tools/blockers.py OWN_ERRORS_FILE PATH...  where OWN_ERRORS_FILE is the output of
# `python3 build/tools/why.py src/main/java`.
"""Which files with errors of their own (or left-out .kt files) stand in the way of the given files:
reachable through imports and same-package names. Usage: python3 blockers.py OWN_ERRORS_FILE PATH..."""
import os, re, sys, collections
SRC = 'src/main/java'
own = set(re.findall(r'^/\S+?/src/main/java/(\S+?\.java):\d+: error:', open(sys.argv[1]).read(), re.M))
lo = {l.split('#')[0].strip() for l in open('build/left-out.txt') if l.split('#')[0].strip()}
bad = own | {f for f in lo if f.endswith('.kt')}
files = {}
for b, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith(('.java', '.kt')): files[os.path.relpath(os.path.join(b, f), SRC)] = open(os.path.join(b, f), errors='replace').read()
byclass = collections.defaultdict(set); bypkg = collections.defaultdict(set)
for p, t in files.items():
    m = re.search(r'^package\s+([\w.]+)', t, re.M); pkg = m.group(1) if m else ''
    name = os.path.basename(p).split('.')[0]
    byclass[pkg + '.' + name].add(p); bypkg[pkg].add((name, p))
deps = {}
for p, t in files.items():
    m = re.search(r'^package\s+([\w.]+)', t, re.M); pkg = m.group(1) if m else ''
    d = set()
    for imp in re.findall(r'^import\s+(?:static\s+)?([\w.]+)', t, re.M):
        parts = imp.split('.')
        for i in range(len(parts), 0, -1):
            k = '.'.join(parts[:i])
            if k in byclass: d |= byclass[k]; break
    words = set(re.findall(r'\b[A-Z]\w*', t))
    for name, q in bypkg[pkg]:
        if name in words and q != p: d.add(q)
    deps[p] = d
lo_all = lo
for target in sys.argv[2:]:
    t = os.path.relpath(target, SRC) if target.startswith(SRC) else target
    seen, todo, found = {t}, [t], collections.Counter()
    while todo:
        x = todo.pop()
        for y in deps.get(x, ()):
            if y in seen: continue
            seen.add(y)
            if y in bad: found[y] += 1
            if y in lo_all: todo.append(y)   # compiled files need not be followed
    print('==', t, ': reaches', len(seen), 'files;', len(found), 'with errors of their own:')
    for f in sorted(found): print('  ', f)

#!/usr/bin/env python3
"""Usage (from a checkout, after `mvn -B -q compile` or generate-sources): python3 build/tools/errs.py
Iterative javac over src/main/java (Java files; the Kotlin classes come from the last Maven build): drops each file
with an error until the rest compile. Writes the dropped files to OUT (default build/left-out.txt)."""
import os, re, subprocess, sys, glob
ROOT = os.getcwd()
SRC = os.path.join(ROOT, 'src/main/java')
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__))); import cpx
CP = cpx.classpath(ROOT)
lombok = glob.glob(os.path.expanduser('~/.m2/repository/org/projectlombok/lombok/1.18.42/lombok-1.18.42.jar'))[0]
allf = sorted(os.path.relpath(os.path.join(b, f), SRC) for b, _, fs in os.walk(SRC) for f in fs if f.endswith('.java'))
ktf = sorted(os.path.relpath(os.path.join(b, f), SRC) for b, _, fs in os.walk(SRC) for f in fs if f.endswith('.kt'))
keepout = set()
if '--start' in sys.argv:
    keepout = {l.split('#')[0].strip() for l in open(sys.argv[sys.argv.index('--start') + 1]) if l.split('#')[0].strip()}
out = set(keepout)
rgen = [os.path.join(ROOT, 'target/generated-sources/r', p) for p in
        [os.path.relpath(os.path.join(b, f), os.path.join(ROOT, 'target/generated-sources/r')) for b, _, fs in os.walk(os.path.join(ROOT, 'target/generated-sources/r')) for f in fs]]
STUBS = os.path.join(ROOT, 'stubs/libs/java')
rgen += [os.path.join(b, f) for b, _, fs in os.walk(STUBS) for f in fs if f.endswith('.java')]
it = 0
why = {}   # a file's first error when every file is compiled: its own; the others wait for files left out
while True:
    it += 1
    files = [f for f in allf if f not in out]
    open(os.path.join(ROOT,'target/javac-files.txt'), 'w').write('\n'.join([os.path.join(SRC, f) for f in files] + rgen))
    r = subprocess.run(['javac', '-d', os.path.join(ROOT,'target/javac-out'), '-cp', CP, '-processorpath', lombok, '-encoding', 'UTF-8', '--release', '17', '-nowarn',
                        '-Xmaxerrs', '1000000', '-implicit:none', '@'+os.path.join(ROOT,'target/javac-files.txt')], capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(/\S+?\.java):\d+: error: ([^\n]*)(?:\n[^\n]*\n[^\n]*\n\s*symbol:\s*([^\n]*))?', r.stderr, re.M):
        p = m.group(1)
        if it == 1 and p.startswith(SRC):
            why.setdefault(os.path.relpath(p, SRC), (m.group(2) + (': ' + m.group(3).strip() if m.group(3) else '')).strip())
        if p.startswith(SRC): bad.add(os.path.relpath(p, SRC))
        elif p.startswith(STUBS): print('error in a stand-in:', p)
    open(os.path.join(ROOT,'target/javac-last.txt'), 'w').write(r.stderr)
    print('iteration', it, 'files', len(files), 'bad', len(bad), flush=True)
    if not bad:
        if r.returncode != 0: print(r.stderr[-3000:])
        break
    out |= bad
print('compiled', len(allf) - len(out), 'of', len(allf))
dest = [a for a in sys.argv[1:] if a.startswith('--out=')]
dest = dest[0][6:] if dest else 'build/left-out.txt'
prev = {l.split('#')[0].strip() for l in open(dest)} if os.path.exists(dest) else set(ktf)
def note(f):
    if f.endswith('.kt'): return 'Kotlin: kotlinc rejects it, or it uses files left out'
    return why.get(f, 'uses files left out')
open(dest, 'w').write('# The first commit\'s files that do not compile yet, each with its first error of its own\n'
                      '# (or "uses files left out"). Recomputed by build/tools/finalize.py.\n' +
                      ''.join('%s  # %s\n' % (f, note(f)[:150]) for f in sorted(out | (set(ktf) & prev))))

#!/usr/bin/env python3
"""Usage (from a checkout, after an mvn build): python3 build/tools/why.py FILE_OR_DIR...
Compiles every file not in build/left-out.txt plus the given ones (paths under src/main/java, or dirs)
and prints javac's errors for the given files only."""
import os, re, subprocess, sys, glob
ROOT = os.getcwd(); SRC = os.path.join(ROOT, 'src/main/java')
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__))); import cpx
cp = cpx.classpath(ROOT)
lombok = glob.glob(os.path.expanduser('~/.m2/repository/org/projectlombok/lombok/1.18.42/lombok-1.18.42.jar'))[0]
out = {l.split('#')[0].strip() for l in open(os.path.join(ROOT, 'build/left-out.txt')) if l.split('#')[0].strip()}
allf = sorted(os.path.relpath(os.path.join(b, f), SRC) for b, _, fs in os.walk(SRC) for f in fs if f.endswith('.java'))
want = set()
for a in [x for x in sys.argv[1:] if not x.startswith('--')]:
    a = os.path.relpath(os.path.abspath(a), SRC) if os.path.exists(a) else a.replace('src/main/java/', '')
    want |= {f for f in allf if a in ('.', '') or f == a or f.startswith(a.rstrip('/') + '/')}
# every Java file is compiled with the given ones: the errors shown are the given files' own, not those
# that a left-out file they use passes on to them (--built: only the files the build compiles, as before)
files = [f for f in allf if f not in out or f in want] if '--built' in sys.argv else allf
rdir = os.path.join(ROOT, 'target/generated-sources/r'); stubs = os.path.join(ROOT, 'stubs/libs/java')
extra = [os.path.join(b, f) for d in (rdir, stubs) for b, _, fs in os.walk(d) for f in fs if f.endswith('.java')]
open(os.path.join(ROOT, 'target/why-files.txt'), 'w').write('\n'.join([os.path.join(SRC, f) for f in files] + extra))
r = subprocess.run(['javac', '-d', os.path.join(ROOT, 'target/why-out'), '-cp', cp, '-processorpath', lombok, '-encoding', 'UTF-8',
                    '--release', '17', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-implicit:none', '@' + os.path.join(ROOT, 'target/why-files.txt')],
                   capture_output=True, text=True)
blocks = re.split(r'(?m)^(?=/\S+\.java:\d+: error:)', r.stderr)
shown = 0
for b in blocks:
    m = re.match(r'(/\S+?\.java):\d+: error:', b)
    if m and os.path.relpath(m.group(1), SRC) in want: print(b.rstrip()); shown += 1
others = sum(1 for b in blocks if re.match(r'(/\S+?\.java):\d+: error:', b)) - shown
print('--', shown, 'errors in the given files;', others, 'elsewhere',
      '(all Java files compiled together, so these are the given files\' own errors; a file with none still waits for any'
      ' file it uses that has errors of its own, and for .kt files on build/left-out.txt; run `python3 build/tools/finalize.py`'
      ' to recompute build/left-out.txt with the Kotlin files; --built compiles only what the build compiles)')

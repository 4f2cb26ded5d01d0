#!/usr/bin/env python3
"""Recompute build/left-out.txt until `mvn -B -q compile` passes, Kotlin files included:
1. every file in: kotlinc runs (it reads Java sources as declarations only); the .kt files it rejects go out;
2. javac over the Java files (errs.py) with those Kotlin classes; 3. mvn compile again: .kt files that now
miss an excluded Java class go out, and so on until the build passes."""
import os, re, subprocess, sys
ROOT = os.getcwd(); LO = os.path.join(ROOT, 'build/left-out.txt')
def mvn():
    return subprocess.run('mvn -B -q compile 2>&1 | grep -v "ResourceType W"', shell=True, capture_output=True, text=True, cwd=ROOT).stdout
def ktfails(out): return set(re.findall(r'file://\S*?/target/src/(\S+?\.kt):\d+:\d+', out))
keep = [l.split('#')[0].strip() for l in open(LO) if l.split('#')[0].strip()]
if '--keep-kt' not in sys.argv:
    kt = set()
    while True:   # 1
        open(LO, 'w').write(''.join(f + '\n' for f in sorted(kt)))
        bad = ktfails(mvn())
        print('kotlin pass: out', len(kt), 'new failures', len(bad), flush=True)
        if not bad - kt: break
        kt |= bad
else:
    kt = {f for f in keep if f.endswith('.kt')}
    open(LO, 'w').write(''.join(f + '\n' for f in sorted(kt)))
    mvn()
def kotlin_passes():
    # kotlinc must pass before errs.py runs: a failed Kotlin compile leaves no Kotlin classes behind
    while True:
        out = mvn(); bad = ktfails(out)
        if not bad: return out
        cur = {l.split('#')[0].strip() for l in open(LO) if l.split('#')[0].strip()} | bad
        open(LO, 'w').write(''.join(f + '\n' for f in sorted(cur)))
        print('kotlin failures', sorted(bad), flush=True)
for it in range(10):   # 2, 3
    kotlin_passes()
    subprocess.run(['python3', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'errs.py')], check=True, stdout=subprocess.DEVNULL, cwd=ROOT)
    out = mvn()
    bad = ktfails(out)
    java = set(re.findall(r'/target/src/(\S+?\.java):\[\d+', out))
    print('round', it, 'kotlin failures', sorted(bad), 'java failures', len(java), flush=True)
    if not bad and not java and 'ERROR' not in out:
        print('compile passes'); break
    if not bad and not java:
        print(out[-3000:]); break
    cur = {l.split('#')[0].strip() for l in open(LO) if l.split('#')[0].strip()} | bad | java
    open(LO, 'w').write(''.join(f + '\n' for f in sorted(cur)))

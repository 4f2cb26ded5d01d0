"""Class path for errs.py/why.py: library jars, the AAR jars, and the Kotlin classes of the last Maven
build (target/classes less the unpacked AAR classes and less what javac made)."""
import os, glob, shutil
def classpath(ROOT):
    jars = sorted(glob.glob(os.path.join(ROOT, 'target/aar/x/*/classes.jar')) + glob.glob(os.path.join(ROOT, 'target/aar/x/*/libs/*.jar')))
    kt = os.path.join(ROOT, 'target/errs-kt')
    shutil.rmtree(kt, ignore_errors=True); os.makedirs(kt)
    cls = os.path.join(ROOT, 'target/classes')
    lst = os.path.join(ROOT, 'target/aar/classes.lst')
    aar = {l.strip()[2:] for l in open(lst)} if os.path.exists(lst) else set()
    made = set()
    for f in glob.glob(os.path.join(ROOT, 'target/maven-status/maven-compiler-plugin/compile/*/createdFiles.lst')):
        made |= {l.strip() for l in open(f) if l.strip()}
    for b, _, fs in os.walk(cls):
        for f in fs:
            rel = os.path.relpath(os.path.join(b, f), cls)
            if rel in aar or rel in made or not f.endswith('.class'): continue
            d = os.path.join(kt, os.path.dirname(rel)); os.makedirs(d, exist_ok=True)
            os.link(os.path.join(b, f), os.path.join(kt, rel))
    return ':'.join([kt] + jars + [deps(ROOT)])

def deps(ROOT):
    # the compile class path of the pom (made again when pom.xml changes), less the test-scoped artifacts
    import subprocess
    out = os.path.join(ROOT, 'target/deps-cp.txt')
    if os.path.exists(out) and os.path.getmtime(out) > os.path.getmtime(os.path.join(ROOT, 'pom.xml')):
        return open(out).read().strip()
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out + '.all'], cwd=ROOT, capture_output=True)
    subprocess.run(['mvn', '-B', '-q', 'dependency:list', '-DoutputFile=' + out + '.list'], cwd=ROOT, capture_output=True)
    test = set()
    for l in open(out + '.list'):
        f = l.strip().split(':')
        if len(f) >= 5 and f[-1].split(' ')[0] == 'test':
            test.add('/' + f[0].replace('.', '/') + '/' + f[1] + '/')
    keep = [e for e in open(out + '.all').read().strip().split(':') if not any(s in e for s in test)]
    open(out, 'w').write(':'.join(keep))
    return ':'.join(keep)

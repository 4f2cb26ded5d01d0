#!/usr/bin/env python3
"""First-pass generator of src/main/res from the R.<type>.<name> references in the sources.
Writes only resources that don't exist yet (never overwrites a file or a value already there)."""
import os, re, sys, zlib, struct, hashlib, collections
ROOT = sys.argv[1] if len(sys.argv) > 1 else os.getcwd()
SRC = os.path.join(ROOT, 'src/main/java'); RES = os.path.join(ROOT, 'src/main/res')
files = {}
for b, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith(('.java', '.kt')):
            p = os.path.join(b, f); files[p] = open(p, encoding='utf-8', errors='replace').read()
REF = re.compile(r'(?<![\w.])(?:com\.garreno\.teltalio\.)?R\.(\w+)\.(\w+)')
refs = collections.defaultdict(set); byfile = collections.defaultdict(lambda: collections.defaultdict(set))
for p, t in files.items():
    for m in REF.finditer(t):
        if t[max(0, m.start()-8):m.start()].endswith('android.'): continue
        refs[m.group(1)].add(m.group(2)); byfile[p][m.group(1)].add(m.group(2))
# numeric id holders (app/resources2/*, ...): their fields read elsewhere name resources too; the lead pins them in public.xml
TB = {0x2: 'animator', 0x3: 'array', 0x4: 'attr', 0x6: 'color', 0x8: 'drawable', 0xa: 'id', 0xb: 'integer', 0xd: 'layout', 0xe: 'menu', 0x13: 'string', 0x14: 'style'}
HOLD = {}
for p, t in files.items():
    f = os.path.basename(p)
    if not re.search(r'(Ids|Res|Resources|Dimens|Layouts|Strings|Menus|f_2|ViewIds)\.java$', f): continue
    vals = re.findall(r'\b(\w+)\s*=\s*(0x7[fF][0-9a-fA-F]{6}|21[0-9]{8})\s*;', t)
    if vals: HOLD[p] = {n: int(v, 0) for n, v in vals}
PINS = {}
for hp, vs in HOLD.items():
    cls = os.path.basename(hp)[:-5]
    pat = re.compile(r'\b%s\.(\w+)' % cls)
    for p, t in files.items():
        if p == hp: continue
        for m in pat.finditer(t):
            n = m.group(1)
            if n in vs and ((vs[n] >> 16) & 0xff) in TB:
                kind = TB[(vs[n] >> 16) & 0xff]
                refs[kind].add(n); byfile[p][kind].add(n); PINS[(kind, n)] = vs[n]
def human(n):
    n = re.sub(r'([a-z])([A-Z])', r'\1 \2', n).replace('_', ' ').strip()
    return (n[:1].upper() + n[1:]) if n else n
def esc(s): return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')
def existing(kind):
    names = set()
    for b, _, fs in os.walk(RES):
        for f in fs:
            if f.endswith('.xml') and '/values' in b:
                for m in re.finditer(r'<(\w[\w-]*)\s[^>]*name="([^"]+)"', open(os.path.join(b, f)).read()):
                    tag = m.group(1); typ = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'item': None}.get(tag, tag)
                    if tag == 'item':
                        tm = re.search(r'type="(\w+)"', m.group(0)); typ = tm.group(1) if tm else None
                    if typ == kind: names.add(m.group(2))
    return names
os.makedirs(RES + '/values', exist_ok=True)
import glob
LIB = set()
for r in glob.glob(os.path.join(ROOT, 'target/aar/x/*/R.txt')):
    for line in open(r):
        f = line.split()
        if len(f) >= 3: LIB.add((f[1], f[2]))
for k in list(refs):
    refs[k] = {n for n in refs[k] if (k, n) not in LIB and not (k == 'array' and ('styleable', n) in LIB)}
# format args per string
nargs = {}
for t in files.values():
    for m in re.finditer(r'getString\(\s*R\.string\.(\w+)\s*,', t):
        i, depth, n = m.end(), 1, 1
        while i < len(t) and depth:
            c = t[i]
            if c in '([{': depth += 1
            elif c in ')]}': depth -= 1
            elif c == ',' and depth == 1: n += 1
            i += 1
        nargs[m.group(1)] = max(nargs.get(m.group(1), 0), n)
def strval(n):
    if n.startswith(('api_uri_', 'api_auth_', 'api_mfa_', 'api_')):
        for pre in ('api_uri_', 'api_'):
            if n.startswith(pre): return '/' + n[len(pre):].replace('_', '/')
    v = human(n)
    k = nargs.get(n, 0)
    if k: v += ': ' + ' '.join('%%%d$s' % (i+1) for i in range(k))
    return v
def write_values(fname, kind, body):
    have = existing(kind); items = [body(n) for n in sorted(refs.get(kind, ())) if n not in have]
    if not items: return
    path = os.path.join(RES, 'values', fname)
    old = open(path).read().replace('</resources>\n', '') if os.path.exists(path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(path, 'w').write(old + ''.join(items) + '</resources>\n')
def color(n):
    l = n.lower()
    for k, v in (('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'), ('red', '#C62828'), ('green', '#2E7D32'),
                 ('blue', '#1565C0'), ('grey', '#757575'), ('gray', '#757575'), ('yellow', '#F9A825'), ('orange', '#EF6C00'), ('primary', '#1565C0'), ('accent', '#EF6C00')):
        if k in l: return v
    h = hashlib.md5(n.encode()).digest(); return '#%02X%02X%02X' % (40 + h[0] % 140, 40 + h[1] % 140, 40 + h[2] % 140)
write_values('strings.xml', 'string', lambda n: '    <string name="%s">%s</string>\n' % (n, esc(strval(n))))
write_values('ids.xml', 'id', lambda n: '    <item type="id" name="%s"/>\n' % n)
write_values('colors.xml', 'color', lambda n: '    <color name="%s">%s</color>\n' % (n, color(n)))
write_values('dimens.xml', 'dimen', lambda n: '    <dimen name="%s">16dp</dimen>\n' % n)
write_values('integers.xml', 'integer', lambda n: '    <integer name="%s">3</integer>\n' % n)
write_values('plurals.xml', 'plurals', lambda n: '    <plurals name="%s">\n        <item quantity="one">%%d %s</item>\n        <item quantity="other">%%d %s</item>\n    </plurals>\n' % (n, esc(human(n)), esc(human(n))))
write_values('arrays.xml', 'array', lambda n: '    <string-array name="%s">\n%s    </string-array>\n' % (n, ''.join('        <item>%s %d</item>\n' % (esc(human(n)), i) for i in (1, 2, 3))))
write_values('attrs.xml', 'attr', lambda n: '    <attr name="%s" format="reference|color"/>\n' % n)
# view types for ids
ABSTRACT = {'View': 'View', 'ViewGroup': 'FrameLayout', 'AdapterView': 'ListView', 'AbsListView': 'ListView', 'CompoundButton': 'CheckBox',
            'AbsSpinner': 'Spinner', 'ProgressBar': 'ProgressBar', 'ViewStub': 'ViewStub', 'TextView': 'TextView'}
FRAMEWORK = set('''TextView EditText Button ImageView ImageButton ListView GridView Spinner CheckBox RadioButton RadioGroup Switch ToggleButton
ProgressBar SeekBar RatingBar ScrollView HorizontalScrollView LinearLayout RelativeLayout FrameLayout TableLayout TableRow AutoCompleteTextView
MultiAutoCompleteTextView ExpandableListView Chronometer DatePicker TimePicker CalendarView NumberPicker TextClock VideoView SearchView
TabHost TabWidget ViewFlipper ViewSwitcher ImageSwitcher TextSwitcher CheckedTextView QuickContactBadge GridLayout Space View ViewStub'''.split())
FQN_HINT = {'WebView': 'android.webkit.WebView', 'SurfaceView': 'android.view.SurfaceView', 'TextureView': 'android.view.TextureView'}
def resolve(typ, text, path):
    typ = typ.split('<')[0]
    if '.' in typ: return typ
    if typ in ABSTRACT: return ABSTRACT[typ]
    if typ in FRAMEWORK: return typ
    if typ in FQN_HINT: return FQN_HINT[typ]
    m = re.search(r'^import\s+([\w.]+\.%s)\s*;?\s*$' % re.escape(typ), text, re.M)
    if m: return m.group(1)
    pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
    if pkg and os.path.exists(os.path.join(os.path.dirname(path), typ + '.java')): return pkg.group(1) + '.' + typ
    if pkg and os.path.exists(os.path.join(os.path.dirname(path), typ + '.kt')): return pkg.group(1) + '.' + typ
    return None
idtype = {}
PATS = [r'\(\s*([\w.]+(?:<[^>]*>)?)\s*\)\s*[\w.()\s]*?findViewById\(\s*(?:R\.id|ViewIds)\.(\w+)',
        r'findViewById<([\w.]+)>\(\s*R\.id\.(\w+)',
        r'([A-Z][\w.]*)\s+\w+\s*=\s*[\w.()]*findViewById\(\s*(?:R\.id|ViewIds)\.(\w+)',
        r'val\s+\w+\s*:\s*([A-Z][\w.]*)\??\s*=\s*[\w.()?]*findViewById\(\s*R\.id\.(\w+)']
for p, t in files.items():
    for pat in PATS:
        for m in re.finditer(pat, t):
            r = resolve(m.group(1), t, p)
            if r: idtype.setdefault(m.group(2), r)
    # binding classes: id = X.name; Type var = ViewBindings.findChildViewById(rootView, id);
    for m in re.finditer(r'id\s*=\s*(?:R\.id|ViewIds)\.(\w+);\s*([\w.]+)\s+\w+\s*=\s*ViewBindings\.findChildViewById', t):
        r = resolve(m.group(2), t, p)
        if r: idtype.setdefault(m.group(1), r)
    for m in re.finditer(r'\.(?:replace|add|r|b|q|c)\(\s*R\.id\.(\w+)\s*,', t):
        idtype.setdefault(m.group(1), 'FrameLayout')
os.makedirs(RES + '/layout', exist_ok=True)
def layout_ids(name, kind='layout'):
    ids = set()
    for p, d in byfile.items():
        if name in d.get(kind, ()): ids |= d.get('id', set())
    return sorted(ids)
for name in sorted(refs.get('layout', ())):
    path = os.path.join(RES, 'layout', name + '.xml')
    if os.path.exists(path): continue
    out = ['<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n    android:orientation="vertical">\n']
    for i in layout_ids(name):
        typ = idtype.get(i, 'TextView')
        h = 'match_parent' if typ.endswith(('ListView', 'RecyclerView', 'WebView', 'FrameLayout', 'ViewPager', 'ViewPager2', 'GridView', 'MapView')) else 'wrap_content'
        extra = '\n        android:text="%s"' % esc(human(i)) if typ.endswith(('TextView', 'Button', 'CheckBox', 'RadioButton', 'Switch', 'SwitchCompat')) and not typ.endswith('EditText') else ''
        w = '0dp' if h == 'match_parent' else 'wrap_content'
        out.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="match_parent"\n        android:layout_height="%s"%s%s />\n' % (typ, i, w if w == '0dp' else 'wrap_content', '\n        android:layout_weight="1"' if w == '0dp' else '', extra))
    out.append('</LinearLayout>\n')
    open(path, 'w').write(''.join(out))
os.makedirs(RES + '/menu', exist_ok=True)
for name in sorted(refs.get('menu', ())):
    path = os.path.join(RES, 'menu', name + '.xml')
    if os.path.exists(path): continue
    ids = set()
    for p, d in byfile.items():
        if name in d.get('menu', ()):
            t = files[p]
            ids |= set(re.findall(r'(?:case\s+|==\s*|findItem\(\s*)R\.id\.(\w+)', t))
    open(path, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android">\n' +
        ''.join('    <item\n        android:id="@+id/%s"\n        android:title="%s" />\n' % (i, esc(human(i))) for i in sorted(ids)) + '</menu>\n')
def png(path, rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(k, d): return struct.pack('>I', len(d)) + k + d + struct.pack('>I', zlib.crc32(k + d) & 0xffffffff)
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
os.makedirs(RES + '/drawable', exist_ok=True)
for name in sorted(refs.get('drawable', ())):
    if any(os.path.exists(os.path.join(RES, 'drawable', name + e)) for e in ('.png', '.xml')): continue
    h = hashlib.md5(name.encode()).digest(); png(os.path.join(RES, 'drawable', name + '.png'), (40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160))
for kind, d in (('navigation', 'xml'), ('xml', 'xml'), ('anim', 'anim')):
    os.makedirs(os.path.join(RES, d), exist_ok=True)
    for name in sorted(refs.get(kind, ())):
        path = os.path.join(RES, d, name + '.xml')
        if os.path.exists(path): continue
        body = {'navigation': '<navigation xmlns:android="http://schemas.android.com/apk/res/android" android:id="@+id/%s"/>\n' % name,
                'xml': '<%s/>\n' % name,
                'anim': '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:fromAlpha="0" android:toAlpha="1"/>\n'}[kind]
        open(path, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + body)
os.makedirs(RES + '/raw', exist_ok=True)
import math
for name in sorted(refs.get('raw', ())):
    path = os.path.join(RES, 'raw', name + '.wav')
    if os.path.exists(path): continue
    rate, n = 8000, 4000; f = 880 if name != 'alarm' else 660
    data = b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * f * i / rate))) for i in range(n))
    open(path, 'wb').write(b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', len(data)) + data)
open(os.path.join(RES, 'values', 'public.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- the resource ids that the code hard-codes as numbers (app/resources2/*, app/image/*, ...) keep their values -->\n<resources>\n' +
    ''.join('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k, n, v) for (k, n), v in sorted(PINS.items(), key=lambda x: (x[1], x[0]))) + '</resources>\n')
print({k: len(v) for k, v in refs.items()}, len(PINS), 'pinned')

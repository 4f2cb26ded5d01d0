#!/usr/bin/env bash
# Android resource step of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin listed the AAR files in target/aar/main.txt (compile+runtime) and
# target/aar/test.txt (all scopes). Usage: android-build.sh <basedir> <builddir> <android-all.jar>
set -euo pipefail
BASE=$(cd "$1" && pwd)
T=$2
ANDROID_ALL=$3
PKG=com.garreno.teltalio
FW=/usr/share/android-framework-res/framework-res.apk

# 0. The sources compiled: src/main/java less the first commit's files that do not compile yet, which
#    build/left-out.txt lists (one path under src/main/java a line). target/src mirrors the rest with
#    symbolic links and is the source root of kotlinc and javac.
SRC="$T/src"
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) |
  { grep -vxFf <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build/left-out.txt" | grep .) || true; } |
  while read -r f; do mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$SRC/$f"; done

# 1. Debian tools, installed only when missing: aapt 10 and the Android 10 framework resources, and
#    tesseract with its English data, which the text recognition stand-in (stubs/libs) hands photos to.
if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null || ! command -v tesseract >/dev/null; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  mkdir -p "$T"
  { $SUDO apt-get update -qq && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip \
      tesseract-ocr tesseract-ocr-eng
  } > "$T/apt.log" 2>&1 || { cat "$T/apt.log" >&2; exit 1; }
fi

# 2. Each AAR is unzipped once into target/aar/x/<name>/, its classes.jar (and libs/*.jar) into
#    target/classes (compile+runtime AARs) or target/test-classes (test-only AARs: androidx.test:monitor
#    from Robolectric); both directories are on javac's, kotlinc's, kapt's and surefire's class path.
#    When the set of AARs changes, everything unpacked or compiled before goes.
X="$T/aar/x"
tr ':' '\n' < "$T/aar/main.txt" | { grep . || true; } > "$T/aar/main.lst"
tr ':' '\n' < "$T/aar/test.txt" | { grep . || true; } | { grep -vxFf "$T/aar/main.lst" || true; } > "$T/aar/test.lst"
if ! cmp -s "$T/aar/main.lst" "$T/aar/main.lst.done" || ! cmp -s "$T/aar/test.lst" "$T/aar/test.lst.done"; then
  rm -rf "$X" "$T/classes" "$T/test-classes" "$T/maven-status" "$T/generated-sources/r" "$T/aar/classes.lst" "$T/aar/test-classes.lst"
fi
mkdir -p "$X" "$T/classes" "$T/test-classes"
aar_dir() { # .../<group>/<artifact>/<version>/<artifact>-<version>.aar -> D=target/aar/x/<group's last part>.<artifact>-<version>
  local g=${1%/*/*/*} a=${1##*/}
  D="$X/${g##*/}.${a%.aar}"
}
explode() { # <aar> <classes dir>
  local d j
  aar_dir "$1"; d=$D
  [ -f "$d/.done" ] && return 0
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  if [ -d "$d/res" ]; then
    # values written by newer AGP (aapt2 syntax) that aapt 1 rejects: <id name=".."/>, a format on
    # an android: attr inside a styleable, a fraction in <dimen>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
    # aapt2 <macro>s (material 1.7+), unknown to aapt 1: each @macro/name becomes the macro's value
    grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" |
      sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1 \2#' > "$d/macros" || true
    if [ -s "$d/macros" ]; then
      grep -rlE '@macro/|<macro ' "$d/res" | MAC="$d/macros" xargs -r perl -pi -e '
        BEGIN { open my $f, "<", $ENV{MAC} or die; while (<$f>) { chomp; my ($k, $v) = split / /, $_, 2; $m{$k} = $v } }
        s#\@macro/(\w+)#exists $m{$1} ? $m{$1} : "\@macro/$1"#ge; s#\s*<macro name="[^"]+">[^<]*</macro>##g'
    fi
    # the ids its files define with @+id/ (see ids.xml below)
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" --include='*.xml' | sort -u > "$d/ids" || true
  fi
  touch "$d/.done"
}
# the lists of unpacked library classes (made when the AARs are unpacked afresh) tell them from the
# project's own classes, which go before every compile: a class whose source left the build must not
# linger in target/classes and stand in for it
if [ ! -f "$T/aar/classes.lst" ] || [ ! -f "$T/aar/test-classes.lst" ]; then
  rm -rf "$X" "$T/classes" "$T/test-classes" "$T/maven-status"; mkdir -p "$X" "$T/classes" "$T/test-classes"
fi
while read -r f; do explode "$f" "$T/classes"; done < "$T/aar/main.lst"
while read -r f; do explode "$f" "$T/test-classes"; done < "$T/aar/test.lst"
cp "$T/aar/main.lst" "$T/aar/main.lst.done"; cp "$T/aar/test.lst" "$T/aar/test.lst.done"
for c in classes test-classes; do
  if [ ! -f "$T/aar/$c.lst" ]; then (cd "$T/$c" && find . -type f | sort) > "$T/aar/$c.lst"; fi
  (cd "$T/$c" && find . -type f | sort) | comm -23 - "$T/aar/$c.lst" | (cd "$T/$c" && xargs -r rm -f)
done
rm -rf "$T/maven-status"

# Hilt skips a root whose "processed" sentinel class it finds on the class path (target/classes, from the
# last build): the classes compiled from the annotation processors' last output go before they run again.
for g in "$T/generated-sources/kapt/compile" "$T/generated-sources/annotations"; do
  [ -d "$g" ] || continue
  (cd "$g" && find . -name '*.java') | while read -r f; do
    c="$T/classes/${f%.java}"; rm -f "$c.class" "$c"\$*.class
  done
done

# 3. Resources. The app's res comes first (it wins), each library's res is an overlay after it.
RES=(-S "$BASE/src/main/res")
IDS=()
declare -A LIBSYMS=()   # library package -> its R.txt file(s)
while read -r f; do
  aar_dir "$f"; d=$D
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); IDS+=("$d/ids"); fi
  if [ -s "$d/R.txt" ]; then   # the library has resources, so its code uses its own R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then LIBSYMS[$p]+=" $d/R.txt"; fi
  fi
done < "$T/aar/main.lst"

# aapt 1 rejects a layout's @id/x that comes before the @+id/x defining it: all such ids are declared first.
mkdir -p "$T/aapt/ids/values" "$T/aapt/java"
{ echo '<resources>'
  if [ ${#IDS[@]} -gt 0 ]; then sort -u "${IDS[@]}" | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; fi
  echo '</resources>'; } > "$T/aapt/ids/values/ids.xml"
RES+=(-S "$T/aapt/ids")
# the app's web assets (scripting.html, blank.html) go into the resource package Robolectric loads
if [ -d "$BASE/src/main/assets" ]; then RES+=(-A "$BASE/src/main/assets"); fi

# Public symbols of Android 11-15 that the Android 10 framework-res lacks (android:lStar,
# @android:color/system_accent1_600, ...), with their real ids read from android-all's android.R
# classes, built into a second "android" package (aapt -x) that aapt takes as a second -I.
EXT="$T/aapt/ext"
if [ ! -f "$EXT/ext.apk" ] || [ "$ANDROID_ALL" -nt "$EXT/ext.apk" ]; then
  rm -rf "$EXT"; mkdir -p "$EXT/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXT/AndroidManifest.xml"
  aapt dump resources "$FW" 2>/dev/null |
    sed -n 's#^ *spec resource 0x[0-9a-f]* android:\([a-z]*\)/\([^:]*\):.*#\1 \2#p' > "$EXT/names"
  javap -constants -classpath "$ANDROID_ALL" 'android.R$attr' 'android.R$color' 'android.R$dimen' \
      'android.R$string' 'android.R$integer' 'android.R$bool' 'android.R$drawable' 'android.R$id' |
  awk -v names="$EXT/names" '
    BEGIN { while ((getline l < names) > 0) have[l] = 1; print "<resources>" }
    /^public final class android\.R\$/ { t = $4; sub(/^android\.R\$/, "", t); next }
    $1 == "public" && $2 == "static" && $3 == "final" && $4 == "int" && $6 == "=" {
      name = $5; v = $7; sub(/;/, "", v)
      if ((t " " name) in have) next      # in the Android 10 framework already
      if (t == "attr") printf "  <attr name=\"%s\" format=\"%s\"/>\n", name, (name == "lStar" ? "float" : "reference|string|color|dimension|boolean|integer|float|fraction")
      else if (t == "color") printf "  <color name=\"%s\">#ff000000</color>\n", name
      else if (t == "dimen") printf "  <dimen name=\"%s\">0dp</dimen>\n", name
      else if (t == "string") printf "  <string name=\"%s\">%s</string>\n", name, name
      else if (t == "integer") printf "  <integer name=\"%s\">0</integer>\n", name
      else if (t == "bool") printf "  <bool name=\"%s\">false</bool>\n", name
      else if (t == "drawable") printf "  <drawable name=\"%s\">#00000000</drawable>\n", name
      else if (t == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, name, v
    }
    END { print "</resources>" }' > "$EXT/res/values/public.xml"
  aapt package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$EXT/ext.apk"
fi

# The resource APK Robolectric loads, and R.txt with the final ids. Two "android" packages make aapt
# print thousands of "ResourceType W ... entryCount" warnings: noise, shown only when aapt fails.
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" -I "$EXT/ext.apk" \
  "${RES[@]}" \
  -J "$T/aapt/java" \
  --output-text-symbols "$T/aapt" \
  -F "$T/aapt/resources.ap_" > "$T/aapt/aapt.log" 2>&1 || { grep -v '^ResourceType W' "$T/aapt/aapt.log" >&2; exit 1; }

# R.java: the app's with every symbol; each library's with the symbols of its own R.txt; all with the
# final ids of the app's R.txt (aapt's --extra-packages would write every symbol into each: 2 MB apiece).
GEN_TMP="$T/aapt/r"
rm -rf "$GEN_TMP"; mkdir -p "$GEN_TMP" "$T/generated-sources/r"
gen_r() { # <package> <R.txt>...
  local out="$GEN_TMP/${1//.//}/R.java" pkg=$1; shift
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    { k = $2 " " $3; if (!(k in val) || (k in done)) next; done[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$T/aapt/R.txt" "$@" > "$out"
}
# aapt 1 knows no res/navigation: navigation graphs lie in res/xml (NavInflater reads any XML resource),
# and the app's R names them R.navigation too
grep -l '^<navigation' "$BASE"/src/main/res/xml/*.xml 2>/dev/null | sed 's#.*/##; s#\.xml$##' |
  awk 'FNR == NR { nav[$1] = 1; next } $2 == "xml" && ($3 in nav) { $2 = "navigation"; print }' - "$T/aapt/R.txt" > "$T/aapt/R.nav.txt"
cat "$T/aapt/R.nav.txt" >> "$T/aapt/R.txt"
gen_r "$PKG" "$T/aapt/R.txt"
for p in "${!LIBSYMS[@]}"; do gen_r "$p" ${LIBSYMS[$p]}; done
# copied only when changed, so that javac sees no change in them on a warm build
(cd "$GEN_TMP" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$GEN_TMP/$f" "$T/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$T/generated-sources/r/$f")"
    cp "$GEN_TMP/$f" "$T/generated-sources/r/$f"
  fi
done

# 4. Robolectric's build-system API (the keys 4.18.1's DefaultManifestFactory reads).
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$PKG
EOF

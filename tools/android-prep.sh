#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of each AAR on the class paths, makes the library R
# classes and the resources APK with Debian's aapt, as the Android Gradle plugin would.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/r-gen $T/r-classes

unpack() { # $1 = aars dir, $2 = classes dir
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; }
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
    for j in "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

# library resources: aapt v1 reads neither <id name=".."/> nor android:lStar (API 29 framework)
res_args=() pkgs=()
for dir in $T/aar-x/*; do
  name=$(basename "$dir")
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
  pkgs+=("$pkg")
  if [ -d "$dir/res" ]; then
    out=$T/aar-res/$name
    if [ ! -d "$out" ]; then
      cp -r "$dir/res" "$out"
      find "$out" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="\([^"]*\)"></id>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' -e 's# android:lStar="[^"]*"##g' \
        -e '/<item name="android:lStar">/d' {} +
      find "$out" -name '*.xml' -path '*color*' -exec sed -i 's# android:lStar="[^"]*"##g' {} +
    fi
    res_args+=(-S "$out")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com\.obrinix$' | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" -I $FRAMEWORK -J $T/r-gen --extra-packages "$extra" "${assets[@]}" -F $T/resources.ap_ >/dev/null

# androidx.core reads R.styleable.ColorStateListItem_android_lStar: put the attribute back into that styleable
for r in $(find $T/r-gen -name R.java); do
  python3 - "$r" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p).read()
m = re.search(r'public static final int\[\] ColorStateListItem\s*=\s*\{([^}]*)\};', s)
if m and 'ColorStateListItem_android_lStar' not in s:
    old = [x.strip() for x in m.group(1).split(',') if x.strip()]
    new = sorted(old + ['0x01010647'], key=lambda x: int(x, 16))
    s = re.sub(r'(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);',
               lambda f: '%s%d;' % (f.group(1), new.index(old[int(f.group(2))])), s)
    s = s.replace(m.group(0), 'public static final int ColorStateListItem_android_lStar=%d;\n        '
                  'public static final int[] ColorStateListItem={%s};' % (new.index('0x01010647'), ','.join(new)))
    open(p, 'w').write(s)
PY
done
# the app's own R is the committed com/obrinix/R.java; the libraries' R classes are compiled here
find $T/r-gen -name R.java ! -path '*/com/obrinix/R.java' > $T/r-sources.txt
javac -nowarn -d $T/classes @$T/r-sources.txt

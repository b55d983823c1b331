#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars
# (and target/test-aars), puts their classes on the class path (target/classes, target/test-classes),
# runs Debian's aapt over the app's and the libraries' resources to make the R classes and the
# resource apk that Robolectric loads, and builds the native-lib stand-in with gcc.
# Library and R classes go to target/aar-classes, which Kotlin reads (it cannot read nested classes
# from its own output folder), and are copied to target/classes for javac and the tests.
set -euo pipefail
base="$1"; target="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-unpacked"; gen="$target/generated-sources/r"
rm -rf "$work" "$gen" "$target/aar-classes"; mkdir -p "$work" "$gen" "$target/aar-classes" "$target/classes" "$target/test-classes" "$target/native"

unpack() { # $1 = aar dir, $2 = classes output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$work/$(basename "$aar" .aar)"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$d" >> "$work/.list"
  done
}
: > "$work/.list"
unpack "$target/aars" "$target/aar-classes"
n_main=$(wc -l < "$work/.list")
unpack "$target/test-aars" "$target/test-classes"

# aapt v1 cannot read some aapt2-era syntax in library resources.
res_args=(); pkgs=()
while read -r d; do
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < <(head -n "$n_main" "$work/.list")

# Every id any resource names, declared up front, so forward @id references resolve.
ids="$work/ids/values"; mkdir -p "$ids"
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$base/src/main/res" "$work"/*/res 2>/dev/null | sed -E 's/@\+?id\///' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/ids.xml"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -S "$work/ids" \
  -I "$fw" -A "$base/src/main/assets" -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
javac -nowarn -d "$target/aar-classes" $(find "$gen" -name R.java)
cp -r "$target/aar-classes/." "$target/classes/"

# native-lib stand-in (stubs/native): answers NativeCall's native methods.
jh="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o "$target/native/libnative-lib.so" "$base"/stubs/native/*.c

#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (see ../shared/BUILD.md):
#  1. unpack every AAR that maven-dependency-plugin copied to target/aar/{main,test}: classes.jar and libs/*.jar go
#     into target/classes (main) or target/test-classes (test), res/ is kept for aapt;
#  2. rewrite the three aapt2-only forms in the AARs' res/ that Debian's aapt 1 cannot read;
#  3. run aapt over src/main/res and every AAR's res/: com.boston.fit.R and the libraries' R classes (final ids) go to
#     target/generated-sources/r, the resource apk that Robolectric reads to target/app-res.apk.
# Skips the unpacking and aapt when their inputs have not changed.
set -eu
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack() { # $1 = folder of .aar files, $2 = classes folder
  mkdir -p "$2" "$T/aar/x"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar/x/$name"
    [ -f "$dir/.done" ] && [ -f "$2/.aar-$name" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    fix_res "$dir"
    touch "$dir/.done" "$2/.aar-$name"
  done
}

fix_res() { # $1 = unpacked AAR
  local res="$1/res"
  [ -d "$res" ] || return 0
  # 1. <id name="x"/> in values -> <item type="id" name="x"/>
  grep -rl --include='*.xml' '<id name=' "$res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
  # 2. re-declared android: attributes with a format inside a declare-styleable: drop the format
  grep -rl --include='*.xml' 'name="android:' "$res/values" 2>/dev/null | xargs -r sed -i -E \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # 3. forward @id/ references: declare every id that the AAR's R.txt lists
  if [ -f "$1/R.txt" ] && grep -q '^int id ' "$1/R.txt"; then
    mkdir -p "$res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      awk '$1=="int" && $2=="id" {print "  <item type=\"id\" name=\"" $3 "\"/>"}' "$1/R.txt"
      echo '</resources>'; } > "$res/values/aar-declared-ids.xml"
  fi
}

unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# aapt, when the app's res/, assets/, manifest or the AARs changed
mkdir -p src/main/res "$T/generated-sources/r"
stamp="$T/aapt.stamp"
if [ -f "$stamp" ] && [ -f "$T/app-res.apk" ] && \
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aar/main" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
args=(-S src/main/res); pkgs=()
for aar in "$T"/aar/main/*.aar; do
  dir="$T/aar/x/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app-res.apk"
touch "$stamp"

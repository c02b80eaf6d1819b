#!/bin/sh
# Android resource step for the Maven build; run by exec-maven-plugin in generate-sources.
#   $1 project basedir   $2 build dir (target)   $3 aapt binary   $4 framework-res.apk   $5 JDK jar tool
# In : target/aars/*.aar       compile/runtime aars (maven-dependency-plugin copy-dependencies)
#      target/test-aars/*.aar  test-scope aars (Robolectric needs androidx.test:monitor)
# Out: target/classes/         contents of every aar's classes.jar and libs/*.jar
#      target/test-classes/    same, for test-scope aars
#      target/generated-sources/r/   R.java for the app package + every aar package that has res/
#      target/resources.ap_    aapt resource package (resources.arsc, binary manifest, res/, assets/)
#      target/generated-test-resources/com/android/tools/test_config.properties
set -eu
BASE=$1 T=$2 AAPT=$3 FW=$4 JAR=$5

command -v "$AAPT" >/dev/null 2>&1 || { echo "ERROR: '$AAPT' not found. Run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "ERROR: $FW not found. Run: apt-get install -y android-framework-res" >&2; exit 1; }

# extract zip $1 into dir $2 (unzip if installed, else the JDK's jar tool, which is ~10x slower)
if command -v unzip >/dev/null 2>&1; then
  x() { unzip -qo "$1" -d "$2"; }
else
  x() { mkdir -p "$2" && (cd "$2" && "$JAR" xf "$1"); }
fi

mkdir -p "$T/tmp" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"

# explode each x.aar into x/, then its classes.jar (+ libs/*.jar) into the classes dir $2
explode() {
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"
    rm -rf "$d" && x "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$T/aars" "$T/classes"
explode "$T/test-aars" "$T/test-classes"

# app res first (first -S wins), then every aar with a non-empty res/ (alphabetical order);
# each such aar's manifest package gets its own R class via --extra-packages.
SRES="-S $BASE/src/main/res"
SASSETS=""
[ -d "$BASE/src/main/assets" ] && SASSETS="-A $BASE/src/main/assets"
PKGS=""
for d in "$T"/aars/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    SRES="$SRES -S ${d}res"
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)"
  fi
  if [ -d "${d}assets" ] && [ -n "$(ls -A "${d}assets")" ]; then SASSETS="$SASSETS -A ${d}assets"; fi
done
EXTRA=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r"/*
# --no-version-vectors: keep <vector> drawables in drawable/ (what AGP does with
# vectorDrawables.useSupportLibrary = true); without it aapt1 moves them to drawable-v21.
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" $SRES $SASSETS \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -n 1)
# Robolectric 4.18.1's DefaultManifestFactory reads only these three keys
# (android_merged_assets / android_merged_resources are ignored; assets come from the .ap_)
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "aapt: R for $APP_PKG + $EXTRA"

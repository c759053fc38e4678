#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path,
# and runs Debian's aapt over the app's and the AARs' resources: R classes and the resource apk.
set -e
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T="${2:-$PWD/target}"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
RES=(-S src/main/res)
PKGS=()
for aar in $(find "$T/aar" -name '*.aar' | sort); do
  rel="${aar#$T/aar/}"
  dir="$T/aar-x/${rel%.aar}"
  dest="$T/classes"
  case "$rel" in androidx/test/*) dest="$T/test-classes" ;; esac
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$rel" in androidx/test/*) ;; *) [ -n "$pkg" ] && PKGS+=("$pkg") ;; esac
done
# packages of this project whose code uses an unqualified R of its own
PKGS+=(com.cjt2325.cameralibrary)
# aapt takes one assets folder: the app's assets and the pdf.js files that Maven unpacked from the webjar
rm -rf "$T/assets" && mkdir -p "$T/assets"
cp -r src/main/assets/. "$T/pdfjs/." "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  "${RES[@]}" -A "$T/assets" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app-res.apk"
# aapt's Manifest.java would clash with the first commit's com.quavarix.dyrsty.Manifest
find "$T/generated-sources/r" -name Manifest.java -delete
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quavarix.dyrsty
PROPS

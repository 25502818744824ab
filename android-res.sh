#!/usr/bin/env bash
# Explodes the AARs that maven-dependency-plugin copied (one folder per scope), puts their
# classes on the class path (target/classes, or target/test-classes for test-scope AARs) and
# runs Debian's aapt over the app's res, then every AAR's res, making R and resources.apk.
# usage: android-res.sh <basedir> <build-directory>
set -euo pipefail
base=$1
out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

exploded=$out/aar-exploded
gen=$out/generated-sources/r
rm -rf "$exploded" "$gen"
mkdir -p "$exploded" "$gen" "$out/classes" "$out/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
shopt -s nullglob
for scope_dir in "$out"/aars/*/; do
  scope=$(basename "$scope_dir")
  dest=$out/classes
  [ "$scope" = test ] && dest=$out/test-classes
  for aar in "$scope_dir"*.aar; do
    dir=$exploded/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -q -o "$jar" -d "$dest"
    done
    [ "$scope" = test ] && continue
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
      res_args+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)" \
  -F "$out/resources.apk"

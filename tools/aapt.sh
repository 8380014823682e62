#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar/{main,test}, puts their classes on the class paths, then has Debian's aapt make R
# and target/resources.ap_ from the app's and the AARs' resources.
# Usage: tools/aapt.sh <basedir> <target dir> <framework-res.apk>
set -e
base=$1; target=$2; framework=$3; aars=$target/aar
for kind in main test; do
  out=$target/classes; [ $kind = test ] && out=$target/test-classes
  mkdir -p "$out"
  for f in "$aars"/$kind/*.aar; do
    d=$aars/x/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
done
res=(); packages=''
for f in "$aars"/main/*.aar; do
  d=$aars/x/$(basename "$f" .aar)
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" --custom-package health.timetable \
  --extra-packages "${packages#:}" -F "$target/resources.ap_"

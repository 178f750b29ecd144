#!/bin/sh
# Usage (from the project dir): sh aar.sh AAR...
# Unpacks each AAR, puts its classes into target/classes, and runs aapt once over
# src/main/res plus every AAR's res/, generating R for the app and each such AAR's package.
set -e
mkdir -p target/aars target/classes target/generated-sources/r
res="-S src/main/res"; pkgs=""
for a in "$@"; do
  d=target/aars/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay $res ${pkgs:+--extra-packages ${pkgs#:}} \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.apk

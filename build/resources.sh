#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, assets into target/assets) and links the app's
# resources with every AAR's res/ in one aapt call: R for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; rm -rf $t/aar $t/assets $t/generated-sources/r
mkdir -p $t/aar $t/assets $t/classes $t/generated-sources/r
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
res=(); pkgs=()
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A $t/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_

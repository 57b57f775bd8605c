#!/bin/sh
# Unpacks the AARs' classes into target/classes and makes R (app, the packages the code takes R from, and every AAR's package)
# and the resource APK for Robolectric with Debian's aapt.
set -e
T=${1:-target}
RES="-S src/main/res"; PKGS=""
for a in $T/aar/*.aar; do mkdir -p "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for d in $T/aar/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
done
# Packages whose code uses R: each `import x.y.R;`, each package using R unqualified, each fully qualified x.y.R.
CODE=$(cat build/r-packages.txt | grep -v '^#' | tr '\n' ':')
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${CODE}${PKGS#:}" -F $T/classes/resources.ap_

#!/usr/bin/env bash
# Android resource step of a plain-Maven build (no Android SDK, no Gradle). exec-maven-plugin
# runs it at generate-sources, after maven-dependency-plugin copied every .aar dependency
# (compile and test scope) to <target>/aar. It
#   1. unzips each .aar; its classes.jar (and libs/*.jar) go into target/classes, the one
#      directory that kotlinc, javac and surefire all have on their class path;
#   2. rewrites two constructs of newer aars that the API-29 aapt cannot read;
#   3. runs aapt once over app + library res: R.java for the app and for every library
#      package (one id space), and a resource apk for Robolectric;
#   4. writes com/android/tools/test_config.properties, which points Robolectric at them.
# usage: android-res.sh <target dir> <src/main dir> <R package>
set -euo pipefail
shopt -s nullglob
OUT=$1 MAIN=$2 PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "android-res: no aapt (apt-get install aapt)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res: no unzip (apt-get install unzip)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res: no $FW (apt-get install android-framework-res)" >&2; exit 1; }

CLASSES=$OUT/classes GEN=$OUT/generated-sources/r APK=$OUT/android/resources.ap_
TCFG=$OUT/generated-test-resources/android/com/android/tools
rm -rf "$GEN" "$OUT/android"
mkdir -p "$CLASSES" "$GEN" "$OUT/android" "$TCFG"

resdirs=() pkgs=() n=0
for aar in "$OUT"/aar/*.aar; do
  n=$((n + 1)) d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 (API 29) knows <item type="id" name=.../> but not the <id name=.../> shorthand
    { grep -rlZ '<id name=' "$d/res" || true; } |
      xargs -0r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
    # android:lStar (API 31, androidx.core >= 1.7) is unknown to the API-29 framework-res; a
    # local float attr keeps the field R.styleable.ColorStateListItem_android_lStar core reads
    { grep -rlZ '<attr name="android:lStar"' "$d/res" || true; } |
      xargs -0r sed -i 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g'
    resdirs+=(-S "$d/res")
  fi
  # a library with symbols gets its own R class (androidx.core.R, androidx.fragment.R, ...)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

opts=()
if [ ${#pkgs[@]} -gt 0 ]; then opts+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
if [ -d "$MAIN/assets" ]; then opts+=(-A "$MAIN/assets"); fi
# app res first: on a clash the first -S wins; --auto-add-overlay lets later dirs add names
aapt package -f -m --auto-add-overlay --custom-package "$PKG" "${opts[@]}" \
  -M "$MAIN/AndroidManifest.xml" -S "$MAIN/res" "${resdirs[@]}" \
  -I "$FW" -J "$GEN" -F "$APK"
echo "android-res: $n aars, $((${#resdirs[@]} / 2)) res dirs, R for $PKG + ${#pkgs[@]} library packages"

cat > "$TCFG/test_config.properties" <<PROPS
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
PROPS

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that target/aar holds (their classes go
# on the class path, their res/ to aapt), then runs Debian's aapt to make R (final ids) for every
# package whose R the code or a library uses, and the resource apk that Robolectric loads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
RES=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    out=$T/classes
    case "$name" in androidx.test*) out=$T/test-classes ;; esac
    # unzip says 11 for a jar that holds only META-INF (support-v4's)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
    done
  fi
  case "$name" in androidx.test*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res")
done
PKGS=com.jalsalia.cart:com.jalsalia.cart.customui:com.synerel
for lib in $T/aar/*.apklib; do
  dir=$T/apklib/$(basename "$lib" .apklib)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$lib" -d "$dir"; }
  # API 29+ made LinearLayout.hasDividerBeforeChildAt protected: the library's private copy must not narrow it
  [ -f "$dir/src/com/viewpagerindicator/IcsLinearLayout.java" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$dir/src/com/viewpagerindicator/IcsLinearLayout.java"
  RES+=(-S "$dir/res")
done
# every library package whose R its classes use
for m in $T/aar-x/*/AndroidManifest.xml $T/apklib/*/AndroidManifest.xml; do
  case "$m" in */androidx.test*) continue ;; esac
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jalsalia.vsma
android_merged_assets=$PWD/src/main/assets
EOF

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aars/<scope>, puts their classes on the class
# paths and makes R and the resource apk (<build dir>/resources.ap_) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-$PWD/target}
res=()
for aar in $t/aars/compile/*.aar $t/aars/test/*.aar; do
    [ -e "$aar" ] || continue
    scope=$(basename "$(dirname "$aar")")
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    classes=$t/classes; [ "$scope" = test ] && classes=$t/test-classes
    mkdir -p $classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*' 2>/dev/null || true
    [ "$scope" = compile ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p $t/generated-sources/r $t/assets $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.recyclerview:com.bumptech.glide \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.belrivo.myapplication
PROPS

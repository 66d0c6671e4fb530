#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar, puts their classes on the class paths,
# makes R with Debian's aapt, and writes the config that tells Robolectric where the resources are.
set -euo pipefail
T="${1:-target}"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for scope in main test; do
    for a in "$T/aar/$scope"/*.aar; do
        [ -e "$a" ] || continue
        d="${a%.aar}"
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$a")" ] && continue
        out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"
        done
    done
done
res=() pkgs=()
for d in "$T/aar/main"/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.elvania.videopopup
PROPS

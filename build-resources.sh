#!/bin/bash
# Unpacks the AAR libraries (classes into target/classes, resources for aapt), generates R with
# Debian's aapt against Debian's framework-res.apk, and writes Robolectric's test_config.properties.
set -e
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-unpacked"
RES_ARGS=()
PACKAGES=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# Test-only AARs (Robolectric's androidx.test) give just their classes, to the test classpath.
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test/*.aar; do
    [ -f "$aar" ] && unzip -p "$aar" classes.jar > "$T/aar-unpacked/test.jar" && unzip -q -o "$T/aar-unpacked/test.jar" -d "$T/test-classes" -x 'META-INF/*'
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
    -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talradex.worldwifi
PROPS

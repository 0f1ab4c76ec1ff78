#!/usr/bin/env bash
# Called by Maven (generate-sources): puts the support AARs' classes on the class paths and packs the
# resources with Debian's aapt into R and target/resources.ap_, which Robolectric reads.
set -e
B=$(cd "$(dirname "$0")" && pwd)
T=$B/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=()
PKGS=
for a in "$T"/aar/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$a")
    case $(basename "$a") in
        androidx.test.*) out=$T/test-classes ;;
        *) out=$T/classes ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$out" && unzip -qo "$j" -x 'META-INF/*'); fi
    done
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
    --extra-packages "${PKGS#:}" -A "$B/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=miridex.rabloromi\n' \
    "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"

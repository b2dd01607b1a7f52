#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path, and generates R for the app and every library package with aapt.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    # Robolectric's androidx.test AARs serve the tests only.
    case $name in
        androidx.test.*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$dest"
    fi
    [ "$dest" = "$t/classes" ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    # The androidx resources clash with the support library's attrs; their R classes still come
    # from --extra-packages.
    case $name in
        androidx.*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$framework" \
    -A src/main/assets -J "$t/generated-sources/r" -F "$t/app.ap_" -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# Robolectric reads the manifest and the linked resources from this file on the test class path.
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$t/app.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

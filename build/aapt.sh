#!/usr/bin/env bash
# Makes R.java for the app and every library with resources, and the resource APK Robolectric loads.
# Arguments: project dir, unpacked AAR dir, build dir, framework-res.apk.
set -e
base="$1" aars="$2" out="$3" framework="$4"
args=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/*/; do
    manifest="$dir/AndroidManifest.xml"
    [ -f "$manifest" ] || continue
    has_res=
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        has_res=1
    fi
    [ -s "$dir/R.txt" ] && has_res=1
    if [ -n "$has_res" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.braderen.mm | paste -sd: -)
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" \
    "${args[@]}" -I "$framework" -J "$out/generated-sources/r" \
    --extra-packages "$extra" -F "$out/resources.ap_"

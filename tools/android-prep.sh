#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class paths and runs
# Debian's aapt over the app's and the AARs' resources, giving the R classes and target/resources.apk
# that Robolectric loads, with the assets added by Python's zipfile (aapt refuses non-ASCII names;
# zipfile marks names as UTF-8, as Robolectric's reader needs). Usage: tools/android-prep.sh <target dir> <R source dir>
set -euo pipefail
target=$1; rdir=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$rdir"

res_args=(); packages=(com.ws.maplibrary)
unpack() { # <aar list file> <classes dir>
    [ -s "$1" ] || return 0
    IFS=":" read -ra aars < "$1" || true
    for aar in "${aars[@]}"; do
        dir="$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
            for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
        fi
        if [ "$2" = "$target/classes" ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
}
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -J "$rdir" --extra-packages "$extra" \
    -F "$target/resources.apk"
python3 - "$target/resources.apk" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a') as apk:
    for folder, _, files in os.walk('src/main/assets'):
        for name in sorted(files):
            path = os.path.join(folder, name)
            apk.write(path, os.path.relpath(path, 'src/main'), zipfile.ZIP_STORED)
PY

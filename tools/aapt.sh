#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the support library AARs, puts their classes
# where javac and surefire see them, and runs Debian's aapt over the app's and the AARs' resources to
# make R.java and target/app.ap_ (manifest, resources and assets, read by Robolectric).
# Usage: tools/aapt.sh <aar folder> <R source folder> <target folder>
set -euo pipefail
aars=$1 gen=$2 target=$3
unpacked=$target/aar
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        case "$name" in
            androidx.test.*) classes=$target/test-classes ;;
            *) classes=$target/classes ;;
        esac
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" -F "$target/app.ap_"

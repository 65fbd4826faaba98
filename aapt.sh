#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin). Maven puts no AAR on a class path, so this unpacks the AARs
# that maven-dependency-plugin copied and puts their classes.jar on it. Without "test": every AAR of
# the app into target/classes, and aapt makes R and target/aapt/resources.ap_. With "test": the
# test-scope AARs into target/test-classes.
set -e
target=$1
base=$(dirname "$0")
if [ "$2" = test ]; then
    mkdir -p "$target/test-aar"
    for aar in "$target"/test-aar-files/*.aar; do
        unzip -qo "$aar" classes.jar -d "$target/test-aar/$(basename "$aar" .aar)"
        unzip -qo "$target/test-aar/$(basename "$aar" .aar)/classes.jar" -d "$target/test-classes"
    done
    exit 0
fi
res=(-S "$base/src/main/res")
packages=
mkdir -p "$target/classes" "$target/aapt/gen"
for aar in "$target"/aar-files/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages=${packages:+$packages:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$target/aapt/gen" --extra-packages "$packages" -F "$target/aapt/resources.ap_"

#!/bin/sh
# Puts the AAR libraries on the class path and builds R and the resource apk with aapt.
# Run by Maven in generate-sources (see pom.xml); the AARs were copied to target/ in initialize.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=""
pkgs=""

# $1: folder of AAR files, $2: class output folder
unpack() {
    for a in "$1"/*.aar; do
        [ -f "$a" ] || continue
        # the test AARs hold the main ones too: those are unpacked once, into target/classes
        [ "$2" != "$T/classes" ] && [ -f "$T/aar-files/$(basename "$a")" ] && continue
        d=$T/aar/$(basename "$a" .aar)
        mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
        for j in "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2"
        done
        if [ "$2" = "$T/classes" ]; then
            [ -d "$d/res" ] && res="$res -S $d/res"
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
            [ -n "$p" ] && pkgs="$pkgs:$p"
        fi
    done
    rm -f "$2/module-info.class"
}

unpack $T/aar-files $T/classes
unpack $T/test-aar-files $T/test-classes

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res $res \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r \
    --extra-packages "${pkgs#:}" \
    -F $T/resources.ap_

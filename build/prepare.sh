#!/bin/bash
# Unpacks the AAR and apklib dependencies that maven-dependency-plugin copied into target/aar,
# puts their classes where javac, kotlinc and surefire see them, and runs Debian's aapt to make
# the R classes and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r $T/generated-sources/ptr
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/ptr $T/aar/x

unpack() { # aar, destination of its classes
    local name=$(basename "$1" .aar) dir=$T/aar/x/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && jar xf "../../$(basename "$(dirname "$1")")/$(basename "$1")")
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j" && rm -rf META-INF/MANIFEST.MF)
    done
    return 0
}

RES=() PKGS=()
for a in $T/aar/main/*.aar; do
    unpack "$a" $T/classes
    d=$T/aar/x/$(basename "$a" .aar)
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
done
for a in $T/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

# The pull-to-refresh library is served as an apklib: sources and res.
for a in $T/aar/main/*.apklib; do
    d=$T/aar/x/$(basename "$a" .apklib)
    [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$a"); }
    cp -r "$d"/src/* $T/generated-sources/ptr/
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

EXTRA=$(IFS=:; echo "com.velnera.langyinedu:com.garvira.lib:${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES[@]}" "${ASSETS[@]}" -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cn.com.velnera
PROPS

#!/usr/bin/env bash
# Called by Maven at generate-sources (see pom.xml) with the path of the JDK's jar tool.
# Unpacks the aars that maven-dependency-plugin copied to target/aars and target/test-aars,
# puts their classes on the main and test classpaths, runs aapt over the app's and the
# libraries' resources (R classes and the resource package), and writes the test config
# that tells Robolectric where the manifest and resources are.
set -euo pipefail
jar=$1
cd "$(dirname "$0")"
base=$PWD
t=$base/target

unpack() { # aar folder, classes folder
    local aar name
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        if [ ! -d "$1/x/$name" ]; then
            mkdir -p "$1/x/$name"
            (cd "$1/x/$name" && "$jar" xf "$aar")
        fi
        if [ -f "$1/x/$name/classes.jar" ]; then
            (cd "$2" && "$jar" xf "$1/x/$name/classes.jar")
        fi
    done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"

res=() packages=()
for d in "$t"/aars/x/*; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=lanrotra.dslrcamera
PROPS

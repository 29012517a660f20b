#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies (classes into
# target/classes, test-only ones into target/test-classes), compiles the app's and the AARs'
# resources with Debian's aapt into R and target/resources.ap_, and tells Robolectric where
# they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/../.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.velvenex.radiomarcacadiz

rm -rf "$T/aar" "$T/res" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/assets" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# aapt1 reads aapt2-era resources once these are rewritten
fix_res() {
    find "$1" -path '*/values*' -name '*.xml' -exec \
        perl -0pi -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
    find "$1" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
}

unpack() { # aar, folder for its classes
    local d="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    true
}

RES=() PACKAGES=()
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    d="$T/aar/$(basename "$aar" .aar)"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then fix_res "$d/res"; RES+=(-S "$d/res"); fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    if [ -s "$d/R.txt" ]; then
        PACKAGES+=("$(perl -ne 'print $1 and exit if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
    fi
done
for aar in "$T"/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

cp -r src/main/res/. "$T/res/"
fix_res "$T/res"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S "$T/res" "${RES[@]}" -A "$T/assets" \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=$APP_PACKAGE
PROPS

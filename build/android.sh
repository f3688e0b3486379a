#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-*, puts their classes on the class path,
# links the app's and the AARs' resources with Debian's aapt (which writes R.java) and tells
# Robolectric where the manifest and the linked resources are.
# Usage (from Maven, in the project folder): bash build/android.sh <app package>
set -euo pipefail
pkg=$1
t=target
rm -rf $t/aar $t/generated-sources/r $t/resources.ap_
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools

unpack() { # $1: folder of AARs, $2: where their classes go
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d=$t/aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qo "$j" -d "$2"
        done
        echo "$d" >> $t/aar/"$(basename "$1")".list
    done
}
unpack $t/aar-runtime $t/classes
unpack $t/aar-test $t/aar-test-classes

res=() extra=()
while read -r d; do
    [ -d "$d/res" ] || continue
    # aapt v1 cannot read these newer forms of the AARs' resource XML.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done < $t/aar/aar-runtime.list

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${extra[*]}")"

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$pkg
EOF

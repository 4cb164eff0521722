#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# links the app's and the AARs' resources with Debian's aapt into R classes and
# target/resources.ap_ (assets included), and tells Robolectric where the manifest and that
# apk are.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=()
PKGS=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip exits 11 for a jar that holds only META-INF
        [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/>
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        RES+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            PKGS+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${RES[@]}" \
    -A src/main/assets \
    --extra-packages "$EXTRA" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
EOF

#!/usr/bin/env bash
# Does the Android Gradle plugin's part for Maven: unpacks the AARs that dependency:copy-dependencies
# left in $1/aar/{main,test} into class folders, makes R with Debian's aapt (API 29 framework, $2)
# over the app's and the AARs' resources, and writes the file through which Robolectric finds the
# manifest and the resources.
set -euo pipefail
gen=$1
framework=$2
rm -rf "$gen/classes" "$gen/res" "$gen/r-src" "$gen/r-classes" "$gen/config"
mkdir -p "$gen/classes/main" "$gen/classes/test" "$gen/res" "$gen/r-src" "$gen/r-classes" \
    "$gen/config/com/android/tools" "$gen/assets"
packages=()
res_args=()
for scope in main test; do
    for aar in "$gen/aar/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        # Test AARs that main already holds are unpacked once, with main.
        [ "$scope" = test ] && [ -e "$gen/aar/main/$name.aar" ] && continue
        work="$gen/res/$name"
        mkdir -p "$work"
        unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$work" 2>/dev/null || true
        for jar in "$work"/classes.jar "$work"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$gen/classes/$scope"
        done
        [ "$scope" = main ] || continue
        if [ -d "$work/res" ]; then
            # aapt 1 knows neither resource folders for API 30 and up nor newer framework
            # attributes, and wants ids declared as items.
            find "$work/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
            find "$work/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
                -e 's#android:(lStar|dialogCornerRadius|fontVariationSettings|ttcIndex|fontProviderSystemFontFamily)="[^"]*"##g' \
                -e '/<item name="android:(lStar|dialogCornerRadius|fontVariationSettings|ttcIndex)"/d' \
                -e '/<attr name="android:(lStar|dialogCornerRadius|fontVariationSettings|ttcIndex)" *\/>/d' {} +
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)
            [ -n "$pkg" ] && packages+=("$pkg")
            res_args+=(-S "$work/res")
        fi
    done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A "$gen/assets" -I "$framework" -J "$gen/r-src" \
    --extra-packages "$extra" -F "$gen/resources.ap_"
javac -nowarn -d "$gen/r-classes" $(find "$gen/r-src" -name '*.java')
cat > "$gen/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$gen/resources.ap_
android_custom_package=com.example
PROPS

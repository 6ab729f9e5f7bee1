#!/usr/bin/env bash
# Readies the AAR dependencies for a plain Java build and makes R. Each AAR in <out>/aar has its
# classes.jar unzipped into <out>/classes and its res/ and manifest into <out>/aar-res; Debian's
# aapt (v1) then makes R for the app, the library, the splash-screen package and every AAR's
# package, and the resource APK that Robolectric reads through test_config.properties.
set -e
out=$1
root=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$out/classes" "$out/aar-res" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=()
pkgs=com.torrerio.rnsupermap:org.devio.rn.splashscreen
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-res/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$out/classes" 2>/dev/null || true
        fi
        if [ -d "$dir/res" ]; then
            # This aapt knows neither <id name=".."/> in values nor the API 31 attribute lStar.
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
                -e 's#android:lStar="[^"]*"##g' -e '/android:lStar/d' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        if [ -n "$pkg" ]; then pkgs="$pkgs:$pkg"; fi
    fi
done
mkdir -p "$root/src/main/assets"
# The splash screen's refs.xml aliases launch_screen to itself, which would hide the app's layout.
rm -rf "$out/splash-res"; cp -r "$root/node_modules/react-native-splash-screen/android/src/main/res" "$out/splash-res"
rm -f "$out/splash-res/values/refs.xml"
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" -S "$out/splash-res" \
    "${res_args[@]}" -A "$root/src/main/assets" \
    --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/arsurvey.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/arsurvey.ap_
android_custom_package=com.torrerio.arsurvey
PROPS

#!/usr/bin/env bash
# Build step, run by Maven at generate-sources: puts the AARs' classes into target/classes,
# runs Debian's aapt on the app's res with the AARs' res into R.java and the resource package,
# and tells Robolectric where that package, the manifest and the assets are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
classes=$target/classes
gen=$target/generated-sources/r
config=$target/test-classes/com/android/tools
mkdir -p "$classes" "$gen" "$config"
res_args=(-S "$root/src/main/res")
pkgs=()
for a in "$target"/aar/*.aar; do
    d=${a%.aar}/
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$classes"; fi
    for j in "$d"libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$classes"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.alderel.watch.timo
PROPS

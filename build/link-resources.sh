#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar and target/aar-test, puts their classes on
# the class paths, and links the app's resources with theirs through aapt: R classes and
# target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
root=$(cd "${1:-.}" && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # unpack <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=$target/unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] || continue
  # aapt v1 takes ids only as <item type="id" .../>.
  [ -f "$dir/res/values/values.xml" ] && \
    sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
  args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS

#!/usr/bin/env bash
# Makes R and the resource package from the manifest and res/ with Debian's aapt, and the
# test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")/.."
target="$1"
main=src/main
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$main/assets"
aapt package -f -m -J "$target/generated-sources/r" -M $main/AndroidManifest.xml -S $main/res -A $main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# the committed Manifest.java is the only Manifest class
rm -f "$target/generated-sources/r/com/dallerio/kr/heroes100/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/$main/AndroidManifest.xml
android_merged_assets=$PWD/$main/assets
android_custom_package=com.dallerio.kr.heroes100
PROPS

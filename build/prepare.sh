#!/usr/bin/env bash
# Copies the sources that are in the build into target/src-main, unpacks the Android libraries
# (AARs) and runs aapt, which writes R for the app and its libraries.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# target/classes is laid anew each build (the sources are all compiled again anyway): classes of
# files that left the build, and code that kapt generated before, must not stay on its class path.
rm -rf $T/classes
mkdir -p $T/src-main $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
rsync -a --delete --delete-excluded --exclude-from=build/excluded.txt src/main/java/ $T/src-main/
res=() pkgs=() libassets=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null
  # Kotlin finds a library's top-level functions (the -ktx extensions) through its module file.
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  # A library's assets (threetenabp's time zone data) go into the app's assets, as in an APK.
  [ -d "$dir/assets" ] && libassets+=(-A "$dir/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# The ebook page's libraries, from the WebJars Maven unpacked, under the names EbookContentInstaller
# copies them by.
w=$T/webjars/META-INF/resources/webjars ga=$T/generated-assets
rm -rf $ga; mkdir -p $ga
cp $w/jquery/*/jquery.min.js $ga/jquery-latest.min.js
cp $w/jquery.scrollTo/*/jquery.scrollTo.min.js $ga/
for m in core classapplier highlighter selectionsaverestore serializer; do cp $w/rangy/*/rangy-$m.js $ga/; done
assets=("${libassets[@]}" -A $ga); [ -d src/main/assets ] && assets+=(-A src/main/assets)
pkgs+=(com.welrivio.droid)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" "${assets[@]}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=mmv.mmtravel
P

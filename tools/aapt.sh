#!/bin/bash
# Run by Maven (initialize): unpacks the AAR libraries, compiles the app's resources with theirs through
# Debian's aapt into target/resources.ap_ and the R classes, and tells Robolectric where they are.
set -e
base=$1
out=$base/target
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/aar-x" "$out/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$out"/aar/*.aar; do
  d=$out/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    # aapt2-only <id name="x"/> becomes the form aapt reads
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    [ -f "$d/classes.jar" ] && unzip -qn "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != androidx.lifecycle.runtime ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.evvavik.dev
PROPS
# zbar's stand-in keeps its System.loadLibrary("iconv"): an empty shared library satisfies it (java.library.path)
mkdir -p "$out/native"
[ -f "$out/native/libiconv.so" ] || echo 'void iconv_stand_in(void) {}' | gcc -shared -fPIC -x c -o "$out/native/libiconv.so" -

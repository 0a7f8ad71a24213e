#!/usr/bin/env bash
# Prepares the Android libraries for the app's Maven build (called by android/pom.xml):
#  - unzips each AAR; merges every library class (AAR classes.jar and plain jars) into target/android-libs.jar,
#    which the app's pom puts on its class path;
#  - runs Debian's aapt on the app's res (plus stubs/res) and every AAR's res: it writes all R classes
#    (app, common module, libraries) to target/generated-sources/r and the resource APK target/resources.ap_;
#  - writes the Robolectric test config that names the manifest and the resource APK.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/.." && pwd)
out="$here/target"
libs="$out/libs"
aars="$out/aars"
merged="$out/merged"
rm -rf "$aars" "$merged"
mkdir -p "$aars" "$merged"

framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "aapt and $framework are needed (apt-get install aapt android-framework-res)" >&2; exit 1; }

# unzip a jar's classes into the merged folder (exit 11: the jar holds nothing but META-INF)
merge_jar() { (cd "$merged" && unzip -qo "$1" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]; }

res_args=()
packages="project.leo.com.common:com.just.agentweb:com.amap.api.navi:io.realm.kotlin:com.shuyu.gsyvideoplayer:com.bigkoo.convenientbanner:com.youth.banner"
for f in "$libs"/*; do
  name=$(basename "$f")
  case "$name" in
    org.jetbrains.*) continue ;;      # the app brings its own Kotlin
    *.jar) merge_jar "$f" ;;
    *.aar)
      d="$aars/${name%.aar}"
      mkdir -p "$d" && (cd "$d" && unzip -qo "$f")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && merge_jar "$j"; done
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
      fi ;;
  esac
done
rm -f "$out/android-libs.jar"
(cd "$merged" && jar cf "$out/android-libs.jar" .)

gen="$out/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
app_res=(-S "$root/src/main/res")
[ -d "$root/stubs/res" ] && app_res+=(-S "$root/stubs/res")
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$packages" -I "$framework" -F "$out/resources.ap_"

conf="$out/test-config/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.video.project.flyyan
PROPS
echo "android libs prepared: $(ls "$aars" | wc -l) AARs, R classes in $gen"

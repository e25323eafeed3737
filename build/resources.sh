#!/usr/bin/env bash
# Packages src/main/res with the AARs' resources into the resource apk that Robolectric loads,
# writes the libraries' R classes, and unpacks the AARs' classes.jar into target/classes (on every class path).
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}
rm -rf $t/generated-sources/r
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aars/$(basename "$a" .aar)/
  rm -rf "$d" && mkdir -p "$d" && unzip -oq "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf $t/classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $t/res && cp -r src/main/res $t/res
python3 build/pins.py $t/res src/main/res $(printf '%s\n' "${res[@]}" | grep -v '^-S$')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $t/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_
# the app's R is src/main/java/com/lanvodor/app/R.java, which keeps its numbers
rm -f $t/generated-sources/r/com/lanvodor/app/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanvodor.app
P

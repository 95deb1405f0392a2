#!/usr/bin/env bash
# Android build steps Maven has no plugin for: puts the AARs' classes on the class paths,
# links the resources with aapt2 (R classes for the AARs, resources.ap_ for Robolectric)
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
read_paths() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t main < <(read_paths $t/aar-main.txt)
mapfile -t all < <(read_paths $t/aar-test.txt)

if [ ! -f $t/aars.done ]; then
  mkdir -p $t/classes $t/test-classes $t/aars
  for aar in "${all[@]}"; do
    dest=$t/test-classes
    printf '%s\n' "${main[@]}" | grep -qxF "$aar" && dest=$t/classes
    x=$t/aars/$(basename "$aar" .aar)
    rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $dest
    done
  done
  touch $t/aars.done
fi

# Resources: every AAR's res/ and the app's, linked into one APK with an R class per AAR package.
rm -rf $t/flat $t/generated-sources/aapt; mkdir -p $t/flat $t/generated-sources/aapt
inputs=(); pkgs=()
for x in $t/aars/*/; do
  n=$(basename "$x")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    aapt2 compile --dir "$x/res" -o $t/flat/$n.zip
    inputs+=(-R $t/flat/$n.zip)
  fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
link() { # manifest, apk
  aapt2 link -I $t/android-framework.jar --manifest "$1" -o "$2" --auto-add-overlay "${inputs[@]}" $t/flat/app.zip "${@:3}"
}
link src/main/AndroidManifest.xml $t/resources.ap_ --java $t/generated-sources/aapt \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's own R is the hand-written src/main/java/com/dratenix/app/R.java, whose ids res/values/public.xml pins.
rm -f $t/generated-sources/aapt/com/dratenix/app/R.java

# Tests host ComponentActivity (createComposeRule), which ui-test-manifest declares.
sed 's|</application>|    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>|' \
  src/main/AndroidManifest.xml > $t/test-AndroidManifest.xml
link $t/test-AndroidManifest.xml $t/resources-test.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$t/test-AndroidManifest.xml
android_resource_apk=$PWD/$t/resources-test.ap_
android_custom_package=com.dratenix.app
PROPS

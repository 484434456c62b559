#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the library AARs that copy-dependencies put in target/aars,
# puts their classes into target/classes, compiles the app's and the libraries' resources with
# Debian's aapt into R classes and a resource package, and writes the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/res-ids" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/res-ids/values" "$T/test-classes/com/android/tools"

res=(-S src/main/res -S "$T/res-ids")
packages=()
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # androidx.cardview.R is given in src/main/java; its ids are pinned in res/values/public.xml.
  if [ -n "$p" ] && [ "$p" != androidx.cardview ]; then packages+=("$p"); fi
done

# What aapt v1 cannot read in these AARs: <id name=".."/>, format on android: attrs in styleables,
# and forward @id/ references, so every id used in a layout or xml file is declared first.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  find src/main/res "$T/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 \
    | xargs -0 grep -ohE '@\+?id/[A-Za-z0-9_]+' | sed -E 's#@\+?id/##' | sort -u \
    | sed -E 's#(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/res-ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=in.zalvedex.audiosantorosario
EOF

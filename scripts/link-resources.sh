#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <build dir>/aars, links the app's and their
# resources with aapt (ids fixed by the R$*.java lists), and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
rm -rf "$t/aar" "$t/generated-res" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-res/values" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ]; then
    [ -d "$d/res/values" ] && sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' "$d"/res/values/*.xml
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$t/classes/META-INF"
# public.xml: every id that src/main/java/com/rallaria/audiomanager/R$<type>.java gives (aapt v1
# cannot keep the anim type's ids: it insists that type 0x01 is attr).
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for f in src/main/java/com/rallaria/audiomanager/R\$*.java; do
    type=$(basename "$f" .java); type=${type#R\$}
    [ "$type" = anim ] && continue
    sed -n -E "s/.*public static int ([A-Za-z0-9_]+) = (0x[0-9a-fA-F]+);.*/  <public type=\"$type\" name=\"\1\" id=\"\2\"\/>/p" "$f"
    [ "$type" = id ] && sed -n -E 's/.*public static int ([A-Za-z0-9_]+) = .*/  <item type="id" name="\1"\/>/p' "$f"
  done
  echo '</resources>'
} > "$t/generated-res/values/public.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$t/generated-res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.rallaria.audiomanager
PROPS

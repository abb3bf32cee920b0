#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpack the AARs that maven-dependency-plugin
# copied (classes onto the class paths), link the app's and the libraries' resources with Debian's
# aapt into R.java and a resource apk, and tell Robolectric where that apk is.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1 = aar, $2 = folder whose class path gets its classes
  local dir="$aars/x/$(basename "$1" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$1")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
  done
  rm -rf "$2/META-INF"
  echo "$dir"
}

res_args=() packages=()
for aar in "$aars"/main/*.aar; do
  dir=$(unpack "$aar" "$target/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$aars"/test/*.aar; do
  [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" >/dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.bradarex.labtestsonline.au
PROPS

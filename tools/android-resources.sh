#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks each AAR
# that maven-dependency-plugin copied to target/aars: its classes.jar goes into target/classes
# (on the compile and test class path), its res/ goes to Debian's aapt together with the app's
# manifest, res/ and assets/. aapt writes R.java for the app and for every library package that
# reads its own R, and the resources apk that Robolectric loads (src/test/resources/com/android/
# tools/test_config.properties points at it).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
libraryRes=()
packages=(com.ironsource.sdk.mediation)
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ]; then
    libraryRes+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extraPackages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${libraryRes[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extraPackages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

#!/bin/bash
# Runs in Maven's generate-sources phase (see pom.xml).
# It unpacks the AARs that Maven copied to target/aar into target/aars/<name>, rewrites the three things in their res that
# Debian's aapt (version 1) rejects, links the app's res with theirs against Debian's framework-res,
# and writes R for the app, for the code's other R packages and for every library, and the
# resource package target/resources.ap_ that Robolectric reads, with the AARs' assets (fonts).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OTHER_R_PACKAGES="com.renmerel.adengine:com.inmobi.ads"
rm -rf "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/generated-sources/r" "$T/assets"

res_args=(-S src/main/res)
packages="$OTHER_R_PACKAGES"
for aar in "$T"/aar/*.aar; do
  dir="$T/aars/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.fixed" ] || [ "$aar" -nt "$dir/.fixed" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.fixed"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$T/assets" \
  -J "$T/generated-sources/r" --extra-packages "$packages" \
  -F "$T/resources.ap_"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, the
# test-only ones into target/test-classes), then links src/main/res with the AARs' res/ through
# Debian's aapt: R for the app and each AAR package, R2 (ButterKnife's copy of com.valleno.core.R),
# and the resource APK that Robolectric reads.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$gen"

stamp=$target/aar/.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aars" "$target/aars-test" -newer "$stamp" -name '*.aar' 2>/dev/null)" ]; then
  for dir in aars aars-test; do
    out=classes; [ "$dir" = aars-test ] && out=test-classes
    for f in "$target/$dir"/*.aar; do
      name=$(basename "$f" .aar)
      rm -rf "$target/aar/$name"; mkdir -p "$target/aar/$name"
      (cd "$target/aar/$name" && unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
      # Debian's aapt knows ids only in the long form <item type="id" .../>.
      find "$target/aar/$name" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      if [ -f "$target/aar/$name/classes.jar" ]; then
        (cd "$target/$out" && unzip -qo "$target/aar/$name/classes.jar" -x 'META-INF/*')
      fi
    done
  done
  touch "$stamp"
fi

# Every AAR with resources gets its R class under its own package.
res_args=(-S "$base/src/main/res")
packages=com.valleno.core
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  case "$d" in *"/aar/monitor/"|*"/aar/espresso-idling-resource/") continue;; esac
  res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$gen" -F "$target/resources.ap_"

# ButterKnife's R2: the same fields as com.valleno.core.R.
sed 's/public final class R {/public final class R2 {/' "$gen/com/valleno/core/R.java" > "$gen/com/valleno/core/R2.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norradex.tcmeeting
PROPS

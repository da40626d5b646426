#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar (aar-test for the test ones), puts their
# classes into the output directories, and makes the R classes and <build dir>/resources.ap_ with
# Debian's aapt against the platform's framework-res.apk. The build directory is the first
# argument (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
unpack() { # dir out
  mkdir -p "$2"
  for aar in "$T/$1"/*.aar; do
    local x=${aar%.aar}
    if [ ! -d "$x" ]; then
      unzip -qo "$aar" -d "$x"
      # aapt v1 reads neither <id/> in values nor a format on a redefined android: attribute.
      find "$x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    fi
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      # unzip answers 11 when an exclusion matches nothing.
      [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2" -x 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? = 11 ]
    done
  done
}
unpack aar "$T/classes"
unpack aar-test "$T/test-classes"

# Every id that a library declares, so that forward @id/ references in layouts resolve.
mkdir -p "$T/aar-ids/res/values" "$T/generated-sources/r"
{
  echo '<resources>'
  cat "$T"/aar/*/R.txt | awk '$2 == "id" {print "<item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
  echo '</resources>'
} > "$T/aar-ids/res/values/aar_ids.xml"

args=() packages=()
for x in "$T"/aar/*/; do
  [ -d "$x/res" ] && args+=(-S "$x/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${args[@]}" -S "$T/aar-ids/res" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

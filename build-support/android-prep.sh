#!/usr/bin/env bash
# generate-sources: unpacks the AARs onto the class paths and runs Debian's aapt for R and the resource APK.
# Usage: android-prep.sh <manifest package> <extra R packages, ':'-joined> <framework-res.apk>
set -euo pipefail
pkg=$1; extra=$2; fw=$3
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/android" "$T/classes" "$T/test-classes"
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$OLDPWD/$1"); fi; }
resdirs=(); pkgs=()
for scope in main test; do
  [ -d "$T/aar/$scope" ] || continue
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unz "$aar" "$d"
    [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$out"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unz "$j" "$out"; done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 reads no <id name="x"/> in values (aapt2 syntax)
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      # nor forward @id references in layouts
      find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      resdirs+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done
own=()
[ -d src/main/res ] && own+=(-S src/main/res)
for r in stubs/*/res; do [ -d "$r" ] && own+=(-S "$r"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
allpkgs=$(printf '%s\n' "$extra" "${pkgs[@]}" | tr ':' '\n' | grep -v "^$pkg\$" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${own[@]}" "${resdirs[@]}" \
  --extra-packages "$allpkgs" "${assets[@]}" -J "$T/generated-sources/r" -F "$T/android/resources.ap_"

#!/bin/bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar (main) and
# target/aar-test (all scopes). Maven puts no AAR on a class path, so this unzips each AAR and puts
# its classes.jar's classes into target/classes, or target/test-classes for test-only ones. Then
# aapt makes R (for the app and each library package) and the resource table Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../target"
rm -rf aar-x
mkdir -p aar-x classes test-classes generated-sources/r
res=() pkgs=()
for aar in aar/*.aar aar-test/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  [ -d "$dir" ] && continue # a main AAR again among the test ones
  unzip -qo "$aar" -d "$dir"
  out=classes
  [[ $aar == aar-test/* ]] && out=test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [[ $aar == aar-test/* ]] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

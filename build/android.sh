#!/usr/bin/env bash
# Android steps with no Maven plugin; run by exec-maven-plugin (generate-sources) with the test class path as $1.
# Incremental: AARs are unpacked once; aapt + R run only when res/manifest/assets/AARs change.
set -euo pipefail
CP=$1 T=target A=target/android
mkdir -p $A/aar $T/classes

# Sources to compile: src/main/java minus the pom's src.excludes list.
rm -rf $T/src-main && cp -rp src/main/java $T/src-main
for f in $SRC_EXCLUDES; do rm -f "$T/src-main/$f"; done

# AARs: unzip each (jetify the android.support-based refresh-layout ones first), jars into target/classes.
new=() jet=()
for aar in $T/aars/*.aar; do
  d=$A/aar/$(basename "$aar" .aar)
  [ -f $d/.done ] && continue
  rm -rf $d && mkdir -p $d && new+=("$d")
  case $d in */refresh-*) jet+=("$aar" "$d.aar");; esac
done
[ ${#jet[@]} -gt 0 ] && java -cp "$CP" build/Jetify.java "${jet[@]}"
res=()
for d in "${new[@]}"; do
  aar=$T/aars/$(basename $d).aar; [ -f $d.aar ] && aar=$d.aar
  unzip -qo "$aar" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d $d/res ] && res+=("$d/res")
  touch $d/.done
done
[ ${#res[@]} -gt 0 ] && python3 build/res.py "${res[@]}"

python3 build/viewbinding.py src/main/res/layout $T/generated-sources/viewbinding $APP_PACKAGE

# Resources: aapt packs app res (first, so it wins) + library res into resources.ap_ and writes R for
# the app and each library package (--extra-packages); R is compiled here, once per change.
ap=$A/resources.ap_
if [ ${#new[@]} -eq 0 ] && [ -f $ap ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer $ap 2>/dev/null | head -1)" ]; then exit 0; fi
libs=() pkgs=()
for d in $A/aar/*/; do
  [ -d $d/res ] && libs+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $A/r && mkdir -p $A/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${libs[@]}" "${assets[@]}" \
  --custom-package $APP_PACKAGE --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $A/r -F $ap.tmp
# core reads ColorStateListItem_android_lStar (removed from res for aapt): point it at the lStar attr's index.
find $A/r -name R.java -exec sed -i 's/^\( *public static final int ColorStateListItem_\)lStar\( *= *[0-9]*;\)/&\n\1android_lStar\2/' {} +
javac -nowarn -encoding UTF-8 -d $T/classes $(find $A/r -name R.java)
rm -rf $T/maven-status  # R ids are inlined constants: have javac recompile everything
mv $ap.tmp $ap

#!/usr/bin/env bash
# Does what Maven cannot do alone for this Android library (run by the pom in generate-resources):
# unpacks the AARs onto one class folder, compiles the resources with Debian's aapt into the
# resources APK that Robolectric reads, compiles the stand-ins in stubs/ (class path only, never in
# the jar) and builds the native engine stand-in.
# Argument: the compile class path (android-all and the plain jars).
set -euo pipefail
cd "$(dirname "$0")/.."
CP="$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/android-classes $T/stub-classes $T/generated-r $T/native
mkdir -p $T/aar $T/android-classes $T/stub-classes $T/generated-r $T/native

res_dirs=()
packages=()
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/android-classes
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 reads resources written for aapt2 only after these three rewrites.
    find "$dir/res" -path '*/values*/*.xml' -exec perl -pi -e '
      s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\b[^>]*>}{ my $t = $&; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge;
      s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

[ -d example/res ] && res_dirs=(-S example/res "${res_dirs[@]}")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-r --custom-package com.prilatec.generated \
  --extra-packages "$extra"
# The project's packages keep their hand-written R classes.
rm -rf $T/generated-r/com/prilatec
javac -nowarn -encoding UTF-8 -source 8 -target 8 -d $T/android-classes -cp "$CP" \
  -Xlint:-options $(find $T/generated-r -name '*.java')

javac -nowarn -encoding UTF-8 -source 8 -target 8 -d $T/stub-classes -cp "$CP:$T/android-classes" \
  -Xlint:-options $(find stubs/java -name '*.java')
(cd stubs/java && find . -type f ! -name '*.java' -exec cp --parents {} ../../$T/stub-classes/ \;)

JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" stubs/engine/engine.c -o $T/native/libengine.so

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.prilatec.adapter.fnc
PROPS

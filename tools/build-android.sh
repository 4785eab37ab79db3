#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. target/main-src: src/main/java less the paths in tools/excluded-sources.txt
#  2. AARs (copied by maven-dependency-plugin): classes into target/classes (test AARs: target/test-classes)
#  3. aapt (Debian's): R classes for the app and the AARs, and target/resources.apk for Robolectric
#  4. view bindings generated from the layouts
set -euo pipefail
JAVA=${1:-java}
T=target
APP_PKG=com.shengxin.sxgame
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$T/main-src"; mkdir -p "$T/main-src"
excl=$(grep -v '^\s*#' tools/excluded-sources.txt | sed '/^\s*$/d' || true)
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | while IFS= read -r f; do
  skip=0
  while IFS= read -r e; do
    [ -z "$e" ] && continue
    case "$f" in "$e"|"$e"/*) skip=1; break;; esac
  done <<< "$excl"
  [ $skip = 1 ] && continue
  mkdir -p "$T/main-src/$(dirname "$f")"; cp "src/main/java/$f" "$T/main-src/$f"
done

# 2. AARs
unpack() { # $1 = folder of .aar files, $2 = classes output
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$T/aar/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    done
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# 3. resources: AAR copies rewritten for aapt v1
res_args=(-S src/main/res); extra=(com.tencent.qqmini.minigame com.veltevio.chat_v2)
for aar in "$T"/aars/main/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  [ -d "$dir/res" ] || continue
  fixed="$T/aar-res/$name"
  if [ ! -d "$fixed" ]; then
    mkdir -p "$fixed"; cp -r "$dir/res/." "$fixed/"
    find "$fixed" -path '*/values*' -name '*.xml' -exec perl -pi -e 's/<id name=/<item type="id" name=/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
    find "$fixed" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  fi
  res_args+=(-S "$fixed")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p "$T/generated-sources/r" "$T/app-res"
rm -rf "$T/app-res"; cp -r src/main/res "$T/app-res"
find "$T/app-res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
# data-binding layouts (<layout> with <data>): aapt gets the inner root without the binding
# expressions, as the data-binding compiler leaves it (the bindings are set in code by ViewBindingGen)
find "$T/app-res" -path '*/layout*' -name '*.xml' -exec perl -0pi -e 'if (s/<layout\b([^>]*)>\s*//) { my $ns = $1; s/<\/layout>\s*$/\n/; s/<data>.*?<\/data>\s*//s; s/\s+[\w:]+="\@\{[^"]*\}"//g; s/(<(?![?!])[\w.]+)/$1$ns/ }' {} +
res_args[1]="$T/app-res"
pkgs=$(IFS=:; echo "${extra[*]}"):com.veltevio.chat_v2  # the chat files import this R too
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.apk" "${res_args[@]}" --extra-packages "$pkgs"

# 4. view bindings (both packages the files import)
"$JAVA" tools/ViewBindingGen.java src/main/res "$T/generated-sources/binding" $APP_PKG 'com.ll.llgame.databinding=.*'
"$JAVA" tools/ViewBindingGen.java src/main/res "$T/generated-sources/binding" $APP_PKG 'com.veltevio.chat_v2.databinding=.*'

#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aar and target/test-aar, puts their classes into target/classes and target/test-classes,
# and compiles the app's and the libraries' resources with Debian's aapt into R classes and
# target/resources.ap_ (read by Robolectric).
set -e
cd "$(dirname "$0")"
top=$PWD
mkdir -p target/classes target/test-classes target/generated-sources/r
unpack() { # aar, folder for its classes
  dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$top/$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$top/$dir/classes.jar"); fi
}
for aar in target/test-aar/*.aar; do unpack "$aar" target/test-classes; done
res=() packages=()
for aar in target/aar/*.aar; do
  unpack "$aar" target/classes
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"

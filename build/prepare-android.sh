#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin at generate-sources):
#  1. unpacks each AAR of target/aar-files: its classes go to target/classes (the compile and test
#     class path), its res/ to target/aar/<name>/res for aapt, rewritten where aapt 1 rejects it;
#  2. links src/main/res, src/main/assets and the manifest with Debian's aapt into R classes with
#     constant ids for the app, me.renviria.camera and every library package, and into the resource
#     APK that Robolectric loads (target/app.ap_);
#  3. builds the native libraries of stubs/native/ into target/native (java.library.path of the tests).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/native"

packages=me.renviria.camera
res_args=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$package" ]; then
    packages=$packages:$package
  fi
done

assets=()
if [ -d "$root/src/main/assets" ]; then
  assets=(-A "$root/src/main/assets")
fi
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/app.ap_" \
  --extra-packages "$packages"
if [ -d "$root/src/main/assets" ]; then
  # aapt writes no directory entries, and Robolectric lists an asset folder's sub-folders only from
  # those (AssetManager.list("cut") would come back empty): add the assets again with them.
  jar --update --no-manifest --file "$target/app.ap_" -C "$root/src/main" assets
fi

for src in "$root"/stubs/native/*.c; do
  [ -e "$src" ] || continue
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/lib$(basename "$src" .c).so" "$src"
done

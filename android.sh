#!/bin/bash
set -e
dpkg -s aapt android-framework-res unzip >/dev/null 2>&1 || { apt-get update -qq &&
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
cd "$(dirname "$0")/target"
res=() pkgs=
for aar in aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then  # aapt 1 knows <item type="id">, not aapt2's <id/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pkgs+=${p:+:$p}
done
# framework-res.apk is API 29; androidx.core needs android:lStar (API 31) at its public id
mkdir -p fw/res/values generated-sources/r
echo '<manifest package="android"/>' > fw/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > fw/res/values/attrs.xml
aapt package -f -x -M fw/AndroidManifest.xml -S fw/res -F fw.apk
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I fw.apk -J generated-sources/r \
  --extra-packages "${pkgs#:}" -F app.ap_

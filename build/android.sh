#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars-main and target/aars-test, and makes R and the
# resource APK with Debian's aapt (aapt1 reads neither <id name=""/> nor the API 31 attribute lStar).
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
for a in $t/aars-test/*.aar; do
  name=$(basename "$a" .aar) d=$t/aar/$name dest=$t/test-classes
  [ -e $t/aars-main/$name.aar ] && dest=$t/classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$j" ]; then unzip -qo "$j" -d $dest; fi
  done
  if [ -d "$d/res" ] && [ $dest = $t/classes ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr[^>]*name="android:lStar"[^>]*/>##g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages androidx.coordinatorlayout:androidx.core:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.fragment:cn.pedant.SweetAlert:com.pnikosis.materialishprogress
core=$t/generated-sources/r/androidx/core/R.java
lstar=$(sed -n -E 's/.*ColorStateListItem_lStar = ([0-9]+);.*/\1/p' $core)
sed -i "s/\(.*\)ColorStateListItem_lStar = .*/&\n\1ColorStateListItem_android_lStar = $lstar;/" $core

#!/bin/sh
# Maven puts no AAR on a class path: this unpacks each AAR that the build copied to target/aar
# (and target/aar-test) onto the class path, and links the app's resources with the AARs' ones
# through Debian's aapt into R classes for app.jalvera and each library package, and into the
# resource apk that Robolectric reads.
set -e
t=target
rm -rf $t/aar-unpacked && mkdir -p $t/aar-unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="" packages=""
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  dir=$t/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in $t/aar-test/*) classes=$t/test-classes ;; *) classes=$t/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  case "$aar" in $t/aar-test/*) continue ;; esac
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  if [ -d "$dir/res" ]; then
    # Debian's aapt knows <item type="id"> but not the shorter <id> tag.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $dir/res"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$t/resources.ap_
android_custom_package=app.jalvera
PROPS

# Run by the build (maven-antrun, generate-sources) from the project root: unpacks each AAR, puts its
# classes on the class paths, makes R and the resources apk that Robolectric reads.
set -e
cd target
rm -rf aar
mkdir -p r test-classes/com/android/tools
z() { mkdir -p $2 && (cd $2 && unzip -qo $1 2>/dev/null || jar xf $1); }
i=0 S= P=
for a in $(sed -n 's/^[^=]*=\(.*\.aar\)$/\1/p' deps); do
  i=$((i+1)) d=$PWD/aar/$i
  z $a $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && z $j $PWD/classes; done
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages ${P#:}
printf 'android_merged_manifest=%s/../src/main/AndroidManifest.xml\nandroid_resource_apk=%s/app.ap_\n' $PWD $PWD \
  > test-classes/com/android/tools/test_config.properties

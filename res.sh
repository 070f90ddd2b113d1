# Unpack the AARs into target/classes, and link the resources with aapt1 into res.apk and R.
set -e
cd target
rm -rf aarx gen && mkdir -p aarx gen classes
res= pkgs=com.tornera.tom
for a in aar/*.aar; do
  d=aarx/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
# aapt1 knows no <id> tag and rejects a format on android: attrs
sed -i 's/<id name=/<item type="id" name=/; s/<attr format="[^"]*" name="android:/<attr name="android:/g' aarx/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets \
  --extra-packages $pkgs -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -d classes $(find gen -name R.java)

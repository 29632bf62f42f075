# Unpack AARs (Maven copies them to target/aar), compile their res + ours with aapt, compile R.
set -e
A=target/aar C=target/classes S= P=
rm -rf $C target/test-classes target/gen; mkdir -p $C target/gen
for f in $A/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $C; fi
  if [ -d $d/res/values ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
# aapt 1 lacks <id>, forward @id refs and re-typed android: attrs in styleables
sed -i 's/<id name=/<item type="id" name=/g;s/<attr format="[^"]*" name="android:/<attr name="android:/g;s/"@id\//"@+id\//g' $A/*/res/*/*.xml
aapt p -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/res.apk
javac -d $C $(find target/gen -name R.java)
rm -rf $A

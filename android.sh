set -e
cd target; S=; P=
for a in aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res" && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
  -e 's/name="android:lStar"/format="float" name="android_lStar"/' aar/*/res/values/values.xml
sed -i '/name="AppBaseTheme"/,/<\/style>/d' aar/cropper-*/res/values*/values.xml
mkdir -p r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $S -J r -F app.ap_ --extra-packages ${P#:}
javac -nowarn -d classes $(find r -name R.java)

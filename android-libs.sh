#!/bin/sh
# Unpacks the libraries copied to target/android-libs into target/classes (AAR: classes.jar + libs/*.jar),
# and FirebaseUI's two AARs from the local repository, then links app + AAR resources with aapt v1: R.java for the app and each AAR package, and a resource apk.
set -e
T=target; S=; P=
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/generated-sources/r
# FirebaseUI's poms import a BOM that Maven Central lacks: fetch its two AARs without descriptors ($1 = local repository)
for a in common database; do
  f="$1/com/firebaseui/firebase-ui-$a/8.0.2/firebase-ui-$a-8.0.2.aar"
  [ -f "$f" ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:2.8:get -Dartifact=com.firebaseui:firebase-ui-$a:8.0.2:aar -Dtransitive=false
  cp "$f" $T/android-libs/
done
for f in $T/android-libs/*.jar; do unzip -qo $f -d $T/classes; done
for f in $T/android-libs/*.aar; do
  d=$T/aar/$(basename $f .aar)
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && { unzip -qo $j -d $T/classes || [ $? = 1 ]; }; done  # 1: warning (empty jar)
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)   # R only for packages whose code uses it
  [ -f $d/classes.jar ] && unzip -p $d/classes.jar 2>/dev/null | grep -qa "$(echo $p | tr . /)/R\\$" && P="$P:$p"
done
# aapt v1 and framework-res are API 29: drop API 30+ folders, inline <macro>s, rewrite <id>, forward @id refs and % dimens,
# drop formats on redeclared android: attrs; the API 31 attr android:lStar becomes app attr android_lStar (same R field name).
rm -rf $T/aar/*/res/*-v3[0-9]* $T/classes/module-info.class
sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' $T/aar/*/res/values/values.xml > $T/macros.sed
grep -rlE '<macro|@macro/|<id |format="[^"]*" name="android:|android:lStar|"@id/|%</dimen>' $T/aar/*/res | xargs -r sed -i -f $T/macros.sed \
  -e '/<macro /d; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#; s#<id name=#<item type="id" name=#; s#<attr format="[^"]*" name="android:#<attr name="android:#; s#"@id/#"@+id/#g
  s#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#'
[ -d src/main/assets ] && S="$S -A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J $T/generated-sources/r -F $T/resources.ap_

#!/bin/bash
# The Android steps that Maven has no plugin for, called by pom.xml:
#   prepare     AAR classes into target/classes, their resources linked with the app's by Debian's aapt
#               (R classes, target/app.ap_ for Robolectric), ids checked against the committed R.java files,
#               and target/src: the sources that kapt reads, without the committed generated Java.
#   after-kapt  drops what kapt generated again over a committed file, and gives target/src the committed files back.
#   join-kotlin Kotlin's classes into target/classes, before javac.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
SRC=src/main/java
# The committed Hilt/Dagger output: kapt must not see it, since it writes the same files again.
GENERATED='(_Factory|_Provide[A-Za-z0-9]*Factory|_MembersInjector|_GeneratedInjector|_HiltModules.*|_HiltModule|_HiltComponents|_ComponentTreeDeps|_AssistedFactory)\.java$'

unzip_aar() { # aar, classes dir: the AAR's classes and libs into the dir, its res and manifest under target/aar/
  local aar=$1 out=$2 dir=$T/aar/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version' 'module-info.class' 2>&1 | grep -v 'excluded filename not matched' || true
  done
  true
}

ids() { # R.java: "type.name id" lines, ids in decimal, sorted
  sed -nE 's/.*class ([a-z_]+) *\{.*/T \1/p; s/.*static int ([A-Za-z0-9_]+) *= *([0-9a-fx]+);.*/\1 \2/p' "$1" |
    while read -r a b; do [[ $a == T ]] && t=$b || echo "$t.$a $((b))"; done | sort
}

case $1 in
prepare)
  rm -rf $T/classes $T/src $T/aar $T/generated-sources $T/kotlin-classes $T/kapt-classes
  mkdir -p $T/classes $T/test-classes $T/kapt-classes $T/generated-sources/r $T/src
  cp -r $SRC/. $T/src/ && find $T/src -type f | grep -E "$GENERATED" | xargs rm -f
  for aar in $T/aars/main/*.aar; do unzip_aar "$aar" $T/classes; done
  for aar in $T/aars/test/*.aar; do
    [[ -f $T/aars/main/$(basename "$aar") ]] || unzip_aar "$aar" $T/test-classes
  done
  # aapt1 reads neither <id name=".."/> in values nor android:lStar (framework-res.apk is older than it).
  res_args=() packages=()
  for dir in $T/aar/*/; do
    [[ -d $dir/res ]] || continue
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  done
  aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/app.ap_
  # The committed R.java files are the ones compiled: their ids must be the linked ones.
  for r in $(cd $SRC && find . -name R.java); do
    ids "$SRC/$r" > $T/ids.committed
    ids "$T/generated-sources/r/$r" | join - $T/ids.committed > $T/ids.both
    awk '$2 != $3 { print "id differs: " $1 " linked " $2 ", committed " $3; bad = 1 } END { exit bad }' $T/ids.both
    [[ $(wc -l < $T/ids.both) == $(wc -l < $T/ids.committed) ]] || { echo "unlinked resource in $r"; exit 1; }
    rm "$T/generated-sources/r/$r"
  done
  mkdir -p $T/test-classes/com/android/tools
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=fr.obratia.iptv\n' \
    "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
  ;;
after-kapt)
  for f in $(cd $SRC && find . -name '*.java' | grep -E "$GENERATED"); do
    rm -f $T/generated-sources/kapt/compile/$f
    mkdir -p "$(dirname $T/src/$f)" && cp $SRC/$f $T/src/$f
  done
  ;;
join-kotlin)
  cp -r $T/kotlin-classes/. $T/classes/
  ;;
esac

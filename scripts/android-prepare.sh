#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied the AARs to target/aar/*.aar (compile scope) and target/aar-test/*.aar (test scope).
#  1. unpacks every AAR; extracts the classes.jar (+ libs/*.jar) of the main AARs into
#     target/classes (the only folder that both kotlinc and javac get on their class path
#     without extra configuration); test AARs' classes.jar -> target/android/test-libs/<name>.jar
#     (added by surefire's additionalClasspathElements)
#  2. runs aapt (aapt1, Debian) over src/main/res + the AARs' res folders:
#     R.java for the app package and every library package, plus resources.ap_
#  3. writes com/android/tools/test_config.properties for Robolectric
#  4. copies src/main/java to target/src-main, less the files listed in not-yet-building.txt
#     (one path a line, relative to src/main/java; '#' starts a comment): the compilers read target/src-main
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:-$BASEDIR/target}
APP_PACKAGE=${3:-photo.video.maker.music.slideshow}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

AARS=$BUILD/aar            # *.aar copied by maven-dependency-plugin (compile scope)
TEST_AARS=$BUILD/aar-test  # *.aar of test scope (androidx.test:monitor, ...)
OUT=$BUILD/android
AAR_DIR=$OUT/aar           # unpacked AARs, one folder per artifactId
GEN=$BUILD/generated-sources/aapt
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# target/classes anew: no class of a file taken out of the build may stay behind
rm -rf "$OUT" "$GEN" "$BUILD/classes" "$BUILD/maven-status"
mkdir -p "$OUT/res" "$OUT/test-libs" "$AAR_DIR" "$GEN" "$BUILD/classes"
shopt -s nullglob

# ---- 1. AAR classes ------------------------------------------------------------
for aar in "$AARS"/*.aar; do
  d="$AAR_DIR/$(basename "$aar" .aar)"; mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
done
for jar in "$AAR_DIR"/*/classes.jar "$AAR_DIR"/*/libs/*.jar; do
  (cd "$BUILD/classes" && jar xf "$jar")
done
rm -f "$BUILD/classes/META-INF/MANIFEST.MF"
for aar in "$TEST_AARS"/*.aar; do
  t=$(mktemp -d); (cd "$t" && jar xf "$aar" classes.jar)
  if [ -f "$t/classes.jar" ]; then mv "$t/classes.jar" "$OUT/test-libs/$(basename "$aar" .aar).jar"; fi
  rm -rf "$t"
done

# ---- 2. resources ------------------------------------------------------------
# Sanitize library resources for aapt1 + API-29 framework-res.apk:
#  * drop resource folders qualified for API >= 30 (they use android: attrs and
#    @android: resources that framework-res.apk (Android 10) does not have)
#  * then aapt1-compat.pl rewrites aapt2-only syntax (see there)
sanitize() { # $1 = source res dir, $2 = dest res dir
  local d name
  mkdir -p "$2"
  for d in "$1"/*/; do
    name=$(basename "$d")
    if [[ $name =~ -v([0-9]+)($|-) ]] && (( BASH_REMATCH[1] >= 30 )); then continue; fi
    cp -r "$d" "$2/$name"
  done
}

RES_ARGS=()
if [ -d "$BASEDIR/src/main/res" ]; then RES_ARGS+=(-S "$BASEDIR/src/main/res"); fi
PACKAGES=()
# overlay priority: first -S wins; put material before appcompat, then the rest
ORDERED=()
for pref in material appcompat appcompat-resources; do
  if [ -d "$AAR_DIR/$pref" ]; then ORDERED+=("$AAR_DIR/$pref"); fi
done
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  case " ${ORDERED[*]} " in *" $d "*) ;; *) ORDERED+=("$d");; esac
done
for d in "${ORDERED[@]}"; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then PACKAGES+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sanitize "$d/res" "$OUT/res/$name"
    RES_ARGS+=(-S "$OUT/res/$name")
  fi
done
mkdir -p "$OUT/res-ids/values"
perl "$(dirname "$0")/aapt1-compat.pl" "$OUT/res-ids/values/ids.xml" "$OUT/res"
RES_ARGS+=(-S "$OUT/res-ids")
ASSET_ARGS=()
# Robolectric 4.18.1 reads only android_merged_manifest / android_resource_apk / android_custom_package:
# assets must be inside the resource apk
if [ -d "$BASEDIR/src/main/assets" ]; then ASSET_ARGS=(-A "$BASEDIR/src/main/assets"); fi
# the photo editor has its own R class over the app's resources
PACKAGES+=(com.prisario.photoeditor)
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

echo "$AAPT" package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" --extra-packages "$EXTRA" -J "$GEN" -F "$OUT/resources.ap_" > "$OUT/aapt.cmd"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/resources.ap_" \
  2> "$OUT/aapt.log" || { cat "$OUT/aapt.log" >&2; exit 1; }

# framework-res (API 29) has no android:lStar (API 31), so aapt1-compat.pl drops it and the R classes lack
# ColorStateListItem_android_lStar, which androidx.core reads on API 31+ (every colour state list, e.g. Toolbar,
# TabLayout): give that field the index of the library's own lStar attribute.
for r in $(grep -rl 'int ColorStateListItem_lStar' "$GEN"); do
  perl -i -pe 's/^(\s*public static final int )ColorStateListItem_lStar = (\d+);/$&\n$1ColorStateListItem_android_lStar = $2;/' "$r"
done

# ---- 3. Robolectric's test_config.properties ---------------------------------
mkdir -p "$OUT/test-config/com/android/tools"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$OUT/resources.ap_"
  echo "android_custom_package=$APP_PACKAGE"
} > "$OUT/test-config/com/android/tools/test_config.properties"
# ---- 4. the sources that build --------------------------------------------------
SRC=$BUILD/src-main
rm -rf "$SRC"; cp -r "$BASEDIR/src/main/java" "$SRC"
OUT_COUNT=0
if [ -f "$BASEDIR/not-yet-building.txt" ]; then
  while IFS= read -r f; do
    f=${f%%#*}; f=$(echo "$f" | xargs)
    [ -n "$f" ] || continue
    [ -f "$SRC/$f" ] || { echo "not-yet-building.txt: no such file: $f" >&2; exit 1; }
    rm "$SRC/$f"; OUT_COUNT=$((OUT_COUNT + 1))
  done < "$BASEDIR/not-yet-building.txt"
fi
echo "android-prepare: $(find "$SRC" -name '*.kt' -o -name '*.java' | wc -l) source files in the build, $OUT_COUNT not yet building"
echo "android-prepare: $(ls "$AAR_DIR" | wc -l) AARs, R for $APP_PACKAGE + ${#PACKAGES[@]} library packages"

#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). It
#  1. fetches the artifacts of build/dependencies.txt (through a throwaway pom, no transitives)
#     and unpacks their classes (an AAR's classes.jar and libs/*.jar) into target/classes or
#     target/test-classes, so that kotlinc, javac and surefire see them with no extra class path;
#  2. runs Debian's aapt (v1) over src/main/res plus the res (and assets) of every AAR that has them:
#     -> target/generated-sources/aapt: R.java for the app package, the extra packages and each
#        library package (ids match the APK), and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties so Robolectric loads that APK (binary mode).
# Usage: android-res.sh <app package> [extra packages, ':'-separated]
set -euo pipefail
cd "$(dirname "$0")/.."
app_pkg=$1
extra=${2:-}
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# Debian packages: aapt and the framework resources (API 29) it links against.
if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "android-res.sh: please run: sudo apt-get install aapt android-framework-res unzip" >&2; exit 1
  fi
fi

# 1. library classes, once per version of the list
if ! cmp -s build/dependencies.txt "$T/deps/list"; then
  rm -rf "$T/deps" "$T/classes" "$T/test-classes"; mkdir -p "$T/deps" "$T/classes" "$T/test-classes"
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
    grep -v '^#' build/dependencies.txt | awk -F: 'NF >= 3 {
      t = ""; s = ""; for (i = 4; i <= NF; i++) { if ($i == "aar") t = "<type>aar</type>"; if ($i == "test") s = "<scope>test</scope>" }
      printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s%s<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n", $1, $2, $3, t, s }'
    echo '</dependencies><build><plugins><plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>'
    echo '<configuration><stripVersion>true</stripVersion><prependGroupId>true</prependGroupId></configuration><executions>'
    echo '<execution><id>main</id><phase>initialize</phase><goals><goal>copy-dependencies</goal></goals><configuration><includeScope>compile</includeScope><outputDirectory>main</outputDirectory></configuration></execution>'
    echo '<execution><id>test</id><phase>initialize</phase><goals><goal>copy-dependencies</goal></goals><configuration><excludeScope>compile</excludeScope><outputDirectory>test</outputDirectory></configuration></execution>'
    echo '</executions></plugin></plugins></build></project>'
  } > "$T/deps/pom.xml"
  mvn -B -q -f "$T/deps/pom.xml" initialize
  for scope in main test; do
    dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
    for a in "$T"/deps/$scope/*; do
      jars=("$a")
      if [ "${a%.aar}" != "$a" ]; then
        unzip -qo "$a" -d "${a%.aar}"
        jars=("${a%.aar}"/classes.jar "${a%.aar}"/libs/*.jar)
      fi
      for j in "${jars[@]}"; do
        if [ -f "$j" ]; then unzip -qqo "$j" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' -d "$dest"; fi
      done
    done
  done
  cp build/dependencies.txt "$T/deps/list"
fi

# 2. resources: the app's first (they win), then each library's as an overlay
res=(-S src/main/res)
pkgs=$extra
for d in "$T"/deps/main/*/; do
  d=${d%/}
  [ -s "$d/R.txt" ] || continue   # no resources: its code looks up no R
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  if [ -d "$d/res" ]; then
    # aapt2's <id name="x"/> shorthand is unknown to aapt v1
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
done

# framework-res.apk is API 29: framework attrs newer than that which library resources use are
# declared in a second "android" package with their public ids (android.R.attr in android-all).
mkdir -p "$T/fw-extra/res/values"
echo '<manifest package="android"/>' > "$T/fw-extra/AndroidManifest.xml"
cat > "$T/fw-extra/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$T/fw-extra/AndroidManifest.xml" -S "$T/fw-extra/res" -F "$T/fw-extra.apk"

assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
for d in "$T"/deps/main/*/assets; do if [ -d "$d" ]; then assets+=(-A "$d"); fi; done
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FW" -I "$T/fw-extra.apk" \
  --extra-packages "${pkgs#:}" -J "$T/generated-sources/aapt" -F "$T/resources.ap_" \
  2> >(grep -vE 'beyond type entryCount|entry count inconsistent' >&2)

# 3. Robolectric reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$app_pkg
EOF

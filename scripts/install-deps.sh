#!/usr/bin/env bash
# Installs what the build needs and Maven Central doesn't serve as a plain jar, into ~/.m2:
# React Native 0.46.4's classes (npm) and the classes.jar of the SDKs' AARs; and Debian's aapt,
# with which the build makes R and the resources from the AARs' res/. Safe to run again.
set -euo pipefail
M2="${HOME}/.m2/repository"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
WORK="$(mktemp -d)"
trap 'rm -rf "$WORK"' EXIT

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi

install_jar() { # group artifact version jar
  mvn -B -q install:install-file -Dfile="$4" -DgroupId="$1" -DartifactId="$2" -Dversion="$3" -Dpackaging=jar
}

have() { [ -f "$M2/${1//.//}/$2/$3/$2-$3.jar" ]; }

if ! have com.facebook.react react-native 0.46.4; then
  (cd "$WORK" && npm pack -q react-native@0.46.4 >/dev/null && tar xzf react-native-0.46.4.tgz \
    package/android/com/facebook/react/react-native/0.46.4/react-native-0.46.4.aar \
    && unzip -q -o package/android/com/facebook/react/react-native/0.46.4/react-native-0.46.4.aar classes.jar)
  install_jar com.facebook.react react-native 0.46.4 "$WORK/classes.jar"
fi

for gav in com.umeng.umsdk:common:9.8.9 com.umeng.umsdk:asms:1.8.7 \
           com.alipay.sdk:alipaysdk-android:15.8.40 com.tencent.mm.opensdk:wechat-sdk-android:6.8.34 \
           androidx.test:monitor:1.8.0; do
  IFS=: read -r g a v <<<"$gav"
  have "$g" "$a" "$v" && continue
  mvn -B -q dependency:get -Dartifact="$gav:aar" -Dtransitive=false
  dir="$WORK/$a" && mkdir -p "$dir" && unzip -q -o "$M2/${g//.//}/$a/$v/$a-$v.aar" classes.jar -d "$dir"
  install_jar "$g" "$a" "$v" "$dir/classes.jar"
done

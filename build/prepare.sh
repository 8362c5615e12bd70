#!/usr/bin/env bash
# Android build steps that Maven lacks: unpack the AARs onto the class paths, compile the resources
# with aapt (R classes for the libraries, resources.ap_ for Robolectric), write BuildConfig and build
# the native wallet-core stand-in from stubs/wallet-core.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/android
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes $GEN/net/rentedex/wallet

packages=()
resdirs=()
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    case $name in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x "META-INF/MANIFEST.MF" || [ $? = 11 ]; }
    done
    if [ -d "$dir/res" ]; then
      cp -r "$dir/res" "$T/aar-res/$name"
      rm -rf "$T/aar-res/$name/values-v31"
      find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
  fi
  case $name in androidx.test.*) continue ;; esac
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$T/aar-res/$name" ] && resdirs+=(-S "$T/aar-res/$name")
done

cat > $GEN/net/rentedex/wallet/BuildConfig.java <<JAVA
package net.rentedex.wallet;

public final class BuildConfig {
    public static final boolean DEBUG = ${BUILD_DEBUG:-true};
    public static final String APPLICATION_ID = "net.rentedex.wallet";
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;
}
JAVA

extra=$(IFS=:; echo "${packages[*]}")
# aapt knows the API-29 framework only: it gets the manifest without the two newer attributes
# (Robolectric reads the full one).
mkdir -p $T/aapt
sed -e '/android:dataExtractionRules=/d' -e '/android:localeConfig=/d' src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --min-sdk-version 26 --target-sdk-version 35 \
  -M $T/aapt/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${resdirs[@]}" \
  --extra-packages "$extra" -J $GEN -F $T/resources.ap_
rm -f $GEN/net/rentedex/wallet/R.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.rentedex.wallet
PROPS

if [ -d stubs/wallet-core ]; then
  mkdir -p $T/native
  sed -e '/^#/d' -e 's/.*/"&",/' stubs/wallet-core/english.txt > $T/native/wordlist.inc
  gcc -O2 -shared -fPIC -I$T/native -o $T/native/libuniffi_opensy_wallet.so stubs/wallet-core/*.c -lcrypto -lsecp256k1
fi

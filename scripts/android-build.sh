#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by Maven in generate-sources.
# 1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their jars go into
#    target/classes (test-only ones into target/test-classes), their res/ is kept for aapt.
# 2. Runs Debian's aapt over src/main/res and the libraries' res: R for the app and for each library
#    package with resources (target/generated-sources/r), and target/resources.ap_ for Robolectric.
# 3. Makes the key pair of the stand-in shop server and a trust store for the test JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar/unpacked
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $X $T/generated-sources/r

for aar in $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$X/$name/.done" ] && continue
    rm -rf "$X/$name" && mkdir -p "$X/$name" && unzip -q -o "$aar" -d "$X/$name"
    dest=$T/classes
    [ -f "$T/aar/main/$name.aar" ] || dest=$T/test-classes
    for jar in "$X/$name"/classes.jar "$X/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$X/$name/res" ]; then
        # Edits that aapt 1 needs to read these libraries' XML.
        find "$X/$name/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$X/$name/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$X/$name/.done"
done

# App res first (the first -S wins), then material before the libraries it builds on. The old
# support-compat's res is left out: its enum attrs clash with androidx.core's, which has the same names.
res_dirs=(-S src/main/res)
packages=()
for dir in $(ls -d $X/material-* ; ls -d $X/* | grep -v '/material-'); do
    manifest_package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    [ -f "$T/aar/main/$(basename "$dir").aar" ] || continue
    has_res=$([ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && echo 1 || echo 0)
    if [ "$has_res" = 1 ] || [ -s "$dir/R.txt" ]; then packages+=("$manifest_package"); fi
    if [ "$has_res" = 1 ] && [[ "$dir" != */support-compat-* ]]; then res_dirs+=(-S "$dir/res"); fi
done

if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_ | head -1)" ]; then
    rm -rf $T/generated-sources/r/*
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_dirs[@]}" -I $FRAMEWORK \
        -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_
fi

if [ ! -f $T/shop-trust.p12 ]; then
    hosts=backend.example,giftshop.example,store.example,shop.example,giftstore.example,gift-shop.example,gift.example,localhost
    rm -f $T/shop-server.p12 $T/shop.cer
    keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -dname CN=store.example \
        -ext "SAN=dns:${hosts//,/,dns:}" -storetype PKCS12 -keystore $T/shop-server.p12 \
        -storepass changeit -keypass changeit
    keytool -exportcert -alias shop -keystore $T/shop-server.p12 -storepass changeit -file $T/shop.cer
    keytool -importcert -noprompt -alias shop -file $T/shop.cer -storetype PKCS12 \
        -keystore $T/shop-trust.p12 -storepass changeit
fi

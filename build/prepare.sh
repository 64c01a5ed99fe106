#!/bin/sh
# Build step (generate-sources): puts the AARs' classes on the class path, makes R and
# target/resources.ap_ with Debian's aapt, and the stand-in server's TLS key, trust store and
# hosts file, which surefire's argLine hands to the test JVM.
set -e
T=target
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "$T/aar/$n" && unzip -qo "$a" -d "$T/aar/$n"
  case $n in monitor|espresso-idling-resource) d=$T/test-classes ;; *) d=$T/classes ;; esac
  mkdir -p "$d"
  if [ -f "$T/aar/$n/classes.jar" ]; then unzip -qo "$T/aar/$n/classes.jar" -d "$d"; fi
done

mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/aar/appcompat-v7/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_

if [ ! -f $T/stub-trust.p12 ]; then
  rm -f $T/stub-key.p12 $T/stub.cer
  keytool -genkeypair -noprompt -keystore $T/stub-key.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=games.example \
    -ext san=dns:games.example,dns:www.games.example
  keytool -exportcert -keystore $T/stub-key.p12 -storetype PKCS12 -storepass changeit -alias stub -file $T/stub.cer
  keytool -importcert -noprompt -keystore $T/stub-trust.p12 -storetype PKCS12 -storepass changeit -alias stub -file $T/stub.cer
fi
printf '127.0.0.1 localhost\n127.0.0.1 games.example\n127.0.0.1 www.games.example\n' > $T/hosts

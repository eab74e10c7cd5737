#!/usr/bin/env bash
# Makes the stand-in servers' self-signed certificate for 127.0.0.1 and localhost with keytool:
# <target>/stubs/keystore.jks (the server's key) and <target>/stubs/truststore.jks (trusted by the
# JVM that runs the app, through javax.net.ssl.trustStore). Password "changeit".
set -euo pipefail
out=$1/stubs; keytool=$2/bin/keytool
[ -x "$keytool" ] || keytool=keytool
mkdir -p "$out"
[ -f "$out/keystore.jks" ] && [ -f "$out/truststore.jks" ] && exit 0
rm -f "$out/keystore.jks" "$out/truststore.jks" "$out/stub.cer"
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
  -ext san=ip:127.0.0.1,dns:localhost -keystore "$out/keystore.jks" -storetype JKS \
  -storepass changeit -keypass changeit 2>/dev/null
"$keytool" -exportcert -rfc -alias stub -keystore "$out/keystore.jks" -storepass changeit -file "$out/stub.cer" 2>/dev/null
"$keytool" -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/truststore.jks" \
  -storetype JKS -storepass changeit 2>/dev/null

#!/usr/bin/env bash
# Makes the key files the phone-push processors load and the certificates of the push stand-ins: none of them is
# real. Usage: stubs/push_certs.sh [catalina.home, default target/catalina]. Needs openssl and the JDK's keytool.
#  <root>/webapps/brms/WEB-INF/classes/push-cert/: agile-apns.p8, agile-vdp-apns.p8 (APNs signing keys, EC P-256),
#    vdp_voip.p12 (APNs VoIP client certificate), agile-firebase.json, agile-vdp-firebase.json (FCM service accounts)
#  <root>/push-stubs/: ca.pem, truststore.p12 (the stand-ins' CA, password changeit), server.pem, server.key
#    (the stand-ins' certificate for 127.0.0.1 and the push services' host names)
set -euo pipefail
root=${1:-target/catalina}
certs=$root/webapps/brms/WEB-INF/classes/push-cert
stubs=$root/push-stubs
mkdir -p "$certs" "$stubs"
[ -f "$stubs/truststore.p12" ] && [ -f "$stubs/agile-vdp-apns.pub" ] && exit 0
cd "$stubs"
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -days 3650 -subj "/CN=lanlavo push stand-in CA" 2>/dev/null
openssl req -newkey rsa:2048 -nodes -keyout server.key -out server.csr -subj "/CN=127.0.0.1" 2>/dev/null
printf 'subjectAltName=IP:127.0.0.1,DNS:localhost,DNS:fcm.googleapis.com,DNS:oauth2.googleapis.com,DNS:api.push.apple.com,DNS:www.googleapis.com\n' > san.ext
openssl x509 -req -in server.csr -CA ca.pem -CAkey ca.key -CAcreateserial -out server.pem -days 3650 -extfile san.ext 2>/dev/null
rm -f truststore.p12
keytool -importcert -noprompt -alias push-stand-in-ca -file ca.pem -keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
cd - >/dev/null
for app in agile agile-vdp; do
  openssl genpkey -algorithm EC -pkeyopt ec_paramgen_curve:P-256 -out "$certs/$app-apns.p8" 2>/dev/null
  openssl pkey -in "$certs/$app-apns.p8" -pubout -out "$stubs/$app-apns.pub" 2>/dev/null
  openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out "$stubs/$app-firebase.key" 2>/dev/null
  python3 - "$stubs/$app-firebase.key" "$app" > "$certs/$app-firebase.json" <<'PY'
import json, sys
key = open(sys.argv[1]).read()
app = sys.argv[2]
print(json.dumps({"type": "service_account", "project_id": "lanlavo-" + app, "private_key_id": "stand-in-" + app,
                  "private_key": key, "client_email": app + "@lanlavo-" + app + ".iam.gserviceaccount.com",
                  "client_id": "1", "token_uri": "https://oauth2.googleapis.com/token"}))
PY
done
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$stubs/voip.key" -out "$stubs/voip.pem" -days 3650 -subj "/CN=voip" 2>/dev/null
openssl pkcs12 -export -inkey "$stubs/voip.key" -in "$stubs/voip.pem" -out "$certs/vdp_voip.p12" -passout pass:"<P12_PASSWORD>"

#!/usr/bin/env bash
# Start: runs the app in its host against the stand-ins. Starts the backend stand-in on 8080 with the sample
# seed (stubs/server/seed.json) and prosody with the seed's users, then Robolectric (StartDriver) opens the
# launcher activity, signs in as PHONE/PASSWORD, prints what MainActivity's first tab shows and saves
# target/start-main.png; stops both servers afterwards.
#   scripts/start.sh [PHONE [PASSWORD]]      (default: the sample resident 13800000001 / 123456)
set -euo pipefail
cd "$(dirname "$0")/.."
user="${1:-13800000001}"
password="${2:-123456}"
mvn -q -B test-compile
java -cp "target/test-classes:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar" \
    com.dordator.android.spsp.standin.StandInServer 8080 stubs/server/seed.json > target/standin.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true; stubs/xmpp/start.sh stop || true' EXIT
stubs/xmpp/start.sh $(python3 -c 'import json
for u in json.load(open("stubs/server/seed.json"))["users"]: print(u["phone"], u["password"])')
for _ in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && break
    sleep 0.1
done
mvn -q -B test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false \
    -Dspsp.user="$user" -Dspsp.password="$password"

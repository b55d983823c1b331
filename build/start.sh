#!/usr/bin/env bash
# Starts the app: builds it, starts the stub server on this machine, launches SplashActivity under
# Robolectric, lets it run, prints the activity on top and the texts it shows, and saves a screenshot
# to target/start.png. Usage: bash build/start.sh [seconds to run, default 8]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
cp="target/test-classes:target/classes:$(cat target/test.classpath)"
java -cp "$cp" stubserver.StubServer 18080 & server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
"$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)/bin/java" -cp "$cp" -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
  com.torvono.producer.AppStart "${1:-8}" target/start.png

#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the backend stand-in, and reads commands from
# standard input (see the README): screen, tap, hold, type, scroll, back, wait, shot, pick, js, server, quit.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/test-classes/com/norralio/youbao/StartSession.class ]; then
  mvn -B -q test-compile >&2
fi
[ -f target/test-cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt >&2
cp=$(tr ':' '\n' < target/test-cp.txt | grep -v '\.aar$' | paste -sd: -)
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx4g -cp "target/test-classes:target/classes:$cp" \
  org.junit.runner.JUnitCore com.norralio.youbao.StartSession

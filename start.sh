#!/usr/bin/env bash
# Starts the program: builds it, starts the server stand-in on the port of the app's server
# address setting (8080), then runs the app from its launcher under Robolectric for the given
# seconds (30 by default) through example/java/com/talrazo/driver/StartApp.java.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
java -cp "target/classes:$(cat target/classpath.txt)" com.talrazo.server.Server 8080 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q surefire:test -Dtest=StartApp -Dstart.seconds="${1:-30}"

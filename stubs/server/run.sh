#!/usr/bin/env bash
# Starts the store stand-in on 127.0.0.1 (port: first argument, default 8080) from a built tree:
#   mvn -q test-compile && bash stubs/server/run.sh [port]   (BUILD_DIR: another -Dbuild.dir)
set -euo pipefail
cd "$(dirname "$0")/../.."
t=${BUILD_DIR:-$PWD/target}
mvn -q dependency:build-classpath -Dbuild.dir="$t" -Dmdep.outputFile="$t/classpath.txt"
exec java -cp "$t/test-classes:$(cat "$t/classpath.txt")" stubs.server.StoreServer "$@"

#!/usr/bin/env bash
# Starts RenreTix in a MicroEmulator window at 240x320, with the stand-in ad and score server
# (stubs/standin) as the HTTP proxy, so no request leaves this machine.
# Usage: bash run.sh [JAD]   (default RenreTix.jad; RenreTix-demo.jad starts the demo)
set -e
cd "$(dirname "$0")"
JAD="${1:-RenreTix.jad}"
PORT="${STANDIN_PORT:-8089}"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" standin.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main \
    --resizableDevice 240 320 --appclassloader system RenreTix.PMMidlet --propertiesjad "$JAD"

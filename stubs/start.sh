#!/usr/bin/env bash
# Starts the stand-in backend on a free local port, then the app's launcher activity under
# Robolectric (stubs/host/AppHost.java) pointed at it, then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
java stubs/server/ApiServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until url=$(grep -o 'http://127.0.0.1:[0-9]*/' "$log"); do
    kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
    sleep 0.2
done
mvn -q -B -ntp -Pstart test -Dapi.url="$url"

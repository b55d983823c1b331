#!/usr/bin/env bash
# Compile check for developers: compiles a snapshot of the working tree in /tmp/check/ws (one at a
# time, under a lock) and prints the compiler errors. Not part of the build.
set -u
ws=/tmp/check/ws; mkdir -p "$ws"
exec 9>/tmp/check/lock; flock 9
rm -rf "$ws/src" "$ws/stubs" "$ws/build"
(cd /work/main && tar cf - --exclude=./target --exclude=./.git .) | (cd "$ws" && tar xf -)
cd "$ws" && mvn -o -q -B compile > /tmp/check/last.log 2>&1; rc=$?
grep -E '^(e: |\[ERROR\] /|ERROR: |.*: error:|cc1|aapt|.*\.xml:[0-9]+: error)' /tmp/check/last.log | sed "s#$ws/##g" | sort -u | head -${1:-400}
[ $rc -eq 0 ] && echo "BUILD OK" || echo "BUILD FAILED (full log: /tmp/check/last.log)"

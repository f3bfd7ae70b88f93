#!/usr/bin/env bash
# Starts the program: the stand-ins, then Robolectric launches the manifest's launcher activity,
# follows the start-up path to the main screen and prints what each screen shows.
set -e
cd "$(dirname "$0")/.."
stubs/start
mvn -q -B test -Dtest=StartApp -DredirectTestOutput=false -Dsurefire.failIfNoSpecifiedTests=false 2>&1 \
  | grep -v '^\[Robolectric\] WARN\|^log4j:\|sleep interrupted\|^\s*at \|Invalid ID 0x'

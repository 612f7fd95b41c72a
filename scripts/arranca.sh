#!/usr/bin/env bash
# The start command of the README: brings up the database and the FTP server if they are not
# running, builds the jar, and runs the program from the run folder lannolia/ (its path
# contains "lannolia", as statics.root() requires). Without a display it runs under Xvfb :99.
# Uso: scripts/arranca.sh [lannolia.app.app | lannolia.app.appsol]
set -euo pipefail
cd "$(dirname "$0")/.."
programa=${1:-lannolia.app.app}
if [ -z "${DISPLAY:-}" ]; then
    bash scripts/servicios.sh --xvfb
    export DISPLAY=:99
else
    bash scripts/servicios.sh
fi
mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cd lannolia
exec java -cp "../target/lannolia-1.0.jar:$(cat ../target/classpath.txt)" "$programa"

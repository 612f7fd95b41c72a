#!/usr/bin/env bash
# The test command of the README: brings up the database, the FTP server and Xvfb with a fresh seed,
# builds every file outside the exclude list and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
command -v mvn >/dev/null || { apt-get update -qq && apt-get install -y -qq maven; }
bash scripts/servicios.sh --reset --xvfb
DISPLAY=:99 mvn -B test

#!/usr/bin/env bash
# Starts the example: serves stubs/maven-repo on a free local port and runs `dependencyGraph` of the
# example build against it, with the options given to this script.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("localhost", 0)); print(s.getsockname()[1])')
python3 -m http.server "$port" --bind localhost --directory stubs/maven-repo >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
until python3 -c "import urllib.request; urllib.request.urlopen('http://localhost:$port/')" 2>/dev/null; do sleep 0.2; done
mvn -q exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
    -Dexec.args="--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED -cp %classpath io.github.jalvofen.gradle.plugin.dependency.ExampleKt http://localhost:$port/ $*"

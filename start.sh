#!/usr/bin/env bash
# Builds what is needed (quietly) and runs the host console: the app under Robolectric with the
# stub server, reading commands from standard input (typed, or ./start.sh < commands.txt).
# BUILD_DIR (default: target) picks another build directory. CONFIG_DIR, a folder holding
# META-INF/ck_plugin_config.json or META-INF/ck_developer_config.json, overrides the app's config
# (e.g. a plugin list without a user plugin runs the SDK's simulated mode).
set -e
cd "$(dirname "$0")"
B="${BUILD_DIR:-target}"
mvnq() { # quiet: shows maven's output only when it fails (offline first, then online)
	local out
	out=$(mvn -B -q -o -Dbuild.dir="$PWD/$B" "$@" 2>&1 </dev/null) || out=$(mvn -B -q -Dbuild.dir="$PWD/$B" "$@" 2>&1 </dev/null) \
		|| { printf '%s\n' "$out" >&2; exit 1; }
}
mvnq test-compile
if [ ! -s "$B/cp.txt" ] || [ pom.xml -nt "$B/cp.txt" ]; then
	mvnq dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$PWD/$B/cp.txt"
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.enabledSdks=35 \
	-cp "${CONFIG_DIR:+$CONFIG_DIR:}$B/test-classes:$B/classes:$(cat "$B/cp.txt")" host.Main

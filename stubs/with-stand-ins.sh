#!/usr/bin/env bash
# Stand-in environment: installs the Debian packages the tests and the program need, then runs the
# given command under a private X display (Xvfb). Usage: bash stubs/with-stand-ins.sh COMMAND...
set -euo pipefail
cd "$(dirname "$0")/.."

need=()
command -v xvfb-run >/dev/null || need+=(xvfb xauth)
if [ ${#need[@]} -gt 0 ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

xvfb-run -a "$@"

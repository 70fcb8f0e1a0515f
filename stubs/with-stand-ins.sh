#!/usr/bin/env bash
# Starts the stand-ins for the outside servers and devices, runs the given command, then stops them.
# Usage: bash stubs/with-stand-ins.sh COMMAND...
# - database: Debian's MariaDB, private data folder under stubs/target/run, loopback port 33061,
#   loaded with 006_services/config/schema.sql and stubs/sample-data.sql; reached through the
#   Informix stand-in driver stubs.db.InformixDriver
# - windows: the command runs under a private X display (Xvfb) when no DISPLAY is set
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
run=$top/stubs/target/run

need=()
command -v xvfb-run >/dev/null || need+=(xvfb xauth)
command -v mariadbd >/dev/null || need+=(mariadb-server)
if [ ${#need[@]} -gt 0 ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

pids=()
stop() { for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done; wait 2>/dev/null || true; }
trap stop EXIT

rm -rf "$run" && mkdir -p "$run/db"
mariadb-install-db --no-defaults --datadir="$run/db" --user=root --auth-root-authentication-method=socket >"$run/db-install.log" 2>&1
mariadbd --no-defaults --datadir="$run/db" --user=root --port=33061 --bind-address=127.0.0.1 \
	--skip-name-resolve --socket="$run/db.sock" --pid-file="$run/db.pid" --log-error="$run/db.log" &
pids+=($!)
for _ in $(seq 60); do mariadb-admin --socket="$run/db.sock" ping >/dev/null 2>&1 && break; sleep 0.5; done
mariadb --socket="$run/db.sock" -e "create database efc"
mariadb --socket="$run/db.sock" efc < 006_services/config/schema.sql
mariadb --socket="$run/db.sock" efc < stubs/sample-data.sql

if [ -n "${DISPLAY:-}" ]; then "$@"; else xvfb-run -a "$@"; fi

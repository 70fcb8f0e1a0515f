#!/usr/bin/env bash
# Starts the stand-ins for the outside servers and devices, runs the given command, then stops them.
# Usage: bash stubs/with-stand-ins.sh COMMAND...
# - database: Debian's MariaDB, private data folder under stubs/target/run, loopback port 33061,
#   loaded with 006_services/config/schema.sql and stubs/sample-data.sql; reached through the
#   Informix stand-in driver stubs.db.InformixDriver
# - DPD and Chronopost web services: stubs.web.CarrierServer on https://localhost:18443 with a
#   self-signed localhost key made here by keytool; clients trust it through stubs/target/run/trust.p12
# - printer: Debian's CUPS, started privately (config and spool under stubs/target/run/cups, port 6310
#   on loopback, reached through CUPS_SERVER) with the default queue "labels" and a second queue
#   "spare"; each job is written unchanged (stubs/labelfile.ppd) to
#   stubs/target/run/printer/QUEUE.out, and the data of every
#   job stays in the spool folder (PreserveJobFiles)
# - windows: the command runs under a private X display (Xvfb) when no DISPLAY is set
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
run=$top/stubs/target/run

need=()
command -v xvfb-run >/dev/null || need+=(xvfb xauth)
command -v mariadbd >/dev/null || need+=(mariadb-server)
command -v cupsd >/dev/null || need+=(cups)
command -v lpr >/dev/null || need+=(cups-bsd)
command -v socat >/dev/null || need+=(socat)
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

# the stand-in servers run from a copy of the stand-ins jar, so a build during the command can't pull it away
[ -f stubs/target/stand-ins.jar ] || mvn -q -B -pl stubs package -DskipTests
cp stubs/target/stand-ins.jar "$run/stand-ins.jar"
keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
	-validity 30 -storetype PKCS12 -keystore "$run/localhost.p12" -storepass stand-in 2>/dev/null
keytool -exportcert -alias localhost -keystore "$run/localhost.p12" -storepass stand-in -file "$run/localhost.cer" 2>/dev/null
keytool -importcert -noprompt -alias localhost -file "$run/localhost.cer" -storetype PKCS12 -keystore "$run/trust.p12" -storepass stand-in 2>/dev/null
java -cp "$run/stand-ins.jar" stubs.web.CarrierServer 18443 "$run/localhost.p12" stand-in \
	efcstation efcstation-pass YOUR_ACCOUNT_NUMBER YOUR_PASSWORD >"$run/carrier.log" 2>&1 &
pids+=($!)
for _ in $(seq 40); do grep -q listening "$run/carrier.log" 2>/dev/null && break; sleep 0.25; done

mkdir -p "$run/cups/spool" "$run/cups/cache" "$run/cups/state" "$run/cups/log" "$run/printer"
chmod 1777 "$run/printer"
cat >"$run/cups/cupsd.conf" <<CONF
Listen 127.0.0.1:6310
LogLevel warn
WebInterface No
Browsing No
DefaultAuthType None
PreserveJobFiles Yes
<Location />
  Order allow,deny
  Allow from 127.0.0.1
</Location>
<Policy default>
  <Limit All>
    Order deny,allow
  </Limit>
</Policy>
CONF
cat >"$run/cups/cups-files.conf" <<CONF
ServerRoot $run/cups
RequestRoot $run/cups/spool
CacheDir $run/cups/cache
StateDir $run/cups/state
TempDir $run/cups/spool
ErrorLog $run/cups/log/error_log
AccessLog $run/cups/log/access_log
PageLog $run/cups/log/page_log
FileDevice Yes
CONF
cupsd -f -c "$run/cups/cupsd.conf" -s "$run/cups/cups-files.conf" >"$run/cups/log/cupsd.out" 2>&1 &
pids+=($!)
export CUPS_SERVER=127.0.0.1:6310 IPP_PORT=6310
for _ in $(seq 40); do lpstat -r 2>/dev/null | grep -q "is running" && break; sleep 0.25; done
lpadmin -p labels -E -v "file://$run/printer/labels.out" -P stubs/labelfile.ppd 2>/dev/null
lpadmin -p spare -E -v "file://$run/printer/spare.out" -P stubs/labelfile.ppd 2>/dev/null
lpadmin -d labels

if [ -n "${DISPLAY:-}" ]; then "$@"; else xvfb-run -a "$@"; fi

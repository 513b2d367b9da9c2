#!/usr/bin/env bash
# Startet obtavik auf diesem Rechner: einen dauerhaften lokalen PostgreSQL-Cluster (Port 5433,
# nur localhost, Superuser postgres/postgres; beim ersten Mal angelegt und mit db/setup.sh
# eingerichtet), den Platzhalter-Bildserver aus stubs/ (Port 8765) und das Programm.
# Der Cluster liegt im Heimatverzeichnis des Benutzers, der ihn betreibt: ~/.obtavik-pgdata, unter
# root (initdb lehnt root ab) ~postgres/obtavik-pgdata. Er läuft nach Programmende weiter.
# Aufruf: db/start-local.sh [Argumente für obtavik.Main, z. B. -l]
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
port=5433
if [ "$(id -u)" = 0 ]; then
    data=$(getent passwd postgres | cut -d: -f6)/obtavik-pgdata
    as_pg() { runuser -u postgres -- "$@"; }
else
    data=$HOME/.obtavik-pgdata
    as_pg() { "$@"; }
fi
export PGHOST=localhost PGPORT=$port PGUSER=postgres PGPASSWORD=postgres

if [ ! -f "$data/PG_VERSION" ]; then
    pw=$(as_pg mktemp)
    as_pg sh -c "echo postgres > '$pw'"
    as_pg "$pgbin/initdb" -D "$data" -U postgres --pwfile="$pw" --auth=scram-sha-256 -E UTF8 --locale=C >/dev/null
    as_pg rm -f "$pw"
    as_pg sh -c "printf '%s\n' \"port = $port\" \"listen_addresses = 'localhost'\" \
        \"unix_socket_directories = '$data'\" >> '$data/postgresql.conf'"
fi
if ! as_pg "$pgbin/pg_ctl" -D "$data" status >/dev/null 2>&1; then
    as_pg "$pgbin/pg_ctl" -D "$data" -l "$data/server.log" -w start >/dev/null
fi
if [ -z "$(psql -X -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = 'obtavik'")" ]; then
    "$root/db/setup.sh"
fi

# Bildserver, falls noch keiner auf dem Port lauscht; endet mit dem Programm
if ! (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null; then
    "$root/stubs/bildserver.sh" 8765 >/dev/null 2>&1 &
    stub=$!
    trap 'kill $stub 2>/dev/null' EXIT
fi

cd "$root"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.includeScope=runtime \
    -Dmdep.outputFile=target/classpath.txt
java -Duser.language=de -Duser.country=DE -cp "target/classes:$(cat target/classpath.txt)" obtavik.Main "$@"

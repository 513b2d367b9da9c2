#!/usr/bin/env bash
# Führt CMD gegen einen Wegwerf-Cluster aus: initdb (PostgreSQL von Debian, als Benutzer postgres,
# weil initdb root ablehnt) in einen temporären Ordner, ein freier lokaler Port, nur localhost,
# Passwörter per scram-sha-256 (Superuser postgres/postgres). db/setup.sh baut darauf die Datenbank
# obtavik; CMD bekommt PGHOST=localhost PGPORT PGUSER=postgres PGPASSWORD=postgres. Danach wird der
# Cluster gestoppt und gelöscht (auch bei Fehlern); der Exit-Status ist der von CMD.
# Aufruf: db/with-testdb.sh CMD [ARG...]
set -euo pipefail
[ $# -gt 0 ] || { echo "Aufruf: $0 CMD [ARG...]" >&2; exit 2; }
here=$(cd "$(dirname "$0")" && pwd)
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)

tmp=$(mktemp -d "${TMPDIR:-/tmp}/obtavik-testdb.XXXXXX")
if [ "$(id -u)" = 0 ]; then
    chown postgres: "$tmp"
    as_pg() { runuser -u postgres -- "$@"; }
else
    as_pg() { "$@"; }
fi
started=
cleanup() {
    if [ -n "$started" ]; then
        as_pg "$pgbin/pg_ctl" -D "$tmp/data" -m immediate -w stop >/dev/null 2>&1 || true
    fi
    rm -rf "$tmp"
}
trap cleanup EXIT

as_pg sh -c "echo postgres > '$tmp/pw'"
as_pg "$pgbin/initdb" -D "$tmp/data" -U postgres --pwfile="$tmp/pw" --auth=scram-sha-256 \
    -E UTF8 --locale=C >"$tmp/initdb.log" 2>&1 || { cat "$tmp/initdb.log" >&2; exit 1; }

# freien Port suchen; belegt ihn inzwischen ein anderer, scheitert der Start und der nächste folgt
for try in 1 2 3 4 5; do
    port=$(( 20000 + RANDOM % 40000 ))
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && continue
    if as_pg "$pgbin/pg_ctl" -D "$tmp/data" -l "$tmp/server.log" -w -t 60 \
            -o "-p $port -k $tmp -c listen_addresses=localhost" start >/dev/null; then
        started=1
        break
    fi
done
[ -n "$started" ] || { cat "$tmp/server.log" >&2; exit 1; }

export PGHOST=localhost PGPORT=$port PGUSER=postgres PGPASSWORD=postgres
"$here/setup.sh"

set +e
"$@"
status=$?
set -e
exit $status

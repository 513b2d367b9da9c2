#!/usr/bin/env bash
# Legt auf einem laufenden PostgreSQL die Datenbank obtavik mit Rollen, Schema und Startdaten an
# (eine vorhandene Datenbank obtavik wird ersetzt).
# Verbindung: PGHOST, PGPORT, PGUSER, PGPASSWORD eines Superusers.
# OBTAVIK_IMAGEURL: Adresse des Bildservers (Vorgabe: der Platzhalter-Server aus stubs/).
set -euo pipefail
cd "$(dirname "$0")"
export PGOPTIONS="-c client_min_messages=warning"
psql -X -q -v ON_ERROR_STOP=1 -d postgres \
    -c 'DROP DATABASE IF EXISTS obtavik WITH (FORCE)' \
    -c 'CREATE DATABASE obtavik'
psql -X -q -v ON_ERROR_STOP=1 -d obtavik --single-transaction \
    -v imageurl="${OBTAVIK_IMAGEURL:-http://localhost:8765/}" \
    -f schema.sql -f data.sql

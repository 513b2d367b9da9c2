#!/usr/bin/env bash
# Steht für den Bildserver des Herausgebers (IMAGEURL der Webkonfiguration, YObtavikSession.createImage):
# ein statischer HTTP-Server über stubs/images mit leeren Platzhalterbildern <name>.jpg und
# thumbs/<name>.jpg zu den Bildnamen der Startdaten (Tabelle bilder). Nur localhost.
# Aufruf: stubs/bildserver.sh [PORT]   (Vorgabe 8765 = IMAGEURL der Startdaten)
exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1 --directory "$(dirname "$0")/images"

#!/bin/sh
# Druckbefehl des Bike & Fit-Protokolls (Konfigurationseintrag LATEXPRINTCMD).
# obtavik startet ihn ohne Argumente, nachdem es die LaTeX-Datei TMPLATEX geschrieben hat.
# Er liest TMPLATEX aus ~/.obtavik/obtavik.conf und uebersetzt die Datei mit pdflatex;
# das PDF (und das Protokoll .log) liegt danach neben ihr, mit gleichem Namen.
# Die Ausgabe geht nach /dev/null, weil obtavik sie nicht liest.
tex=$(sed -n 's/^[[:space:]]*TMPLATEX[[:space:]]*=[[:space:]]*//p' "$HOME/.obtavik/obtavik.conf" \
  | head -n 1 | sed 's/[[:space:]]*$//')
cd "$(dirname "$tex")" || exit 1
exec pdflatex -interaction=nonstopmode "$(basename "$tex")" </dev/null >/dev/null 2>&1

-- obtavik: Startdaten (das Wenigste, was jede Aufgabe des Programms braucht)
-- psql-Variable imageurl: Adresse des Bildservers (stubs/, siehe db/setup.sh)

INSERT INTO version (version_id, major, minor, revision, status) VALUES (1, 1, 2, 11, 'r');

INSERT INTO laender (land_id, land_kz, land) VALUES
    (1, 'DE', 'Deutschland'),
    (2, 'AT', 'Österreich'),
    (3, 'CH', 'Schweiz');

INSERT INTO webconfig (config_id, name, wert) VALUES (1, 'IMAGEURL', :'imageurl');

INSERT INTO style (style_id, pos_nr, selektor, deklaration) VALUES
    (1, 1, 'body', 'font-family: SansSerif; font-size: 11pt'),
    (2, 2, 'h2', 'color: #1f4e79; font-size: 13pt');

INSERT INTO shophinweise (shophinweis_id, aktionstext, versandtext) VALUES
    (1, 'Frühjahrsaktion: 10 % Rabatt auf alle Griffe', 'Versandkostenfrei ab 100 EUR Bestellwert');

-- ---------------------------------------------------------------------------------------------
-- Produktkatalog
-- ---------------------------------------------------------------------------------------------
INSERT INTO produktarten (prodart_id, pos_nr, text) VALUES
    (1, 1, 'Sattel'),
    (2, 2, 'Griffe'),
    (3, 3, 'Lenker'),
    (4, 4, 'Einlegesohlen');

INSERT INTO hersteller (herst_id, name) VALUES
    (1, 'Nordrad GmbH'),
    (2, 'Sattelwerk AG');

INSERT INTO bilder (bild_id, name) VALUES
    (1, 'sattel_komfort'),
    (2, 'sattel_sport'),
    (3, 'griff_ergo'),
    (4, 'griff_classic'),
    (5, 'lenker_flat'),
    (6, 'lenker_comfort'),
    (7, 'sohle_basic'),
    (8, 'sohle_active');

INSERT INTO produkte (produkt_id, prodart_id, herst_id, bezeichnung, beschreibung, bild_id) VALUES
    (1, 1, 1, 'Sattel Komfort',
     '<html><body><h2>Sattel Komfort</h2><p>Breiter Tourensattel mit weicher Polsterung.</p></body></html>', 1),
    (2, 1, 2, 'Sattel Sport', 'Schmaler Sportsattel mit Entlastungskanal.', 2),
    (3, 2, 1, 'Griff Ergo',
     '<html><body><h2>Griff Ergo</h2><p>Ergonomischer Griff mit Handballenauflage.</p></body></html>', 3),
    (4, 2, 2, 'Griff Classic', 'Runder Schraubgriff.', 4),
    (5, 3, 1, 'Lenker Flat', 'Gerader Lenker, 0 Grad Kröpfung.', 5),
    (6, 3, 2, 'Lenker Comfort', 'Lenker mit 16 Grad Kröpfung für aufrechtes Sitzen.', 6),
    (7, 4, 1, 'Sohle Basic', 'Einlegesohle mit Fußbettung.', 7),
    (8, 4, 2, 'Sohle Active', 'Einlegesohle mit Pelotte für lange Fahrten.', 8);

INSERT INTO ausfuehrungen (ausfuehrung_id, produkt_id, bezeichnung, ekpreis, vkbruttopreis, preiseinheit, lieferbar) VALUES
    (1, 1, 'Sattel Komfort 14 cm', 35.00, 69.90, 1, 'sofort'),
    (2, 1, 'Sattel Komfort 16 cm', 35.00, 69.90, 1, 'sofort'),
    (3, 2, 'Sattel Sport 12 cm', 42.00, 84.90, 1, 'sofort'),
    (4, 2, 'Sattel Sport 14 cm', 42.00, 84.90, 1, 'ca. 2 Wochen'),
    (5, 3, 'Griff Ergo S', 12.50, 24.90, 1, 'sofort'),
    (6, 3, 'Griff Ergo L', 12.50, 24.90, 1, 'sofort'),
    (7, 4, 'Griff Classic', 4.00, 8.90, 1, 'sofort'),
    (8, 5, 'Lenker Flat 620 mm', 18.00, 34.90, 1, 'sofort'),
    (9, 6, 'Lenker Comfort 640 mm', 22.00, 44.90, 1, 'ca. 2 Wochen'),
    (10, 7, 'Sohle Basic 36-40', 9.00, 19.90, 1, 'sofort'),
    (11, 7, 'Sohle Basic 41-46', 9.00, 19.90, 1, 'sofort'),
    (12, 8, 'Sohle Active 36-46', 15.00, 29.90, 1, 'sofort');

-- ---------------------------------------------------------------------------------------------
-- Einsatzbereiche; die Meßgrößen sind die Namen, die FrmNavigator, PanKoerper und die
-- Meßreiter suchen. Schlüssel: Teilbereich = Bereich * 10 + Pos., Bedingung = Teilbereich * 10 + Pos.
-- ---------------------------------------------------------------------------------------------
INSERT INTO einsatzbereiche (einsbereich_id, pos_nr, bezeichnung, messgroesse_teilbereich,
        messgroesse_bedingung, eindeutig, teilbereich, erlaeuterung) VALUES
    (1, 1, 'Sitzhaltung', 'sitzknochenabstand', NULL, true, 'Sitzknochenabstand',
     '<html><body><h2>Sitzhaltung</h2><p>Der Sitzknochenabstand wird gemessen; wählen Sie die Haltung, in der der Kunde fährt.</p></body></html>'),
    (2, 2, 'Griffweite', NULL, 'griffweite', true, NULL, 'Die Griffweite wird an der Hand gemessen.'),
    (3, 3, 'Körpergewicht', NULL, 'gewicht', true, NULL, 'Das Körpergewicht des Kunden.'),
    (4, 4, 'Fußlänge', NULL, 'fusslaenge', true, NULL, 'Die Fußlänge wird am Fuß gemessen.'),
    (5, 5, 'Rahmengröße', NULL, 'koerpermasse', true, NULL,
     'Aus dem Körperfoto (Bike & Fit) berechneter Abstand Sattel - Tretlager.'),
    (6, 6, 'Einsatzzweck', NULL, NULL, false, NULL, 'Wofür wird das Rad genutzt? Mehrere Angaben sind möglich.');

INSERT INTO einsatzteilbereiche (einsteilbereich_id, einsbereich_id, pos_nr, bezeichnung, wert_min, wert_max) VALUES
    (11, 1, 1, 'bis 11 cm', NULL, 11),
    (12, 1, 2, '11 bis 13 cm', 11, 13),
    (13, 1, 3, 'über 13 cm', 13, NULL),
    (21, 2, 1, 'Griffweite', NULL, NULL),
    (31, 3, 1, 'Körpergewicht', NULL, NULL),
    (41, 4, 1, 'Fußlänge', NULL, NULL),
    (51, 5, 1, 'Rahmengröße', NULL, NULL),
    (61, 6, 1, 'Einsatzzweck', NULL, NULL);

-- Sitzhaltungen: pos_nr 1 bis 5 wählt den Winkelsatz des Magischen Dreiecks
INSERT INTO einsatzbedingungen (einsbedingung_id, einsteilbereich_id, pos_nr, bedingung)
    SELECT t.einsteilbereich_id * 10 + h.pos_nr, t.einsteilbereich_id, h.pos_nr, h.bedingung
      FROM einsatzteilbereiche t,
           (VALUES (1, 'aufrecht'), (2, 'leicht gebeugt'), (3, 'moderat'), (4, 'gestreckt'),
                   (5, 'Triathlon')) AS h (pos_nr, bedingung)
     WHERE t.einsbereich_id = 1;

INSERT INTO einsatzbedingungen (einsbedingung_id, einsteilbereich_id, pos_nr, bedingung, wert_min, wert_max) VALUES
    (211, 21, 1, 'bis 8,5 cm', NULL, 8.5),
    (212, 21, 2, '8,5 bis 9,5 cm', 8.5, 9.5),
    (213, 21, 3, 'über 9,5 cm', 9.5, NULL),
    (311, 31, 1, 'bis 70 kg', NULL, 70),
    (312, 31, 2, '70 bis 90 kg', 70, 90),
    (313, 31, 3, 'über 90 kg', 90, NULL),
    (411, 41, 1, 'bis 25 cm', NULL, 25),
    (412, 41, 2, '25 bis 28 cm', 25, 28),
    (413, 41, 3, 'über 28 cm', 28, NULL),
    (511, 51, 1, 'bis 70 cm', NULL, 70),
    (512, 51, 2, '70 bis 80 cm', 70, 80),
    (513, 51, 3, 'über 80 cm', 80, NULL),
    (611, 61, 1, 'Alltag', NULL, NULL),
    (612, 61, 2, 'Touren', NULL, NULL),
    (613, 61, 3, 'Mountainbike', NULL, NULL),
    (614, 61, 4, 'Rennrad', NULL, NULL);

INSERT INTO einsbereichprodart (einsbereichprodart_id, prodart_id, einsbereich_id) VALUES
    (1, 1, 1), (2, 1, 3), (3, 1, 6),
    (4, 2, 2), (5, 2, 1), (6, 2, 6),
    (7, 3, 5), (8, 3, 1), (9, 3, 6),
    (10, 4, 4), (11, 4, 3), (12, 4, 6);

-- Bewertungen 1 bis 10 jeder Ausführung für die Bedingungen der Bereiche ihrer Produktart
INSERT INTO bewertungen (ausfuehrung_id, einsbedingung_id, bewertung)
    SELECT a.ausfuehrung_id, b.einsbedingung_id,
           1 + (a.ausfuehrung_id * 7 + b.einsbedingung_id * 3) % 10
      FROM ausfuehrungen a
      JOIN produkte p ON (p.produkt_id = a.produkt_id)
      JOIN einsbereichprodart ep ON (ep.prodart_id = p.prodart_id)
      JOIN einsatzteilbereiche t ON (t.einsbereich_id = ep.einsbereich_id)
      JOIN einsatzbedingungen b ON (b.einsteilbereich_id = t.einsteilbereich_id);

-- ---------------------------------------------------------------------------------------------
-- Ein Händler (zugleich Verkäufer) und ein Herausgeber, jeder mit Login-Rolle
-- ---------------------------------------------------------------------------------------------
INSERT INTO anschriften (anschr_id, str_nr, plz, ort, land_id) VALUES
    (nextval('seq_anschriften'), 'Musterstraße 1', '12345', 'Musterstadt', 1);
INSERT INTO kontaktdaten (kontdat_id, telefon, email) VALUES
    (nextval('seq_kontaktdaten'), '0123 456789', 'info@radhaus-muster.invalid');
INSERT INTO haendler (haendler_id, kundennr, firma, region, rabatt, anschr_id, kontdat_id, letzte_kdnr) VALUES
    (nextval('seq_haendler'), '10001', 'Radhaus Muster', 'Nord', 30,
     currval('seq_anschriften'), currval('seq_kontaktdaten'), 1000);

INSERT INTO personen (pers_id, haendler_id, vorname, name, verkaeufer) VALUES
    (nextval('seq_personen'), NULL, 'Hanna', 'Herausgeber', false);
INSERT INTO benutzer (benutzer_id, haendler_id, name, rolle) VALUES
    (currval('seq_personen'), NULL, 'herausgeber', 1);
INSERT INTO personen (pers_id, haendler_id, vorname, name, verkaeufer) VALUES
    (nextval('seq_personen'), 1, 'Max', 'Muster', true);
INSERT INTO benutzer (benutzer_id, haendler_id, name, rolle) VALUES
    (currval('seq_personen'), 1, 'haendler', 2);

DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'herausgeber') THEN
        CREATE ROLE herausgeber LOGIN;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'haendler') THEN
        CREATE ROLE haendler LOGIN;
    END IF;
END
$$;
ALTER ROLE herausgeber LOGIN PASSWORD 'herausgeber';
ALTER ROLE haendler LOGIN PASSWORD 'haendler';
GRANT obtavik_herausgeber TO herausgeber;
GRANT obtavik_haendler TO haendler;

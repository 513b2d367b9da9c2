-- obtavik: Datenbankschema (PostgreSQL 15)
--
-- Tabellen, Sequenzen, Funktionen und Sichten, die die SQL-Texte und dbobjects des Programms nennen.
-- Benutzer sind Login-Rollen von PostgreSQL; ihre Rolle im Programm steht in der Tabelle benutzer
-- (1 Herausgeber, 2 Händler, 3 Verkäufer). Die Sichten vh_* zeigen nur die Zeilen des Händlers, für
-- den die Sitzung arbeitet (akt_haendler_id()), und setzen dessen Schlüssel beim Einfügen.
-- Ausgeführt vom Superuser über db/setup.sh; alle Objekte gehören ihm.

-- ---------------------------------------------------------------------------------------------
-- Gruppenrollen (gelten im ganzen Cluster)
-- ---------------------------------------------------------------------------------------------
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'obtavik_benutzer') THEN
        CREATE ROLE obtavik_benutzer NOLOGIN;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'obtavik_verkaeufer') THEN
        CREATE ROLE obtavik_verkaeufer NOLOGIN;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'obtavik_haendler') THEN
        CREATE ROLE obtavik_haendler NOLOGIN;
    END IF;
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'obtavik_herausgeber') THEN
        CREATE ROLE obtavik_herausgeber NOLOGIN;
    END IF;
END
$$;
-- Login-Rollen von Verkäufern einer früheren Datenbank obtavik (vh_verkaeufer legt sie an)
DO $$
DECLARE
    v_login text;
BEGIN
    FOR v_login IN
        SELECT m.rolname FROM pg_auth_members a
          JOIN pg_roles g ON (g.oid = a.roleid) JOIN pg_roles m ON (m.oid = a.member)
         WHERE g.rolname = 'obtavik_verkaeufer' AND m.rolcanlogin
    LOOP
        EXECUTE format('DROP ROLE %I', v_login);
    END LOOP;
END
$$;
GRANT obtavik_benutzer TO obtavik_verkaeufer;
GRANT obtavik_benutzer TO obtavik_haendler;
-- Ein Herausgeber arbeitet nach Login('<benutzer>') als Händler.
GRANT obtavik_haendler TO obtavik_herausgeber;

-- ---------------------------------------------------------------------------------------------
-- Sequenzen (YObtavikDatabase.nextId: SELECT nextval('seq_<tabelle>'))
-- ---------------------------------------------------------------------------------------------
CREATE SEQUENCE seq_haendler;
CREATE SEQUENCE seq_personen;
CREATE SEQUENCE seq_kunden;
CREATE SEQUENCE seq_anfragen;
CREATE SEQUENCE seq_bestellungen;
CREATE SEQUENCE seq_bestellpos;
CREATE SEQUENCE seq_anschriften;
CREATE SEQUENCE seq_kontaktdaten;
CREATE SEQUENCE seq_anfrageeinsbed;
-- vh_kundeneinsbed und vh_anfrageprodukte stehen nicht in YObtavikDatabase.viewToTable:
-- nextId fragt für sie nach seq_<sicht>.
CREATE SEQUENCE seq_vh_kundeneinsbed;
CREATE SEQUENCE seq_vh_anfrageprodukte;

-- ---------------------------------------------------------------------------------------------
-- Tabellen
-- ---------------------------------------------------------------------------------------------
CREATE TABLE version (
    version_id  integer PRIMARY KEY,
    major       integer NOT NULL,
    minor       integer NOT NULL,
    revision    integer NOT NULL,
    status      text NOT NULL
);

CREATE TABLE laender (
    land_id     integer PRIMARY KEY,
    land_kz     text NOT NULL UNIQUE,
    land        text NOT NULL
);

-- Webkonfiguration, z. B. IMAGEURL (Adresse des Bildservers)
CREATE TABLE webconfig (
    config_id   integer PRIMARY KEY,
    name        text NOT NULL UNIQUE,
    wert        text
);

-- CSS-Regeln für die HTML-Erläuterungen
CREATE TABLE style (
    style_id    integer PRIMARY KEY,
    pos_nr      smallint NOT NULL,
    selektor    text NOT NULL,
    deklaration text NOT NULL
);

CREATE TABLE shophinweise (
    shophinweis_id integer PRIMARY KEY,
    aktionstext text,
    versandtext text
);

CREATE TABLE anschriften (
    anschr_id   integer PRIMARY KEY DEFAULT nextval('seq_anschriften'),
    str_nr      text,
    plz         text,
    ort         text,
    land_id     integer REFERENCES laender
);

CREATE TABLE kontaktdaten (
    kontdat_id  integer PRIMARY KEY DEFAULT nextval('seq_kontaktdaten'),
    telefon     text,
    fax         text,
    mobil       text,
    email       text
);

CREATE TABLE haendler (
    haendler_id integer PRIMARY KEY DEFAULT nextval('seq_haendler'),
    kundennr    text NOT NULL UNIQUE,
    firma       text NOT NULL,
    region      text,
    beschreibung text,
    ustid       text,
    blz         text,
    kontonummer text,
    rabatt      numeric(5,2),
    anschr_id   integer REFERENCES anschriften,
    kontdat_id  integer REFERENCES kontaktdaten,
    lief_str_nr text,
    lief_plz    text,
    lief_ort    text,
    ansprech_name    text,
    ansprech_vorname text,
    ansprech_str_nr  text,
    ansprech_plz     text,
    ansprech_ort     text,
    ansprech_telefon text,
    ansprech_fax     text,
    ansprech_mobil   text,
    ansprech_email   text,
    -- zuletzt vergebene Kundennummer (getNextKdnr)
    letzte_kdnr integer NOT NULL DEFAULT 0
);

-- Personen: Mitarbeiter der Händler (Verkäufer) und Herausgeber
CREATE TABLE personen (
    pers_id     integer PRIMARY KEY DEFAULT nextval('seq_personen'),
    haendler_id integer REFERENCES haendler,
    vorname     text,
    name        text,
    -- berät Kunden (ein Händler-Benutzer mit verkaeufer = true ist auch Verkäufer)
    verkaeufer  boolean NOT NULL DEFAULT true
);

-- Benutzer: name ist die Login-Rolle, rolle 1 Herausgeber, 2 Händler, 3 Verkäufer
CREATE TABLE benutzer (
    benutzer_id integer PRIMARY KEY REFERENCES personen (pers_id),
    haendler_id integer REFERENCES haendler,
    name        text NOT NULL UNIQUE,
    rolle       smallint NOT NULL
);

-- Login(text): ein Herausgeber arbeitet als der gewählte Benutzer, auch in neuen Verbindungen
-- (nach einem Timeout), bis zum nächsten Login(text)
CREATE TABLE sitzungen (
    login       text PRIMARY KEY,
    benutzer    text NOT NULL
);

CREATE TABLE kunden (
    kunde_id    integer PRIMARY KEY DEFAULT nextval('seq_kunden'),
    haendler_id integer NOT NULL REFERENCES haendler,
    anschr_id   integer REFERENCES anschriften,
    kontdat_id  integer REFERENCES kontaktdaten,
    kundennr    text,
    name        text,
    vorname     text,
    l_sitzknochen   real,
    l_hand          real,
    l_fuss          real,
    l_unterarm      real,
    l_oberarm       real,
    l_oberkoerper   real,
    l_unterschenkel real,
    l_oberschenkel  real,
    gewicht     real,
    img_sitzknochen text,
    img_gelenke text,
    bemerkungen text
);

-- Produktkatalog
CREATE TABLE produktarten (
    prodart_id  integer PRIMARY KEY,
    pos_nr      smallint NOT NULL,
    text        text NOT NULL,
    -- wird in der Produktsuche angeboten
    suchbar     boolean NOT NULL DEFAULT true
);

CREATE TABLE hersteller (
    herst_id    integer PRIMARY KEY,
    name        text NOT NULL
);

-- Bilder: name ist der Dateiname ohne .jpg unter IMAGEURL (und IMAGEURL/thumbs)
CREATE TABLE bilder (
    bild_id     integer PRIMARY KEY,
    name        text NOT NULL UNIQUE
);

CREATE TABLE produkte (
    produkt_id  integer PRIMARY KEY,
    prodart_id  integer NOT NULL REFERENCES produktarten,
    herst_id    integer REFERENCES hersteller,
    bezeichnung text NOT NULL,
    beschreibung text,
    bild_id     integer REFERENCES bilder
);

CREATE TABLE ausfuehrungen (
    ausfuehrung_id integer PRIMARY KEY,
    produkt_id  integer NOT NULL REFERENCES produkte,
    bezeichnung text NOT NULL,
    ekpreis     numeric(10,2),
    vkbruttopreis numeric(10,2),
    preiseinheit integer NOT NULL DEFAULT 1,
    lieferbar   text
);

-- Einsatzbereiche mit Teilbereichen und Bedingungen; messgroesse_* nennt den Meßwert, der
-- einen Teilbereich bzw. eine Bedingung wählt (wert_min < Meßwert <= wert_max)
CREATE TABLE einsatzbereiche (
    einsbereich_id integer PRIMARY KEY,
    pos_nr      smallint NOT NULL,
    bezeichnung text NOT NULL,
    messgroesse_teilbereich text,
    messgroesse_bedingung text,
    -- nur eine Bedingung wählbar
    eindeutig   boolean NOT NULL DEFAULT true,
    -- Überschrift der Teilbereichsauswahl
    teilbereich text,
    erlaeuterung text,
    bild_id     integer REFERENCES bilder
);

CREATE TABLE einsatzteilbereiche (
    einsteilbereich_id integer PRIMARY KEY,
    einsbereich_id integer NOT NULL REFERENCES einsatzbereiche,
    pos_nr      smallint NOT NULL,
    bezeichnung text NOT NULL,
    wert_min    real,
    wert_max    real
);

CREATE TABLE einsatzbedingungen (
    einsbedingung_id integer PRIMARY KEY,
    einsteilbereich_id integer NOT NULL REFERENCES einsatzteilbereiche,
    pos_nr      smallint NOT NULL,
    bedingung   text NOT NULL,
    wert_min    real,
    wert_max    real
);

-- Einsatzbereiche, die für eine Produktart zählen
CREATE TABLE einsbereichprodart (
    einsbereichprodart_id integer PRIMARY KEY,
    prodart_id  integer NOT NULL REFERENCES produktarten,
    einsbereich_id integer NOT NULL REFERENCES einsatzbereiche
);

CREATE TABLE bewertungen (
    ausfuehrung_id integer NOT NULL REFERENCES ausfuehrungen,
    einsbedingung_id integer NOT NULL REFERENCES einsatzbedingungen,
    bewertung   smallint NOT NULL,
    PRIMARY KEY (ausfuehrung_id, einsbedingung_id)
);

-- Einsatzbedingungen eines Kunden (Texte als Kopie)
CREATE TABLE kundeneinsbed (
    kundeneinsbed_id integer PRIMARY KEY DEFAULT nextval('seq_vh_kundeneinsbed'),
    kunde_id    integer NOT NULL REFERENCES kunden ON DELETE CASCADE,
    einsbereich_id integer REFERENCES einsatzbereiche,
    einsatzbereich text,
    einsbedingung_id integer REFERENCES einsatzbedingungen,
    bedingung   text
);

-- Bestellungen des Händlers beim Herausgeber; status: 2 ausgelöst, 3 weitergeleitet, 6 eingegangen
CREATE TABLE bestellungen (
    bestellung_id integer PRIMARY KEY DEFAULT nextval('seq_bestellungen'),
    haendler_id integer NOT NULL REFERENCES haendler,
    status      smallint NOT NULL DEFAULT 2,
    bestelldatum date NOT NULL DEFAULT current_date,
    sofort      boolean NOT NULL DEFAULT false,
    lieferdatum date,
    mitteilung  text
);

CREATE TABLE bestellpos (
    bestellpos_id integer PRIMARY KEY DEFAULT nextval('seq_bestellpos'),
    bestellung_id integer NOT NULL REFERENCES bestellungen ON DELETE CASCADE,
    pos_nr      smallint NOT NULL,
    ausfuehrung_id integer REFERENCES ausfuehrungen,
    bezeichnung text NOT NULL,
    menge       integer NOT NULL,
    ekpreis     numeric(10,2) NOT NULL,
    preiseinheit integer NOT NULL,
    gesamtpreis numeric(10,2) NOT NULL
);

-- Anfragen (Beratungen); status 1 angefragt, 5 nachbestellt. Das verkaufte Produkt und seine
-- Bestellung stehen in anfrageprodukte (vh_anfragen zeigt sie als vorbestellt_id, bestellung_id).
CREATE TABLE anfragen (
    anfrage_id  integer PRIMARY KEY DEFAULT nextval('seq_anfragen'),
    haendler_id integer NOT NULL REFERENCES haendler,
    pers_id     integer REFERENCES personen,
    -- gelöschte Kunden: die Anfrage bleibt für die Auswertungen ohne Kunden stehen
    kunde_id    integer REFERENCES kunden ON DELETE SET NULL,
    datum       date NOT NULL DEFAULT current_date,
    prodart_id  integer REFERENCES produktarten,
    produkt_id  integer REFERENCES produkte,
    ausfuehrung_id integer REFERENCES ausfuehrungen,
    status      smallint NOT NULL DEFAULT 1
);

CREATE TABLE anfrageprodukte (
    anfrageprodukt_id integer PRIMARY KEY DEFAULT nextval('seq_vh_anfrageprodukte'),
    anfrage_id  integer NOT NULL REFERENCES anfragen ON DELETE CASCADE,
    produkt_id  integer REFERENCES produkte,
    ausfuehrung_id integer REFERENCES ausfuehrungen,
    prodart_id  integer REFERENCES produktarten,
    bezeichnung text,
    verkauft    boolean NOT NULL DEFAULT false,
    bestellung_id integer REFERENCES bestellungen,
    erledigt    boolean NOT NULL DEFAULT false
);

-- Einsatzbedingungen je Anfrage (ältere Programmteile)
CREATE TABLE anfrageeinsbed (
    anfrageeinsbed_id integer PRIMARY KEY DEFAULT nextval('seq_anfrageeinsbed'),
    anfrage_id  integer NOT NULL REFERENCES anfragen ON DELETE CASCADE,
    einsbereich_id integer REFERENCES einsatzbereiche,
    einsatzbereich text,
    einsbedingung_id integer REFERENCES einsatzbedingungen,
    bedingung   text
);

-- Postausgang: sendmail(int) legt die Bestellmail hier ab (hier läuft kein Mailserver)
CREATE TABLE postausgang (
    mail_id     serial PRIMARY KEY,
    bestellung_id integer NOT NULL REFERENCES bestellungen,
    absender    text,
    betreff     text NOT NULL,
    text        text,
    erstellt    timestamptz NOT NULL DEFAULT now()
);

-- ---------------------------------------------------------------------------------------------
-- Funktionen (unquotiert angelegt: Login(), GetFunktionen() usw. treffen sie)
-- ---------------------------------------------------------------------------------------------

-- Benutzer, für den die Verbindung arbeitet: der nach Login(text) gewählte, sonst der angemeldete
CREATE FUNCTION akt_benutzer() RETURNS text
LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public, pg_temp AS $$
    SELECT coalesce((SELECT s.benutzer FROM sitzungen s WHERE s.login = session_user),
                    session_user::text)
$$;

CREATE FUNCTION akt_haendler_id() RETURNS integer
LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public, pg_temp AS $$
    SELECT haendler_id FROM benutzer WHERE name = akt_benutzer()
$$;

-- pers_id des Benutzers, für den die Verbindung arbeitet
CREATE FUNCTION getbenutzerid() RETURNS integer
LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public, pg_temp AS $$
    SELECT benutzer_id FROM benutzer WHERE name = akt_benutzer()
$$;

-- Rolle des angemeldeten Benutzers (1 Herausgeber, 2 Händler, 3 Verkäufer, 0 unbekannt)
CREATE FUNCTION login() RETURNS integer
LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public, pg_temp AS $$
    SELECT coalesce((SELECT rolle FROM benutzer WHERE name = session_user), 0)
$$;

-- Ein Herausgeber arbeitet fortan als p_benutzer; liefert dessen Rolle
CREATE FUNCTION login(p_benutzer text) RETURNS integer
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
    v_rolle integer;
BEGIN
    IF coalesce((SELECT rolle FROM benutzer WHERE name = session_user), 0) <> 1 THEN
        RAISE EXCEPTION 'Nur ein Herausgeber kann als anderer Benutzer arbeiten.'
            USING ERRCODE = 'insufficient_privilege';
    END IF;
    SELECT rolle INTO v_rolle FROM benutzer WHERE name = p_benutzer;
    IF v_rolle IS NULL THEN
        RAISE EXCEPTION 'Unbekannter Benutzer: %', p_benutzer;
    END IF;
    INSERT INTO sitzungen (login, benutzer) VALUES (session_user, p_benutzer)
        ON CONFLICT (login) DO UPDATE SET benutzer = EXCLUDED.benutzer;
    RETURN v_rolle;
END
$$;

-- 1: Händler und Verkäufer, 2: nur Händler, 0: sonst
CREATE FUNCTION getfunktionen() RETURNS integer
LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public, pg_temp AS $$
    SELECT coalesce((SELECT CASE WHEN b.rolle <> 2 THEN 0 WHEN p.verkaeufer THEN 1 ELSE 2 END
                       FROM benutzer b JOIN personen p ON (p.pers_id = b.benutzer_id)
                      WHERE b.name = akt_benutzer()), 0)
$$;

-- nächste Kundennummer des Händlers
CREATE FUNCTION getnextkdnr() RETURNS text
LANGUAGE sql SECURITY DEFINER SET search_path = public, pg_temp AS $$
    UPDATE haendler SET letzte_kdnr = letzte_kdnr + 1
     WHERE haendler_id = akt_haendler_id()
    RETURNING letzte_kdnr::text
$$;

-- Bestellung weiterleiten: Mail in den Postausgang, Status 3 (weitergeleitet)
CREATE FUNCTION sendmail(p_bestellung_id integer) RETURNS void
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
    v_bestellung bestellungen;
    v_haendler haendler;
    v_positionen text;
BEGIN
    SELECT * INTO v_bestellung FROM bestellungen
     WHERE bestellung_id = p_bestellung_id AND haendler_id = akt_haendler_id();
    IF NOT FOUND THEN
        RAISE EXCEPTION 'Bestellung % nicht gefunden', p_bestellung_id;
    END IF;
    SELECT * INTO v_haendler FROM haendler WHERE haendler_id = v_bestellung.haendler_id;
    SELECT string_agg(format('%s x %s  %s', menge, bezeichnung, gesamtpreis), E'\n' ORDER BY pos_nr)
      INTO v_positionen FROM bestellpos WHERE bestellung_id = p_bestellung_id;
    INSERT INTO postausgang (bestellung_id, absender, betreff, text)
    VALUES (p_bestellung_id,
            (SELECT email FROM kontaktdaten WHERE kontdat_id = v_haendler.kontdat_id),
            format('Bestellung %s von %s (Kd.-Nr. %s)', p_bestellung_id, v_haendler.firma, v_haendler.kundennr),
            concat_ws(E'\n\n', v_positionen,
                      CASE WHEN v_bestellung.sofort THEN 'Lieferung: sofort'
                           ELSE 'Lieferung: ' || coalesce(v_bestellung.lieferdatum::text, '') END,
                      v_bestellung.mitteilung));
    UPDATE bestellungen SET status = 3 WHERE bestellung_id = p_bestellung_id AND status < 3;
END
$$;

-- Schlüssel des Händlers bzw. Benutzers beim Einfügen über die Sichten
ALTER TABLE kunden ALTER COLUMN haendler_id SET DEFAULT akt_haendler_id();
ALTER TABLE anfragen ALTER COLUMN haendler_id SET DEFAULT akt_haendler_id();
ALTER TABLE anfragen ALTER COLUMN pers_id SET DEFAULT getbenutzerid();
ALTER TABLE bestellungen ALTER COLUMN haendler_id SET DEFAULT akt_haendler_id();
ALTER TABLE personen ALTER COLUMN haendler_id SET DEFAULT akt_haendler_id();

-- Nicht verkaufte Produkte einer Anfrage sind für die Bestellung erledigt: PanBestellungen zeigt
-- unter "Verkaufte Produkte" die nicht erledigten (YRLAnfrageBestellt).
CREATE FUNCTION anfrageprodukte_erledigt() RETURNS trigger
LANGUAGE plpgsql AS $$
BEGIN
    NEW.erledigt := NEW.erledigt OR NOT NEW.verkauft;
    RETURN NEW;
END
$$;
CREATE TRIGGER anfrageprodukte_erledigt BEFORE INSERT ON anfrageprodukte
    FOR EACH ROW EXECUTE FUNCTION anfrageprodukte_erledigt();

-- ---------------------------------------------------------------------------------------------
-- Sichten auf die Stammdaten (für alle gleich)
-- ---------------------------------------------------------------------------------------------
CREATE VIEW vs_einsatzbereiche AS
    SELECT einsbereich_id, pos_nr, bezeichnung, messgroesse_teilbereich, messgroesse_bedingung,
           eindeutig, teilbereich, erlaeuterung, bild_id
      FROM einsatzbereiche;

CREATE VIEW vs_einsatzteilbereiche AS
    SELECT einsteilbereich_id, einsbereich_id, pos_nr, bezeichnung, wert_min, wert_max
      FROM einsatzteilbereiche;

CREATE VIEW vs_einsatzbedingungen AS
    SELECT einsbedingung_id, einsteilbereich_id, pos_nr, bedingung, wert_min, wert_max
      FROM einsatzbedingungen;

CREATE VIEW vs_suchproduktarten AS
    SELECT prodart_id, text AS produktart, pos_nr
      FROM produktarten
     WHERE suchbar;

CREATE VIEW vs_ausfuehrungen AS
    SELECT a.ausfuehrung_id, a.produkt_id, p.prodart_id, a.bezeichnung, p.herst_id,
           p.beschreibung, p.bild_id
      FROM ausfuehrungen a JOIN produkte p ON (p.produkt_id = a.produkt_id);

CREATE VIEW vs_style AS
    SELECT pos_nr, selektor, deklaration FROM style;

-- ---------------------------------------------------------------------------------------------
-- Sichten des Händlers (nur seine Zeilen)
-- ---------------------------------------------------------------------------------------------
CREATE VIEW vh_shophinweise AS
    SELECT aktionstext, versandtext FROM shophinweise;

-- Bestellkatalog; die Produktart dient als Gruppe
CREATE VIEW vh_ausfuehrungen AS
    SELECT a.ausfuehrung_id, a.produkt_id, p.prodart_id AS prodgruppe_id,
           g.pos_nr AS gruppe_pos_nr, g.text AS gruppe, p.bezeichnung AS produkt, b.name AS bild,
           a.vkbruttopreis, a.ekpreis, a.preiseinheit, a.bezeichnung AS ausfuehrung, a.lieferbar
      FROM ausfuehrungen a
      JOIN produkte p ON (p.produkt_id = a.produkt_id)
      JOIN produktarten g ON (g.prodart_id = p.prodart_id)
      LEFT JOIN bilder b ON (b.bild_id = p.bild_id);

CREATE VIEW vh_personen AS
    SELECT pers_id, vorname, name
      FROM personen
     WHERE haendler_id = akt_haendler_id();

-- YROHaendler liest stets die Zeile mit haendler_id 1: der eigene Händler erscheint unter 1.
CREATE VIEW vh_haendler AS
    SELECT 1 AS haendler_id, a.land_id, h.region, h.firma, h.beschreibung, h.kundennr, h.rabatt,
           h.ustid, h.blz, h.kontonummer, a.str_nr, a.plz, a.ort,
           k.telefon, k.fax, k.mobil, k.email, h.lief_str_nr, h.lief_plz, h.lief_ort,
           h.ansprech_name, h.ansprech_vorname, h.ansprech_str_nr, h.ansprech_plz, h.ansprech_ort,
           h.ansprech_telefon, h.ansprech_fax, h.ansprech_mobil, h.ansprech_email
      FROM haendler h
      LEFT JOIN anschriften a ON (a.anschr_id = h.anschr_id)
      LEFT JOIN kontaktdaten k ON (k.kontdat_id = h.kontdat_id)
     WHERE h.haendler_id = akt_haendler_id();

CREATE FUNCTION vh_haendler_update() RETURNS trigger
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
    v_haendler haendler;
BEGIN
    SELECT * INTO v_haendler FROM haendler WHERE haendler_id = akt_haendler_id();
    IF v_haendler.anschr_id IS NULL THEN
        v_haendler.anschr_id := nextval('seq_anschriften');
        INSERT INTO anschriften (anschr_id) VALUES (v_haendler.anschr_id);
    END IF;
    IF v_haendler.kontdat_id IS NULL THEN
        v_haendler.kontdat_id := nextval('seq_kontaktdaten');
        INSERT INTO kontaktdaten (kontdat_id) VALUES (v_haendler.kontdat_id);
    END IF;
    UPDATE anschriften SET str_nr = NEW.str_nr, plz = NEW.plz, ort = NEW.ort, land_id = NEW.land_id
     WHERE anschr_id = v_haendler.anschr_id;
    UPDATE kontaktdaten SET telefon = NEW.telefon, fax = NEW.fax, mobil = NEW.mobil, email = NEW.email
     WHERE kontdat_id = v_haendler.kontdat_id;
    UPDATE haendler SET
        anschr_id = v_haendler.anschr_id, kontdat_id = v_haendler.kontdat_id,
        region = NEW.region, firma = NEW.firma, beschreibung = NEW.beschreibung, ustid = NEW.ustid,
        blz = NEW.blz, kontonummer = NEW.kontonummer,
        lief_str_nr = NEW.lief_str_nr, lief_plz = NEW.lief_plz, lief_ort = NEW.lief_ort,
        ansprech_name = NEW.ansprech_name, ansprech_vorname = NEW.ansprech_vorname,
        ansprech_str_nr = NEW.ansprech_str_nr, ansprech_plz = NEW.ansprech_plz,
        ansprech_ort = NEW.ansprech_ort, ansprech_telefon = NEW.ansprech_telefon,
        ansprech_fax = NEW.ansprech_fax, ansprech_mobil = NEW.ansprech_mobil,
        ansprech_email = NEW.ansprech_email
     WHERE haendler_id = v_haendler.haendler_id;
    RETURN NEW;
END
$$;
CREATE TRIGGER vh_haendler_update INSTEAD OF UPDATE ON vh_haendler
    FOR EACH ROW EXECUTE FUNCTION vh_haendler_update();

CREATE VIEW vh_kunden AS
    SELECT k.kunde_id, k.haendler_id, k.anschr_id, k.kontdat_id, k.kundennr, k.name, k.vorname,
           a.str_nr, a.plz, a.ort, l.land_kz, t.telefon, t.fax, t.mobil, t.email,
           k.l_sitzknochen, k.l_hand, k.l_fuss, k.l_unterarm, k.l_oberarm, k.l_oberkoerper,
           k.l_unterschenkel, k.l_oberschenkel, k.gewicht, k.img_sitzknochen, k.img_gelenke,
           k.bemerkungen
      FROM kunden k
      LEFT JOIN anschriften a ON (a.anschr_id = k.anschr_id)
      LEFT JOIN laender l ON (l.land_id = a.land_id)
      LEFT JOIN kontaktdaten t ON (t.kontdat_id = k.kontdat_id)
     WHERE k.haendler_id = akt_haendler_id();

CREATE FUNCTION vh_kunden_schreiben() RETURNS trigger
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
BEGIN
    IF TG_OP = 'DELETE' THEN
        DELETE FROM kunden WHERE kunde_id = OLD.kunde_id;
        DELETE FROM anschriften WHERE anschr_id = OLD.anschr_id;
        DELETE FROM kontaktdaten WHERE kontdat_id = OLD.kontdat_id;
        RETURN OLD;
    END IF;
    IF TG_OP = 'INSERT' THEN
        NEW.kunde_id := coalesce(NEW.kunde_id, nextval('seq_kunden'));
        NEW.haendler_id := akt_haendler_id();
        NEW.anschr_id := nextval('seq_anschriften');
        NEW.kontdat_id := nextval('seq_kontaktdaten');
        INSERT INTO anschriften (anschr_id) VALUES (NEW.anschr_id);
        INSERT INTO kontaktdaten (kontdat_id) VALUES (NEW.kontdat_id);
        INSERT INTO kunden (kunde_id, haendler_id, anschr_id, kontdat_id)
        VALUES (NEW.kunde_id, NEW.haendler_id, NEW.anschr_id, NEW.kontdat_id);
    ELSE
        NEW.kunde_id := OLD.kunde_id;
        NEW.haendler_id := OLD.haendler_id;
        NEW.anschr_id := OLD.anschr_id;
        NEW.kontdat_id := OLD.kontdat_id;
    END IF;
    UPDATE anschriften SET str_nr = NEW.str_nr, plz = NEW.plz, ort = NEW.ort,
           land_id = (SELECT land_id FROM laender WHERE land_kz = NEW.land_kz)
     WHERE anschr_id = NEW.anschr_id;
    UPDATE kontaktdaten SET telefon = NEW.telefon, fax = NEW.fax, mobil = NEW.mobil, email = NEW.email
     WHERE kontdat_id = NEW.kontdat_id;
    UPDATE kunden SET
        kundennr = NEW.kundennr, name = NEW.name, vorname = NEW.vorname,
        l_sitzknochen = NEW.l_sitzknochen, l_hand = NEW.l_hand, l_fuss = NEW.l_fuss,
        l_unterarm = NEW.l_unterarm, l_oberarm = NEW.l_oberarm, l_oberkoerper = NEW.l_oberkoerper,
        l_unterschenkel = NEW.l_unterschenkel, l_oberschenkel = NEW.l_oberschenkel,
        gewicht = NEW.gewicht, img_sitzknochen = NEW.img_sitzknochen,
        img_gelenke = NEW.img_gelenke, bemerkungen = NEW.bemerkungen
     WHERE kunde_id = NEW.kunde_id;
    RETURN NEW;
END
$$;
CREATE TRIGGER vh_kunden_schreiben INSTEAD OF INSERT OR UPDATE OR DELETE ON vh_kunden
    FOR EACH ROW EXECUTE FUNCTION vh_kunden_schreiben();

CREATE VIEW vh_kundeneinsbed AS
    SELECT kundeneinsbed_id, kunde_id, einsbereich_id, einsatzbereich, einsbedingung_id, bedingung
      FROM kundeneinsbed
     WHERE kunde_id IN (SELECT kunde_id FROM kunden WHERE haendler_id = akt_haendler_id());

CREATE VIEW vh_anfrageprodukte AS
    SELECT anfrageprodukt_id, anfrage_id, produkt_id, ausfuehrung_id, prodart_id, bezeichnung,
           verkauft, bestellung_id, erledigt
      FROM anfrageprodukte
     WHERE anfrage_id IN (SELECT anfrage_id FROM anfragen WHERE haendler_id = akt_haendler_id());

-- Das verkaufte Produkt einer Anfrage (bei mehreren das erste) mit seiner Bestellung
CREATE FUNCTION anfrage_verkauft(p_anfrage_id integer) RETURNS vh_anfrageprodukte
LANGUAGE sql STABLE AS $$
    SELECT * FROM vh_anfrageprodukte WHERE anfrage_id = p_anfrage_id AND verkauft
     ORDER BY anfrageprodukt_id LIMIT 1
$$;

-- vorbestellt und die Bestellung kommen aus dem verkauften Produkt; status bleibt schreibbar.
CREATE VIEW vh_anfragen AS
    SELECT a.anfrage_id, a.prodart_id, a.haendler_id, a.pers_id, a.kunde_id, a.datum,
           a.produkt_id, a.ausfuehrung_id,
           (anfrage_verkauft(a.anfrage_id)).ausfuehrung_id AS vorbestellt_id,
           (anfrage_verkauft(a.anfrage_id)).bezeichnung AS vorbestellt,
           a.status,
           (SELECT b.status FROM bestellungen b
             WHERE b.bestellung_id = (anfrage_verkauft(a.anfrage_id)).bestellung_id) AS bestellstatus,
           (SELECT b.bestelldatum FROM bestellungen b
             WHERE b.bestellung_id = (anfrage_verkauft(a.anfrage_id)).bestellung_id) AS bestelldatum,
           (anfrage_verkauft(a.anfrage_id)).bestellung_id AS bestellung_id
      FROM anfragen a
     WHERE a.haendler_id = akt_haendler_id();

CREATE VIEW vh_bestellungen AS
    SELECT bestellung_id, status, bestelldatum, sofort, lieferdatum, mitteilung
      FROM bestellungen
     WHERE haendler_id = akt_haendler_id();

CREATE VIEW vh_bestellpos AS
    SELECT bestellpos_id, bestellung_id, pos_nr, ausfuehrung_id, bezeichnung, menge, ekpreis,
           preiseinheit, gesamtpreis
      FROM bestellpos
     WHERE bestellung_id IN (SELECT bestellung_id FROM bestellungen
                              WHERE haendler_id = akt_haendler_id());

-- vorbestellte, noch nicht bestellte Ausführungen
CREATE VIEW vh_vorbestellt AS
    SELECT count(*)::smallint AS anzahl, a.vorbestellt_id, x.bezeichnung
      FROM vh_anfragen a JOIN ausfuehrungen x ON (x.ausfuehrung_id = a.vorbestellt_id)
     WHERE a.bestellung_id IS NULL
     GROUP BY a.vorbestellt_id, x.bezeichnung;

-- Verkäufer des Händlers; login ist die Login-Rolle, passwd wird nur geschrieben
CREATE VIEW vh_verkaeufer AS
    SELECT p.pers_id, p.name, p.vorname, b.name AS login, NULL::text AS passwd
      FROM personen p
      LEFT JOIN benutzer b ON (b.benutzer_id = p.pers_id)
     WHERE p.haendler_id = akt_haendler_id() AND p.verkaeufer AND coalesce(b.rolle, 3) = 3;

-- Schreiben über vh_verkaeufer legt die Login-Rolle an, benennt sie um, setzt ihr Passwort oder
-- löscht sie (leerer Login: kein Zugang mehr). Neue Zeilen kommen mit pers_id 0 (nextId "dummy").
CREATE FUNCTION vh_verkaeufer_schreiben() RETURNS trigger
LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp AS $$
DECLARE
    v_login text;
    v_alt text;
BEGIN
    IF TG_OP = 'DELETE' THEN
        DELETE FROM benutzer WHERE benutzer_id = OLD.pers_id;
        -- scheitert (FK), wenn Anfragen des Verkäufers existieren
        DELETE FROM personen WHERE pers_id = OLD.pers_id;
        IF OLD.login IS NOT NULL THEN
            EXECUTE format('DROP ROLE IF EXISTS %I', OLD.login);
        END IF;
        RETURN OLD;
    END IF;
    v_login := nullif(NEW.login, '');
    IF TG_OP = 'INSERT' THEN
        NEW.pers_id := nextval('seq_personen');
        INSERT INTO personen (pers_id, haendler_id, vorname, name, verkaeufer)
        VALUES (NEW.pers_id, akt_haendler_id(), NEW.vorname, NEW.name, true);
    ELSE
        NEW.pers_id := OLD.pers_id;
        v_alt := OLD.login;
        UPDATE personen SET vorname = NEW.vorname, name = NEW.name WHERE pers_id = OLD.pers_id;
    END IF;
    IF v_alt IS NOT NULL AND v_login IS NULL THEN
        DELETE FROM benutzer WHERE benutzer_id = NEW.pers_id;
        EXECUTE format('DROP ROLE IF EXISTS %I', v_alt);
    ELSIF v_alt IS NOT NULL AND v_login <> v_alt THEN
        EXECUTE format('ALTER ROLE %I RENAME TO %I', v_alt, v_login);
        UPDATE benutzer SET name = v_login WHERE benutzer_id = NEW.pers_id;
    ELSIF v_alt IS NULL AND v_login IS NOT NULL THEN
        EXECUTE format('CREATE ROLE %I LOGIN IN ROLE obtavik_verkaeufer', v_login);
        INSERT INTO benutzer (benutzer_id, haendler_id, name, rolle)
        VALUES (NEW.pers_id, akt_haendler_id(), v_login, 3);
    END IF;
    IF v_login IS NOT NULL AND nullif(NEW.passwd, '') IS NOT NULL THEN
        EXECUTE format('ALTER ROLE %I PASSWORD %L', v_login, NEW.passwd);
    END IF;
    NEW.login := v_login;
    NEW.passwd := NULL;
    RETURN NEW;
END
$$;
CREATE TRIGGER vh_verkaeufer_schreiben INSTEAD OF INSERT OR UPDATE OR DELETE ON vh_verkaeufer
    FOR EACH ROW EXECUTE FUNCTION vh_verkaeufer_schreiben();

-- ---------------------------------------------------------------------------------------------
-- Rechte: Benutzer lesen und schreiben nur über die Sichten; Stammdaten lesen sie direkt.
-- ---------------------------------------------------------------------------------------------
GRANT SELECT ON version, laender, webconfig, bilder, produktarten, hersteller, produkte,
    ausfuehrungen, bewertungen, einsatzbereiche, einsatzteilbereiche, einsatzbedingungen,
    einsbereichprodart, vs_einsatzbereiche, vs_einsatzteilbereiche, vs_einsatzbedingungen,
    vs_suchproduktarten, vs_ausfuehrungen, vs_style, vh_shophinweise, vh_ausfuehrungen,
    vh_personen, vh_vorbestellt
    TO obtavik_benutzer;
GRANT SELECT, INSERT, UPDATE, DELETE ON vh_kunden, vh_kundeneinsbed, vh_anfragen,
    vh_anfrageprodukte, anfrageeinsbed, vh_bestellungen, vh_bestellpos
    TO obtavik_benutzer;
GRANT SELECT, UPDATE ON vh_haendler TO obtavik_benutzer;
GRANT USAGE ON ALL SEQUENCES IN SCHEMA public TO obtavik_benutzer;
GRANT SELECT, INSERT, UPDATE, DELETE ON vh_verkaeufer TO obtavik_haendler;
-- Benutzersuche des Herausgebers (YEVBenutzer)
GRANT SELECT ON benutzer, personen, haendler, anschriften TO obtavik_herausgeber;

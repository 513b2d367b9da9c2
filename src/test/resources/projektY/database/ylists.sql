-- Kleines Schema fuer die Tests der Unter- und Detaillisten (Wegwerf-Datenbank ytest_lists).
CREATE SEQUENCE seq_ids START 100;
CREATE TABLE bestellungen (
  bestellung_id INT PRIMARY KEY,
  bezeichnung VARCHAR(40)
);
CREATE TABLE bestellpos (
  bestellpos_id INT PRIMARY KEY,
  bestellung_id INT NOT NULL REFERENCES bestellungen,
  pos_nr SMALLINT,
  bezeichnung VARCHAR(40) NOT NULL
);
CREATE TABLE auftraege (
  auftrag_id INT PRIMARY KEY,
  name VARCHAR(40)
);
CREATE TABLE auftragpos (
  auftragpos_id INT PRIMARY KEY,
  auftrag_id INT NOT NULL REFERENCES auftraege,
  pos_nr SMALLINT,
  text VARCHAR(40) CHECK (text <> 'x')
);
INSERT INTO bestellungen VALUES (1, 'A'), (2, 'B');

-- Kleines Schema fuer die Tests von projektY.database (Wegwerf-Datenbank ytest_framework).
CREATE TABLE personen (
  pers_id INT PRIMARY KEY,
  name VARCHAR(40) NOT NULL
);
CREATE TABLE anfragen (
  anfrage_id INT PRIMARY KEY,
  pers_id INT NOT NULL REFERENCES personen,
  datum DATE NOT NULL
);
INSERT INTO personen VALUES (1, 'Meier'), (2, 'Schulz');
INSERT INTO anfragen VALUES (1, 1, '2024-01-10'), (2, 2, '2024-02-20'), (3, 1, '2024-03-05');

package projektY.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import projektY.base.YException;

/**
 * Konfigurationsdatei aus Zeilen der Form <code>KEY=value</code>.
 * Leerzeilen und Zeilen, die mit # beginnen, bleiben beim Schreiben erhalten.
 * Eine fehlende Datei gilt als leer und wird von {@link #write()} angelegt.
 */
public class YConfigFile {
  private File file;
  /** Alle Zeilen der Datei in ihrer Reihenfolge. */
  private ArrayList<String> lines = new ArrayList<String>();

  public YConfigFile(String path) throws YException {
    file = new File(path);
    if (!file.exists()) {
      return;
    }
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }
    } catch (IOException e) {
      throw new YException("Konfigurationsdatei " + path + " kann nicht gelesen werden:\n"
          + e.getMessage());
    }
  }

  /** Index der Zeile zum Schluessel oder -1. */
  private int findLine(String key) {
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      int iEq = line.indexOf('=');
      if (iEq > 0 && !line.startsWith("#") && line.substring(0, iEq).trim().equals(key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param key Schluessel
   * @return Wert zum Schluessel oder "", wenn er fehlt
   */
  public String findValue(String key) {
    return getEntry(key, "");
  }

  /**
   * @param key Schluessel
   * @param dflt Vorgabe
   * @return Wert zum Schluessel oder die Vorgabe, wenn er fehlt
   */
  public String getEntry(String key, String dflt) {
    int i = findLine(key);
    if (i < 0) {
      return dflt;
    }
    String line = lines.get(i);
    return line.substring(line.indexOf('=') + 1).trim();
  }

  /**
   * Setzt den Wert im Speicher; {@link #write()} schreibt ihn in die Datei.
   */
  public void setEntry(String key, String value) {
    int i = findLine(key);
    if (i < 0) {
      lines.add(key + "=" + value);
    } else {
      lines.set(i, key + "=" + value);
    }
  }

  /** Schreibt alle Zeilen in die Datei. */
  public void write() throws YException {
    try (PrintWriter writer = new PrintWriter(
        new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
      for (String line : lines) {
        writer.println(line);
      }
      if (writer.checkError()) {
        throw new YException("Konfigurationsdatei " + file + " kann nicht geschrieben werden.");
      }
    } catch (IOException e) {
      throw new YException("Konfigurationsdatei " + file + " kann nicht geschrieben werden:\n"
          + e.getMessage());
    }
  }
}

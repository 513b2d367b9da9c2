/*
 * YConfigFile keeps a comment line through a write and read cycle, reports absent keys as empty
 * strings, and treats a missing file as empty.
 */
package projektY.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** YConfigFile, wie Main sie fuer ~/.obtavik/obtavik.conf benutzt. */
public class YConfigFileTest {

  @Test
  public void fehlenderSchluesselGesetztGeschriebenUndWiedergelesen() throws Exception {
    File dir = Files.createTempDirectory("obtavik").toFile();
    File conf = new File(dir, "obtavik.conf");
    Files.writeString(conf.toPath(), "# Kommentar\nDBURL=jdbc:postgresql://localhost/obtavik\n");

    YConfigFile config = new YConfigFile(conf.getPath());
    // An absent key yields an empty string, not null.
    assertEquals("", config.findValue("CACHEDIR"));
    config.setEntry("CACHEDIR", dir + "/cache");
    // Replaces the existing DBURL rather than adding a second line.
    config.setEntry("DBURL", "jdbc:postgresql://localhost:5433/obtavik");
    config.write();

    YConfigFile gelesen = new YConfigFile(conf.getPath());
    assertEquals(dir + "/cache", gelesen.findValue("CACHEDIR"));
    assertEquals("jdbc:postgresql://localhost:5433/obtavik", gelesen.findValue("DBURL"));
    // getEntry returns the given default for a key the file lacks.
    assertEquals("42", gelesen.getEntry("rInnen", "42"));
    // The leading comment must still be the first line after rewriting.
    assertEquals("# Kommentar", Files.readAllLines(conf.toPath()).get(0));
  }

  @Test
  public void fehlendeDateiGiltAlsLeer() throws Exception {
    // The file is only named here, not created.
    File conf = new File(Files.createTempDirectory("obtavik").toFile(), "obtavik.conf");
    YConfigFile config = new YConfigFile(conf.getPath());
    assertEquals("", config.findValue("LAST_LOGIN"));
    config.setEntry("LAST_LOGIN", "haendler");
    config.write();
    // The write has created the file, so a fresh instance reads the value back.
    assertEquals("haendler", new YConfigFile(conf.getPath()).findValue("LAST_LOGIN"));
  }
}

/*
 * Starts the application by first preparing the per-user directory `~/.obtavik`. It copies a
 * bundled obtavik.conf there when none exists, creates the cache and image directories and saves
 * default values for entries that are empty. It then loops over the login dialog until a database
 * session opens and the server version has been checked. Finally it queues the nested Runnable on
 * the Swing event thread, where the navigator window is built from the static session, yConfigFile
 * and dlgConnect. main must therefore assign all three before invokeLater.
 */
package obtavik;

import java.awt.EventQueue;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import obtavik.swing.DlgPasswd;

import projektY.base.YAuthenticationException;
import projektY.base.YException;
import projektY.swing.DlgConnect;
import projektY.swing.Utils;
import projektY.utils.YConfigFile;

/**
 * Startet die ganze Obtavik-Anwendung
 */
public class Main
{
    /**
     * Konfigurationsdaten
     */
    private static YConfigFile yConfigFile;
    
    /**
     * Sitzung mit der Datenbankverbindung.
     */
    private static YObtavikSession session;
    
    /**
     * Dialog zur Datenbank-Anbindung.
     */
    private static DlgConnect dlgConnect;
    
    /**
     * Öffnet das Navigatorfenster im Event-Dispatch-Thread.
     */
    private static class Obtavik
        implements Runnable
    {
        /**
         * Das Startbild, damit es nach dem Start oder bei Fehlern
         * geschlossen werden kann.
         */
        private SplashScreen splashScreen;
        /**
         * Konstruktor.
         */
        public Obtavik(SplashScreen splashScreen)
        {
            this.splashScreen = splashScreen;
        }
        /**
         * Start der grafischen Darstellung.
         */
        @Override
        public void run()
        {
            // Runs on the event dispatch thread after main has returned, so the static fields it
            // reads are already set and are no longer changed by main.
            try
            {
                FrmNavigator frmNavigator = 
                    new FrmNavigator(session, yConfigFile, splashScreen);

                // The title includes the user name entered in the login dialog.
                frmNavigator.setTitle("Profiler - " + 
                    dlgConnect.getUser());
                frmNavigator.setSize(1440, 900);
                Utils.centerWindow(frmNavigator);
                frmNavigator.setIconImage(getImage());
        
                // Konfiguration Datenbankanbindung
                YObtavikDatabase database = 
                    (YObtavikDatabase) session.getDatabase();
                // The password request listener is a dialog parented to the navigator window, so
                // it is created only after that window exists.
                database.setPasswdRequestListener(new DlgPasswd(
                    frmNavigator));
                String strTimeout = yConfigFile.findValue("TIMEOUT");
                // TIMEOUT is read as minutes and converted to seconds for setTimeout. An empty or
                // non-numeric value keeps the default of 20, giving 60 × 20 = 1200 seconds;
                // TIMEOUT=5 gives 300.
                int intTimeout = 20;
                if (strTimeout.length() > 0)
                {
                    try
                    {
                        intTimeout = Integer.parseInt(strTimeout);
                    }
                    catch (NumberFormatException ex)
                    {
                        // Ignorieren, Default wurde schon gesetzt
                    }
                }
                database.setTimeout(60 * intTimeout); // intern Sekunden

                // On every start the bundled example photo is copied to the file named by
                // BODYIMAGE in 100-byte chunks. FileOutputStream truncates any existing file at
                // that path, so earlier content there is replaced.
                InputStream isFotobeispiel = getClass().getResourceAsStream(
                    "/obtavik/pictures/fotobeispiel.jpeg");
                
                String bodyImagePath = yConfigFile.findValue("BODYIMAGE");
                FileOutputStream osFotobeispiel = 
                    new FileOutputStream(bodyImagePath);
                
                // Beispielfoto in die konfigurierte Datei kopieren
                final int bufSize = 100;
                byte[] buf = new byte[bufSize];
                int len;
                while ((len = isFotobeispiel.read(buf)) > 0)
                {
                    osFotobeispiel.write(buf, 0, len);
                }
                osFotobeispiel.close();
                isFotobeispiel.close();

                // Put into the UIManager defaults before the window is shown, so Swing file
                // choosers created afterwards start in read-only mode.
                UIManager.put("FileChooser.readOnly", Boolean.TRUE);
                frmNavigator.setVisible(true);
            }
            catch (YException ex)
            {
                // The splash screen is closed before the modal error dialog so the message is not
                // hidden behind it; System.exit then ends the process.
                splashScreen.wipeOut();
                JOptionPane.showMessageDialog(
                    null, 
                    ex.getMessage(), " Fehler", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            catch (Exception ex)
            {
                // The message is the exception text plus at most the first five stack frames,
                // keeping the dialog small; a trace of 3 frames adds all 3 lines.
                StackTraceElement[] stackTrace = ex.getStackTrace();
                String msg = ex.toString();
                
                for (int i=0; i < stackTrace.length && i < 5; i++)
                {
                    msg += "\n" + stackTrace[i];
                }
                splashScreen.wipeOut();
                JOptionPane.showMessageDialog(
                    null, 
                    msg, " Fehler", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            finally
            {
                // Matters only on the success path, where it closes the splash screen once the
                // navigator is visible. Both error paths close it themselves before System.exit,
                // and System.exit never returns into this block.
                splashScreen.wipeOut();
            }
        }
    }
    /**
     * Einstiegspunkt der Anwendung.
     */
    public static void main(String[] args)
    {
        /*
         * Es wird ein Frame benötigt, um dessen Icon zu verwenden.
         */
        JFrame loginFenster = new JFrame();
        loginFenster.setIconImage(getImage());

        /*
         * Das Obtavik-Verzeichnis im Benutzerverzeichnis suchen und
         * ggf. anlegen.
         */
        File obtavikHome = null;
        try
        {
        	// If this look and feel cannot be loaded, the user only gets a warning and start-up
        	// continues with the current look and feel.
        	UIManager.setLookAndFeel("com.sun.java.swing.plaf.sqfit.SQfitLookAndFeel");
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(
                null, ex.getMessage() + 
                "\nDas Programm kann trotzdem ausgeführt werden.", 
                " Hinweis", JOptionPane.WARNING_MESSAGE);
        }

        try
        {
            // A plain file named .obtavik in the home directory aborts start-up through the
            // YException handler of this try block.
            obtavikHome = new File(System.getProperty("user.home"), 
                ".obtavik");
            if (obtavikHome.exists())
            {
                if (!obtavikHome.isDirectory())
                {
                    throw new YException(
                        obtavikHome.getAbsolutePath() + " ist kein"
                        + " Verzeichnis.\n"
                        + "Bitte löschen Sie diese Datei und starten"
                        + " Sie danach neu.");
                }
            }
            else
            {
                // mkdir creates only this one level, so it relies on the home directory already
                // existing.
                if (!obtavikHome.mkdir())
                {
                    throw new YException(
                        "Das Verzeichnis kann nicht angelegt werden.");
                }
            }
            /*
             * Vielleicht gibt es noch keine Konfigurationsdatei. Sie wird im
             * JAR-File als Resource gespeichert.
             */
            File configFile = new File(obtavikHome, "/obtavik.conf");
            // The bundled default is copied only when no file exists, so local edits survive
            // restarts. A missing resource or a copy error only warns, and the DBURL must then be
            // entered in the login dialog.
            if (!configFile.exists())
            {
                InputStream is = new Main().getClass()
                    .getResourceAsStream("/obtavik/resourcen/obtavik.conf");
                if (is != null)
                {
                    // Try-with-resources on the existing variable closes the resource stream
                    // whether the copy succeeds or throws.
                    try (is)
                    {
                        configFile.createNewFile();
                        try (FileOutputStream os = new FileOutputStream(configFile))
                        {
                            int b;
                            while ((b = is.read()) > 0)
                            {
                                os.write(b);
                            }
                        }
                    }
                    catch (IOException ex)
                    {
                        JOptionPane.showMessageDialog(null,
                            "Fehler bei der Übernahme der "
                            + "Anfangskonfiguration:\n"
                            + ex.getMessage() + "\n"
                            + "Vor dem Login muß deshalb die DBURL "
                            + "eingetragen werden.", "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(null,
                        "Die Anfangskonfiguration fehlt im Softwarepaket.\n"
                        + "Vor dem Login muß "
                        + "deshalb die DBURL eingetragen werden.", "Fehler",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
    
            /*
             * Konfigurationsdatei lesen
             */
            yConfigFile = new YConfigFile(
                obtavikHome.getAbsolutePath() + "/obtavik.conf");

            /*
             * Cache-Verzeichnis checken
             */
            String[] pathExtensions =
            {
                "", "/images", "/images/thumbs",
            };
            
            // An empty CACHEDIR falls back to <home>/.obtavik/cache. That path is written to the
            // configuration only after all three directories exist.
            String cacheDirPathName = yConfigFile.findValue("CACHEDIR");
            boolean setCacheName = false;
            if (cacheDirPathName.length() == 0)
            {
                cacheDirPathName = obtavikHome.getAbsolutePath() + "/cache";
                setCacheName = true;
            }
            // The order of pathExtensions matters because mkdir creates one level per call. The
            // base directory must exist before /images, and /images before /images/thumbs, e.g.
            // .obtavik/cache, then .obtavik/cache/images, then .obtavik/cache/images/thumbs.
            for (int iExt = 0; iExt < pathExtensions.length; iExt++)
            {
                File cacheDir = new File(cacheDirPathName
                                + pathExtensions[iExt]);
                if (cacheDir.exists())
                {
                    if (!cacheDir.isDirectory())
                    {
                        throw new YException("Cache kann nicht angelegt "
                            + "werden:\n"
                            + cacheDirPathName + " existiert bereits "
                            + "und ist kein Verzeichnis.");
                    }
                }
                else
                {
                    if (!cacheDir.mkdir())
                    {
                        throw new YException("Cache kann nicht angelegt "
                            + "werden:\n" + cacheDirPathName);
                    }
                }
            }
            if (setCacheName)
            {
                yConfigFile.setEntry("CACHEDIR", cacheDirPathName);
                // write persists the generated default so later starts find a non-empty CACHEDIR.
                yConfigFile.write();
            }
    
            /*
             * Bilderverzeichnisse checken
             * Nur file:// wird unterstützt.
             */
            String[] imgUrlConfigNames =
            {
                "SITIMG_URL", "BODYIMG_URL",
            };
            
            for (int iUrl = 0; iUrl < imgUrlConfigNames.length; iUrl++)
            {
                String url = yConfigFile.findValue(imgUrlConfigNames[iUrl]);
                boolean setUrl = false;
                if (url.length() == 0)
                {
                    int i = imgUrlConfigNames[iUrl].indexOf('_');
                    url = "file://" +obtavikHome.getAbsolutePath() + "/" 
                        + imgUrlConfigNames[iUrl].substring(0,i).toLowerCase();
                    setUrl = true;
                }
                if (!url.startsWith("file://"))
                {
                    throw new YException(imgUrlConfigNames[iUrl] + "=" 
                        + url + ":\n Protokoll wird nicht unterstützt.");
                }
                File imgDir = new File(url.substring(7));
                if (imgDir.exists())
                {
                    if (!imgDir.isDirectory())
                    {
                        throw new YException("Bilderspeicher kann nicht"
                            + " angelegt werden:\n"
                            + imgDir.toString() + " existiert bereits und"
                            + " ist kein Verzeichnis.");
                    }
                }
                else
                {
                    // Unlike the cache loop, mkdirs creates all missing parent directories in one
                    // call, so a configured URL may point several levels deep.
                    if (!imgDir.mkdirs())
                    {
                        throw new YException("Bilderverzeichnis kann nicht"
                                + " angelegt werden:\n"
                                + imgDir.toString());
                    }
                }
                // Only generated defaults are written back; URLs already present in the
                // configuration are left as they are.
                if (setUrl)
                {
                    yConfigFile.setEntry(imgUrlConfigNames[iUrl], url);
                    yConfigFile.write();
                }
            }
        }
        catch (YException ex)
        {
            JOptionPane.showMessageDialog(
                null, ex.getMessage(), " Fehler",
                JOptionPane.ERROR_MESSAGE);
            // Setup errors end the process with status 1 before any login is attempted.
            System.exit(1);
        }

        /*
         * Letzten Login aus der Konfigurationsdatei auslesen.
         */
        String lastLogin = yConfigFile.findValue("LAST_LOGIN");
        // The login dialog is parented to the icon-only frame created above and pre-filled with
        // the LAST_LOGIN user.
        dlgConnect = new DlgConnect(
            loginFenster, "SQ-Lab Profiler Anmeldung", yConfigFile, true);
        dlgConnect.setUser(lastLogin);
        SplashScreen splashScreen = new SplashScreen();
        boolean versuch1 = true;
        for (;;)
        {
            // A false result from execute ends the program with status 0, unlike the error exits
            // with status 1.
            if (!dlgConnect.execute())
            {
                System.exit(0);
            }
            // The splash screen is shown only on the first attempt; retries after a failed login
            // reuse it without showing it again.
            if (versuch1)
            {
                splashScreen.showFor(5);
            }
            try
            {
                // A fresh database and session are built on each attempt from the driver, URL,
                // user and password currently in the dialog.
                YObtavikDatabase database = new YObtavikDatabase(
                    dlgConnect.getDriver(),
                    dlgConnect.getURL(), Locale.getDefault());
                session = new YObtavikSession(
                    yConfigFile, obtavikHome, database, 
                    dlgConnect.getUser(), dlgConnect.getPassword(),
                    splashScreen);
                // A first command-line argument "-l" turns on SQL logging on the database and
                // message logging on the session.
                if (args.length > 0 && args[0].equals("-l"))
                {
                    database.setSqlLog(true);
                    session.messageLog = true;
                }
                int major = session.getDbversion().getAsInt("major");
                int minor = session.getDbversion().getAsInt("minor");
                int revision = session.getDbversion().getAsInt("revision");
                
                // Minor and revision are compared together: 1.2.11 and 1.3.0 pass, while 1.2.10
                // leads to the conflict dialog. A minor version above 2 still starts, with a
                // warning.
                if (major == 1 && (minor > 2 || (minor == 2 && revision >= 11)))
                {
                    // passt
                    if (minor > 2)
                    {
                        JOptionPane.showMessageDialog(
                            null, "Ihre Software ist nicht aktuell.\n",
                            "Neue Version verfügbar",
                            JOptionPane.WARNING_MESSAGE);
                    }
                }
                else
                {
                    // Only an explicit Cancel exits. OK continues, and closing the dialog returns
                    // CLOSED_OPTION (-1), which also lets the program start.
                    int a = JOptionPane.showConfirmDialog(
                        null, "Die Version Ihrer Software paßt nicht zum"
                        + " verbundenen Server.\n"
                        + "Es ist mit erheblichen Problemen zu rechnen.\n"
                        + "Das Programm trotzdem starten ?", 
                        "Versionskonflikt",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                    if (a == JOptionPane.CANCEL_OPTION)
                    {
                        System.exit(1);
                    }
                }
                
                // The entry is only set in memory here; this method makes no write call after it.
                yConfigFile.setEntry("LAST_LOGIN", dlgConnect.getUser());

                Obtavik obtavik = new Obtavik(splashScreen);
                // The window is built on the event dispatch thread, and main returns right after
                // queuing it.
                EventQueue.invokeLater(obtavik);
                return;
            }
            catch (YAuthenticationException ex)
            {
                // A failed authentication does not exit: the loop shows the login dialog again
                // with versuch1 now false.
                JOptionPane.showMessageDialog(null, ex.getMessage(), 
                    " Fehler", JOptionPane.ERROR_MESSAGE);
            }
            catch (YException ex)
            {
                JOptionPane.showMessageDialog(null, ex.getMessage(), 
                    " Fehler", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            catch (Exception ex)
            {
                StackTraceElement[] stackTrace = ex.getStackTrace();
                String msg = ex.toString();
                
                for (int i=0; i < stackTrace.length && i < 5; i++)
                {
                    msg += "\n" + stackTrace[i];
                }
                JOptionPane.showMessageDialog(
                    null, 
                    msg, " Fehler", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            // Reached only after a YAuthenticationException, since every other path returns or
            // calls System.exit.
            versuch1 = false;
        }
    }
    /**
     * Liefert das Standardsymbol für alle Fenster.
     */
    protected static Image getImage()
    {
        // Resolved relative to the obtavik package. If the image is missing, null is returned
        // and windows get no custom icon.
        URL imgURL = Main.class.getResource("pictures/obtavik.png");
        if (imgURL != null)
        {
            return new ImageIcon(imgURL).getImage();
        }
        else {
            return null;
        }
    }
}

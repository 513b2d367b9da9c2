/*
 * Prepares the per-user directory .obtavik in the home directory, logs the user into the database,
 * and opens the navigator window. If no configuration file exists there, the bundled one is copied
 * in first. The cache directory tree is then made sure of, and a newly created cache path is
 * written back to the configuration. The connect dialog, database and session are built in that
 * order, and the last two need the dialog's values. The three static fields carry the
 * configuration, session and dialog into the Runnable that builds the window on the event thread.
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

import projektY.base.YException;
import projektY.swing.DlgConnect;
import projektY.swing.Utils;
import projektY.utils.YConfigFile;

/**
 * Anmeldung am Obtavik
 */
public class Main {
    /**
     * Static so that the anonymous Runnable in main can read them after main has returned.
     */
    private static YConfigFile yConfigFile;
    private static YObtavikSession session;
    private static DlgConnect dlgConnect;
    
    /**
     * Anmeldung am Obtavik
     * @param args mögliches Argument "-l": SQL-Befehle und Meldungen werden in der Console protokolliert.
     */
    public static void main(String[] args) {
        //JFrame für das Anmeldefenster anlegen.
        JFrame loginFenster = new JFrame();
        loginFenster.setIconImage(getImage());
        
        try {
            //Look-And-Feel festlegen.
            UIManager.setLookAndFeel("ValvoVio.ValvoVio");
        } catch (Exception e) {
            // A failed look-and-feel is only a warning; startup continues with the default look.
            JOptionPane.showMessageDialog(null, e.getMessage()+"\nDas Programm kann trotzdem ausgeführt werden.", " Hinweis", JOptionPane.WARNING_MESSAGE);
                    
        }
        try {
            //Konfiguration starten
            File obtavikHome = new File(System.getProperty("user.home"), ".obtavik");
            // A plain file with this name stops startup, because the configuration and cache must
            // live inside a directory.
            if (obtavikHome.exists()) {
                if (!obtavikHome.isDirectory())
                    throw new YException(obtavikHome.getAbsolutePath()+" ist kein Verzeichnis.\nBitte löschen Sie diese Datei und starten Sie danach neu.");
            } else {
                if (!obtavikHome.mkdir())
                    throw new YException("Das Verzeichnis kann nicht angelegt werden.");
            }
            // The leading slash still resolves under obtavikHome, because File joins the child to
            // the parent path.
            File configFile = new File(obtavikHome, "/obtavik.conf");
            if (!configFile.exists()) {
                //Anfangskonfiguration aus den Resourcen in das Home-Verzeichnis kopieren
                InputStream is = new Main().getClass().getResourceAsStream("/obtavik/resourcen/obtavik.conf");
                if (is != null) {
                    int b;
                    try {
                        configFile.createNewFile();
                        FileOutputStream os = new FileOutputStream(configFile);
                        try {
                            // Copies byte by byte and stops at the first read result that is not
                            // above zero, including -1 at end of stream.
                            while ((b = is.read()) > 0)
                                os.write(b);
                        } finally {
                            os.close();
                        }
                    } catch (IOException e) {
                        // A failed copy does not end the program; the user can still enter the
                        // database URL in the login dialog.
                        JOptionPane.showMessageDialog(null, "Fehler bei der Übernahme der Anfangskonfiguration:\n"+e.getMessage()+"\nVor dem Login muß deshalb die DBURL eingetragen werden.", "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {}
                    }
                } else JOptionPane.showMessageDialog(null, "Die Anfangskonfiguration fehlt im Softwarepaket.\nVor dem Login muß deshalb die DBURL eingetragen werden.", "Fehler",
                        JOptionPane.ERROR_MESSAGE);
                
            }
            // Loaded only after the possible copy, so a freshly seeded file is read.
            yConfigFile = new YConfigFile(obtavikHome.getAbsolutePath()+ "/obtavik.conf");
            String cacheDirPathName = yConfigFile.findValue("CACHEDIR");
            boolean cachNameSet = false, cacheCreated = false;
            // An empty CACHEDIR falls back to the cache folder inside .obtavik.
            if (cacheDirPathName.length() == 0)
                cacheDirPathName = obtavikHome.getAbsolutePath()+"/cache";
            // Parents come before children because mkdir creates only one level at a time.
            String[] pathExtensions = {"", "/images", "/images/thumbs"};
            for (String pathExtension: pathExtensions) {
                File cacheDir = new File(cacheDirPathName + pathExtension);
                if (cacheDir.exists()) {
                    if (!cacheDir.isDirectory()) {
                        throw new YException("Cache kann nicht angelegt werden:\n"+cacheDirPathName+" existiert bereits und ist kein Verzeichnis.");
                    }
                    // cacheCreated keeps only the result of the last level, images/thumbs. If all
                    // three exist the result is false, so nothing is written. If images/thumbs had
                    // to be made, the result is true.
                    cacheCreated = cachNameSet;
                } else {
                    if (!cacheDir.mkdir()) {
                        throw new YException("Cache kann nicht angelegt werden:\n"+cacheDirPathName);
                    } else {
                        cacheCreated = true;
                    }
                }
            }
            // Saves the cache path in use, which may be the default, so later starts find it under
            // CACHEDIR.
            if (cacheCreated) {
                yConfigFile.setEntry("CACHEDIR", cacheDirPathName);
                yConfigFile.write();
            }
        } catch (YException e1) {
            JOptionPane.showMessageDialog(null, e1.getMessage(), " Fehler", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        //Login-Fenster starten
        String lastLogin = yConfigFile.findValue("LAST_LOGIN");
        // The dialog receives the configuration, so it can work with the stored connection
        // settings.
        dlgConnect = new DlgConnect(loginFenster, "SQ-Lab Obtavik Anmeldung", yConfigFile, true);
        dlgConnect.setUser(lastLogin);
        // A cancelled dialog ends the program normally with status 0.
        if (!dlgConnect.execute())
            System.exit(0);
        try {
            SplashScreen splashScreen = new SplashScreen();
            splashScreen.showFor(3);
            //Datenbankverbindung und Benutzer anlegen
            YObtavikDatabase database = new YObtavikDatabase(dlgConnect.getDriver(), dlgConnect.getURL(), Locale.getDefault());
            // The session constructor logs in. For role 1 it repeats a user-search dialog, and
            // cancelling that dialog exits the program.
            session = new YObtavikSession(yConfigFile, database, dlgConnect.getUser(), dlgConnect.getPassword());
            //Ein optionales Argument '-l' (Psql-Log) auswerten:
            if (args.length > 0 && args[0].equals("-l")) {
                database.setSqlLog(true);
                session.messageLog = true;
            }
            // The user is stored under LAST_LOGIN, which is read at the next start to prefill the
            // user name.
            yConfigFile.setEntry("LAST_LOGIN", dlgConnect.getUser());
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    try {
                        //Navigator als Startbildschirm anlegen.
                        FrmNavigator frmNavigator = new FrmNavigator(session, yConfigFile);
                        frmNavigator.setTitle("Obtavik - angemeldet als: " + dlgConnect.getUser());
                        frmNavigator.setSize(800, 600);
                        Utils.centerWindow(frmNavigator);
                        frmNavigator.setIconImage(getImage());
                        YObtavikDatabase database = (YObtavikDatabase)session.getDatabase();
                        // The database calls this dialog through ensureConnection to ask again for
                        // the password when a lost connection is restored.
                        database.setPasswdRequestListener(new DlgPasswd(frmNavigator));
                        String strTimeout = yConfigFile.findValue("TIMEOUT");
                        // TIMEOUT is given in minutes, and 20 is the default. An empty or
                        // non-numeric value keeps 20, while "30" becomes 1800 seconds. A value of
                        // 0 or less makes the timeout thread end at once.
                        int intTimeout = 20;
                        if (strTimeout.length() > 0)
                            try {
                                intTimeout = Integer.parseInt(strTimeout);
                            } catch (NumberFormatException ee) {}
                        database.setTimeout(intTimeout * 60); // Angabe in Sekunden
                        frmNavigator.setVisible(true);
                    } catch (YException ex) {
                        JOptionPane.showMessageDialog(null, ex.getMessage(), " Fehler", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, e.toString(), " Fehler", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                    }
                }
            });
        } catch (YException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), " Fehler", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
    
    /**
     * Returns null when the image resource is missing. The path is resolved relative to the
     * obtavik package.
     */
    protected static Image getImage() {
        Image result = null;
        URL imgURL = Main.class.getResource("pictures/obtavik.png");
        if (imgURL != null) {
            result = new ImageIcon(imgURL).getImage();
        }
        return result;
    }
}

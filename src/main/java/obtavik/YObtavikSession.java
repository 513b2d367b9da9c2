package obtavik;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import obtavik.dbobjects.YEVStyle;
import obtavik.dbobjects.YQLBilder;
import obtavik.dbobjects.YQLConfig;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YRLLaender;
import obtavik.dbobjects.YRLSuchproduktarten;
import obtavik.dbobjects.YRODbversion;
import obtavik.forms.DlgBenutzersuche;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YSQLQuery;
import projektY.database.YSession;
import projektY.utils.YConfigFile;

public class YObtavikSession extends YSession {
    /** Obtavik-Konfigurationsdatei */
    private YConfigFile configFile;

    /** Obtavik-Verzeichnis des Anwenders (~/.obtavik) */
    private File obtavikHome;
    
    /** Datenbankschnittstelle */
    private YObtavikDatabase database;
    
    /** Länder */
    private YRLLaender laender;

    /** Daten mit Webconfig-Inhalten */
    private YQLConfig dbConfig;

    /** Bilder */
    private YQLBilder bilder;
    
    /** Style für Obtavik-Formulare */
    private YEVStyle qlStyle;
    
    /** Style-Regeln */
    private String[] style;

    /** Wenn der angemeldete Benutzer SUPERUSER ist, wird dieses Flag gesetzt */
    private boolean isAdmin;
    
    /** 
     * Wenn eine Abfrage auf SUPERUSER-Rolle erfolgt ist, wird dieses
     * Flag gesetzt. Bei erneuten Abfrage gilt isAdmin aus dem Cache.
     */
    private boolean checkedAdmin;
    
    //Hilfsvariable: Meldungen in der Console protokollieren?
    boolean messageLog;
    
    /** Rolle des angemeldeten Benutzers */
    private int rolle;
   
    /** Funktionen des angemeldeten Benutzers */
    private int funktionen;
    
        
    public YObtavikSession(YConfigFile configFile, YObtavikDatabase database, 
                             String yuser, String ypassword) throws YException {
        super(database, yuser, ypassword);
        this.configFile = configFile;
        this.database = database;
        rolle = database.login(null);
        checkedAdmin = false;
        messageLog = false;
        while (rolle == 1) {
            DlgBenutzersuche dlgBenutzersuche = 
                new DlgBenutzersuche(null, this);
            dlgBenutzersuche.setVisible(true);
            String loginName = dlgBenutzersuche.getUser();
            if (loginName == null) { //vorzeitig abgebrochen?
                this.database.disconnect();
                System.exit(0);
            }
            rolle = this.database.login(loginName);
            funktionen = 0;
        }
        dbConfig = new YQLConfig(this);
        laender = new YRLLaender(this);
        laender.fetch();
        YRLSuchproduktarten suchproduktarten = new YRLSuchproduktarten(this);
        suchproduktarten.fetch();
        addRowObjectList(suchproduktarten);
        YRLEinsatzbereiche einsatzbereiche = new YRLEinsatzbereiche(this);
        einsatzbereiche.fetch();
        addRowObjectList(einsatzbereiche);
        bilder = new YQLBilder(this);
        bilder.fetch();
        qlStyle = null;
        style = null;
    }

    /**
     * Session wie Main sie anlegt.
     * @param obtavikHome  Obtavik-Verzeichnis des Anwenders
     * @param splashScreen Startbild (hier nicht benötigt)
     */
    public YObtavikSession(YConfigFile configFile, File obtavikHome, YObtavikDatabase database,
                             String yuser, String ypassword, SplashScreen splashScreen) throws YException {
        this(configFile, database, yuser, ypassword);
        this.obtavikHome = obtavikHome;
    }

    /**
     * Liest die Versionszeile der Datenbank.
     */
    public YRODbversion getDbversion() throws YException {
        return new YRODbversion(this).fetch();
    }

    /**
     * Kommandodatei zum Fotografieren (Schlüssel FOTOCMD, sonst ~/.obtavik/fotocmd).
     */
    public File createFotoCmd() {
        return new File(configFile.getEntry("FOTOCMD", new File(obtavikHome, "fotocmd").getPath()));
    }

    /**
     * Datei, in die das Körperfoto geschrieben wird (Schlüssel BODYIMAGE).
     */
    public File createBodyImage() {
        return new File(configFile.findValue("BODYIMAGE"));
    }

    /**
     * Rolle des angemeldeten Benutzers
     */
    public int getRolle() {
        return rolle;
    }
    
    /**
     * Liefert die Funktionen des angemeldeten Benutzers
     */
    public int getFunktionen() throws YException {
        if (funktionen == 0)
            funktionen = database.getFunktionen();
        return funktionen;
    }
  
    public YConfigFile getConfigFile() {
        return configFile;
    }
    
    /**
     * Style für Obtavik-Abfragen abrufen
     */
    public String[] getStyle() throws YException {
        if (qlStyle == null) {
            qlStyle = new YEVStyle(this);
            qlStyle.fetch();
            style = qlStyle.createRules();
        }
        return style;
    }

    /**
     * Testen, ob der angemeldete Benutzer ein Administrator ist.
     * Das Ergebnis wird gecacht.
     * @return true: angemeldeter Benutzer hat Adminrechte bezüglich der Datenbank
     */
    protected boolean isAdmin() throws YException {
        if (!checkedAdmin) {
            YSQLQuery sqlQuery = new YSQLQuery(database);
            sqlQuery.execute("SELECT rolname, rolsuper FROM pg_roles WHERE rolname = '"
                    + String.valueOf(this.getUser()).replace("'", "''")
                    + "' AND rolsuper = TRUE");
            isAdmin = sqlQuery.next();
            checkedAdmin = true;
            sqlQuery.close();
        }
        return isAdmin;
    }
    
    /**
     * Berechtigung des angemeldeten Benutzers für eine bestimmte Aktion testen.
     */
    public boolean hasPermission(int berechtigung) throws YException {
        if (isAdmin()) {
            
        } else
            return false; 
        return true;
    }     
    /**
     * Ändern des Passworts
     * @param pwdAlt  altes Passwort
     * @param pwdNeu  neues Passwort
     */
    public void alterPassword(char[] pwdAlt, char[] pwdNeu) throws YException {
        YObtavikDatabase obtavikDatabase = null;
        try {
            obtavikDatabase = new YObtavikDatabase (database.getDriver(), database.getURL(), Locale.getDefault());
            obtavikDatabase.connect(database.getUser(), new String(pwdAlt));
            obtavikDatabase.alterPassword(pwdNeu);
        } finally {
            if (obtavikDatabase != null && obtavikDatabase.isConnected())
                obtavikDatabase.disconnect();
        }
    }
    
    /**
     * Liefert Informationen über Länder.
     */
    public YRLLaender getLaender() {
        return laender;
    }
    /**
     * Liefert Informationen über Bilder.
     */
    public YQLBilder getBilder() {
        return bilder;
    }
    
    /**
     * Liefert ein Icon eines Bildes. Wenn keine Internetverbindung zum Bildserver
     * besteht, wird die Standardersatzgrafik geliefert.
     * @param imageName Bezeichner des Bildes.
     * @param isThumb   Bild soll als Standard- oder als Thumbnail-Format geliefert werden?
     * @return das gesuchte Icon
     */
    private Image createImage(String imageName, boolean isThumb) throws YException {
        Image image = null;
        URL url;
        StringBuffer filePathName = new StringBuffer(80);
        boolean mustDownload = false;
        if (imageName.length() == 0) {
            url = this.getClass().getResource("/obtavik/pictures/kein_bild.png");         
        } else {       
            //Webadresse des Bildes errechnen
            StringBuffer neturl = new StringBuffer(dbConfig.findWert("IMAGEURL"));
            if (!neturl.toString().endsWith("/"))
                neturl.append('/');
            if (isThumb)
                neturl.append("thumbs/");
            neturl.append(imageName); 
            neturl.append(".jpg");
            
            //Lokalen Dateinamen errechnen
            filePathName.append(configFile.findValue("CACHEDIR"));
            if (!filePathName.toString().endsWith("/"))
                filePathName.append('/');
            filePathName.append("images/");
            if (isThumb)
                filePathName.append("thumbs/");                
            File imageDir = new File(filePathName.toString());
            filePathName.append(imageName); 
            filePathName.append(".jpg");       
            File file = new File(filePathName.toString());
            if (!isInsideDirectory(imageDir, file))
                throw new YProgramException(this, "Ungültiger Bildname: " + imageName);
            //Bild vom Server oder aus dem Verzeichnis des Cache laden:
            try {
                url = new URL(neturl.toString());
            } catch (MalformedURLException e) {
                throw new YProgramException(this, "Ungültige URL für Bild: "
                        + neturl.toString());
            }
            try {               
                //Ist nachgeladene Version aktuell?
                mustDownload = !bilder.isAktuell(imageName, isThumb);
                if (mustDownload && file.exists()) {
                    /* Es genügt, einen HTTP-Request mit der Methode "HEAD"
                     zu senden. Dann muß nicht das gesamte Bild geholt werden;
                     ausgewertet werden "Last-Modified" und "Content-Length". */ 
                    HttpURLConnection httpUrlConnection = (HttpURLConnection)
                        url.openConnection();
                    httpUrlConnection.setRequestMethod("HEAD");
                    Map headerFields = httpUrlConnection.getHeaderFields();
                    List lastModifiedValues = (List)headerFields.get("Last-Modified");
                    List contentLengthValues = (List)headerFields.get("Content-Length");
                    if (lastModifiedValues == null) {
                        /* das Laden des Bildes sollte nicht möglich sein.
                         * Deshalb auf das Warnbild zurücksetzen.
                        */
                        url = this.getClass().getResource("/obtavik/pictures/logo-sq-lab.png");         
                        mustDownload = false;
                    } else {
                        String lastModified = lastModifiedValues.get(0).toString();
                        int contentLength = contentLengthValues == null ? -1
                                : Integer.parseInt(contentLengthValues.get(0).toString());
                        //Nun reichen einfache Stringoperationen um das Ergebnis zu bekommen!
                        if (!lastModified.matches("^[MTWFS].*GMT$"))
                            throw new YException("Ungültiges HTML-Datum: "+lastModified);                    
                        Calendar calLastModified = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        String[] dateItems = lastModified.split(" ");
                        String[] hms = dateItems[4].split(":");
                        int year, month, day, hour, minutes, seconds;
                        year = Integer.parseInt(dateItems[3]);
                        String[] htmlMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                        for (month = 0; month < htmlMonth.length; month++)
                            if (dateItems[2].equals(htmlMonth[month])) 
                                break;
                        if (month >= htmlMonth.length)
                            throw new YException("Ungültiger HTML-Monat: "+dateItems[2]);                    
                        day = Integer.parseInt(dateItems[1]);
                        hour = Integer.parseInt(hms[0]);
                        minutes = Integer.parseInt(hms[1]);
                        seconds = Integer.parseInt(hms[2]);
                        calLastModified.set(year, month, day, hour, minutes, seconds);
                        mustDownload = calLastModified.getTimeInMillis() > file.lastModified();              
                        mustDownload |= contentLength >= 0 && contentLength != file.length();
                    }
                }
                if (mustDownload) {
                    if (this.messageLog)
                        System.out.printf("Bild %s muß geholt werden.\n", url.toString());
                    // Bild muß (neu) beschafft werden
                    OutputStream output = new FileOutputStream(file);
                    try {
                        InputStream input = url.openStream();
                        try {
                            byte[] buf = new byte[100];
                            int l;
                            while ((l = input.read(buf)) != -1)
                                output.write(buf, 0, l);
                        } finally {
                            input.close();
                        }
                    } finally {
                        output.close();
                    }
                } else if (!file.exists()) {
                    //Fehlerbild für Nichtvorhandensein
                    url = this.getClass().getResource("/obtavik/pictures/logo-sq-lab.png");         
                    if (this.messageLog)
                        System.out.printf("Bild %s ist nicht vorhanden.\n", url.toString());
                } else {
                    if (this.messageLog)
                        System.out.printf("Bild %s ist als %s vorhanden.\n", url.toString(), file.getPath());
                    url = new URL("file://"+filePathName);
                }
                bilder.setAktuell(imageName, isThumb);
            } catch (IOException e) {
                if (this.messageLog)
                    System.out.printf("Bild %s konnte nicht geholt werden.\n", url.toString());
                url = this.getClass().getResource("/obtavik/pictures/logo-sq-lab.png");        
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        image = Toolkit.getDefaultToolkit().createImage(url);

        return image;
    }

    /**
     * Prüft, ob eine Datei innerhalb eines Verzeichnisses liegt.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator))
                dirPath += File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public Image createImage(String imageName) throws YException {
        return createImage(imageName, false);
    }
    public Image createThumbImage(String imageName) throws YException {
        return createImage(imageName, true);
    }
}

/*
 * Swing panel for a bike-fit measurement. It loads a side photo of a rider, finds small bright
 * spots with a reddish ring as measurement points, derives five body lengths from them, and
 * computes three triangle values and an angle for the customer's recorded sitting posture. Photos
 * come from an external capture command through DlgFotos or from a JPEG picked on disk, and every
 * new picture passes through changePicture, which resets the points and the results. bikeAndFit
 * runs the chain from one of three entry stages by falling through a switch: search, then naming
 * and body lengths, then the triangle. Search and calibration settings live in one
 * VerwalteteParameter that moves values between the config file, its own fields and the input
 * fields, and Koerperberechnung is built on that same object. Clicks and drags on the picture move
 * points and rerun the later stages, while a right click prints the filter figures of the point
 * under the cursor to standard output.
 */
package obtavik.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.bikeandfit.Koerperberechnung;
import obtavik.bikeandfit.Koerpermasse;
import obtavik.bikeandfit.MagischesDreieck;
import obtavik.bikeandfit.Parameter;
import obtavik.dbobjects.YROKunde;
import obtavik.forms.DlgFotos;
import obtavik.graphics.Messpunkt;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YDetailList;
import projektY.database.YRowObjectList;
import projektY.database.YRowValues;
import projektY.database.YSubRowList;
import projektY.swing.YJPanelManager;
import projektY.utils.YConfigFile;

/**
 * Inherits session, kunde and frmNavigator from PanMessung and uses them throughout. The
 * constructor must run completely before any handler fires, because the handlers rely on the
 * fields it sets, above all imgFoto, parameter and einsbereichIdSitzknochen.
 */
public class PanKoerper extends PanMessung {
   
   // Parameter
   private File fotoCmdFile;                         // Datei für das Kommande zum Fotografieren
   /**
    * Image file handed to DlgFotos together with the command path. Both files come from the
    * session in the constructor. fotoCmdFile is checked for existence and the execute flag before
    * each photo.
    */
   private File fotoImageFile;                          // Foto-JPEG-Datei
   
   /**
    * Pixel copy of the current picture, as returned by panFotoImage.setImage in changePicture.
    * turboCheckPixel, checkPixel and messpunktsuche read only this copy, so it must be set before
    * any search or right-click test.
    */
   private BufferedImage    imgFoto;                    // Bitmap des Fotos   
   /**
    * Shared with koerperberechnung, which receives this same object in the constructor. Values
    * that getFromInput writes here therefore also reach the calibration and point naming without a
    * separate hand-over.
    */
   private VerwalteteParameter parameter;                  // Parameter für die Punktsuche
   /**
    * Wraps the five length fields. It is built after initComponents because its constructor copies
    * the field references into an array; built earlier, that array would hold nulls.
    */
   private AngezeigteKoerpermasse koerpermasse;          // Für Angezeigte Felder
   /**
    * Bundled sample photo, shown at start-up and again by neuerKunde.
    */
   private Image            defaultImage;               // Beispiel-Foto
   private PanFotoImage     panFotoImage;               // Fensterbereich für das Foto
   private Koerperberechnung koerperberechnung;             // Objekt für die Bike&Fit-Berechnung
   /**
    * Created on the first photo request and then reused. null means no photo has been taken or
    * chosen yet, which cmdLetzteFotosActionPerformed checks.
    */
   private DlgFotos         dlgFotos;                   // Dialog zur Steuerung der Fotoauswahl und -aufnahme
   /**
    * Created lazily on the first click of the sample-photo button, so its filter and start folder
    * are set up only once.
    */
   private JFileChooser     openJpegDialog;              // Dialog zum Öffnen von JPEG-Bildern
   private Point            messbereichstart;
   private Point            messbereichend;    
   /**
    * Customer's detail rows of operating conditions. It is searched by einsbereich_id to find the
    * posture entered for the sit-bone distance.
    */
   private YDetailList kundeneinsbed;                    // Vh_kundeneinsbed
   /**
    * Id of the 'sitzknochenabstand' range, resolved once in the constructor. Both the photo button
    * and findPosNrSitzhaltung look up the customer's row with it.
    */
   private final int einsbereichIdSitzknochen;           // einsbereich_id für 'sitzknochenabstand'
    
   private ButtonGroup bgBlickrichtung;
   private ButtonGroup bgMesspunktsuche;
   private JButton cmdBeispielbild;
   private JButton cmdDreieckBerechnen;
   private JButton cmdFotoSchiessen;
   private JButton cmdKalibrierungSpeichern;
   private JButton cmdKalibrierungWiederherstellen;
   private JButton cmdLetzteFotos;
   private JButton cmdMagischesDreieck;
   private JButton cmdMesspunktParameterSpeichern;
   private JButton cmdMesspunktParameterWiederherstellen;
   private JButton cmdMesspunktsuche;
   private JButton cmdMesspunktsuche2;
   /**
    * Calibration inputs. getFromInput parses them as floats after turning commas into dots, and
    * setInput fills them back with commas.
    */
   private JTextField fldAbstandSitzGriff;
   private JTextField fldBKorona;
   private JTextField fldHueftabstand;
   /**
    * The five length inputs. Losing focus in any of them calls berechneDreieck. bikeAndFit fills
    * them after a successful naming, and loescheMasse(true) empties them.
    */
   public JTextField fldLOberarm;
   public JTextField fldLOberkoerper;
   public JTextField fldLOberschenkel;
   public JTextField fldLUnterarm;
   public JTextField fldLUnterschenkel;
   /**
    * Point-search inputs. The field names differ from the parameters they hold: fldMinRInnen holds
    * minRPunkt, fldMaxDiffGBInnen holds maxDiffGBPunkt and fldMaxDiffRavGBInnen holds
    * maxDiffRavGBPunkt.
    */
   private JTextField fldMaxDiffGBInnen;
   private JTextField fldMaxDiffRavGBInnen;
   private JTextField fldMinDiffRavGBKorona;
   private JTextField fldMinKontrast;
   private JTextField fldMinRInnen;
   private JTextField fldOffsetFussX;
   private JTextField fldOffsetFussY;
   private JTextField fldOffsetHandX;
   private JTextField fldOffsetHandY;
   private JTextField fldOffsetHuefteX;
   private JTextField fldOffsetHuefteY;
   private JTextField fldPedallaenge;
   private JTextField fldRInnen;
   private JLabel jLabel1;
   private JLabel jLabel10;
   private JLabel jLabel11;
   private JLabel jLabel12;
   private JLabel jLabel13;
   private JLabel jLabel14;
   private JLabel jLabel15;
   private JLabel jLabel16;
   private JLabel jLabel17;
   private JLabel jLabel18;
   private JLabel jLabel19;
   private JLabel jLabel2;
   private JLabel jLabel20;
   private JLabel jLabel21;
   private JLabel jLabel22;
   private JLabel jLabel23;
   private JLabel jLabel24;
   private JLabel jLabel25;
   private JLabel jLabel26;
   private JLabel jLabel27;
   private JLabel jLabel28;
   private JLabel jLabel29;
   private JLabel jLabel3;
   private JLabel jLabel30;
   private JLabel jLabel31;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel6;
   private JLabel jLabel7;
   private JLabel jLabel8;
   private JLabel jLabel9;
   private JLabel lblDreieck;
   /**
    * Triangle result labels. They start hidden, bikeAndFit shows them after the triangle stage,
    * and loescheMasse hides them again.
    */
   public JLabel lblDreieckLinks;
   public JLabel lblDreieckOben;
   public JLabel lblDreieckRechts;
   private JLabel lblFehlermeldung;
   private JLabel lblProblem;
   private JLabel lblStatusmeldung;
   public JLabel lblWinkel;
   private JPanel panDreieck;
   private JPanel panDreieckBild;
   private JTabbedPane panEinrichtung;
   private JPanel panFotoSchiessen;
   private JPanel panKalibrierung;
   private JPanel panKalibrierungSpeichern;
   private JPanel panKoerperMasse;
   private JPanel panMesspunkte;
   private JPanel panMesspunkteSpeichern;
   private JPanel panMesspunktsuche;
   private JPanel panMessung;
   private JRadioButton rbBlickLinks;
   private JRadioButton rbBlickRechts;
   private JRadioButton rbManuell;
   private JRadioButton rbNurFahrrad;
   private JRadioButton rbVollautomatisch;
   private JScrollPane scrlImage;
   private JScrollPane scrlMessung;
   private JTabbedPane tabControl;
    
  /**
    * Ergebnis der Punktsuche am Bild
    */
   private class Treffer {
      /**
       * Filled by checkPixel. kontrast is the mean green-blue brightness of the inner cross minus
       * that of the corona, rotDominanzKorona is the mean of the four segment red dominances, and
       * diffGBPunkt is the green-blue gap at the centre pixel.
       */
      public int rInnen;
      public int rKorona;
      public int x;
      public int y;
      public int kontrast;
      public int rotDominanzKorona;
      public int diffGBPunkt;
      public int rotPunkt;
      public int diffRavGBPunkt; 
      /**
       * Set to -1 at the start of checkPixel and raised to any failing segment value above it. It
       * therefore ends as the largest of -1 and the red dominances of the segments that fell below
       * the minimum.
       */
      public int koDiffRavGBKorona;

      /**
       * Used once per search as a scratch object that checkPixel overwrites for every candidate
       * pixel.
       */
      public Treffer() {
      }

      /**
       * Copies the coordinates, corona radius and quality figures so the scratch object can be
       * stored in the hit set and then reused for the next pixel.
       */
      public Treffer (Treffer t) {
         rKorona = t.rKorona;
         x = t.x;
         y = t.y;
         rotPunkt = t.rotPunkt;
         kontrast = t.kontrast;
         rotDominanzKorona = t.rotDominanzKorona;
         diffGBPunkt = t.diffGBPunkt;
         diffRavGBPunkt = t.diffRavGBPunkt;
      }
      
      /**
       * Compares coordinates only. The parameter type is Treffer, so this overloads Object.equals
       * instead of overriding it, and the HashSet in messpunktsuche never calls it.
       */
      public boolean equals(Treffer treffer2) {
         if(x != treffer2.x) return false;
         if(y != treffer2.y) return false;
         return true;
      }
      
       // Ist der Treffer in Reichweite eines bestimmten anderen?
       public boolean cuts(Treffer treffer2) {
          // Two hits overlap when their centres are closer than twice this hit's corona radius.
          // Example with rKorona 6: hits at (100,100) and (108,105) are sqrt(64+25) ≈ 9.4 apart,
          // which is less than 12, so they overlap.
          return Math.sqrt(Math.abs(x - treffer2.x) * Math.abs(x - treffer2.x) +
                           Math.abs(y - treffer2.y) * Math.abs(y - treffer2.y)) < (2*rKorona);
       }
       
       // Ist der Treffer besser als ein Vergleichstreffer?
       public boolean istBesserAls(Treffer treffer2){
           // Adds three differences and calls this hit better when the sum is positive; a smaller
           // green-blue gap counts in its favour. Example: contrast 80 vs 70 gives +10, corona red
           // dominance 20 vs 25 gives -5, and gaps 10 vs 12 give +2. The total is 7, so this hit
           // wins.
           int diffKontrast = kontrast - treffer2.kontrast;
           int diffRotdominanzKorona = rotDominanzKorona - treffer2.rotDominanzKorona;
           int diffDiffGBInnen = treffer2.diffGBPunkt - diffGBPunkt;
           return (diffKontrast + diffRotdominanzKorona + diffDiffGBInnen) > 0;
       }
   }
   
   /**
    * Lets the settings be loaded, saved and shown per group. The all-groups variants loop over
    * values() in declaration order, so calibration is handled before point search.
    */
   public enum Parametergruppe {
      KALIBRIERUNG, MESSPUNKTSUCHE 
   }
   
   /**
    * Editierbare Parametrisierung für Kalibrierung und Messpunktsuche.
    * Initialisiert sich bei Erzeugung aus der YConfigFile
    */
   private class VerwalteteParameter extends Parameter {
      /**
       * Source and target of all persisted settings. Only getFromConfig reads it and only
       * saveToConfig writes it.
       */
      private YConfigFile configFile;
      
      // Konstruktor
      public VerwalteteParameter(YConfigFile configFile) {
         // Loads both groups immediately, so the fields hold configured values or the string
         // defaults before initComponents builds the inputs.
         this.configFile = configFile;
         getFromConfig();
      }
      
      // Holt eine Parametergruppe aus der YConfigFile in die Objektvariablen
      public void getFromConfig(Parametergruppe gruppe) {
         // One try covers the whole group. A non-numeric entry therefore keeps the values read
         // before it and leaves it and all later entries of that group unchanged, with no message.
         try {
            switch(gruppe) {
            case KALIBRIERUNG:
               // Any stored value other than "rechts", including an unexpected spelling, selects
               // the left viewing direction.
               blickrichtungRechts = configFile.getEntry("blickrichtung", "rechts").equals("rechts");
               abstandSitzGriff = Float.parseFloat(configFile.getEntry("abstandSitzGriff", "70"));
               abstandSitzPedal = Float.parseFloat(configFile.getEntry("abstandSitzPedal", "75"));
               abstandGriffPedal = Float.parseFloat(configFile.getEntry("abstandGriffPedal", "95"));
               offsetHuefteX = Float.parseFloat(configFile.getEntry("offsetHuefteX", "5"));
               offsetHuefteY = Float.parseFloat(configFile.getEntry("offsetHuefteY", "15"));
               offsetFussX = Float.parseFloat(configFile.getEntry("offsetFussX", "2.5"));
               offsetFussY = Float.parseFloat(configFile.getEntry("offsetFussY", "3"));
       offsetHandX = Float.parseFloat(configFile.getEntry("offsetHandX", "0"));
               offsetHandY = Float.parseFloat(configFile.getEntry("offsetHandY", "0"));
       hueftabstand = Float.parseFloat(configFile.getEntry("hueftabstand", "8"));
       pedallaenge = Float.parseFloat(configFile.getEntry("pedallaenge", "17"));
               break;
            case MESSPUNKTSUCHE:
               // Only 0 (no automatic search) and 6 (all points) are kept; every other number
               // becomes 3. A non-numeric entry throws here and skips the integer settings below.
               switch(Integer.parseInt(configFile.getEntry("autosuche", "3"))) {
               case 0:
                  autosuche = 0;
                  break;
               case 6:
                  autosuche = 6;
                  break;
               default:
                  autosuche = 3;
                  break;
               }
               rInnen = Integer.parseInt(configFile.getEntry("rInnen", "3"));
         bKorona = Integer.parseInt(configFile.getEntry("bKorona", "3"));
         minRPunkt = Integer.parseInt(configFile.getEntry("minRPunkt", "240"));
         maxDiffGBPunkt = Integer.parseInt(configFile.getEntry("maxDiffGBPunkt", "40"));
         maxDiffRavGBPunkt = Integer.parseInt(configFile.getEntry("maxDiffRavGBPunkt", "20"));
         minDiffRavGBKorona = Integer.parseInt(configFile.getEntry("minDiffRavGBKorona", "15"));
         minKontrast = Integer.parseInt(configFile.getEntry("minKontrast", "50"));
               break;
            }
         } catch (NumberFormatException e) {
         }
      }
      
      // Holt alle Parametergruppen aus der YConfigFile in die Objektvariablen
      public void getFromConfig() {
         for( Parametergruppe gruppe : Parametergruppe.values()) {
            getFromConfig(gruppe);
         }
      }
      
      // Speichert eine Parametergruppe aus den Objektvariablen in die YConfigFile 
      public void saveToConfig(Parametergruppe gruppe) {
         // Numbers are written with String.valueOf, which always uses a dot, e.g. 2.5f becomes
         // "2.5". This is exactly what Float.parseFloat in getFromConfig reads back.
         switch(gruppe) {
         case KALIBRIERUNG:
            configFile.setEntry("blickrichtung", blickrichtungRechts? "rechts":"links");
            configFile.setEntry("abstandSitzGriff", String.valueOf(abstandSitzGriff));
            configFile.setEntry("abstandSitzPedal", String.valueOf(abstandSitzPedal));
            configFile.setEntry("abstandGriffPedal", String.valueOf(abstandGriffPedal));
            configFile.setEntry("offsetHuefteX", String.valueOf(offsetHuefteX));
            configFile.setEntry("offsetHuefteY", String.valueOf(offsetHuefteY));
            configFile.setEntry("offsetFussX", String.valueOf(offsetFussX));
            configFile.setEntry("offsetFussY", String.valueOf(offsetFussY));
               configFile.setEntry("offsetHandX", String.valueOf(offsetHandX));
               configFile.setEntry("offsetHandY", String.valueOf(offsetHandY));
               configFile.setEntry("hueftabstand", String.valueOf(hueftabstand));
               configFile.setEntry("pedallaenge", String.valueOf(pedallaenge));
               break;
         case MESSPUNKTSUCHE:
            // Writes the same three values that getFromConfig accepts, so a round trip cannot
            // store any other mode.
            switch (autosuche) {
            case 0:
               configFile.setEntry("autosuche", "0");
               break;
            case 6:
               configFile.setEntry("autosuche", "6");
               break;
            default:
               configFile.setEntry("autosuche", "3");
               break;
            }
            configFile.setEntry("rInnen", String.valueOf(rInnen));
            configFile.setEntry("bKorona", String.valueOf(bKorona));
            configFile.setEntry("minRPunkt", String.valueOf(minRPunkt));
            configFile.setEntry("maxDiffGBPunkt", String.valueOf(maxDiffGBPunkt));
            configFile.setEntry("maxDiffRavGBPunkt", String.valueOf(maxDiffRavGBPunkt));
            configFile.setEntry("minDiffRavGBKorona", String.valueOf(minDiffRavGBKorona));
            configFile.setEntry("minKontrast", String.valueOf(minKontrast));
         }
      }
      
      // Speichert alle Parametergruppen
      public void saveToConfig() {
         for( Parametergruppe gruppe : Parametergruppe.values()) {
            saveToConfig(gruppe);
         }
      }
      
      // Ließt die Eingabefelder der Parameter in die Objektvariablen
      public void getFromInput() {
         // Kalibrierungsparameter in Array
         JTextField[] kalib = new JTextField[] {fldAbstandSitzGriff,
                                                fldOffsetFussX, fldOffsetFussY,
                                                fldOffsetHandX, fldOffsetHandY,
                                                fldOffsetHuefteX, fldOffsetHuefteY,
                                                fldHueftabstand, fldPedallaenge
                                                };
         // The nine float inputs are parsed into this temporary array first. The fields are
         // assigned only when every one of them is valid, so one bad entry leaves all calibration
         // values, the view direction and the search mode unchanged.
         float[] werte = new float[kalib.length];
         try {
            // Kalibrierungsparameter in temporäres Array lesen
            int i = 0;
            // Comma and dot are both accepted: "2,5" becomes "2.5" before parsing. Surrounding
            // blanks or an empty field still throw.
            for (JTextField f : kalib)
               werte[i++] = Float.parseFloat(f.getText().replace(',','.'));
            // Wenn kein Fehler, Parameter übernehmen
            abstandSitzGriff = werte[0];
            // Only abstandSitzGriff has an input among the three bike distances. abstandSitzPedal
            // and abstandGriffPedal keep whatever getFromConfig loaded.
            offsetFussX = werte[1];
            offsetFussY = werte[2];
            offsetHandX = werte[3];
            offsetHandY = werte[4];
            offsetHuefteX = werte[5];
            offsetHuefteY = werte[6];
      hueftabstand = werte[7];
      pedallaenge = werte[8];
            // These are set only after all float inputs parsed, so a bad float also leaves the
            // radio-button choices unapplied.
            blickrichtungRechts = rbBlickRechts.isSelected();
            // Messpunktparameter
            if(rbManuell.isSelected()) {
               // The mode follows the radio buttons: Keiner gives 0, Alle gives 6, and Nur die am
               // Fahrrad falls to 3, the same codes the config uses.
               autosuche = 0;
            } else if (rbVollautomatisch.isSelected()) {
               autosuche = 6;
            } else {
               autosuche = 3;
            }
            // The integer fields are assigned one by one, without comma replacement. A bad entry
            // keeps the values assigned before it and leaves it and later ones unchanged. The
            // error is reported in a message box.
            rInnen = Integer.parseInt(fldRInnen.getText());
            bKorona = Integer.parseInt(fldBKorona.getText());
            minRPunkt = Integer.parseInt(fldMinRInnen.getText());
            maxDiffGBPunkt = Integer.parseInt(fldMaxDiffGBInnen.getText());
            maxDiffRavGBPunkt = Integer.parseInt(fldMaxDiffRavGBInnen.getText());
            minDiffRavGBKorona = Integer.parseInt(fldMinDiffRavGBKorona.getText());
            minKontrast = Integer.parseInt(fldMinKontrast.getText());
         } catch (NumberFormatException e) {
            // Uses the outer panel as dialog parent. The message carries the parser's text, which
            // includes the offending input.
            JOptionPane.showMessageDialog(PanKoerper.this, "Ungültige Parametereingabe: " + e.getMessage(),
                  "Fehler", JOptionPane.ERROR_MESSAGE);
         }
      }
      
      // Zeigt die Parameter der angegebenen Gruppe in den Eingabefeldern
      public void setInput(Parametergruppe gruppe) {
         // Shows a group as text and radio selection. It is called for both groups after
         // initComponents and for one group by the restore buttons.
         switch(gruppe) {
         case KALIBRIERUNG:
            // Blickrichtung bezüglich Fahrrad
            if (blickrichtungRechts) 
               rbBlickRechts.setSelected(true);
            else
               rbBlickLinks.setSelected(true);
            // Kalibrierungsparameter in Array
            Object[][] kalib = new Object[][]{{fldAbstandSitzGriff, abstandSitzGriff},
                         {fldOffsetFussX, offsetFussX}, {fldOffsetFussY, offsetFussY},
                         {fldOffsetHandX, offsetHandX}, {fldOffsetHandY, offsetHandY},
                         {fldOffsetHuefteX, offsetHuefteX}, {fldOffsetHuefteY, offsetHuefteY},
                         {fldHueftabstand, hueftabstand}, {fldPedallaenge, pedallaenge}
                         };
            // Each float is autoboxed in the Object array, printed by Float.toString and shown
            // with a comma. For example 70f shows as "70,0" and 2.5f as "2,5".
            for (int i=0; i < kalib.length; i++)
               ((JTextField)kalib[i][0]).setText(String.valueOf(kalib[i][1]).replace('.', ','));
            break;
         case MESSPUNKTSUCHE:
            // Mirrors getFromInput: 0 selects Keiner, 6 Alle, and any other value Nur die am
            // Fahrrad.
            switch (autosuche) {
            case 0:
               rbManuell.setSelected(true);
               break;
            case 6:
               rbVollautomatisch.setSelected(true);
            break;
            default:
               rbNurFahrrad.setSelected(true);
               break;
            }
            fldRInnen.setText(String.valueOf(rInnen));
            fldBKorona.setText(String.valueOf(bKorona));
            fldMinRInnen.setText(String.valueOf(minRPunkt));
            fldMaxDiffGBInnen.setText(String.valueOf(maxDiffGBPunkt));
            fldMaxDiffRavGBInnen.setText(String.valueOf(maxDiffRavGBPunkt));
            fldMinDiffRavGBKorona.setText(String.valueOf(minDiffRavGBKorona));
            fldMinKontrast.setText(String.valueOf(minKontrast));
         }
      }
      
      // Zeigt alle Parametergruppen in den Eingabefeldern
      public void setInput() {
         for( Parametergruppe gruppe : Parametergruppe.values()) {
            setInput(gruppe);
         }
      }
   }

   /**
    * Körpermaße mit angezeigtend Eingabefeldern
    * (zur Ausgabe errechneter Werte bzw. zur direkten Eingabe)
    */
   private class AngezeigteKoerpermasse extends Koerpermasse {
      /**
       * Order fixed by the constructor: forearm, upper arm, torso, thigh, lower leg. getInput's
       * index constants rely on this order.
       */
      JTextField fldLaengen[];
      
      public AngezeigteKoerpermasse() {
         // Copies the current field references. The fields must already exist, which the
         // constructor ensures by creating this object after initComponents.
         fldLaengen = new JTextField[]{fldLUnterarm, fldLOberarm, fldLOberkoerper, fldLOberschenkel, fldLUnterschenkel};
      }
      
      // Übernimmt die Körpermaße aus einem Koerpermasse-Objekt
      public void set(Koerpermasse koerpermasse) {
         // Takes the five lengths from a computed Koerpermasse without touching the text fields.
         // setInput displays them separately.
         oa = koerpermasse.oa;
         ok = koerpermasse.ok;
         os = koerpermasse.os;
         ua = koerpermasse.ua;
         usf = koerpermasse.usf;
      }
      
      // Hole alle Eingabewerte in die Objektvariablen.
      // Liefert true, wenn alle Längen getextet waren.
      public boolean getInput() throws YUserException {
         // Alle Eingabefelder gefüllt?
         for (JTextField fldLaenge : fldLaengen) {
            // Any empty field disables the recalculate button and reports false without reading
            // anything. A missing value is thus told apart from an invalid one, which throws.
            if (fldLaenge.getText().length() == 0) {
               cmdDreieckBerechnen.setEnabled(false);
               return false;
            }
         }
               
         cmdDreieckBerechnen.setEnabled(true);
         // Positions in fldLaengen. The switch below uses them to route each parsed value to its
         // Koerpermasse field.
         final int iLUnterarm = 0,
            iLOberarm = 1,
            iLOberkoerper = 2,
            iLOberschenkel = 3,
            iLUnterschenkel = 4;
         int[] massIdx = new int[] {
            iLUnterarm, iLOberarm, iLOberkoerper, iLOberschenkel, iLUnterschenkel
         };
         // Parses with the session locale, not the JVM default, so the decimal separator matches
         // the separator substituted below.
         NumberFormat fmt = NumberFormat.getNumberInstance(session.getLocale());
         
         // Index of the field being checked, kept so that a ParseException can name the offending
         // text.
         int iErr = 0;
         try {
            // Alle Eingaben prüfen und übernehmen
            for (int idx : massIdx) {
               String text = fldLaengen[idx].getText();
               // Allows digits with an optional single dot or comma and optional decimals, e.g.
               // "72", "72." and "72,5". Signs, blanks and exponents are rejected.
               if (!Pattern.matches("[0-9]+", text)
                   && !Pattern.matches("[0-9]+[.,][0-9]*", text)) {
                  iErr = idx;
                  throw new YUserException("Ungültige Zahl: " + fldLaengen[iErr].getText());
               }
               // Both separators become the locale's separator before parsing. Under a locale with
               // a comma, "72.5" becomes "72,5" and parses as 72.5.
               char sep = new DecimalFormatSymbols(session.getLocale()).getDecimalSeparator();
               float l = fmt.parse(text.replace('.', sep).replace(',', sep)).floatValue();
               // Values are assigned one field at a time, so an invalid later field leaves the
               // earlier ones already updated.
               switch (idx) {
                  case iLUnterarm: ua = l; break;
                  case iLOberarm: oa = l; break;
                  case iLOberkoerper: ok = l; break;
                  case iLOberschenkel: os = l; break;
                  case iLUnterschenkel: usf = l; break;
               }
            }
            return true;
         } catch (ParseException e) {
            // Reported with the text of the field whose index was last stored in iErr.
            throw new YUserException("Ungültige Zahl: " + fldLaengen[iErr].getText());
         }
      }

      // Setzt Eingabefelder aus Körpermaßobjekten
      public void setInput() {
         // String.format without a locale uses the JVM default format locale. A length of 34.56
         // shows as 34.6 or 34,6 depending on it, and getInput accepts either.
         fldLUnterarm.setText(String.format("%3.1f", ua));
         fldLOberarm.setText(String.format("%3.1f", oa));
         fldLOberkoerper.setText(String.format("%3.1f", ok));
         fldLOberschenkel.setText(String.format("%3.1f", os));
         fldLUnterschenkel.setText(String.format("%3.1f", usf));
         // After filled values the button is enabled, matching what getInput would decide for
         // non-empty fields.
         cmdDreieckBerechnen.setEnabled(true);
      }
   }
   
   // Konstruktor
   public PanKoerper(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
         throws YException {
      // The superclass sets session, kunde and frmNavigator, which everything below uses.
      super(session, kunde, frmNavigator);

      // The parameters are loaded before Koerperberechnung is created, because it receives this
      // object. The input fields do not exist yet, so only config values are used here.
      parameter = new VerwalteteParameter(session.getConfigFile());
      // This object is handed to the image panel below and owns the measurement points that the
      // mouse handlers change.
      koerperberechnung = new Koerperberechnung(parameter);
      dlgFotos = null;

      // Bild-Fenster mit Mouse-Listenern
      panFotoImage = new PanBikeAndFitImage(koerperberechnung);

      // Mouse-Listeners für die Punktmanipulation
      panFotoImage.addMouseListener(new MouseAdapter() {
         // Press selects a point, click places it or triggers the right-click test, and dragging
         // in the motion listener moves the selected point.
         public void mouseClicked(MouseEvent e) { fotoMouseClicked(e);}
         public void mousePressed(MouseEvent e) { fotoMousePressed(e);} 
      });
      
      panFotoImage.addMouseMotionListener(new MouseMotionAdapter() {
         public void mouseDragged(MouseEvent e) { fotoMouseDragged(e); }
      });

      // Builds all widgets and places panFotoImage in the scroll pane. It must come before
      // setInput and before the length wrapper, which both touch the fields.
      initComponents();
      // Overwrites the hard-coded default texts from initComponents with the loaded configuration.
      parameter.setInput();

      koerpermasse = new AngezeigteKoerpermasse();
      YJPanelManager.createPanelManager(panKoerperMasse, kunde);
      
      // Kommando und Bilddatei lesen
      fotoCmdFile = session.createFotoCmd();
      // Both files come from the session. The command file is checked only when a photo is
      // requested.
      fotoImageFile = session.createBodyImage();

      // Beispielfoto ins Fenster stellen
      defaultImage = Toolkit.getDefaultToolkit().createImage(
                            this.getClass().getResource("/obtavik/pictures/fotobeispiel.jpeg")
                       );
      // Routes the sample through the normal picture path, so imgFoto, the points and the cleared
      // results start consistent.
      changePicture(defaultImage);

      lblStatusmeldung.setText(BfStatus.BFSTATUS_BEREIT.toString());
      // An empty text also hides the "Problem:" label.
      setFehlermeldung("");
      
      // Einsatzbereich 'sitzknochenabstand' lesen
      YRowObjectList einsatzbereiche = session.getRowObjectList("vs_einsatzbereiche");
      // Looks for the range under its plain name and then with a leading underscore. A negative
      // index means not found, and if neither name exists the panel cannot be built.
      int iRow = einsatzbereiche.find("sitzknochenabstand", "messgroesse_teilbereich");
      if (iRow < 0)
         iRow = einsatzbereiche.find("_sitzknochenabstand", "messgroesse_teilbereich");
      if (iRow < 0)
         throw new YException("Kein Einsatzteilbereich 'sitzknochenabstand' oder '_sitzknochenabstand'");
      kundeneinsbed = kunde.getDetailList("vh_kundeneinsbed");
      // Last assignment of the final field. An exception above means the object is never created.
      einsbereichIdSitzknochen = einsatzbereiche.getAsInt(iRow, "einsbereich_id");
   }

   //**************************************************************************
   //*************************** Event-Handler ********************************
   //**************************************************************************

   // Anklicken eines Punkts
   public void fotoMousePressed(MouseEvent e) {
      // Repaints only when the point list reports a change, avoiding needless repaints on presses
      // that hit no point.
      if (koerperberechnung.messpunkte.fotoMousePressed(e))
         panFotoImage.repaint();
   }
   
   // Manipulieren ("Fangen-und-Ziehen") eines vorher ausgewählten Punkts
   public void fotoMouseDragged(MouseEvent e) {
      if (koerperberechnung.messpunkte.fotoMouseDragged(e))
         panFotoImage.repaint();
   }

   // Anklicken mit Rechts => Pixel-Check, sonst Messpunkt-Manipulation
   public void fotoMouseClicked(MouseEvent e) {
      // Test eines Pixels per Rechts-Klick
      if(e.getButton() == 3) {
         // Right button: the point under the cursor is tested with the current inputs and debug
         // output. The offset object is filled by findeMesspunkt and not used further here.
         Dimension offset = new Dimension();
         Messpunkt messpunkt = koerperberechnung.messpunkte.findeMesspunkt(offset, e);
         if(messpunkt == null)
            return;
         // Parses the input fields first, so a right click tests with what is typed, not with the
         // last saved values.
         parameter.getFromInput();
         checkPixel(messpunkt.x, messpunkt.y, parameter, null, true);
         return;
      }
      // Normal click goes to the point list. When a point was actually moved, the flag is cleared
      // before recomputing so the next click starts from false.
      boolean repaint = koerperberechnung.messpunkte.fotoMouseClicked(e);
      if (koerperberechnung.messpunkte.messpunktVerschoben) {
         koerperberechnung.messpunkte.messpunktVerschoben = false;
         // Versuche das Dreieck zu berechnen
         try {
            StringBuffer fehler = new StringBuffer();
            // Reruns from naming, so a corrected point updates calibration, body lengths and the
            // triangle without a new search. Errors show in a dialog.
            BfStatus status = bikeAndFit(BfStart.BFSTART_BENENNEN, fehler);
            lblStatusmeldung.setText(status.toString());
            setFehlermeldung(fehler.toString());
         }
         catch (YException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
         }
      }
      if (repaint)
         panFotoImage.repaint();
   }

   // Fehlermeldung in Bike&Fit-Statuszeile einstellen
   private void setFehlermeldung(String text) {
    // Shared by all stages. A non-empty text shows both the message and the "Problem:" label.
    lblFehlermeldung.setText(text);
    lblProblem.setVisible(text.length() > 0);
   }

   /**
    * Vorprüfung eines Foto-Pixels.
    * 
    * @param x,y Koordinaten des zu testenden Pixels
    * @param parameter Filterparameter
    * @return true, wenn der Pixel alle Filterkriterien erfüllt
    */
   private boolean turboCheckPixel(int x, int y, Parameter parameter) {
      // Fast pre-filter for messpunktsuche. It applies the same point and corona tests as
      // checkPixel but returns on the first failure and skips the contrast test and the quality
      // figures.
      int rKorona = parameter.getRKorona();
      int sizeX, sizeY;
      sizeX = imgFoto.getWidth();
      sizeY = imgFoto.getHeight();
      
      int rgb = imgFoto.getRGB(x, y);
      // getRGB returns packed ARGB; shifting and masking gives 0–255 per channel. Example
      // 0xFFF0E8E0: red 240, green 232, blue 224.
      int r = (rgb >> 16) & 0xFF;

      // Minimum für Rot
      if (r < parameter.minRPunkt) return false;
      
      // Grün und Blau
      int g = (rgb >> 8) & 0xFF;
      int b = rgb & 0xFF;
      // Rotdominanz im Punkt
      int avGB = (g + b) / 2;
      // Red dominance is red minus the green-blue mean, so the centre must be bright red yet not
      // much redder than it is green and blue.
      int diffRavGBPunkt = r - avGB;
      // GB-Differenz
      int diffGBPunkt = ((b >= g)? b - g : g - b);
      // Filter
      if (diffRavGBPunkt > parameter.maxDiffRavGBPunkt) return false;
      // With defaults 20 and 40: r 250, g 230, b 210 gives dominance 30 and fails. r 250, g 240, b
      // 220 gives mean 230, dominance 20 and gap 20, and passes.
      if (diffGBPunkt > parameter.maxDiffGBPunkt) return false;
      // Koronabedingung
      
      // Korona im Bildausschnitt?
      if (x - rKorona < 0 || x + rKorona >= sizeX || y - rKorona < 0 || y + rKorona >= sizeY) {
         // Keeps every corona read inside the image. With rKorona 6 on a 640-pixel-wide image, x
         // must lie in 6..633.
         return false;
      }
         
      // Long sums for the channel totals of one segment. They are reset before each of the four
      // segments.
      long avR, avG, avB;
      
      // Korona links
      avR = 0;
      avG = 0;
      avB = 0;
      // The left segment covers x-rKorona up to x-rInnen-1. With rKorona 6 and rInnen 3 that is
      // three pixels, x-6 to x-4.
      for(int ix = x - rKorona, ex = x - parameter.rInnen; ix < ex; ix++) {
         rgb = imgFoto.getRGB(ix, y);
         avR += (rgb >> 16) & 0xFF;
         avG += (rgb >> 8) & 0xFF;
         avB += rgb & 0xFF;
      }
      // Divides by bKorona, not by the pixel count of the loop. The sums are true means when
      // getRKorona() returns rInnen plus bKorona.
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      int diffRavGBKorona = (int)(avR - avGB);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) return false;

      // Korona rechts
      avR = 0;
      avG = 0;
      avB = 0;
      // The right segment mirrors the left: x+rInnen+1 through x+rKorona, which is x+4 to x+6 in
      // the example above.
      for(int ix = x + parameter.rInnen + 1, ex = x + rKorona + 1; ix < ex; ix++) {
         rgb = imgFoto.getRGB(ix, y);
         avR += (rgb >> 16) & 0xFF;
         avG += (rgb >> 8) & 0xFF;
         avB += rgb & 0xFF;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      diffRavGBKorona = (int)(avR - avGB);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) return false;

      // Korona oben
      avR = 0;
      avG = 0;
      avB = 0;
      // Vertical segments follow the same pattern along the column through x, above and then below
      // the centre.
      for(int iy = y - rKorona, ey = y - parameter.rInnen; iy < ey; iy++) {
         rgb = imgFoto.getRGB(x, iy);
         avR += (rgb >> 16) & 0xFF;
         avG += (rgb >> 8) & 0xFF;
         avB += rgb & 0xFF;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      diffRavGBKorona = (int)(avR - avGB);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) return false;

      // Korona unten
      avR = 0;
      avG = 0;
      avB = 0;
      for(int iy = y + parameter.rInnen + 1, ey = y + rKorona + 1; iy < ey; iy++) {
         rgb = imgFoto.getRGB(x, iy);
         avR += (rgb >> 16) & 0xFF;
         avG += (rgb >> 8) & 0xFF;
         avB += rgb & 0xFF;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      diffRavGBKorona = (int)(avR - avGB);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) return false;

      // Voraussetzung für Korona erfüllt
      return true;
   }

   /**
    * Prüft, ob ein Pixel evtl. ein gesuchter Lichtreflex
    * ist und ermittelt Qualitätsfaktoren.
    * 
    * @param x,y Koordinaten des Pixels
    * @param parameter Filterwerte
    * @param treffer Wenn nicht null, wird der Treffer mit seinen Qualitätsfaktoren
    *                hier abgelegt (speicherplatzsparend!)
    * @param dbglog Bei true erfolgt ein Protokoll system.out.println. Ansonsten wird keins geschrieben.
    * @return true, wenn der Pixel ein gesuchter Lichtreflex sein könnte.
    */
   private boolean checkPixel(int x, int y, Parameter parameter, Treffer treffer, boolean dbglog) {
      // Full test with the same thresholds as turboCheckPixel. A failing criterion only clears
      // result, and evaluation goes on, so the quality figures and the debug log are complete even
      // for rejected pixels.
      int rKorona = parameter.getRKorona();
      boolean result = true;
      int sizeX, sizeY;
      sizeX = imgFoto.getWidth();
      sizeY = imgFoto.getHeight();
      
      int rgb = imgFoto.getRGB(x, y);
      int r, rotPunkt;
      r = rotPunkt = (rgb >> 16) & 0xFF;
      // Debug output goes to standard output. It is enabled for the right-click test and, from
      // bikeAndFit, for each full search.
      if(dbglog) System.out.printf("\n%d x %d:\nRotInnen: %d\n", x, y, r);
      // Minimum für Rot
      if (r < parameter.minRPunkt) 
         result=false;
      // Grün und Blau
      int g = (rgb >> 8) & 0xFF;
      int b = rgb & 0xFF;
      // Rotdominanz im Punkt
      int avGB = (g + b) / 2;
      int diffRavGBPunkt = r - avGB;
      // GB-Differenz
      int diffGBPunkt = ((b >= g)?b - g:g - b);
      if(dbglog) System.out.printf("DiffGelbBlauInnen: %d\n", diffGBPunkt);
      // Filter auf Rot allein
      if (dbglog) System.out.printf("Rotdominanz im Punkt: %d\n", diffRavGBPunkt);
      if (diffRavGBPunkt > parameter.maxDiffRavGBPunkt) 
         result=false;
      if (diffGBPunkt > parameter.maxDiffGBPunkt) 
         result=false;
   
      // Koronabedingung
      
      // Korona im Bildausschnitt?
      if (x - rKorona < 0 || x + rKorona >= sizeX || y - rKorona < 0 || y + rKorona >= sizeY) {
         // Returns before treffer is filled, so a caller's object keeps its previous content. In
         // messpunktsuche the turbo check has already excluded edge pixels.
         if(dbglog) System.out.printf("KO. Punkt zu weit am Rand.\n");
         return false;
      }
   
      // Accumulators over all four segments: the sum of segment red dominances and the raw
      // green-plus-blue total of every corona pixel.
      int sumDiffRavGBKorona=0;
      int helligkeitGBKorona=0;
      long avR, avG, avB;
   
      // Reset before the segments so that only failures of this pixel are recorded.
      if(treffer != null)
         treffer.koDiffRavGBKorona = -1;
      
      // Korona links
      avR = 0;
      avG = 0;
      avB = 0;
      for(int ix = x - rKorona, ex = x - parameter.rInnen; ix < ex; ix++) {
         rgb = imgFoto.getRGB(ix, y);
         avR += (rgb >> 16) & 0xFF;
         g = (rgb >> 8) & 0xFF;
         avG += g;
         b = rgb & 0xFF;
         avB += b;
         // Adds green and blue of every corona pixel for the contrast test. The divisor at the end
         // turns this into a per-channel mean.
         helligkeitGBKorona += g + b;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      int diffRavGBKorona;
      // Each segment's dominance is also summed; the average over the four segments becomes
      // rotDominanzKorona.
      sumDiffRavGBKorona += diffRavGBKorona = (int)(avR - avGB);
      if(dbglog) System.out.printf("Rotdominanz links: %d\n", diffRavGBKorona);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) 
      {
         // Only values above the current record are kept, so after all segments it holds the
         // highest failing dominance.
         if (treffer != null && treffer.koDiffRavGBKorona < diffRavGBKorona)
            treffer.koDiffRavGBKorona = diffRavGBKorona;
         result = false;
      }

      // Korona rechts
      avR = 0;
      avG = 0;
      avB = 0;
      for(int ix = x + parameter.rInnen + 1, ex = x + rKorona + 1; ix < ex; ix++) {
         rgb = imgFoto.getRGB(ix, y);
         avR += (rgb >> 16) & 0xFF;
         g = (rgb >> 8) & 0xFF;
         avG += g;
         b = rgb & 0xFF;
         avB += b;
         helligkeitGBKorona += g + b;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      sumDiffRavGBKorona += diffRavGBKorona = (int)(avR - avGB);
      if(dbglog) System.out.printf("Rotdominanz rechts: %d\n", diffRavGBKorona);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) 
      {
         if (treffer != null && treffer.koDiffRavGBKorona < diffRavGBKorona)
            treffer.koDiffRavGBKorona = diffRavGBKorona;
         result = false;
      }

      // Korona oben
      avR = 0;
      avG = 0;
      avB = 0;
      for(int iy = y - rKorona, ey = y - parameter.rInnen; iy < ey; iy++) {
         rgb = imgFoto.getRGB(x, iy);
         avR += (rgb >> 16) & 0xFF;
         g = (rgb >> 8) & 0xFF;
         avG += g;
         b = rgb & 0xFF;
         avB += b;
         helligkeitGBKorona += g + b;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      sumDiffRavGBKorona += diffRavGBKorona = (int)(avR - avGB);
      if(dbglog) System.out.printf("Rotdominanz oben: %d\n", diffRavGBKorona);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) 
      {
         if (treffer != null && treffer.koDiffRavGBKorona < diffRavGBKorona)
            treffer.koDiffRavGBKorona = diffRavGBKorona;
         result = false;
      }

      // Korona unten
      avR = 0;
      avG = 0;
      avB = 0;
      for(int iy = y + parameter.rInnen + 1, ey = y + rKorona + 1; iy < ey; iy++) {
         rgb = imgFoto.getRGB(x, iy);
         avR += (rgb >> 16) & 0xFF;
         g = (rgb >> 8) & 0xFF;
         avG += g;
         b = rgb & 0xFF;
         avB += b;
         helligkeitGBKorona += g + b;
      }
      avR /= parameter.bKorona;
      avG /= parameter.bKorona;
      avB /= parameter.bKorona;
      avGB = (int)(avB + avG) / 2;
      sumDiffRavGBKorona += diffRavGBKorona = (int)(avR - avGB);
      if(dbglog) System.out.printf("Rotdominanz unten: %d\n", diffRavGBKorona);
      if(diffRavGBKorona < parameter.minDiffRavGBKorona) 
      {
         if (treffer != null && treffer.koDiffRavGBKorona < diffRavGBKorona)
            treffer.koDiffRavGBKorona = diffRavGBKorona;
         result = false;
      }
   
      // Helligkeit innen
      int helligkeitGBInnen = 0;
      // Durchschnittshelligkeit Grün und Blau des QUerbalkens durch den Mittelpunkt
      for(int ix = x - parameter.rInnen, ex = x + parameter.rInnen; ix <= ex; ix++) {
         // Horizontal bar through the centre, x-rInnen to x+rInnen inclusive, which is 2·rInnen+1
         // pixels. The vertical bar below adds the same count, so the centre is counted twice.
         rgb = imgFoto.getRGB(ix, y);
         g = (rgb >> 8) & 0xFF;
         b = rgb & 0xFF;
         helligkeitGBInnen += g + b;
      }
      // Durchschnittshelligkeit Grün und Blau des Längsbalkens durch den Mittelpunkt
      for(int iy = y - parameter.rInnen, ey = y + parameter.rInnen; iy <= ey; iy++) {
         rgb = imgFoto.getRGB(x, iy);
         g = (rgb >> 8) & 0xFF;
         b = rgb & 0xFF;
         helligkeitGBInnen += g + b;
      }
      // Durchschnittswerte bilden
      helligkeitGBInnen /= ((parameter.rInnen * 4 + 2) * 2 ); // GB-Mittel aus zwei gekreuzten Durchmessern
      
      // Inner divisor: with rInnen 3 the bars have 14 pixels with two channels each, so (12+2)·2 =
      // 28. Corona divisor: with bKorona 3 it is 3·4·2 = 24, i.e. twelve pixels with two channels.
      helligkeitGBKorona /= parameter.bKorona * 4 * 2;      // GB-Mittel aus 4 Koronasegmenten
      // Contrast is the inner mean minus the corona mean. For example 230 − 160 = 70 passes the
      // default minimum of 50, while 200 − 170 = 30 fails.
      if(helligkeitGBInnen - helligkeitGBKorona < parameter.minKontrast)
         result = false;
      // Debug
      if (dbglog) System.out.printf("Helligkeit innen: %d\n", helligkeitGBInnen);
      if (dbglog) System.out.printf("Helligkeit Korona: %d\n", helligkeitGBKorona);
      if (dbglog) System.out.printf("Rotdominanz Korona: %d\n", sumDiffRavGBKorona / 4);
      if (dbglog) System.out.printf("Kontrast: %d\n", helligkeitGBInnen - helligkeitGBKorona);
      if (dbglog) System.out.printf("%s\n\n", (result?"Treffer !":"Lusche"));
   
      // Filled even when result is false, so a right-click test or caller still sees the figures
      // of a rejected pixel.
      if(treffer != null) {
         treffer.rKorona = rKorona;
         treffer.x = x;
         treffer.y = y;
         treffer.rInnen = parameter.rInnen;
         treffer.kontrast = helligkeitGBInnen - helligkeitGBKorona;
         treffer.rotDominanzKorona = sumDiffRavGBKorona / 4;
         treffer.rotPunkt = rotPunkt;
         treffer.diffGBPunkt = diffGBPunkt;
         treffer.diffRavGBPunkt = diffRavGBPunkt;
      }
      return result;
   }
   
   // Sucht die Lichtreflexe im Foto und trägt sie als Messpunkte ein
   private int messpunktsuche(boolean dbglog) {
      // Scans the whole picture, keeps at most one hit per overlapping cluster, moves the
      // measurement points onto the kept hits and returns how many hits were kept.
      int nTreffer = 0;
      // Scratch object overwritten by every checkPixel call. Only copies of it go into the set.
      Treffer treffer = new Treffer();
      // Holds distinct objects. Duplicates are kept out by the overlap test below, not by set
      // membership.
      HashSet<Treffer> trefferListe = new HashSet<Treffer>();

      // Parameters come from the input fields, so unsaved edits take part in the search. A bad
      // entry shows a dialog and the search goes on with the values that were kept.
      parameter.getFromInput();
      int sizeX, sizeY;
      sizeX = imgFoto.getWidth();
      sizeY = imgFoto.getHeight();
      // Pixel-Loop
      for(int x=0; x < sizeX; x++) {
         // Column by column (x outer, y inner). Which pixel of a cluster is met first therefore
         // depends on this order.
         for (int y=0; y < sizeY; y++) {
            // Vorprüfung
            if (turboCheckPixel(x, y, parameter)) {
               // Prüfe alle Bedingungen
               boolean hinzufuegen = true;
               // The full check runs only for pixels that passed the cheap pre-filter. That
               // pre-filter reads four short segments and returns on its first failure.
               if (checkPixel(x, y, parameter, treffer, dbglog)) {
                  // Prüfe, ob es schon einen Treffer in der Nähe gibt
                  for(Treffer t : trefferListe) {
                     // The first overlapping stored hit decides. A better new hit replaces it;
                     // otherwise the new one is dropped. Either way the loop ends there.
                     if (t.cuts(treffer)) {
                        // Ist der neue besser ?
                        if (treffer.istBesserAls(t)) {
                           // Dann den alten löschen
                           trefferListe.remove(t);
                        } else {
                           // Neuen ablehnen
                           hinzufuegen = false;
                        }
                        // Ending the loop right after remove means the iterator is never advanced
                        // after the set was changed, so no ConcurrentModificationException occurs.
                        break;
                     }
                  }
                  if(hinzufuegen) {
                     // Stores a copy because the scratch object is overwritten by the next pixel.
                     trefferListe.add(new Treffer(treffer));
                  }
                  nTreffer++;
               }
            }
         }
      }
      if(dbglog) System.out.printf("%d Treffer\n", trefferListe.size());
      if(dbglog) {
         for(Treffer t : trefferListe) {
            System.out.printf("\n%dx%d\n", t.x, t.y);
            System.out.printf("diffGBPunkt: %d\n", t.diffGBPunkt);
            System.out.printf("diffRavGBPunkt: %d\n", t.diffRavGBPunkt);
            System.out.printf("koDiffRavGBKorona: %d\n", t.koDiffRavGBKorona);
            System.out.printf("kontrast: %d\n", t.kontrast);
            System.out.printf("rotDominanzKorona: %d\n", t.rotDominanzKorona);
            System.out.printf("rotPunkt: %d\n", t.rotPunkt);
         }
      }
      // Resete die Messpunkte
      koerperberechnung.messpunkte.resetAktiv();
      // Resets the active point, marks the body points as not derived and starts from a new point
      // set before the hits are placed.
      koerperberechnung.koerperpunkte.abgeleitet = false;
      koerperberechnung.messpunkte.init();
      // Trage die Treffer vom letzten Messpunkt abwärts als Koordinaten ein
      int i = koerperberechnung.messpunkte.get().size();
      // Hits are assigned from the last point downwards in the set's iteration order. Surplus hits
      // are ignored, and with fewer hits the lower-indexed points keep their start positions.
      for (Treffer t : trefferListe) {
         if (--i < 0)
            break;
         Messpunkt m = koerperberechnung.messpunkte.get(i);
         m.move(t.x, t.y);
      }
      panFotoImage.repaint();
      // Returns the number of kept hits, not the number of points moved. bikeAndFit compares this
      // with 3 or 6.
      return trefferListe.size();
   }
   
   /**
    * Aus der Knundeneinsatzbedingung herausfinden,
    * ob der Kunde beim Sitzknochenabstand eine sportlich, normal oder belastete Haltung eingenommen hat.
    * 
    * @return Positions-Nr. der Einsatzbedingung ('pos_nr'), 0 wenn keine erfasst ist.
    */
   private int findPosNrSitzhaltung() throws YException {
      // Called before the detail list is read, as in the photo handler, so that the current
      // entries of the customer are the ones searched.
      kunde.requestValuesToStore();
      // Hole den Kundeneinsatzbedingungssatz für 'sitzknochenabstand'
      YRowValues rvKundeneinsbed = kundeneinsbed.findRow(String.valueOf(einsbereichIdSitzknochen), "einsbereich_id");
      // No condition recorded for the sit-bone range gives 0, which bikeAndFit reports as a
      // missing sitting position.
      if (rvKundeneinsbed == null)
         return 0;
      // Ermittle die zum Datensatt gehörige Einsatzbedingung-id
      String strEinsbedingungId = rvKundeneinsbed.getAsString("einsbedingung_id");
      // Hole zum Einsatzbereich zugehörige Bedingungen
      YSubRowList srlEinsatzbedingungen = 
            (YSubRowList) session.getRowObjectList("vs_einsatzbereiche").getSubRowList("einsatzbedingungen");
      // Suche nach der Einsatzbedingunsid
      YRowValues rvEinsatzbedingung = srlEinsatzbedingungen.findRow(strEinsbedingungId, "einsbedingung_id");
      // A recorded id that is not among the conditions of vs_einsatzbereiche is an error, unlike a
      // missing record.
      if(rvEinsatzbedingung == null)
         throw new YException ("Nicht existierende Einsatzbedingung id=" + strEinsbedingungId);
      // Nummer der Sitzposition zurückgeben
      return rvEinsatzbedingung.getAsInt("pos_nr");
   }
   
   /**
    * Recalculates from the length fields. Any exception text goes to the status line instead of a
    * dialog, and the status label then keeps its earlier text.
    */
   private void berechneDreieck() {
      StringBuffer fehler = new StringBuffer();
      try {
         BfStatus status = bikeAndFit(BfStart.BFSTART_DREIECK, fehler);
         lblStatusmeldung.setText(status.toString());
      }
      catch (YException e) {
         fehler.append(e.toString());
      }
      setFehlermeldung(fehler.toString());
   }
   
   // Löscht die Anzeige für errechnete Werte
   private void loescheMasse(boolean alleMasse) {
      // With false only the triangle results are hidden and the O.K. button is disabled. With true
      // the lengths are also emptied, which disables the recalculate button.
      if (alleMasse) {
         fldLOberarm.setText("");
         fldLOberkoerper.setText("");
         fldLOberschenkel.setText("");
         fldLUnterarm.setText("");
         fldLUnterschenkel.setText("");
         cmdDreieckBerechnen.setEnabled(false);
      }
      lblDreieckOben.setVisible(false);
      lblDreieckLinks.setVisible(false);
      lblDreieckRechts.setVisible(false);
      lblWinkel.setVisible(false);
      cmdMagischesDreieck.setEnabled(false);
   }
   
   /**
    * Entry stage for bikeAndFit. Later stages are reached by falling through the switch, so their
    * order here matches the order of the cases.
    */
   private enum BfStart {
      BFSTART_SUCHE,
      BFSTART_BENENNEN,
      BFSTART_DREIECK
   }
      
   /**
    * Ordered from nothing done to triangle computed. The label text for each comes from toString.
    */
   private enum BfStatus {
      BFSTATUS_NULL,
      BFSTATUS_BEREIT,
      BFSTATUS_GEFUNDEN,
      BFSTATUS_BENANNT,
      BFSTATUS_KALIBRIERT,
      BFSTATUS_KOERPER_BERECHNET,
      BFSTATUS_DREIECK_BERECHNET;
      /**
       * Text for the status label. BFSTATUS_NULL falls to the default case and shows as empty.
       */
      public String toString() {
         switch(this) {
         case BFSTATUS_BEREIT: return("Bereit");
         case BFSTATUS_GEFUNDEN: return("Meßpunkte gefunden");
         case BFSTATUS_BENANNT: return("Meßpunkte benannt");
         case BFSTATUS_KALIBRIERT: return("Kalibriert");
         case BFSTATUS_KOERPER_BERECHNET: return("Körpermaße berechnet");
         case BFSTATUS_DREIECK_BERECHNET: return("\"Magisches Dreieck\" berechnet");
         default: return("");
         }
      }
   } // enum BfStatus
   
   /**
    * Zentralmethode für Foto -> Dreieck mit Zwischenstufen.
    * Steuert fakultativen Rückweg zu einem niedrigeren Status.
    * Fehlermeldungen werden in einen StringBuffer abgelegt.
    * 
    * @param startPunkt Start- bzw. Stoppzustand
    * @param fehler StringBuffer für die Fehlermeldung(en)
    * @return erreichter Status, evtl. mit Fehlermeldung
    * @exception YException 
    */
   private BfStatus bikeAndFit(BfStart startPunkt, StringBuffer fehler) throws YException {
      // Clears earlier messages so the buffer holds only this run's error. Each stage that stops
      // early writes one message and returns the status reached.
      fehler.setLength(0);
      switch(startPunkt) {
      case BFSTART_SUCHE:
         // A new search discards all lengths and results before the points are moved.
         loescheMasse(true);
         // Messpunkte suchen
         int nGefunden = messpunktsuche(true);
         // Falsche Anzahl gefunden ?
         int nGesucht;
         // The bike-only mode expects 3 hits and the other two modes expect 6.
         nGesucht = rbNurFahrrad.isSelected()? 3:6;
         // Six hits always go on to naming, even in bike-only mode. Three hits stop with GEFUNDEN
         // when three were wanted; otherwise control falls into default. Example: 2 of 6 gives "2
         // statt 6 …" and GEFUNDEN, while 0 gives BEREIT.
         switch(nGefunden) {
         case 6:    // Alle Messpunkte gefunden: weiter mit Benennen
            break;
         case 3:    // Nur die Messpunkte am Fahrrad gefunden
            // When six were wanted, this case has no break and continues into the default error
            // branch.
            if (nGesucht == 3) 
               return BfStatus.BFSTATUS_GEFUNDEN;
         default:
            fehler.append(String.format("%d statt %d Meßpunkte gefunden", nGefunden, nGesucht));
            return nGefunden > 0? BfStatus.BFSTATUS_GEFUNDEN : BfStatus.BFSTATUS_BEREIT;
         }
      // Reached directly from a moved point or by falling through after six hits. The lengths are
      // cleared only when entering here directly, since the search already cleared them.
      case BFSTART_BENENNEN:
         if (startPunkt == BfStart.BFSTART_BENENNEN)
            loescheMasse(true);
         // Punkte benennen...
         if (!koerperberechnung.messpunkte.benennen(parameter.blickrichtungRechts)) {
            // Naming could not assign the points for the chosen view direction. The body points
            // are marked not derived so the drawing drops them.
            koerperberechnung.koerperpunkte.abgeleitet = false;
            panFotoImage.repaint();
            fehler.append("Unklare Meßpunktverteilung");
            return BfStatus.BFSTATUS_GEFUNDEN;
         }
         // Calibration must precede deriving the body points, which in turn must precede computing
         // the lengths.
         koerperberechnung.kalibrieren();
         // koerperpunkte  ermitteln
         koerperberechnung.koerperpunkteAbleiten();
         // Repaints so the derived body points appear before the lengths are checked.
         panFotoImage.repaint();
         // koerpermasse holen und plausibilisieren
         koerpermasse.set(koerperberechnung.berechneKoerpermasse());
         // Implausible lengths stop the chain with GEFUNDEN, and the fields are left as
         // loescheMasse cleared them.
         if (koerpermasse.absurd()) {
            koerperberechnung.koerperpunkte.abgeleitet = false;
            panFotoImage.repaint();
            fehler.append("Absurde Körpermaße");
            return BfStatus.BFSTATUS_GEFUNDEN;
         }
         // Körpermaße anzeigen
         koerpermasse.setInput();
      // Reached directly from the recalculate button or a length field, or by falling through with
      // freshly computed lengths. Only the direct entry reads the fields.
      case BFSTART_DREIECK:
         if (startPunkt == BfStart.BFSTART_DREIECK) {
            loescheMasse(false);
            // Direct entry keeps the lengths but hides old results, then parses the fields. An
            // empty field returns BEREIT; an invalid one throws YUserException to the caller.
            if (!koerpermasse.getInput()) {
               fehler.append("Körpermaße unvollständig");
               return BfStatus.BFSTATUS_BEREIT;
            }
         }
         // Sitz-Winkelsatz-ID ermitteln
         int winkelsatzId = findPosNrSitzhaltung();
         // 0 means no posture is recorded for the sit-bone distance. The lengths stay valid, hence
         // KOERPER_BERECHNET.
         if (winkelsatzId == 0) {
            fehler.append("Sitzposition nicht eingegeben");
            return BfStatus.BFSTATUS_KOERPER_BERECHNET;
         }
         // Magisches Dreieck berechnen
         MagischesDreieck magischesDreieck = koerperberechnung.magischesDreieck;
         // The results are stored in the triangle object of koerperberechnung and read back
         // through its getters.
         magischesDreieck.berechnen(winkelsatzId, koerpermasse); // Ergebnis nach 'magischesDreieck'
         // und sichtbar machen
         lblDreieckOben.setText(String.format("%2.1f", magischesDreieck.getOben()));
         lblDreieckOben.setVisible(true);
         lblDreieckLinks.setText(String.format("%2.1f", magischesDreieck.getHinten()));
         lblDreieckLinks.setVisible(true);
         lblDreieckRechts.setText(String.format("%2.1f", magischesDreieck.getVorn()));
         lblDreieckRechts.setVisible(true);
         lblWinkel.setText(String.format("%2.1f°", magischesDreieck.getNeigungswinkel()));
         lblWinkel.setVisible(true);
         // The O.K. button, which saves the image and hands the rear value on, is enabled only
         // after a successful calculation.
         cmdMagischesDreieck.setEnabled(true);
         return BfStatus.BFSTATUS_DREIECK_BERECHNET;
      }
      return BfStatus.BFSTATUS_NULL;
   }

   /**
    * Setzt beim Wechsel des Kunden das Beispielbild und den Status zurück.
    */
   @Override
   protected void neuerKunde() throws YException {
      // Bild-Fenster mit Beispielbild und leerem Dreieck 
      changePicture(defaultImage);
      // Only the picture and the status are reset. Parameters, dlgFotos and the chooser are kept
      // across customers.
      lblStatusmeldung.setText(BfStatus.BFSTATUS_BEREIT.toString());
      setFehlermeldung("");
   }

   //**************************************************************************
   //****************** Eingabewidgets ****************************************
   //**************************************************************************
   
   private void initComponents() {
      
      // Widget tree: photo in the centre, and on the right a vertical scroll pane with the lengths
      // and triangle above a tabbed control for photo and settings.
      bgMesspunktsuche = new ButtonGroup();
      bgBlickrichtung = new ButtonGroup();
      scrlImage = new JScrollPane();
      // panFotoImage already exists, because the constructor creates it first; here it is only
      // placed in the scroll pane.
      scrlImage.setViewportView(panFotoImage);
      scrlMessung = new JScrollPane();
      panMessung = new JPanel();
      panKoerperMasse = new JPanel();
      jLabel2 = new JLabel();
      fldLUnterarm = new JTextField();
      jLabel3 = new JLabel();
      fldLOberarm = new JTextField();
      jLabel4 = new JLabel();
      fldLOberkoerper = new JTextField();
      jLabel5 = new JLabel();
      fldLOberschenkel = new JTextField();
      jLabel6 = new JLabel();
      fldLUnterschenkel = new JTextField();
      panDreieck = new JPanel();
      panDreieckBild = new JPanel();
      lblDreieckOben = new JLabel();
      lblDreieckOben.setVisible(false);
      lblDreieckLinks = new JLabel();
      lblDreieckLinks.setVisible(false);
      lblDreieckRechts = new JLabel();
      lblDreieckRechts.setVisible(false);
      lblDreieck = new JLabel();
      lblWinkel = new JLabel();
      lblWinkel.setVisible(false);
      cmdDreieckBerechnen = new JButton();
      cmdMagischesDreieck = new JButton();
      tabControl = new JTabbedPane();
      panFotoSchiessen = new JPanel();
      cmdFotoSchiessen = new JButton();
      lblFehlermeldung = new JLabel();
      lblStatusmeldung = new JLabel();
      cmdBeispielbild = new JButton();
      jLabel30 = new JLabel();
      lblProblem = new JLabel();
      cmdLetzteFotos = new JButton();
      panEinrichtung = new JTabbedPane();
      panKalibrierung = new JPanel();
      cmdMesspunktsuche = new JButton();
      jLabel1 = new JLabel();
      jLabel15 = new JLabel();
      jLabel16 = new JLabel();
      jLabel18 = new JLabel();
      fldAbstandSitzGriff = new JTextField();
      fldOffsetHuefteX = new JTextField();
      fldOffsetHuefteY = new JTextField();
      fldOffsetHandX = new JTextField();
      fldOffsetHandY = new JTextField();
      jLabel20 = new JLabel();
      jLabel21 = new JLabel();
      jLabel22 = new JLabel();
      jLabel23 = new JLabel();
      jLabel24 = new JLabel();
      jLabel17 = new JLabel();
      jLabel19 = new JLabel();
      jLabel25 = new JLabel();
      fldOffsetFussX = new JTextField();
      fldOffsetFussY = new JTextField();
      panKalibrierungSpeichern = new JPanel();
      cmdKalibrierungSpeichern = new JButton();
      cmdKalibrierungWiederherstellen = new JButton();
      jLabel26 = new JLabel();
      jLabel27 = new JLabel();
      jLabel28 = new JLabel();
      fldHueftabstand = new JTextField();
      fldPedallaenge = new JTextField();
      jLabel29 = new JLabel();
      jLabel31 = new JLabel();
      rbBlickLinks = new JRadioButton();
      rbBlickRechts = new JRadioButton();
      panMesspunkte = new JPanel();
      panMesspunktsuche = new JPanel();
      rbVollautomatisch = new JRadioButton();
      rbNurFahrrad = new JRadioButton();
      rbManuell = new JRadioButton();
      panMesspunkteSpeichern = new JPanel();
      cmdMesspunktParameterSpeichern = new JButton();
      cmdMesspunktParameterWiederherstellen = new JButton();
      jLabel7 = new JLabel();
      jLabel8 = new JLabel();
      jLabel10 = new JLabel();
      jLabel9 = new JLabel();
      jLabel11 = new JLabel();
      jLabel12 = new JLabel();
      jLabel13 = new JLabel();
      jLabel14 = new JLabel();
      fldRInnen = new JTextField();
      fldBKorona = new JTextField();
      fldMinRInnen = new JTextField();
      fldMaxDiffGBInnen = new JTextField();
      fldMaxDiffRavGBInnen = new JTextField();
      fldMinDiffRavGBKorona = new JTextField();
      fldMinKontrast = new JTextField();
      cmdMesspunktsuche2 = new JButton();

      // Hauptlayout: Foto in der Mitte, Bedienbereich rechts
      setLayout(new BorderLayout());

      scrlImage.setBackground(new Color(255, 255, 255));
      add(scrlImage, BorderLayout.CENTER);

      // Never scrolls horizontally and always shows the vertical bar, so the controls keep their
      // width.
      scrlMessung.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrlMessung.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

      panMessung.setLayout(new GridBagLayout());

      // Unterpanel Körpermaße
      panKoerperMasse.setBackground(new Color(255, 255, 255));
      panKoerperMasse.setBorder(BorderFactory.createTitledBorder("Längen (cm):"));
      panKoerperMasse.setLayout(new GridBagLayout());

      jLabel2.setLabelFor(fldLUnterarm);
      jLabel2.setText("Unterarm:");
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 4, 2, 0);
      panKoerperMasse.add(jLabel2, gridBagConstraints);

      fldLUnterarm.setHorizontalAlignment(JTextField.RIGHT);
      // Only this field gets a minimum width. It widens the value column that the other length
      // fields share through the grid.
      fldLUnterarm.setMinimumSize(new Dimension(80, 19));
      fldLUnterarm.setName("l_unterarm"); // NOI18N
      fldLUnterarm.setPreferredSize(new Dimension(40, 19));
      // Every length field recalculates on focus loss. A field left empty just disables the button
      // and reports "Körpermaße unvollständig".
      fldLUnterarm.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            fldLUnterarmFocusLost(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(0, 4, 2, 4);
      panKoerperMasse.add(fldLUnterarm, gridBagConstraints);

      jLabel3.setLabelFor(fldLOberarm);
      jLabel3.setText("Oberarm:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 4, 2, 0);
      panKoerperMasse.add(jLabel3, gridBagConstraints);

      fldLOberarm.setHorizontalAlignment(JTextField.RIGHT);
      fldLOberarm.setName("l_oberarm"); // NOI18N
      fldLOberarm.setPreferredSize(new Dimension(40, 19));
      fldLOberarm.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            fldLOberarmFocusLost(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(0, 4, 2, 4);
      panKoerperMasse.add(fldLOberarm, gridBagConstraints);

      jLabel4.setLabelFor(fldLOberkoerper);
      jLabel4.setText("Oberkörper+Sitz:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 4, 2, 0);
      panKoerperMasse.add(jLabel4, gridBagConstraints);

      fldLOberkoerper.setHorizontalAlignment(JTextField.RIGHT);
      fldLOberkoerper.setName("l_oberkoerper"); // NOI18N
      fldLOberkoerper.setPreferredSize(new Dimension(40, 19));
      fldLOberkoerper.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            fldLOberkoerperFocusLost(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(0, 4, 2, 4);
      panKoerperMasse.add(fldLOberkoerper, gridBagConstraints);

      jLabel5.setLabelFor(fldLOberschenkel);
      jLabel5.setText("Oberschenkel:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 4, 2, 0);
      panKoerperMasse.add(jLabel5, gridBagConstraints);

      fldLOberschenkel.setHorizontalAlignment(JTextField.RIGHT);
      fldLOberschenkel.setName("l_oberschenkel"); // NOI18N
      fldLOberschenkel.setPreferredSize(new Dimension(40, 19));
      fldLOberschenkel.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            fldLOberschenkelFocusLost(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(0, 4, 2, 4);
      panKoerperMasse.add(fldLOberschenkel, gridBagConstraints);

      jLabel6.setLabelFor(fldLUnterschenkel);
      jLabel6.setText("Unterschenkel+Ferse:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 4, 0, 0);
      panKoerperMasse.add(jLabel6, gridBagConstraints);

      fldLUnterschenkel.setHorizontalAlignment(JTextField.RIGHT);
      fldLUnterschenkel.setName("l_unterschenkel"); // NOI18N
      fldLUnterschenkel.setPreferredSize(new Dimension(40, 19));
      fldLUnterschenkel.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            fldLUnterschenkelFocusLost(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(0, 4, 2, 4);
      panKoerperMasse.add(fldLUnterschenkel, gridBagConstraints);

      panDreieck.setPreferredSize(new Dimension(208, 213));
      panDreieck.setLayout(new GridBagLayout());

      panDreieckBild.setPreferredSize(new Dimension(220, 220));
      panDreieckBild.setLayout(new AbsoluteLayout());

      lblDreieckOben.setHorizontalAlignment(SwingConstants.TRAILING);
      // Placeholder texts, hidden until bikeAndFit writes real values and shows the labels.
      lblDreieckOben.setText("77");
      lblDreieckOben.setPreferredSize(new Dimension(44, 15));
      // Absolute positions place the labels over the triangle image that is added further down at
      // 0,0.
      panDreieckBild.add(lblDreieckOben, new AbsoluteConstraints(68, 24, -1, -1));

      lblDreieckLinks.setHorizontalAlignment(SwingConstants.TRAILING);
      lblDreieckLinks.setText("97");
      lblDreieckLinks.setPreferredSize(new Dimension(40, 15));
      panDreieckBild.add(lblDreieckLinks, new AbsoluteConstraints(0, 110, 40, -1));

      lblDreieckRechts.setText("84");
      lblDreieckRechts.setPreferredSize(new Dimension(44, 15));
      panDreieckBild.add(lblDreieckRechts, new AbsoluteConstraints(140, 110, -1, -1));

      lblDreieck.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/magischesDreieck.gif"))); // NOI18N
      lblDreieck.setIconTextGap(0);
      panDreieckBild.add(lblDreieck, new AbsoluteConstraints(0, 0, -1, -1));

      lblWinkel.setHorizontalAlignment(SwingConstants.TRAILING);
      lblWinkel.setText("5°");
      lblWinkel.setPreferredSize(new Dimension(44, 15));
      panDreieckBild.add(lblWinkel, new AbsoluteConstraints(156, 180, -1, -1));

      panDreieck.add(panDreieckBild, new GridBagConstraints());
      
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      panKoerperMasse.add(panDreieck, gridBagConstraints);
      
      cmdDreieckBerechnen.setText("(Neu) Berechnen");
      // Disabled until all five lengths hold text; getInput, setInput and loescheMasse switch it.
      cmdDreieckBerechnen.setEnabled(false);
      cmdDreieckBerechnen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdDreieckBerechnenActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKoerperMasse.add(cmdDreieckBerechnen, gridBagConstraints);

      cmdMagischesDreieck.setText("O.K.");
      cmdMagischesDreieck.setToolTipText("Rahmen ermitteln");
      // Enabled only after a triangle calculation succeeded.
      cmdMagischesDreieck.setEnabled(false);
      cmdMagischesDreieck.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdMagischesDreieckActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
      gridBagConstraints.insets = new Insets(0, 4, 0, 4);
      panKoerperMasse.add(cmdMagischesDreieck, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      panMessung.add(panKoerperMasse, gridBagConstraints);

      // Registerkarte Fotoaufnahme-Kontrolle
      tabControl.setBackground(new Color(255, 255, 255));
      tabControl.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
      tabControl.setTabPlacement(JTabbedPane.BOTTOM);
      panFotoSchiessen.setBackground(new Color(255, 255, 255));
      panFotoSchiessen.setAlignmentX(0.0F);
      panFotoSchiessen.setAlignmentY(0.0F);
      panFotoSchiessen.setPreferredSize(new Dimension(0, 15));
      panFotoSchiessen.setRequestFocusEnabled(false);

      panFotoSchiessen.setLayout(new GridBagLayout());

      cmdFotoSchiessen.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/kamera.png"))); // NOI18N
      cmdFotoSchiessen.setText("Foto schiessen ...");
      cmdFotoSchiessen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdFotoSchiessenActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 0, 8, 0);
      panFotoSchiessen.add(cmdFotoSchiessen, gridBagConstraints);

      // Placeholder texts; the constructor replaces them with the ready status and an empty error.
      lblFehlermeldung.setText("Das ist ein möglicher Fehlertext.");
      lblFehlermeldung.setPreferredSize(new Dimension(240, 15));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      panFotoSchiessen.add(lblFehlermeldung, gridBagConstraints);

      lblStatusmeldung.setText("Das ist der Berechnungsstatus.");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panFotoSchiessen.add(lblStatusmeldung, gridBagConstraints);

      cmdBeispielbild.setText("Beispielfoto öffnen ...");
      cmdBeispielbild.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdBeispielbildActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(40, 0, 0, 0);
      panFotoSchiessen.add(cmdBeispielbild, gridBagConstraints);

      jLabel30.setText("Bike & Fit Status:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panFotoSchiessen.add(jLabel30, gridBagConstraints);

      lblProblem.setText("Problem:");
      lblProblem.setPreferredSize(new Dimension(240, 15));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 0, 0, 0);
      panFotoSchiessen.add(lblProblem, gridBagConstraints);

      cmdLetzteFotos.setText("Letzte Fotos ...");
      // Disabled until the first photo run, whose finally block enables it.
      cmdLetzteFotos.setEnabled(false);
      cmdLetzteFotos.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdLetzteFotosActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(0, 0, 8, 0);
      panFotoSchiessen.add(cmdLetzteFotos, gridBagConstraints);

      tabControl.addTab("Foto", panFotoSchiessen);


      // Registerkarte Einrichtung
      panKalibrierung.setLayout(new GridBagLayout());
      
      cmdMesspunktsuche.setText("Meßpunkte suchen");
      cmdMesspunktsuche.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdMesspunktsucheActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      // Row numbers leave gaps, so rows can be inserted; the search button and the save/restore
      // pair share the last row.
      gridBagConstraints.gridy = 15;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panKalibrierung.add(cmdMesspunktsuche, gridBagConstraints);

      jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel1.setText("Abstand Sitz - Griff:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panKalibrierung.add(jLabel1, gridBagConstraints);

      jLabel15.setText("Versatz Meßpunkt-Körperpunkt bei Blickrichtung rechts:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 0, 0, 0);
      panKalibrierung.add(jLabel15, gridBagConstraints);

      jLabel16.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel16.setText("Sitz -> Hüfte");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panKalibrierung.add(jLabel16, gridBagConstraints);

      jLabel18.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel18.setText("Lenker -> Hand");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panKalibrierung.add(jLabel18, gridBagConstraints);

      fldAbstandSitzGriff.setHorizontalAlignment(JTextField.RIGHT);
      // Default texts match the config defaults but are overwritten by parameter.setInput in the
      // constructor.
      fldAbstandSitzGriff.setText("70");
      fldAbstandSitzGriff.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(fldAbstandSitzGriff, gridBagConstraints);

      fldOffsetHuefteX.setHorizontalAlignment(JTextField.RIGHT);
      fldOffsetHuefteX.setText("5");
      fldOffsetHuefteX.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(4, 0, 0, 0);
      panKalibrierung.add(fldOffsetHuefteX, gridBagConstraints);

      fldOffsetHuefteY.setHorizontalAlignment(JTextField.RIGHT);
      fldOffsetHuefteY.setText("15");
      fldOffsetHuefteY.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(fldOffsetHuefteY, gridBagConstraints);

      fldOffsetHandX.setHorizontalAlignment(JTextField.RIGHT);
      fldOffsetHandX.setText("0");
      fldOffsetHandX.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(4, 0, 0, 0);
      panKalibrierung.add(fldOffsetHandX, gridBagConstraints);

      fldOffsetHandY.setHorizontalAlignment(JTextField.RIGHT);
      fldOffsetHandY.setText("0");
      fldOffsetHandY.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(fldOffsetHandY, gridBagConstraints);

      jLabel20.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel20.setText("(Maße in cm)");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(jLabel20, gridBagConstraints);

      jLabel21.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel21.setText("horizontal:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKalibrierung.add(jLabel21, gridBagConstraints);

      jLabel22.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel22.setText("vertikal:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKalibrierung.add(jLabel22, gridBagConstraints);

      jLabel23.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel23.setText("horizontal:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKalibrierung.add(jLabel23, gridBagConstraints);

      jLabel24.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel24.setText("vertikal:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKalibrierung.add(jLabel24, gridBagConstraints);

      jLabel17.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel17.setText("Pedal -> Fuß");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panKalibrierung.add(jLabel17, gridBagConstraints);

      jLabel19.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel19.setText("horizontal:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKalibrierung.add(jLabel19, gridBagConstraints);

      jLabel25.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel25.setText("vertikal:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 11;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panKalibrierung.add(jLabel25, gridBagConstraints);

      fldOffsetFussX.setHorizontalAlignment(JTextField.RIGHT);
      // Shown with a comma, the way setInput would show it; getFromInput accepts both comma and
      // dot.
      fldOffsetFussX.setText("2,5");
      fldOffsetFussX.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(4, 0, 0, 0);
      panKalibrierung.add(fldOffsetFussX, gridBagConstraints);

      fldOffsetFussY.setHorizontalAlignment(JTextField.RIGHT);
      fldOffsetFussY.setText("3");
      fldOffsetFussY.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 11;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(fldOffsetFussY, gridBagConstraints);

      cmdKalibrierungSpeichern.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/save.gif"))); // NOI18N
      cmdKalibrierungSpeichern.setToolTipText("Einstellungen speichern");
      cmdKalibrierungSpeichern.setMaximumSize(new Dimension(25, 25));
      cmdKalibrierungSpeichern.setMinimumSize(new Dimension(25, 25));
      cmdKalibrierungSpeichern.setPreferredSize(new Dimension(25, 25));
      cmdKalibrierungSpeichern.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdKalibrierungSpeichernActionPerformed(evt);
         }
      });
      panKalibrierungSpeichern.add(cmdKalibrierungSpeichern);

      cmdKalibrierungWiederherstellen.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/undo.gif"))); // NOI18N
      cmdKalibrierungWiederherstellen.setToolTipText("Zuletzt gespeichere Einstellungen wiederherstellen");
      cmdKalibrierungWiederherstellen.setMaximumSize(new Dimension(25, 25));
      cmdKalibrierungWiederherstellen.setMinimumSize(new Dimension(25, 25));
      cmdKalibrierungWiederherstellen.setPreferredSize(new Dimension(25, 25));
      cmdKalibrierungWiederherstellen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdKalibrierungWiederherstellenActionPerformed(evt);
         }
      });
      panKalibrierungSpeichern.add(cmdKalibrierungWiederherstellen);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 15;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(panKalibrierungSpeichern, gridBagConstraints);

      jLabel26.setText("Berechnung des \"Magischen Dreiecks\":");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 12;
      gridBagConstraints.insets = new Insets(8, 0, 0, 0);
      panKalibrierung.add(jLabel26, gridBagConstraints);

      jLabel27.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel27.setText("Abstand Hüfte -> links oben:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 13;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panKalibrierung.add(jLabel27, gridBagConstraints);

      jLabel28.setFont(new java.awt.Font("Dialog", 0, 12));
      jLabel28.setText("Pedallänge:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 14;
      gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panKalibrierung.add(jLabel28, gridBagConstraints);

      fldHueftabstand.setHorizontalAlignment(JTextField.RIGHT);
      fldHueftabstand.setText("8");
      fldHueftabstand.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 13;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(4, 0, 0, 0);
      panKalibrierung.add(fldHueftabstand, gridBagConstraints);

      fldPedallaenge.setHorizontalAlignment(JTextField.RIGHT);
      fldPedallaenge.setText("17");
      fldPedallaenge.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 14;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panKalibrierung.add(fldPedallaenge, gridBagConstraints);

      jLabel29.setText("Meßfahrrad:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panKalibrierung.add(jLabel29, gridBagConstraints);

      jLabel31.setText("Fahrer blickt nach:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panKalibrierung.add(jLabel31, gridBagConstraints);

      bgBlickrichtung.add(rbBlickLinks);
      rbBlickLinks.setFont(new java.awt.Font("Dialog", 0, 12));
      rbBlickLinks.setText("links.");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      panKalibrierung.add(rbBlickLinks, gridBagConstraints);

      bgBlickrichtung.add(rbBlickRechts);
      rbBlickRechts.setFont(new java.awt.Font("Dialog", 0, 12));
      // Right is the preset, and setInput replaces it with the configured view direction.
      rbBlickRechts.setSelected(true);
      rbBlickRechts.setText("rechts.");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      panKalibrierung.add(rbBlickRechts, gridBagConstraints);

      panEinrichtung.addTab("Kalibrierung", panKalibrierung);

      // Panel Meßpunktsuche
      panMesspunkte.setBackground(new Color(255, 255, 255));
      panMesspunkte.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      panMesspunkte.setLayout(new GridBagLayout());

      // Unterpanel Welche Meßpunkte suchen
      panMesspunktsuche.setBorder(BorderFactory.createTitledBorder("Automatisch gesuchte Meßpunkte:"));

      bgMesspunktsuche.add(rbVollautomatisch);
      rbVollautomatisch.setFont(new java.awt.Font("Dialog", 0, 12));
      // Preset only; setInput selects the radio button that matches the configured autosuche.
      rbVollautomatisch.setSelected(true);
      rbVollautomatisch.setText("Alle");
      panMesspunktsuche.add(rbVollautomatisch);

      bgMesspunktsuche.add(rbNurFahrrad);
      rbNurFahrrad.setFont(new java.awt.Font("Dialog", 0, 12));
      rbNurFahrrad.setText("Nur die am Fahrrad");
      panMesspunktsuche.add(rbNurFahrrad);

      bgMesspunktsuche.add(rbManuell);
      rbManuell.setFont(new java.awt.Font("Dialog", 0, 12));
      rbManuell.setText("Keiner");
      panMesspunktsuche.add(rbManuell);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      panMesspunkte.add(panMesspunktsuche, gridBagConstraints);
      
      cmdMesspunktParameterSpeichern.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/save.gif"))); // NOI18N
      cmdMesspunktParameterSpeichern.setToolTipText("Einstellungen speichern");
      cmdMesspunktParameterSpeichern.setMaximumSize(new Dimension(25, 25));
      cmdMesspunktParameterSpeichern.setMinimumSize(new Dimension(25, 25));
      cmdMesspunktParameterSpeichern.setPreferredSize(new Dimension(25, 25));
      cmdMesspunktParameterSpeichern.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdMesspunktParameterSpeichernActionPerformed(evt);
         }
      });
      panMesspunkteSpeichern.add(cmdMesspunktParameterSpeichern);

      cmdMesspunktParameterWiederherstellen.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/undo.gif"))); // NOI18N
      cmdMesspunktParameterWiederherstellen.setToolTipText("Zuletzt gespeichere Einstellungen wiederherstellen");
      cmdMesspunktParameterWiederherstellen.setMaximumSize(new Dimension(25, 25));
      cmdMesspunktParameterWiederherstellen.setMinimumSize(new Dimension(25, 25));
      cmdMesspunktParameterWiederherstellen.setPreferredSize(new Dimension(25, 25));
      cmdMesspunktParameterWiederherstellen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdMesspunktParameterWiederherstellenActionPerformed(evt);
         }
      });
      panMesspunkteSpeichern.add(cmdMesspunktParameterWiederherstellen);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(panMesspunkteSpeichern, gridBagConstraints);

      jLabel7.setText("Innenradius:");
      jLabel7.setToolTipText("Radius des Innenbereichs -0,5");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panMesspunkte.add(jLabel7, gridBagConstraints);

      jLabel8.setText("Koronabreite:");
      jLabel8.setToolTipText("Breite der Korona");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 0, 4, 0);
      panMesspunkte.add(jLabel8, gridBagConstraints);

      jLabel10.setText("KO-Kriterien für die Vorauswahl:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(2, 0, 2, 0);
      panMesspunkte.add(jLabel10, gridBagConstraints);

      jLabel9.setText("min. rot innen:");
      jLabel9.setToolTipText("Minimum für rot im Testpunkt");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panMesspunkte.add(jLabel9, gridBagConstraints);

      jLabel11.setText("max. Diff. Gelb/Blau Punkt:");
      jLabel11.setToolTipText("Maximale Differenz zwischen\ngrün und blau im Testpunkt");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panMesspunkte.add(jLabel11, gridBagConstraints);

      jLabel12.setText("max. Rotdominanz Punkt:");
      jLabel12.setToolTipText("Maximale Differenz zwischen rot und dem Mittel von grün und blau");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panMesspunkte.add(jLabel12, gridBagConstraints);

      jLabel13.setText("min. Rotdominanz Koronasegment:");
      jLabel13.setToolTipText("Minimale Differenz zwischen rot und dem Mittel von grün und blau in der Korona");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 0, 0, 4);
      panMesspunkte.add(jLabel13, gridBagConstraints);

      jLabel14.setText("min. Kontrast Innenbereich/Korona:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panMesspunkte.add(jLabel14, gridBagConstraints);

      fldRInnen.setHorizontalAlignment(JTextField.RIGHT);
      // These integer fields are parsed without comma handling, so only whole numbers are accepted
      // here.
      fldRInnen.setText("3");
      fldRInnen.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(fldRInnen, gridBagConstraints);

      fldBKorona.setHorizontalAlignment(JTextField.RIGHT);
      fldBKorona.setText("3");
      fldBKorona.setPreferredSize(new java.awt.Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(0, 0, 4, 0);
      panMesspunkte.add(fldBKorona, gridBagConstraints);

      fldMinRInnen.setHorizontalAlignment(JTextField.RIGHT);
      fldMinRInnen.setText("240");
      fldMinRInnen.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(fldMinRInnen, gridBagConstraints);

      fldMaxDiffGBInnen.setHorizontalAlignment(JTextField.RIGHT);
      fldMaxDiffGBInnen.setText("40");
      fldMaxDiffGBInnen.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(fldMaxDiffGBInnen, gridBagConstraints);

      fldMaxDiffRavGBInnen.setHorizontalAlignment(JTextField.RIGHT);
      fldMaxDiffRavGBInnen.setText("20");
      fldMaxDiffRavGBInnen.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(fldMaxDiffRavGBInnen, gridBagConstraints);

      fldMinDiffRavGBKorona.setHorizontalAlignment(JTextField.RIGHT);
      fldMinDiffRavGBKorona.setText("15");
      fldMinDiffRavGBKorona.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(fldMinDiffRavGBKorona, gridBagConstraints);

      fldMinKontrast.setHorizontalAlignment(JTextField.RIGHT);
      fldMinKontrast.setText("50");
      fldMinKontrast.setPreferredSize(new Dimension(48, 19));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      panMesspunkte.add(fldMinKontrast, gridBagConstraints);

      cmdMesspunktsuche2.setText("Meßpunkte suchen");
      cmdMesspunktsuche2.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Shares the handler of the calibration tab's search button, so both run the same full
            // search.
            cmdMesspunktsucheActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panMesspunkte.add(cmdMesspunktsuche2, gridBagConstraints);

      panEinrichtung.addTab("LED-Meßpunktsuche", panMesspunkte);

      tabControl.addTab("Einrichtung", panEinrichtung);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weighty = 1.0;
      panMessung.add(tabControl, gridBagConstraints);

      scrlMessung.setViewportView(panMessung);

      add(scrlMessung, BorderLayout.EAST);

   } // initComponents
   
   /**
    * Saves the current photo with what panFotoImage paints on it and then passes the triangle's
    * rear value to the navigator as the condition 'koerpermasse'.
    */
   private void cmdMagischesDreieckActionPerformed(ActionEvent evt) {
      try{
         Image image = panFotoImage.getImage();
         // TYPE_INT_RGB has no alpha channel, which suits the JPEG file written below.
         BufferedImage bfImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
         Graphics gfx = bfImage.createGraphics();
         gfx.drawImage(image, 0,0,null);
         gfx.dispose();
         // Paints into the copy at the copy's size, so the saved file holds what that method draws
         // on top of the photo.
         panFotoImage.paint((Graphics2D) bfImage.getGraphics(), bfImage.getWidth(), bfImage.getHeight());
         // The target path comes from the config entry BFIMAGE.
         String bodyImagePath = session.getConfigFile().findValue("BFIMAGE");
         File bfImageFile = new File(bodyImagePath);
         try {
            // A write failure becomes a YException, so the condition below is not set and the
            // error shows in the dialog.
            ImageIO.write(bfImage, "jpg",  bfImageFile);
         } catch (IOException e) {
            throw new YException(e.toString());
         }
         // Ergebnis als Einsatzbedingung 'koerpermasse' übernehmen
         frmNavigator.setEinsbedingung("koerpermasse", koerperberechnung.magischesDreieck.getHinten());
      }     
      catch(YException e){
          JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Used by both photo buttons. The event source decides whether DlgFotos takes a new photo or
    * offers the earlier ones.
    */
   private void cmdFotoSchiessenActionPerformed(ActionEvent evt) {
      // Ist Einsbedingung Sitzknochenabstand eingegeben ?
      try {
         kunde.requestValuesToStore();
        // A missing posture for the sit-bone range only warns. OK goes on with the photo, anything
        // else cancels.
        int iRow = kundeneinsbed.find(String.valueOf(einsbereichIdSitzknochen), "einsbereich_id");
        if(iRow < 0) {
          int antwort = JOptionPane.showConfirmDialog(this, 
              "Das \"Magische Dreieck\" kann nur mit der Sitzhaltung berechnet werden,\ndie beim Sitzknochenabstand erfaßt wird.",
              "Warnung", JOptionPane.OK_CANCEL_OPTION);
          if (antwort != JOptionPane.OK_OPTION)
             return;
        }
      }
      catch (YException e) {
         // A lookup error is shown, but the photo process still continues.
         JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
      // Überprüfe die vorhandenen Kommandodatei
      if (!fotoCmdFile.exists()) {
         // Both checks return before any button is disabled or result cleared, so a failed check
         // changes nothing.
         JOptionPane.showMessageDialog(this,
              "Die Kommandodatei '" + fotoCmdFile.getPath() + "' zum Fotografieren existiert nicht.",
              "Fehler", JOptionPane.ERROR_MESSAGE);
         return;
      }
      if (!fotoCmdFile.canExecute()) {
         JOptionPane.showMessageDialog(this,
               "Die Kommandodatei '" + fotoCmdFile.getPath() + "' zum Fotografieren ist nicht ausführbar.",
               "Fehler", JOptionPane.ERROR_MESSAGE);
         return;
      }
      
      // Results from the earlier picture are cleared before the dialog opens.
      loescheMasse(true);
      
      // Schalte Knöpfe während der Aufnahme aus
      cmdFotoSchiessen.setEnabled(false);
      // Both buttons are disabled for the dialog's run and enabled again in finally, even when an
      // unchecked exception escapes.
      cmdLetzteFotos.setEnabled(false);
      try {
         // Dialog bei Bedarf anlegen
         if (dlgFotos == null)
            dlgFotos = new DlgFotos(frmNavigator, fotoCmdFile.getPath(), fotoImageFile);
        // Foto aufnehmen bzw. auswählen; bei gewähltem Bild Bike&Fit starten
        Image image = dlgFotos.execute(evt.getSource() == cmdFotoSchiessen);
        // null means no picture was delivered; picture and results then stay as they were after
        // clearing.
        if(image != null) {
            changePicture(image);
            StringBuffer fehler = new StringBuffer();
            try {
               // A new picture starts the full chain with a search.
               BfStatus status = bikeAndFit(BfStart.BFSTART_SUCHE, fehler);
               lblStatusmeldung.setText(status.toString());
               setFehlermeldung(fehler.toString());
            }
            catch (YException e) {
               JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
            }
        }
      }
      finally {
         // Schalte Funktionsknöpfe wieder ein
         cmdLetzteFotos.setEnabled(true);
         // This also enables the last-photos button for the first time after a photo run.
         cmdFotoSchiessen.setEnabled(true);
      }
   }

   /**
    * Stellt ein neues Foto ins Bildfenster und
    * setzt Körpermaße und Messpunkte zurück.
    * 
    * @param bodyImage neues Foto
    */
   private void changePicture(Image bodyImage) {
      // Must run before any search: setImage returns the pixel copy that all checks read.
      imgFoto = panFotoImage.setImage(bodyImage);
      // Leere Körpermaße und das Magische Dreieck
      loescheMasse(true);
 
      // Mache einen neuen Satz Punkte und stellen den in Ausgangsstellung
      koerperberechnung.messpunkte.init();
      // New start positions from init become visible without waiting for another event.
      panFotoImage.repaint();
   }
   
   /**
    * Reads all inputs but saves only the point-search group; the calibration values are updated in
    * memory too.
    */
   private void cmdMesspunktParameterSpeichernActionPerformed(ActionEvent evt) {
      parameter.getFromInput();
      parameter.saveToConfig(Parametergruppe.MESSPUNKTSUCHE);
   }

   /**
    * Reloads the group from the config and shows it. A bad entry in the config keeps the values
    * already in memory.
    */
   private void cmdMesspunktParameterWiederherstellenActionPerformed(ActionEvent evt) {
      parameter.getFromConfig(Parametergruppe.MESSPUNKTSUCHE);
      parameter.setInput(Parametergruppe.MESSPUNKTSUCHE);
   }


   /**
    * Every length field, like the recalculate button, runs the triangle stage only.
    */
   private void fldLUnterarmFocusLost(FocusEvent evt) {
      // Bei einer Änderung eines Längeneingabefeldes neu berechnen
      berechneDreieck();
   }

   private void fldLOberarmFocusLost(FocusEvent evt) {
      berechneDreieck();
   }

   private void fldLOberkoerperFocusLost(FocusEvent evt) {
      berechneDreieck();
   }

   private void fldLOberschenkelFocusLost(FocusEvent evt) {
      berechneDreieck();
   }

   private void fldLUnterschenkelFocusLost(FocusEvent evt) {
      berechneDreieck();
   }

   private void cmdDreieckBerechnenActionPerformed(ActionEvent evt) {
      berechneDreieck();
   }

   /**
    * Searches the current picture again with the values now in the input fields.
    */
   private void cmdMesspunktsucheActionPerformed(ActionEvent evt) {
      StringBuffer fehler = new StringBuffer();
      try {
         BfStatus status = bikeAndFit(BfStart.BFSTART_SUCHE, fehler);
         lblStatusmeldung.setText(status.toString());
         setFehlermeldung(fehler.toString());
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }

   private void cmdKalibrierungSpeichernActionPerformed(ActionEvent evt) {
      // Parses everything, then writes only the calibration group to the config.
      parameter.getFromInput();
      parameter.saveToConfig(Parametergruppe.KALIBRIERUNG);
   }

   /**
    * Undoes unsaved calibration edits by reloading the last values written to the config.
    */
   private void cmdKalibrierungWiederherstellenActionPerformed(ActionEvent evt) {
      parameter.getFromConfig(Parametergruppe.KALIBRIERUNG);
      parameter.setInput(Parametergruppe.KALIBRIERUNG);
   }

   private void cmdBeispielbildActionPerformed(ActionEvent evt) {
      // Dialog zum Öffnen eines Beispielfotos
      File startDir = new File(System.getProperty("user.home"), ".obtavik/bodyimg");
      // The chooser is built once and reused. The start folder ~/.obtavik/bodyimg therefore
      // applies only to the first opening; later it opens where the user last was.
      if (openJpegDialog == null) {
         // Files only and single selection, so getSelectedFile returns at most one file.
         openJpegDialog = new JFileChooser();
         openJpegDialog.setDialogType(JFileChooser.OPEN_DIALOG);
         openJpegDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
         openJpegDialog.setMultiSelectionEnabled(false);
         // Filter für JPEG-Dateien
         FileFilter jpegFilter = new FileFilter() {
            public boolean accept(File f) {
               String fname = f.getName().toUpperCase();
               // Directories are accepted so the user can navigate; the check ignores case, e.g.
               // FOTO.Jpeg passes.
               if (f.isDirectory())
                  return true;
               return fname.endsWith(".JPG") || fname.endsWith(".JPEG");
            }
            public String getDescription() {
               return "JPEG-Dateien";
            }
         };
         openJpegDialog.addChoosableFileFilter(jpegFilter);
         openJpegDialog.setFileFilter(jpegFilter);
         if (startDir.isDirectory())
            openJpegDialog.setCurrentDirectory(startDir);
      }
      int rc = openJpegDialog.showOpenDialog(this);
      // Cancel or an error leaves the current picture unchanged.
      if (rc != JFileChooser.APPROVE_OPTION)
         return;
      File jpegFile = openJpegDialog.getSelectedFile();
      // Loaded by the toolkit from the absolute path, then handled like a photo: reset, then a
      // full search.
      Image image = Toolkit.getDefaultToolkit().createImage(jpegFile.getAbsolutePath());
      changePicture(image);
      StringBuffer fehler = new StringBuffer();
      try {
         BfStatus status = bikeAndFit(BfStart.BFSTART_SUCHE, fehler);
         lblStatusmeldung.setText(status.toString());
         setFehlermeldung(fehler.toString());
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }

   private void cmdLetzteFotosActionPerformed(ActionEvent evt) {
      // Without a dialog there are no earlier photos, so only a hint is shown.
      if (dlgFotos == null) {
         JOptionPane.showMessageDialog(this, "Es gibt noch keine Fotos",
               "Hinweis", JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      // Passes the event on, so the source tells DlgFotos to offer the earlier photos instead of
      // taking a new one.
      cmdFotoSchiessenActionPerformed(evt);
   }

} // class PanKoerper

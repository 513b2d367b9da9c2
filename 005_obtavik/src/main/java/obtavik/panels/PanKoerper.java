/*
 * Builds a Swing panel that measures a customer's body segment lengths from a photo and derives
 * the magic triangle from them. A photo is taken by running an external command on a worker
 * thread. The resulting image file is loaded into panFotoImage, where coloured markers are either
 * searched automatically or clicked by hand. Koerperberechnung turns the shared marker points,
 * scaled by a two-click calibration, into five lengths in cm that fill editable text fields.
 * berechneDreieck parses those fields, looks up the seat posture's pos_nr and lets
 * MagischesDreieck compute the triangle labels. The mouseMode field routes clicks and motion on
 * the photo, and marker colour, tolerances, calibration points and search region are read from and
 * written to the session config file.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;
import obtavik.graphics.Farbbereich;
import obtavik.math.Koerperberechnung;
import obtavik.math.MagischesDreieck;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YDetailList;
import projektY.database.YRowObjectList;
import projektY.database.YRowValues;
import projektY.database.YSubRowList;
import projektY.swing.YJPanelManager;
import projektY.utils.YConfigFile;

/**
 * Diese Klasse realisiert das Panel, welches die Laenge der Koerperteile des Kunden ermittelt.
 */
public class PanKoerper extends PanMessung
{
	/**
	 * Selects what fotoMouseClicked and fotoMouseMoved do with events on the photo; the STARTUP
	 * value also makes both slider handlers ignore value changes while the constructor loads
	 * settings.
	 */
	private enum MouseMode
	{
		/**
		 * Clicks on the photo are ignored; this is the state after construction and after each
		 * completed click sequence.
		 */
		NULL,
		/**
		 * Mouse motion previews the pixel colour in lblMarkerColor, and a click inside the image
		 * adopts that pixel as the marker colour.
		 */
		COLOR,
		/**
		 * Two clicks set the calibration start point and end point.
		 */
		CALIBRATE,
		/**
		 * Two clicks set the corners of the marker search region.
		 */
		REGION,
		/**
		 * Each click adds one marker area until six exist.
		 */
		MANUAL,
		/**
		 * Set only while the constructor runs initComponents and readSettings.
		 */
		STARTUP
	}

	/**
	 * Runs the configured photo command on its own thread so the event thread stays responsive,
	 * then hands the resulting image file to changePicture on the event thread. Each instance is
	 * created and started once, from cmdTakePictureActionPerformed.
	 */
	private class FotoThread extends Thread
	{
		/**
		 * Path of the executable that is passed to Runtime.exec.
		 */
		private String fotoCmd;

		/**
		 * Process state is kept in fields so the finally block can close the readers even when
		 * exec or a later step throws.
		 */
		private Runtime rt;
		private Process proc;
		private BufferedReader procerr;
		private BufferedReader procout;
		/**
		 * Collects the command's standard error text line by line; the exception dialog appends it
		 * to the message.
		 */
		private StringBuffer errmsg;
		private boolean error;
		
		/**
		 * Only stores the command; nothing runs until start is called.
		 */
		public FotoThread(String fotoCmd)
		{
			this.fotoCmd = fotoCmd;
			errmsg = new StringBuffer(80);
		}
		
		/**
		 * Disables the photo button, runs the command and waits for it to end. Only exit value 0
		 * leads to a new picture; a nonzero exit ends without a dialog and keeps the old image.
		 * The finally block re-enables the button on every path, including exceptions.
		 */
		@Override
		public void run()
		{
			try {
				cmdTakePicture.setEnabled(false);
				errmsg.setLength(0);
				rt = Runtime.getRuntime();
				proc = rt.exec(fotoCmd);
				// Closing standard input at once tells the command that no input will follow.
				proc.getOutputStream().close();
				procerr = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				procout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				// Standard output is drained on a second thread while this thread reads standard
				// error. Reading only one stream could block the command once the other stream's
				// pipe buffer fills.
				Thread outReader = new Thread() {
					@Override
					public void run() {
						readAll(procout, null);
					}
				};
				outReader.start();
				// Blocks until standard error reaches end of stream, appending every line to
				// errmsg.
				readAll(procerr, errmsg);
				// Joining the reader thread before waitFor ensures both streams have reached end
				// of file, so errmsg is complete before the exit value is checked.
				outReader.join();
				proc.waitFor();
				if (proc.exitValue() == 0) {
					// Toolkit.createImage returns a new image that is not shared with other
					// callers, so a file rewritten by the command is read anew for each photo.
					final Image bodyImage = Toolkit.getDefaultToolkit().createImage(fotoImageFile.getAbsolutePath());
					// changePicture changes Swing components, so it runs on the event thread; a
					// RuntimeException there is shown in a dialog instead of reaching the event
					// thread's default handler.
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							try {
								changePicture(bodyImage);
							} catch(RuntimeException e) {
								JOptionPane.showMessageDialog(PanKoerper.this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				}
			} catch(final Exception e) {
				// Any failure, such as exec being unable to start the command or an interrupted
				// wait, is reported on the event thread together with the standard error text
				// gathered so far.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						JOptionPane.showMessageDialog(PanKoerper.this, e.toString() + "\n" + errmsg, "Fehler", JOptionPane.ERROR_MESSAGE);
					}
				});
			} finally {
				// A reader is still null when exec failed before it was created; closeReader
				// tolerates that.
				closeReader(procout);
				closeReader(procerr);
				cmdTakePicture.setEnabled(true);
			}
		}

		/**
		 * Reads lines until end of stream. A null target discards them, and an IOException just
		 * stops reading, leaving whatever was already appended.
		 */
		private void readAll(BufferedReader reader, StringBuffer target)
		{
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (target != null) {
						target.append(line).append('\n');
					}
				}
			} catch(IOException e) {
			}
		}

		/**
		 * Closes a reader if present and ignores close errors, so the finally block always reaches
		 * the line that re-enables the button.
		 */
		private void closeReader(BufferedReader reader)
		{
			if (reader == null) {
				return;
			}
			try {
				reader.close();
			} catch(IOException e) {
			}
		}
	}
	
	// Das Kommando, um ein Foto des Kunden zu erstellen:
	private File fotoCmdFile;

	/**
	 * The most recently started photo thread; null until the first photo is requested.
	 */
	private FotoThread fotoThread;

	// Das Bild des Koerpers:
	private File fotoImageFile;
	private File bfImageFile;		// Zieldatei fuer das als jpg gespeicherte Bild
	/**
	 * The built-in sample photo shown at start; changePicture compares against this exact instance
	 * to skip the length calculation for it.
	 */
	private Image defaultImage;

	// Das Fenster, in welchem das Bild bearbeitet wird,
	// bevor es dann im JScrollPane angezeigt wird:
	private PanFotoImage panFotoImage;

	// Das Objekt, in welchem die Messwerte fuer das Koerperfoto gespeichert werden:
	private Koerperberechnung.Messpunkte messpunkte;

	/**
	 * Converts marker points in messpunkte into body lengths in cm, using the scale set through
	 * calibrieren.
	 */
	private Koerperberechnung koerperberechnung;

	// Berechnet das Magische Dreieck aus den Koerpermassen:
	private MagischesDreieck magischesDreieck;

	// Aktuelles Verhalten der Maustaste:
	private MouseMode mouseMode;

	// Die Einsatzbedingungen des Kunden:
	private YDetailList kundeneinsbed;

	// Zur Identifizierung des Einsatzbereiches "sitzknochenabstand":
	private final int einsbereichIdSitzknochen;
	
	// Die obere-linke Ecke des Bereiches, in welchem nach den Messpunkten gesucht wird:
	private Point messbereichstart;

	// die untere-rechte Ecke dieses Bereiches:
	private Point messbereichend;

	// Hier wird die Zeit der letzen Aenderung des Farbwertes zum Zeichnen abgelegt.
	// So kann es nicht passieren, dass der Balken dem Maus nicht mehr nachkommt.
	private long lastUpdate;

	private javax.swing.JButton btnMessbereich;
	private javax.swing.JButton btncalibrate;
	private javax.swing.JCheckBox cbAutomatisch;
	private javax.swing.JCheckBox cbColorAreas;
	private javax.swing.JButton cmdBerechnen;
	private javax.swing.JButton cmdColor;
	private javax.swing.JButton cmdMagischesDreieck;
	private javax.swing.JButton cmdManual;
	private javax.swing.JButton cmdRestoreSettings;
	private javax.swing.JButton cmdSaveSettings;
	private javax.swing.JButton cmdTakePicture;
	public javax.swing.JTextField fldLOberarm;
	public javax.swing.JTextField fldLOberkoerper;
	public javax.swing.JTextField fldLOberschenkel;
	public javax.swing.JTextField fldLUnterarm;
	public javax.swing.JTextField fldLUnterschenkel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel lblDreieck;
	public javax.swing.JLabel lblDreieckLinks;
	public javax.swing.JLabel lblDreieckOben;
	public javax.swing.JLabel lblDreieckRechts;
	private javax.swing.JLabel lblMarkerColor;
	public javax.swing.JLabel lblWinkel;
	/**
	 * Status area for prompts and for the text returned by connectAreas.
	 */
	private javax.swing.JTextArea lbloutput;
	private javax.swing.JPanel panActions;
	private javax.swing.JPanel panDreieck;
	private javax.swing.JPanel panDreieckBild;
	private javax.swing.JPanel panEinstellungenSpeichern;
	private javax.swing.JPanel panKoerperMasse;
	private javax.swing.JPanel panMessung;
	private javax.swing.JPanel panSettings;
	private javax.swing.JScrollPane scrlImage;
	private javax.swing.JScrollPane scrlMessung;
	private javax.swing.JSlider sliFarbabweichung;
	private javax.swing.JSlider sliSizeabweichung;
	private javax.swing.JTabbedPane tabRechts;

	/** 
	 * Erzeugt eine Instanz der Klasse, die Parameter werden an die Oberklasse weitergereicht. 
   */
	public PanKoerper(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException
	{
		super(session, kunde, frmNavigator);

		// All numeric settings below come from this config file; a missing key yields the default
		// text given with it.
		YConfigFile configFile = session.getConfigFile();

		// Fuer die Umrechnung von Bild-Messpunkten zu Koerpermassen in cm durch Vergleich mit einem Metermass (im Bild): 
		float lCalib;
		float hueftePlusX;
		float hueftePlusY;

		// A present but non-numeric entry raises NumberFormatException, which is turned into a
		// YUserException so construction stops with a readable message.
		try {
			// Die Werte stammen aus der Konfiguration:
			lCalib = Float.valueOf(configFile.getEntry("LCALIB", "100"));
			hueftePlusX= Float.valueOf(configFile.getEntry("HUEFTEPLUSX", "0"));
			hueftePlusY= Float.valueOf(configFile.getEntry("HUEFTEPLUSY", "0"));
		} catch(NumberFormatException e) {
			throw new YUserException (
				"Ungültige Längenangabe in der Konfiguration:\n" + e.toString() + "\n" +
				"Bitte in der Händlersicht korrigieren und neu starten."
			);
		}
		// These values are read only here, so later config changes do not reach an existing
		// instance of this panel.
		koerperberechnung = new Koerperberechnung(lCalib, hueftePlusX, hueftePlusY);
		// The same Messpunkte object is passed to panFotoImage and later to koerperberechnung, so
		// both work on one set of points; ergebnisseLoeschen and cmdManualActionPerformed clear
		// this shared object.
		messpunkte = new Koerperberechnung.Messpunkte();

		// Fuer die Berechnung des Magischen Dreiecks:
		float hueftabstand;
		float pedallaenge;
		try {
			// Die Werte stammen aus der Konfiguration:
			hueftabstand= Float.valueOf(configFile.getEntry("HUEFTABSTAND", "8"));
			pedallaenge= Float.valueOf(configFile.getEntry("PEDALLAENGE", "17"));
		} catch(NumberFormatException e) {
			throw new YUserException (
				"Ungültige Längenangabe in der Konfiguration:\n" + e.toString() + "\n" +
				"Bitte in der Händlersicht korrigieren und neu starten."
			);
		}
		// Hip distance and pedal length feed every later triangle computation of this panel.
		magischesDreieck= new MagischesDreieck(hueftabstand, pedallaenge);

		fotoThread = null;

		// Created with no image before initComponents, because initComponents places it into the
		// viewport of scrlImage.
		panFotoImage = new PanFotoImage(null, messpunkte);
		panFotoImage.setPreferredSize(session.createBodyImageSize());
		// STARTUP is set before the listeners exist, so no mouse event can act on the half-built
		// panel.
		mouseMode = MouseMode.STARTUP;
		panFotoImage.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				fotoMouseClicked(evt);
			}
		});
		panFotoImage.addMouseMotionListener(new java.awt.event.MouseMotionListener() {
			@Override
			public void mouseMoved(java.awt.event.MouseEvent e) {
				fotoMouseMoved(e);
			}
			// Drags are ignored, so moving with a pressed button does not update the colour
			// preview.
			@Override
			public void mouseDragged(java.awt.event.MouseEvent e) {
			}
		});
		
		mouseMode = MouseMode.STARTUP;
		// initComponents must run before readSettings, which writes into lblMarkerColor and the
		// sliders. The resulting slider change events return early because mouseMode is still
		// STARTUP.
		initComponents();
		readSettings();
		YJPanelManager.createPanelManager(panKoerperMasse, kunde);
		// From here on, clicks do nothing until a button selects a mode.
		mouseMode = MouseMode.NULL;

		// These three paths come from the session: the command to run, the image file read after
		// the command exits with 0, and the JPG target written by the O.K. button.
		fotoCmdFile = session.createFotoCmd();
		fotoImageFile = session.createBodyImage();
		bfImageFile = session.createBFImage();

		defaultImage = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/obtavik/pictures/fotobeispiel.jpeg"));
		// Loading the sample photo also runs the automatic marker search on it when cbAutomatisch
		// is selected, which it is initially, but no lengths are computed for it.
		changePicture(defaultImage);
		centerFoto();

		YRowObjectList einsatzbereiche = session.getRowObjectList("vs_einsatzbereiche");
		// The name 'sitzknochenabstand' is searched first, then '_sitzknochenabstand'. If neither
		// exists, construction fails, because berechneDreieck and the photo button both depend on
		// this id.
		int iRow = einsatzbereiche.find("sitzknochenabstand", "messgroesse_teilbereich");
		if (iRow < 0) {
			iRow = einsatzbereiche.find("_sitzknochenabstand", "messgroesse_teilbereich");
		}
		if (iRow < 0) {
			throw new YException("Kein Einsatzteilbereich 'sitzknochenabstand' oder '_sitzknochenabstand'");
		}
		// The customer's condition list, searched by einsbereich_id in
		// cmdTakePictureActionPerformed and in findPosNrSitzhaltung.
		kundeneinsbed = kunde.getDetailList("vh_kundeneinsbed");
		// Assigned last, after the lookup has succeeded, because the field is final and the lookup
		// can throw.
		einsbereichIdSitzknochen = einsatzbereiche.getAsInt(iRow, "einsbereich_id");
	}

	// Zentriert das Fenster so, dass das Bild des Kunden zentriert erscheint.
	private void centerFoto()
	{
		// revalidate makes the viewport take the new preferred size before the centring task
		// measures it.
		scrlImage.revalidate();
		scrlImage.repaint();

		// Dieser Vorgang erfolgt asynchron:
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Runs after the pending layout events, so the sizes read here reflect the
				// revalidated layout.
				Dimension portSize = scrlImage.getViewport().getSize();
				Dimension viewSize = scrlImage.getViewport().getView().getSize();
				// The rectangle has the viewport's size and is placed at half the surplus of the
				// view. For a 1000x960 view in a 600x400 port it starts at (200, 280).
				panFotoImage.scrollRectToVisible(new Rectangle(
					(viewSize.width-portSize.width)/2,
					(viewSize.height - portSize.height)/2,
					portSize.width,
					portSize.height
				));
			}
		});
	}


	// Liest die gespeicherten Einstellungen aus der Konfiguration.
	private void readSettings()
	{
		// If the stored points fail calibration, the YException is swallowed and the remaining
		// settings still load.
		try {
			messpunkte.calibStart.set(readSetting("CALIBSTART", "(0,0)"));
			messpunkte.calibEnd.set(readSetting("CALIBEND", "(0,0)"));
			koerperberechnung.calibrieren(messpunkte);
		} catch(YException e) {
			// Ungueltige Kalibrierwerte werden ignoriert:
		}

		// new Integer parses the stored text; a non-numeric entry throws NumberFormatException,
		// which is not caught in this method.
		panFotoImage.markerColor = new Integer(readSetting("MARKERCOLOR", "100"));
		panFotoImage.bereichsabweichung = new Integer(readSetting("SIZEDEVIATION", "100"));
		panFotoImage.farbabweichung = new Integer(readSetting("COLORDEVIATION", "100"));

		int x = new Integer(readSetting("REGIONSTARTX", "0"));
		int y = new Integer(readSetting("REGIONSTARTY", "0"));
		messbereichstart = new Point(x, y);

		// With no stored region, the search region defaults to (0,0) through (1000,960).
		x = new Integer(readSetting("REGIONENDX", String.valueOf(1000)));
		y = new Integer(readSetting("REGIONENDY", String.valueOf(960)));
		messbereichend = new Point(x, y);
		// The corners are passed on as read; their order is not checked here.
		panFotoImage.setMessbereich(messbereichstart, messbereichend);

		lblMarkerColor.setBackground(new Color(panFotoImage.markerColor));
		// JSlider clamps the value into its range, so the default 100 shows as 75 on
		// sliFarbabweichung while farbabweichung itself keeps 100 until the slider moves. Outside
		// STARTUP, as when called from cmdRestoreSettingsActionPerformed, a changed slider value
		// fires its listener, which copies the clamped value back and reruns the search.
		sliFarbabweichung.setValue(panFotoImage.farbabweichung);
		sliSizeabweichung.setValue(panFotoImage.bereichsabweichung);
	}
	
	// Diese Methode liest einen Konfigurationswert, wenn es ihn gibt, ansonsten wird der Defaultwert
	// zurueck geliefert:
	private String readSetting(String name, String defaultvalue)
	{
		// An existing key is read with findValue; otherwise the default text is returned
		// unchanged.
		if (session.getConfigFile().entryExists(name)) {
			return session.getConfigFile().findValue(name);
		}
		return defaultvalue;
	}
	
	/**
	 * Shows the wait cursor while panFotoImage searches the image for marker areas synchronously
	 * on the calling thread, then restores the default cursor.
	 */
	private void findDefaultMarkers()
	{
		Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
		setCursor(hourglassCursor);
		panFotoImage.findDefaultMarkers();
		Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		setCursor(normalCursor);
	}

	/**
	 * Lets panFotoImage connect the found areas and shows the text it returns as the status.
	 */
	private void connectAreas()
	{
		lbloutput.setText(panFotoImage.connectAreas());
	}


	// Beim Ueberfahren des Bildes muessen ggf. Farbwerte uebernommen werden:
	private void fotoMouseMoved(MouseEvent evt)
	{
		// Only COLOR mode previews colours.
		if (mouseMode != MouseMode.COLOR) {
			return;
		}
		// Throttle: lastUpdate is shared with both slider handlers, so there is at most one update
		// per 100 ms. For example, moves at 0, 40 and 120 ms update the preview at 0 and 120.
		if (System.currentTimeMillis() - lastUpdate < 100) {
			return;	// es wurde bereits innerhalb von 100 Millisekunden eine Zeichnung angefordert
		}
		lastUpdate  = System.currentTimeMillis();
		
		// Event coordinates are used directly as pixel coordinates of the image; points to the
		// right of or below the image are skipped.
		int x = evt.getX();
		if (x >= panFotoImage.getImage().getWidth()) {
			return;
		}
		int y = evt.getY();
		if (y >= panFotoImage.getImage().getHeight()) {
			return;
		}
		
		// Negative coordinates are not checked above. For them, getRGB throws
		// ArrayIndexOutOfBoundsException, which is only printed to standard output.
		try {
			int col = panFotoImage.getImage().getRGB(x, y);
			// Only the preview label changes here; markerColor is set by the click in
			// fotoMouseClicked.
			setVergleichsFarbe(col);
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.printf("Fehler: %s\n", e.toString());
		}
	}

	// Wird auf einen Punkt im Bild geklickt, dann ...
	private void fotoMouseClicked(java.awt.event.MouseEvent evt)
	{
		// Dispatches a click by mouseMode. Each branch resets the mode to NULL once its click
		// sequence is complete, and repaintneeded marks the branches that changed what
		// panFotoImage draws.
		int x = evt.getX();
		int y = evt.getY();

		boolean repaintneeded = false;
		switch(mouseMode) {
		case COLOR:
			// A click outside the image keeps COLOR mode active, so the user can simply click
			// again.
			if (x < 0 || y < 0 || x >= panFotoImage.getImage().getWidth() || y >= panFotoImage.getImage().getHeight()) {
				break;
			}
			mouseMode = MouseMode.NULL;
			// The clicked pixel's colour becomes the marker colour, and the search and area
			// connection rerun with it. The status is cleared afterwards, replacing the text set
			// by connectAreas.
			panFotoImage.markerColor = panFotoImage.getImage().getRGB(x, y);
			findDefaultMarkers();
			connectAreas();
			setVergleichsFarbe(panFotoImage.markerColor);
			repaintneeded = true;
			lbloutput.setText("");
			break;

		case CALIBRATE:
			// While calibStart reports isNull, the click sets the start point;
			// btncalibrateActionPerformed moves calibStart to (0,0) before entering this mode.
			if (messpunkte.calibStart.isNull()) {
				messpunkte.calibStart.moveTo(x, y);
				lbloutput.setText("Jetzt den Endpunkt markieren");
			} else {
				messpunkte.calibEnd.moveTo(x, y);
				// The second click sets the end point, calibrates, leaves the mode and recomputes
				// the lengths with the new scale, whether or not calibration succeeded.
				boolean kalibriert = koerperberechnung.calibrieren(messpunkte);
				mouseMode = MouseMode.NULL;
				lbloutput.setText(kalibriert ? "Erfolgreich kalibriert.": "Kalibrierung fehlgeschlagen.");
				berechneAbstaende();
				repaintneeded = true;
			}
			break;

		case REGION:
			// btnMessbereichActionPerformed nulls messbereichstart, so the first click sets one
			// corner and the second click sets the other; the corners are passed on in click
			// order.
			if (messbereichstart == null) {
				messbereichstart = new Point(x, y);
				lbloutput.setText("Jetzt die andere Ecke markieren");
			} else {
				messbereichend = new Point(x, y);
				mouseMode = MouseMode.NULL;
				panFotoImage.setMessbereich(messbereichstart, messbereichend);
				// A new region reruns the whole chain: search, connect, then lengths and triangle.
				// The status is cleared at the end.
				findDefaultMarkers();
				connectAreas();
				berechneAbstaende();
				repaintneeded = true;
				lbloutput.setText("");
			}
			break;

		case MANUAL:
			// Each click adds an area of size 5 at the clicked point, and the sixth area ends
			// MANUAL mode, connects the areas and computes the lengths. For example, after two
			// clicks the status reads 'Noch 4 Bereich(e) markieren'.
			panFotoImage.areas.add(new Farbbereich(new Point(x, y), 5));
			if (panFotoImage.areas.size() == 6) {
				lbloutput.setText("");
				mouseMode = MouseMode.NULL;
				connectAreas();
				berechneAbstaende();
				// Returns area colouring to the checkbox state after cmdManualActionPerformed had
				// forced it on.
				panFotoImage.setColorRegion(cbColorAreas.isSelected());
			} else {
				lbloutput.setText("Noch " + (6 - panFotoImage.areas.size()) + " Bereich(e) markieren");
			}
			repaintneeded = true;
			
		// NULL and STARTUP ignore clicks; MANUAL continues into these empty cases with no further
		// effect.
		case NULL:
		case STARTUP:
		}
		
		if (repaintneeded) {
			panFotoImage.repaint();
		}
	}
	
	/**
	 * new Color(int) uses only the RGB bits, so the alpha byte of a getRGB value has no effect on
	 * the label.
	 */
	private void setVergleichsFarbe(int col)
	{
		lblMarkerColor.setBackground(new Color(col));
	}

	// Diese Methode sucht die Einsatzbedingung, die mit der gewaehlten Sitzknochenabstandseinsatzbedingung korrespondiert.
	private int findPosNrSitzhaltung() throws YException
	{
		// Same order as in cmdTakePictureActionPerformed: requestValuesToStore first, then the
		// search in kundeneinsbed.
		kunde.requestValuesToStore();
		// Finds the customer's condition row for the seat-bone area. If there is none, no posture
		// was chosen there, and this is reported as a user error.
		YRowValues rvKundeneinsbed = kundeneinsbed.findRow(String.valueOf(einsbereichIdSitzknochen), "einsbereich_id");
		if (rvKundeneinsbed == null) {
			throw new YUserException( 
				"Das \"Magische Dreieck\" kann nur mit der Sitzhaltung berechnet werden,\n" +
				"die beim Sitzknochenabstand erfaßt wird.");
		}
		// The chosen condition id is resolved in the einsatzbedingungen sub list of
		// vs_einsatzbereiche. Its pos_nr is returned and used by berechneDreieck as the angle set
		// id for MagischesDreieck.
		String strEinsbedingungId = rvKundeneinsbed.getAsString("einsbedingung_id");
		YSubRowList srlEinsatzbedingungen = (YSubRowList)session.getRowObjectList("vs_einsatzbereiche").getSubRowList("einsatzbedingungen");
		YRowValues rvEinsatzbedingung = srlEinsatzbedingungen.findRow(strEinsbedingungId, "einsbedingung_id");
		if (rvEinsatzbedingung == null) {
			throw new YException("Nicht existierende Einsatzbedingung id=" + strEinsbedingungId);
		}
		return rvEinsatzbedingung.getAsInt("pos_nr");
	}

	/**
	 * Wird aufgerufen, wenn der Fokus im TextField verloren wird
	 * und wenn der Button "(Neu)Berechnen" gedrückt wird; dann wird das Dreieck neu berechnet.
	 */
	private void berechneDreieck(FocusEvent evt)
	{
		// Parses the five length fields and, when all are valid and complete, computes the magic
		// triangle and shows its three sides and angle. evt is the focus event of the field that
		// lost focus, or null when called from the button or from berechneAbstaende.
		JTextField fldLaengen[] = {
			fldLUnterarm,
			fldLOberarm,
			fldLOberkoerper,
			fldLOberschenkel,
			fldLUnterschenkel
		};
		final int iLUnterarm = 0;
		final int iLOberarm = 1;
		final int iLOberkoerper = 2;
		final int iLOberschenkel = 3;
		final int iLUnterschenkel = 4;
		// massIdx lists the field indices in order, and the switch below maps each index to its
		// Koerpermasse member.
		final int massIdx[] = {iLUnterarm, iLOberarm, iLOberkoerper, iLOberschenkel, iLUnterschenkel};

		int iErr = 0;
		// Any empty field disables cmdBerechnen and stops silently, so tabbing through a
		// half-filled form shows no error.
		for (JTextField fldLaenge: fldLaengen) {
			if (fldLaenge.getText().length() == 0) {
				cmdBerechnen.setEnabled(false);
				return;	// es fehlt mind. ein Eintrag, ohne eine Fehlermeldung auszulösen
			}
		}
		cmdBerechnen.setEnabled(true);
		Koerperberechnung.Koerpermasse koerpermasse = new Koerperberechnung.Koerpermasse();
		try {
			for (int idx: massIdx) {
				// Fields are checked in order 0 to 4, and the first invalid one ends the loop with
				// its index left in iErr.
				String text = fldLaengen[idx].getText();
				// nur Ziffern, optional mit Punkt oder Komma, werden akzeptiert:
				if (!Pattern.matches("[0-9]+", text) && !Pattern.matches("[0-9]+[.,][0-9]*", text)) {
					iErr = idx;
					throw new java.text.ParseException(text, iErr);
					}
				// Accepted examples are '42', '42.5', '42,5' and '42,' (read as 42.0), while '.5',
				// '-3' and '4 2' are rejected. The comma is turned into a dot because
				// Float.parseFloat accepts only the dot.
				float l = Float.parseFloat(text.replace(',', '.'));
				switch(idx) {
					case iLUnterarm: koerpermasse.ua = l;
							break;
					case iLOberarm: koerpermasse.oa = l;
							break;
					case iLOberkoerper: koerpermasse.ok = l;
							break;
					case iLOberschenkel: koerpermasse.os = l;
							break;
					case iLUnterschenkel: koerpermasse.usf = l;
				}
			}
		} catch(java.text.ParseException e) {
			// Beim Fokusverlust eines anderen Feldes wird kein Dialog gezeigt:
			if (evt != null && evt.getSource() != fldLaengen[iErr]) {
				return;
			}
			// The dialog appears for the field that lost focus, or whenever evt is null; execution
			// then continues to the completeness check below.
			JOptionPane.showMessageDialog(this, "Ungültige Zahl: " + fldLaengen[iErr].getText(), "Fehler", JOptionPane.ERROR_MESSAGE);				
		}
		// Returns early unless koerpermasse.vollstaendig reports the values as complete.
		if (!koerpermasse.vollstaendig()) {
			return;
		}
		try {
			// A missing posture or an unknown condition id surfaces as a YException and is shown
			// by the catch below, leaving the labels as they were.
			int winkelsatzId = findPosNrSitzhaltung();
			magischesDreieck.berechnen(winkelsatzId, koerpermasse);

			// String.format uses the default locale, so the decimal separator may be a comma; for
			// example, 77.34 shows as 77.3 or 77,3.
			lblDreieckOben.setText(String.format("%2.1f", magischesDreieck.getOben()));
			lblDreieckOben.setVisible(true);
			
			lblDreieckLinks.setText(String.format("%2.1f", magischesDreieck.getHinten()));
			lblDreieckLinks.setVisible(true);
			
			lblDreieckRechts.setText(String.format("%2.1f", magischesDreieck.getVorn()));
			lblDreieckRechts.setVisible(true);
			
			lblWinkel.setText(String.format("%2.1f°", magischesDreieck.getNeigungswinkel()));
			lblWinkel.setVisible(true);
			// O.K. becomes usable only after a successful computation; changePicture and
			// neuerKunde disable it again.
			cmdMagischesDreieck.setEnabled(true);
		} catch(YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);				
		}
	}


	// Berechnet aus den Messpunkten im Bild die Entfernungen
	// und daraus das Magische Dreieck:
	private void berechneAbstaende()
	{
		// A length at or below zero counts as not measured and leaves its field untouched. A field
		// cleared by changePicture therefore stays empty, and berechneDreieck then stops at its
		// empty-field check.
		Koerperberechnung.Koerpermasse koerpermasse = koerperberechnung.berechneKoerpermasse(messpunkte);
		if (koerpermasse.ua > 0) {
			// '%3.1f' rounds to one decimal, so 42.26 becomes 42.3. With a comma locale the text
			// is '42,3', which the pattern in berechneDreieck also accepts.
			fldLUnterarm.setText(String.format("%3.1f", koerpermasse.ua));
		}
		if (koerpermasse.oa > 0) {
			fldLOberarm.setText(String.format("%3.1f", koerpermasse.oa));
		}
		if (koerpermasse.ok > 0) {
			fldLOberkoerper.setText(String.format("%3.1f", koerpermasse.ok));
		}
		if (koerpermasse.os > 0) {
			fldLOberschenkel.setText(String.format("%3.1f", koerpermasse.os));
		}
		if (koerpermasse.usf > 0) {
			fldLUnterschenkel.setText(String.format("%3.1f", koerpermasse.usf));
		}
		// A null evt means an invalid field always shows its error dialog here.
		berechneDreieck(null);
	}

	private void ergebnisseLoeschen()
	{
		// Resets the shared measurement points and the five fields and hides the triangle labels;
		// the state of the O.K. button is left to the callers.
		messpunkte.clear();
		fldLOberarm.setText("");
		fldLOberkoerper.setText("");
		fldLOberschenkel.setText("");
		fldLUnterarm.setText("");
		fldLUnterschenkel.setText("");
		lblDreieckOben.setVisible(false);
		lblDreieckLinks.setVisible(false);
		lblDreieckRechts.setVisible(false);
		lblWinkel.setVisible(false);		
	}
	
	/**
	 * Wird aufgerufen, wenn ein neuer Kunde ausgewählt wird.
	 */
	@Override
	protected void neuerKunde() throws YException
	{
		// A new customer drops the previous measurements and disables O.K. until a new triangle is
		// computed.
		ergebnisseLoeschen();
		cmdMagischesDreieck.setEnabled(false);
	}	

  /**
   * Diese Methode ist vom Netbeans-Formular-Editor generiert.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    // Builds the component tree: the photo scroll pane in the centre and, on the east side, a
    // scroll pane holding the length fields with the triangle picture, the action and settings
    // tabs, and the status area. Each handler is wired to one of the private methods further down.
    scrlImage = new javax.swing.JScrollPane();
    // panFotoImage must already exist here; the constructor creates it before calling
    // initComponents.
    scrlImage.setViewportView(panFotoImage);
    scrlMessung = new javax.swing.JScrollPane();
    panMessung = new javax.swing.JPanel();
    panKoerperMasse = new javax.swing.JPanel();
    jLabel2 = new javax.swing.JLabel();
    fldLUnterarm = new javax.swing.JTextField();
    jLabel3 = new javax.swing.JLabel();
    fldLOberarm = new javax.swing.JTextField();
    jLabel4 = new javax.swing.JLabel();
    fldLOberkoerper = new javax.swing.JTextField();
    jLabel5 = new javax.swing.JLabel();
    fldLOberschenkel = new javax.swing.JTextField();
    jLabel6 = new javax.swing.JLabel();
    fldLUnterschenkel = new javax.swing.JTextField();
    panDreieck = new javax.swing.JPanel();
    panDreieckBild = new javax.swing.JPanel();
    lblDreieckOben = new javax.swing.JLabel();
    // The triangle labels start hidden; berechneDreieck sets their text and shows them, and
    // ergebnisseLoeschen and changePicture hide them again.
    lblDreieckOben.setVisible(false);
    lblDreieckLinks = new javax.swing.JLabel();
    lblDreieckLinks.setVisible(false);
    lblDreieckRechts = new javax.swing.JLabel();
    lblDreieckRechts.setVisible(false);
    lblDreieck = new javax.swing.JLabel();
    lblWinkel = new javax.swing.JLabel();
    lblWinkel.setVisible(false);
    cmdBerechnen = new javax.swing.JButton();
    cmdMagischesDreieck = new javax.swing.JButton();
    tabRechts = new javax.swing.JTabbedPane();
    panActions = new javax.swing.JPanel();
    cmdTakePicture = new javax.swing.JButton();
    cmdManual = new javax.swing.JButton();
    cbAutomatisch = new javax.swing.JCheckBox();
    panSettings = new javax.swing.JPanel();
    lblMarkerColor = new javax.swing.JLabel();
    cmdColor = new javax.swing.JButton();
    btncalibrate = new javax.swing.JButton();
    btnMessbereich = new javax.swing.JButton();
    jLabel1 = new javax.swing.JLabel();
    sliFarbabweichung = new javax.swing.JSlider();
    jLabel8 = new javax.swing.JLabel();
    sliSizeabweichung = new javax.swing.JSlider();
    cbColorAreas = new javax.swing.JCheckBox();
    jLabel7 = new javax.swing.JLabel();
    panEinstellungenSpeichern = new javax.swing.JPanel();
    cmdSaveSettings = new javax.swing.JButton();
    cmdRestoreSettings = new javax.swing.JButton();
    lbloutput = new javax.swing.JTextArea();

    setLayout(new java.awt.BorderLayout());

    scrlImage.setBackground(new java.awt.Color(255, 255, 255));
    add(scrlImage, java.awt.BorderLayout.CENTER);

    // The right column scrolls only vertically, so its components fix its width.
    scrlMessung.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrlMessung.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    panMessung.setLayout(new java.awt.GridBagLayout());

    panKoerperMasse.setBackground(new java.awt.Color(255, 255, 255));
    panKoerperMasse.setBorder(javax.swing.BorderFactory.createTitledBorder("Längen (cm):"));
    panKoerperMasse.setLayout(new java.awt.GridBagLayout());

    jLabel2.setLabelFor(fldLUnterarm);
    jLabel2.setText("Unterarm:");
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 0);
    panKoerperMasse.add(jLabel2, gridBagConstraints);

    fldLUnterarm.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    fldLUnterarm.setMinimumSize(new java.awt.Dimension(80, 19));
    fldLUnterarm.setName("l_unterarm");
    fldLUnterarm.setPreferredSize(new java.awt.Dimension(40, 19));
    fldLUnterarm.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        fldLUnterarmFocusLost(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 4);
    panKoerperMasse.add(fldLUnterarm, gridBagConstraints);

    jLabel3.setLabelFor(fldLOberarm);
    jLabel3.setText("Oberarm:");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 0);
    panKoerperMasse.add(jLabel3, gridBagConstraints);

    fldLOberarm.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    fldLOberarm.setName("l_oberarm");
    fldLOberarm.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        fldLOberarmFocusLost(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 4);
    panKoerperMasse.add(fldLOberarm, gridBagConstraints);

    jLabel4.setLabelFor(fldLOberkoerper);
    jLabel4.setText("Oberkörper+Sitz:");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 0);
    panKoerperMasse.add(jLabel4, gridBagConstraints);

    fldLOberkoerper.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    fldLOberkoerper.setName("l_oberkoerper");
    fldLOberkoerper.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        fldLOberkoerperFocusLost(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 4);
    panKoerperMasse.add(fldLOberkoerper, gridBagConstraints);

    jLabel5.setLabelFor(fldLOberschenkel);
    jLabel5.setText("Oberschenkel:");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 0);
    panKoerperMasse.add(jLabel5, gridBagConstraints);

    fldLOberschenkel.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    fldLOberschenkel.setName("l_oberschenkel");
    fldLOberschenkel.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        fldLOberschenkelFocusLost(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 4);
    panKoerperMasse.add(fldLOberschenkel, gridBagConstraints);

    jLabel6.setLabelFor(fldLUnterschenkel);
    jLabel6.setText("Unterschenkel+Ferse:");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
    panKoerperMasse.add(jLabel6, gridBagConstraints);

    fldLUnterschenkel.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    fldLUnterschenkel.setName("l_unterschenkel");
    fldLUnterschenkel.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        fldLUnterschenkelFocusLost(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 4);
    panKoerperMasse.add(fldLUnterschenkel, gridBagConstraints);

    panDreieck.setPreferredSize(new java.awt.Dimension(208, 213));
    panDreieck.setLayout(new java.awt.GridBagLayout());

    // The triangle values are laid out at fixed pixel positions over the triangle picture.
    panDreieckBild.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    lblDreieckOben.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    // The texts set on these labels are placeholders; berechneDreieck replaces them before the
    // labels become visible.
    lblDreieckOben.setText("77");
    lblDreieckOben.setPreferredSize(new java.awt.Dimension(32, 15));
    panDreieckBild.add(lblDreieckOben, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 24, -1, -1));

    lblDreieckLinks.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    lblDreieckLinks.setText("97");
    lblDreieckLinks.setPreferredSize(new java.awt.Dimension(32, 15));
    panDreieckBild.add(lblDreieckLinks, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 30, -1));

    lblDreieckRechts.setText("84");
    lblDreieckRechts.setPreferredSize(new java.awt.Dimension(32, 15));
    panDreieckBild.add(lblDreieckRechts, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, -1, -1));

    lblDreieck.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/magischesDreieck.gif"))); // NOI18N
    panDreieckBild.add(lblDreieck, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 208, 213));

    lblWinkel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    lblWinkel.setText("5°");
    lblWinkel.setPreferredSize(new java.awt.Dimension(32, 15));
    panDreieckBild.add(lblWinkel, new org.netbeans.lib.awtextra.AbsoluteConstraints(174, 180, -1, -1));

    panDreieck.add(panDreieckBild, new java.awt.GridBagConstraints());

    cmdBerechnen.setText("(Neu) Berechnen");
    // Enabled by berechneDreieck once all five fields hold text.
    cmdBerechnen.setEnabled(false);
    cmdBerechnen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdBerechnenActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
    gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
    panDreieck.add(cmdBerechnen, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    panKoerperMasse.add(panDreieck, gridBagConstraints);

    // O.K. saves the annotated image and passes the result to the navigator through
    // cmdMagischesDreieckActionPerformed.
    cmdMagischesDreieck.setText("O.K.");
    cmdMagischesDreieck.setToolTipText("Rahmen ermitteln");
    cmdMagischesDreieck.setEnabled(false);
    cmdMagischesDreieck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdMagischesDreieckActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
    panKoerperMasse.add(cmdMagischesDreieck, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    panMessung.add(panKoerperMasse, gridBagConstraints);

    tabRechts.setBackground(new java.awt.Color(255, 255, 255));
    tabRechts.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

    panActions.setBackground(new java.awt.Color(255, 255, 255));
    panActions.setAlignmentX(0.0F);
    panActions.setAlignmentY(0.0F);
    panActions.setRequestFocusEnabled(false);
    panActions.setLayout(new java.awt.GridBagLayout());

    cmdTakePicture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/messen.gif"))); // NOI18N
    cmdTakePicture.setText("Foto schiessen");
    cmdTakePicture.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdTakePictureActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
    panActions.add(cmdTakePicture, gridBagConstraints);

    cmdManual.setText("Messpunkte manuell neu setzen");
    // Starts disabled because cbAutomatisch starts selected; cbAutomatischActionPerformed keeps
    // the two in step.
    cmdManual.setEnabled(false);
    cmdManual.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdManualActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
    panActions.add(cmdManual, gridBagConstraints);

    cbAutomatisch.setSelected(true);
    cbAutomatisch.setText("Messpunkte automatisch suchen");
    cbAutomatisch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbAutomatischActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(8, 0, 8, 0);
    panActions.add(cbAutomatisch, gridBagConstraints);

    tabRechts.addTab("Aktion", panActions);

    panSettings.setBackground(new java.awt.Color(255, 255, 255));
    panSettings.setLayout(new java.awt.GridBagLayout());

    // readSettings replaces this initial colour with the stored marker colour.
    lblMarkerColor.setBackground(new java.awt.Color(102, 102, 255));
    lblMarkerColor.setText("       ");
    lblMarkerColor.setToolTipText("Vergleichsfarbe");
    lblMarkerColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    lblMarkerColor.setOpaque(true);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    panSettings.add(lblMarkerColor, gridBagConstraints);

    cmdColor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/farbwahl.png"))); // NOI18N
    cmdColor.setText("Farbe festlegen");
    cmdColor.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdColorActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
    panSettings.add(cmdColor, gridBagConstraints);

    btncalibrate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/messen.gif"))); // NOI18N
    btncalibrate.setText("Länge kalibrieren");
    btncalibrate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btncalibrateActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
    panSettings.add(btncalibrate, gridBagConstraints);

    btnMessbereich.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/messbereich.png"))); // NOI18N
    btnMessbereich.setText("Messbereich wählen");
    btnMessbereich.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnMessbereichActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
    panSettings.add(btnMessbereich, gridBagConstraints);

    jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel1.setText("Farbabweichung");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
    panSettings.add(jLabel1, gridBagConstraints);

    // Colour tolerance, range 5 to 75; readSettings overwrites the initial 30.
    sliFarbabweichung.setMajorTickSpacing(5);
    sliFarbabweichung.setMaximum(75);
    sliFarbabweichung.setMinimum(5);
    sliFarbabweichung.setValue(30);
    sliFarbabweichung.setMinimumSize(new java.awt.Dimension(100, 25));
    sliFarbabweichung.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        sliFarbabweichungStateChanged(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
    panSettings.add(sliFarbabweichung, gridBagConstraints);

    jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel8.setText("Grössenabweichung");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
    panSettings.add(jLabel8, gridBagConstraints);

    // Size tolerance, range 10 to 200; readSettings overwrites the initial 10.
    sliSizeabweichung.setMajorTickSpacing(10);
    sliSizeabweichung.setMaximum(200);
    sliSizeabweichung.setMinimum(10);
    sliSizeabweichung.setValue(10);
    sliSizeabweichung.setMinimumSize(new java.awt.Dimension(100, 25));
    sliSizeabweichung.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        sliSizeabweichungStateChanged(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
    panSettings.add(sliSizeabweichung, gridBagConstraints);

    cbColorAreas.setText("Erkannte Bereiche einfärben");
    cbColorAreas.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbColorAreasActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    panSettings.add(cbColorAreas, gridBagConstraints);

    jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel7.setText("Messpunktfarbe");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
    panSettings.add(jLabel7, gridBagConstraints);

    cmdSaveSettings.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/save.gif"))); // NOI18N
    cmdSaveSettings.setToolTipText("Einstellungen speichern");
    cmdSaveSettings.setMaximumSize(new java.awt.Dimension(25, 25));
    cmdSaveSettings.setMinimumSize(new java.awt.Dimension(25, 25));
    cmdSaveSettings.setPreferredSize(new java.awt.Dimension(25, 25));
    cmdSaveSettings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdSaveSettingsActionPerformed(evt);
      }
    });
    panEinstellungenSpeichern.add(cmdSaveSettings);

    cmdRestoreSettings.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/undo.gif"))); // NOI18N
    cmdRestoreSettings.setToolTipText("Zuletzt gespeichere Einstellungen wiederherstellen");
    cmdRestoreSettings.setMaximumSize(new java.awt.Dimension(25, 25));
    cmdRestoreSettings.setMinimumSize(new java.awt.Dimension(25, 25));
    cmdRestoreSettings.setPreferredSize(new java.awt.Dimension(25, 25));
    cmdRestoreSettings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdRestoreSettingsActionPerformed(evt);
      }
    });
    panEinstellungenSpeichern.add(cmdRestoreSettings);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    panSettings.add(panEinstellungenSpeichern, gridBagConstraints);

    tabRechts.addTab("Einstellungen", panSettings);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    panMessung.add(tabRechts, gridBagConstraints);

    lbloutput.setColumns(20);
    lbloutput.setRows(5);
    // Disabled so the status area cannot be edited by the user.
    lbloutput.setEnabled(false);
    lbloutput.setMinimumSize(new java.awt.Dimension(336, 42));
    lbloutput.setPreferredSize(new java.awt.Dimension(336, 42));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    panMessung.add(lbloutput, gridBagConstraints);

    scrlMessung.setViewportView(panMessung);

    add(scrlMessung, java.awt.BorderLayout.EAST);
  }// </editor-fold>//GEN-END:initComponents

	private void cmdMagischesDreieckActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdMagischesDreieckActionPerformed
	{//GEN-HEADEREND:event_cmdMagischesDreieckActionPerformed
		// Saves the composed image of panFotoImage as JPG to bfImageFile, then passes the rear
		// triangle side to the navigator as condition 'koerpermasse'. If writing fails, the
		// IOException becomes a YException, and setEinsbedingung is not called.
		try {
			BufferedImage bfImage = panFotoImage.createBFImage();
			try {
				ImageIO.write(bfImage, "jpg", bfImageFile);
			} catch(IOException e) {
				throw new YException(e.toString());
			}
			// magischesDreieck holds the values of the last successful berechnen call, the same
			// call that enabled this button.
			frmNavigator.setEinsbedingung("koerpermasse", magischesDreieck.getHinten());
		} catch(YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}//GEN-LAST:event_cmdMagischesDreieckActionPerformed

	private void cmdColorActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdColorActionPerformed
	{//GEN-HEADEREND:event_cmdColorActionPerformed
		// Enters COLOR mode: moving the mouse previews colours, and the next click inside the
		// image picks one.
		lbloutput.setText("Markieren Sie mit der Maus einen Punkt der Markierungsfarbe");
		mouseMode = MouseMode.COLOR;
	}//GEN-LAST:event_cmdColorActionPerformed

	private void cmdTakePictureActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdTakePictureActionPerformed
	{//GEN-HEADEREND:event_cmdTakePictureActionPerformed
		// Warns early when the customer has no seat-bone condition row. Cancel aborts, while OK
		// takes the photo anyway, although the triangle will then fail later in
		// findPosNrSitzhaltung.
		try {
			// Frühzeitig prüfen, ob die Sitzhaltung beim Sitzknochenabstand schon erfasst wurde:
			kunde.requestValuesToStore();
			int iRow = kundeneinsbed.find(String.valueOf(einsbereichIdSitzknochen), "einsbereich_id");
			if (iRow < 0) {
				int antwort = JOptionPane.showConfirmDialog(
					this, 
					"Das \"Magische Dreieck\" kann nur mit der Sitzhaltung berechnet werden,\n" +
					"die beim Sitzknochenabstand erfaßt wird.", 
					"Warnung", 
					JOptionPane.OK_CANCEL_OPTION
				);
				if (antwort != JOptionPane.OK_OPTION) {
					return;
				}
			}
		} catch(YException e) {
			// A YException from the check is shown, and the photo is still taken afterwards.
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);				
		}

		// The command file must exist and be executable; otherwise an error dialog ends the action
		// before any result is cleared.
		if (!fotoCmdFile.exists()) {
			JOptionPane.showMessageDialog(this, "Die Kommandodatei '" + fotoCmdFile.getPath() + "' zum Fotografieren existiert nicht.", "Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!fotoCmdFile.canExecute()) {
			JOptionPane.showMessageDialog(this, "Die Kommandodatei '" + fotoCmdFile.getPath() + "' zum Fotografieren ist nicht ausführbar.", "Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Das Foto wird asynchron in einem eigenen Thread aufgenommen:
		ergebnisseLoeschen();
		// The thread is created and started from a later event-thread task, after the results were
		// cleared; each request replaces the reference in fotoThread with a new FotoThread.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				fotoThread = new FotoThread(fotoCmdFile.getPath());
				fotoThread.start();
			}
		});
	}

	private void changePicture(Image bodyImage)
	{
		// Sets the new image, optionally searches markers, clears all lengths and triangle output,
		// and disables O.K. Lengths are computed only for a real photo with automatic search
		// selected.
		panFotoImage.setImage(bodyImage);
		if (cbAutomatisch.isSelected()) {
			findDefaultMarkers();
			connectAreas();
		}
		// Unlike ergebnisseLoeschen, this does not clear messpunkte, so points from the automatic
		// search above remain for berechneAbstaende.
		fldLOberarm.setText("");
		fldLOberkoerper.setText("");
		fldLOberschenkel.setText("");
		fldLUnterarm.setText("");
		fldLUnterschenkel.setText("");
		lblDreieckOben.setVisible(false);
		lblDreieckLinks.setVisible(false);
		lblDreieckRechts.setVisible(false);
		lblWinkel.setVisible(false);
		
		cmdMagischesDreieck.setEnabled(false);
		// Identity comparison: only the exact defaultImage instance created in the constructor is
		// skipped.
		if (cbAutomatisch.isSelected() && bodyImage != defaultImage) {
			berechneAbstaende();
		}
		panFotoImage.repaint();
	}

	private void btncalibrateActionPerformed(ActionEvent evt)//GEN-FIRST:event_btncalibrateActionPerformed
	{//GEN-HEADEREND:event_btncalibrateActionPerformed
		// Enters CALIBRATE mode; resetting calibStart lets the next click become the start point,
		// while calibEnd keeps its old value until the second click.
		lbloutput.setText("Markieren Sie mit der Maus mit 2 Klicks einen Meter");
		mouseMode = MouseMode.CALIBRATE;
		messpunkte.calibStart.moveTo(0, 0);
		panFotoImage.repaint();
	}//GEN-LAST:event_btncalibrateActionPerformed

	private void btnMessbereichActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnMessbereichActionPerformed
	{//GEN-HEADEREND:event_btnMessbereichActionPerformed
		lbloutput.setText("Markieren Sie erst den linken oberen Punkt des Messbereiches, anschliessend den rechten unteren.");
		mouseMode = MouseMode.REGION;
		// Both corners are nulled so the first click in REGION mode sets the start; until the
		// second click, cmdSaveSettingsActionPerformed skips the region keys.
		messbereichstart = null;
		messbereichend = null;
	}//GEN-LAST:event_btnMessbereichActionPerformed

	private void sliFarbabweichungStateChanged(ChangeEvent evt)//GEN-FIRST:event_sliFarbabweichungStateChanged
	{//GEN-HEADEREND:event_sliFarbabweichungStateChanged
		// Waehrend der Initialisierung nicht reagieren:
		if (mouseMode == MouseMode.STARTUP) {
			return;
		}
		// A change within 100 ms of the previous update, whether from a slider or the colour
		// preview, is dropped while the slider is still being dragged. panFotoImage.farbabweichung
		// then keeps the older value until the next accepted change.
		if (System.currentTimeMillis() - lastUpdate < 100 && sliFarbabweichung.getValueIsAdjusting()) {
			return;	// es wurde bereits innerhalb von 100 Millisekunden eine Zeichnung angefordert
		}
		lastUpdate  = System.currentTimeMillis();
		// Releasing the slider fires a change with getValueIsAdjusting false, so the final
		// position is always applied even when the throttle dropped earlier steps. Each accepted
		// value reruns search, connect, lengths and repaint.
		panFotoImage.farbabweichung = sliFarbabweichung.getValue();
		findDefaultMarkers();
		connectAreas();
		berechneAbstaende();
		panFotoImage.repaint();
	}//GEN-LAST:event_sliFarbabweichungStateChanged

	private void sliSizeabweichungStateChanged(ChangeEvent evt)//GEN-FIRST:event_sliSizeabweichungStateChanged
	{//GEN-HEADEREND:event_sliSizeabweichungStateChanged
		// Same STARTUP guard and 100 ms throttle as the colour slider, sharing lastUpdate with it
		// and with the colour preview.
		if (mouseMode == MouseMode.STARTUP) {
			return;
		}
		if (System.currentTimeMillis() - lastUpdate < 100 && sliSizeabweichung.getValueIsAdjusting()) {
			return;	// es wurde bereits innerhalb von 100 Millisekunden eine Zeichnung angefordert
		}
		lastUpdate  = System.currentTimeMillis();
		// The accepted value becomes the size tolerance for the next marker search.
		panFotoImage.bereichsabweichung = sliSizeabweichung.getValue();
		findDefaultMarkers();
		connectAreas();
		berechneAbstaende();
		panFotoImage.repaint();
	}//GEN-LAST:event_sliSizeabweichungStateChanged

	private void cmdSaveSettingsActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSaveSettingsActionPerformed
	{//GEN-HEADEREND:event_cmdSaveSettingsActionPerformed
		// The region corners are stored only when a region has been chosen completely. The
		// calibration points are stored in the text form that readSettings reads back.
		session.getConfigFile().setEntry("CALIBSTART", messpunkte.calibStart.toString());
		session.getConfigFile().setEntry("CALIBEND", messpunkte.calibEnd.toString());
		// markerColor holds a getRGB value including the alpha byte, so opaque colours are stored
		// as negative numbers. For example, opaque blue 0xFF0000FF becomes -16776961, which
		// readSettings parses back with new Integer.
		session.getConfigFile().setEntry("MARKERCOLOR", String.valueOf(panFotoImage.markerColor));
		session.getConfigFile().setEntry("COLORDEVIATION", String.valueOf(panFotoImage.farbabweichung));
		session.getConfigFile().setEntry("SIZEDEVIATION", String.valueOf(panFotoImage.bereichsabweichung));
		if (messbereichstart != null && messbereichend != null) {
			session.getConfigFile().setEntry("REGIONSTARTX", String.valueOf(messbereichstart.x));
			session.getConfigFile().setEntry("REGIONSTARTY", String.valueOf(messbereichstart.y));
			session.getConfigFile().setEntry("REGIONENDX", String.valueOf(messbereichend.x));
			session.getConfigFile().setEntry("REGIONENDY", String.valueOf(messbereichend.y));
		}
		lbloutput.setText("Einstellungen gespeichert");
	}//GEN-LAST:event_cmdSaveSettingsActionPerformed

	private void cmdRestoreSettingsActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdRestoreSettingsActionPerformed
	{//GEN-HEADEREND:event_cmdRestoreSettingsActionPerformed
		// Reloads all stored settings, including calibration and region, then reruns the full
		// chain so the display matches them.
		readSettings();
		findDefaultMarkers();
		connectAreas();
		berechneAbstaende();
		panFotoImage.repaint();
		lbloutput.setText("Einstellungen zurückgesetzt");
	}//GEN-LAST:event_cmdRestoreSettingsActionPerformed

	private void cbColorAreasActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbColorAreasActionPerformed
	{//GEN-HEADEREND:event_cbColorAreasActionPerformed
		// Only changes how panFotoImage draws the areas; nothing is recomputed.
		panFotoImage.setColorRegion(cbColorAreas.isSelected());
		panFotoImage.repaint();
	}//GEN-LAST:event_cbColorAreasActionPerformed

	private void cmdManualActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdManualActionPerformed
	{//GEN-HEADEREND:event_cmdManualActionPerformed
		// Clears the shared points and gives panFotoImage an empty area list, which
		// fotoMouseClicked fills one click at a time until six areas exist. Area colouring is
		// forced on meanwhile.
		lbloutput.setText("Markieren Sie die 6 Messpunkte");
		messpunkte.clear();
		panFotoImage.setAreas(new ArrayList<Farbbereich>());
		mouseMode = MouseMode.MANUAL;
		panFotoImage.setColorRegion(true);
		panFotoImage.repaint();
	}//GEN-LAST:event_cmdManualActionPerformed

	private void cbAutomatischActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbAutomatischActionPerformed
	{//GEN-HEADEREND:event_cbAutomatischActionPerformed
		// Selecting runs the automatic search at once and disables manual marking. Deselecting
		// enables manual marking and enters MANUAL mode immediately, discarding the current
		// points.
		if (cbAutomatisch.isSelected()) {
			cmdManual.setEnabled(false);
			findDefaultMarkers();
			connectAreas();
			panFotoImage.repaint();
			berechneAbstaende();
		} else {
			cmdManual.setEnabled(true);
			// Reuses the manual button's handler, which does not use its event argument.
			cmdManualActionPerformed(evt);
		}
	}//GEN-LAST:event_cbAutomatischActionPerformed

	private void fldLUnterarmFocusLost(FocusEvent evt)//GEN-FIRST:event_fldLUnterarmFocusLost
	{//GEN-HEADEREND:event_fldLUnterarmFocusLost
		// Each field passes its own focus event, so berechneDreieck shows a number error only for
		// the field that was just left.
		berechneDreieck(evt);
	}//GEN-LAST:event_fldLUnterarmFocusLost

	private void fldLOberarmFocusLost(FocusEvent evt)//GEN-FIRST:event_fldLOberarmFocusLost
	{//GEN-HEADEREND:event_fldLOberarmFocusLost
		berechneDreieck(evt);
	}//GEN-LAST:event_fldLOberarmFocusLost

	private void fldLOberkoerperFocusLost(FocusEvent evt)//GEN-FIRST:event_fldLOberkoerperFocusLost
	{//GEN-HEADEREND:event_fldLOberkoerperFocusLost
		berechneDreieck(evt);
	}//GEN-LAST:event_fldLOberkoerperFocusLost

	private void fldLOberschenkelFocusLost(FocusEvent evt)//GEN-FIRST:event_fldLOberschenkelFocusLost
	{//GEN-HEADEREND:event_fldLOberschenkelFocusLost
		berechneDreieck(evt);
	}//GEN-LAST:event_fldLOberschenkelFocusLost

	private void fldLUnterschenkelFocusLost(FocusEvent evt)//GEN-FIRST:event_fldLUnterschenkelFocusLost
	{//GEN-HEADEREND:event_fldLUnterschenkelFocusLost
		berechneDreieck(evt);
	}//GEN-LAST:event_fldLUnterschenkelFocusLost

	private void cmdBerechnenActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdBerechnenActionPerformed
	{//GEN-HEADEREND:event_cmdBerechnenActionPerformed
		// Passes null so that an invalid field always produces its error dialog.
		berechneDreieck(null);
	}//GEN-LAST:event_cmdBerechnenActionPerformed
}

/*
 * Modal dialog that either runs an external photo command and returns the image it writes, or lets
 * the user pick one of the photos taken earlier through this same dialog. execute clears the
 * content pane, builds one of two layouts and then blocks in setVisible(true) until the dialog is
 * disposed. The result reaches the caller through the field ergebnis. Either the worker's done()
 * sets it after a take, or a thumbnail button sets it when clicked. Each successful take goes to
 * the front of letzteFotos, so the history survives only as long as the same instance is reused.
 */
package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import obtavik.FrmNavigator;

import projektY.swing.Utils;

/**
 * Steuerung der Fotoaufnahme: führt das Foto-Kommando aus (Argument: die Fotodatei) und liefert
 * das Foto, oder zeigt die letzten Fotos zur Auswahl.
 * Der Dialog wird wiederverwendet und merkt sich die letzten Fotos.
 */
public class DlgFotos extends JDialog {
   /**
    * merken trims the list to this length right after each insert, so at most six photos are held.
    */
   private static final int MAX_FOTOS = 6;          // so viele letzte Fotos werden gemerkt
   /**
    * Only the thumbnail width is fixed; fotoWaehlen derives each thumbnail's height from the
    * photo's aspect ratio.
    */
   private static final int VORSCHAU_BREITE = 160;  // Breite der Vorschaubilder

   /**
    * Started without a shell, with fotoImageFile's path as its only argument; the image is read
    * from that file only when the command exits with 0.
    */
   private final String fotoCmdPath;
   private final File fotoImageFile;
   /**
    * Index 0 is the latest take; merken inserts there and truncates at the end.
    */
   private final Vector<BufferedImage> letzteFotos; // neuestes zuerst
   /**
    * Reset on each execute, so a dialog closed without a choice returns null instead of an earlier
    * result.
    */
   private Image ergebnis;

   public DlgFotos(FrmNavigator frmNavigator, String fotoCmdPath, File fotoImageFile) {
      super(frmNavigator, "Fotos", true);
      this.fotoCmdPath = fotoCmdPath;
      this.fotoImageFile = fotoImageFile;
      // Only an initial capacity; the size limit is kept by merken.
      letzteFotos = new Vector<BufferedImage>(MAX_FOTOS);
      // Closing the window disposes it, which ends the modal wait with ergebnis still null; a
      // disposed Swing dialog can be packed and shown again, which the reuse relies on.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }

   /**
    * @param neuesFoto true: Foto aufnehmen, false: eines der letzten Fotos wählen
    * @return das Foto, oder null, wenn keins aufgenommen oder gewählt wurde
    */
   public Image execute(boolean neuesFoto) {
      ergebnis = null;
      // The dialog is reused, so the panel of the previous call must go before the new layout is
      // added.
      getContentPane().removeAll();
      if (neuesFoto)
         fotoAufnehmen();
      else
         fotoWaehlen();
      // Returns only after the modal dialog has closed, except when fotoWaehlen finds no photos
      // and returns without showing it.
      return ergebnis;
   }

   // Foto-Kommando im Hintergrund ausführen, solange den Dialog zeigen
   private void fotoAufnehmen() {
      JPanel panWarten = new JPanel(new BorderLayout(0, 8));
      panWarten.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
      panWarten.add(new JLabel("Foto wird aufgenommen ..."), BorderLayout.NORTH);
      JProgressBar progressBar = new JProgressBar();
      progressBar.setIndeterminate(true);
      panWarten.add(progressBar, BorderLayout.CENTER);
      getContentPane().add(panWarten, BorderLayout.CENTER);
      // done() restores the default cursor, on success and on failure alike.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // doInBackground runs off the event thread so the dialog stays responsive; done() runs on
      // the event thread afterwards.
      SwingWorker<BufferedImage, Void> worker = new SwingWorker<BufferedImage, Void>() {
         // Written on the worker thread and read in done() only after get() has returned.
         private String ausgabe = "";
         private int exitCode;

         protected BufferedImage doInBackground() throws Exception {
            ProcessBuilder pb = new ProcessBuilder(fotoCmdPath, fotoImageFile.getPath());
            // Merging stderr into stdout means one stream is read to its end, so the process
            // cannot stall on a full error pipe, and error text also lands in ausgabe.
            pb.redirectErrorStream(true);
            Process proc = pb.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = proc.getInputStream();
            try {
               // Closing stdin gives the command end of input at once in case it reads from it.
               proc.getOutputStream().close();
               byte[] buf = new byte[4096];
               // Drains the output until end of stream before waitFor; waiting first could block
               // forever once the pipe buffer is full.
               for (int n; (n = in.read(buf)) > 0;)
                  out.write(buf, 0, n);
               exitCode = proc.waitFor();
            } finally {
               // Runs even if reading or waiting throws, so the stream is closed and the process
               // does not outlive the worker.
               in.close();
               proc.destroy();
            }
            // Decoded with the platform default charset.
            ausgabe = out.toString();
            // Nur bei Erfolg das geschriebene Foto lesen
            if (exitCode != 0)
               return null;
            // ImageIO.read returns null when no reader can decode the file, which done() reports
            // as an unreadable image; an I/O failure is thrown and lands in done()'s catch.
            return ImageIO.read(fotoImageFile);
         }

         protected void done() {
            // done() runs inside the modal loop on the event thread, so setVisible in
            // fotoAufnehmen returns only after this method finishes. ergebnis set after dispose()
            // still reaches execute, and so does a closed error message.
            setCursor(Cursor.getDefaultCursor());
            dispose();
            // Stays null on success; any text put here is shown as an error after the dialog is
            // gone.
            String fehler = null;
            try {
               // get() rethrows a failure of doInBackground wrapped in an ExecutionException.
               BufferedImage foto = get();
               if (foto != null) {
                  // Only successful takes enter the history.
                  merken(foto);
                  ergebnis = foto;
               } else if (exitCode != 0) {
                  // A non-zero exit is reported together with everything the command printed.
                  fehler = "Das Foto-Kommando endete mit " + exitCode + ".\n" + ausgabe;
               } else {
                  // Exit code 0 but no decodable image: the command ran without writing a readable
                  // file.
                  fehler = "Die Fotodatei '" + fotoImageFile.getPath() + "' ist kein lesbares Bild.";
               }
            } catch (Exception e) {
               // Unwraps the ExecutionException so the message shows the underlying error, for
               // example from starting a missing command.
               Throwable ursache = e.getCause() != null ? e.getCause() : e;
               fehler = "Das Foto-Kommando '" + fotoCmdPath + "' konnte nicht ausgeführt werden:\n"
                        + ursache.getMessage();
            }
            // Shown over the owner window, since this dialog has already been disposed.
            if (fehler != null)
               JOptionPane.showMessageDialog(getOwner(), fehler, "Fehler", JOptionPane.ERROR_MESSAGE);
         }
      };
      pack();
      Utils.centerWindow(this);
      // The worker must start before setVisible(true), because that call blocks until done()
      // disposes the dialog.
      worker.execute();
      setVisible(true);
   }

   // Foto vorne in die Liste der letzten Fotos
   private void merken(BufferedImage foto) {
      // Newest first; example: with six photos held, the insert makes seven, and setSize(6) drops
      // the one at index 6, the oldest.
      letzteFotos.add(0, foto);
      if (letzteFotos.size() > MAX_FOTOS)
         letzteFotos.setSize(MAX_FOTOS);
   }

   // Die letzten Fotos als Knöpfe zeigen; ein Klick wählt das Foto
   private void fotoWaehlen() {
      // With no photos taken yet, only a hint appears and the dialog is not shown, so execute
      // returns null.
      if (letzteFotos.isEmpty()) {
         JOptionPane.showMessageDialog(getOwner(), "Es gibt noch keine Fotos",
               "Hinweis", JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      JPanel panFotos = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panFotos.setBorder(BorderFactory.createTitledBorder("Foto auswählen"));
      for (final BufferedImage foto : letzteFotos) {
         // Keeps the aspect ratio in integer arithmetic, e.g. 640x480 gives 480*160/640 = 120; a
         // very wide photo such as 2000x10 would give 0, so the height is held at least 1.
         int hoehe = Math.max(1, foto.getHeight() * VORSCHAU_BREITE / foto.getWidth());
         // The button shows a scaled copy, but its listener returns the full-size photo.
         JButton cmdFoto = new JButton(new ImageIcon(
               foto.getScaledInstance(VORSCHAU_BREITE, hoehe, Image.SCALE_SMOOTH)));
         cmdFoto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               // Sets the result before dispose() ends the modal wait in fotoWaehlen.
               ergebnis = foto;
               dispose();
            }
         });
         panFotos.add(cmdFoto);
      }
      getContentPane().add(panFotos, BorderLayout.CENTER);
      JButton cmdAbbrechen = new JButton("Abbrechen");
      cmdAbbrechen.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // Leaves ergebnis null, so execute returns null.
            dispose();
         }
      });
      JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      panButtons.add(cmdAbbrechen);
      getContentPane().add(panButtons, BorderLayout.SOUTH);
      pack();
      Utils.centerWindow(this);
      // Blocks until a thumbnail, Abbrechen or the window close disposes the dialog.
      setVisible(true);
   }
}

/*
 * Shows a reference photo with six circular capture zones, and turns mouse clicks inside those
 * zones into measured body lengths. A click places the first measuring point whose zone contains
 * it. The pixel distances between neighbouring points are converted to centimetres and written
 * into five text fields. Once all five fields hold text, the triangle value labels appear and the
 * OK button is enabled; the button then passes a value to the navigator under the key
 * "koerpermasse". neuerKunde puts the points back to the unset position (0,0), hides the labels
 * and disables the button again.
 */
package obtavik.panels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;
import obtavik.graphics.GraphObject;
import obtavik.graphics.SimpleMarker;

import projektY.base.YException;
import projektY.swing.YJPanelManager;

public class PanKoerper extends PanMessung {

    // --------------------------------------------------- Members

    private PanFotoImage panFotoImage;

    /**
     * The five lengths are measured along the chain griff-arm-schulter-sitz-knie-pedal, one field
     * per neighbouring pair.
     */
    private Messpunkt pedal, knie, sitz, schulter, arm, griff;
    /**
     * fotoMouseClicked tries the points in this array order and stops at the first zone that
     * accepts the click, so if zones ever overlap, the earlier entry wins.
     */
    private Messpunkt[] messpunkte;

    private javax.swing.JButton cmdMagischesDreieck;
    private javax.swing.JTextField fldLOberarm;
    private javax.swing.JTextField fldLOberkoerper;
    private javax.swing.JTextField fldLOberschenkel;
    private javax.swing.JTextField fldLUnterarm;
    private javax.swing.JTextField fldLUnterschenkel;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblDreieck;
    private javax.swing.JLabel lblDreieckLinks;
    private javax.swing.JLabel lblDreieckOben;
    private javax.swing.JLabel lblDreieckRechts;
    private javax.swing.JPanel panDreieck;
    private javax.swing.JPanel panFill;
    private javax.swing.JPanel panKoerperMasse;
    private javax.swing.JScrollPane scrlImage;


    /**
     * An "Messpunkt" we can simply move around with mouse clicks
     */
    class Messpunkt extends GraphObject {
        /**
         * x0/y0 is the centre and r the radius, in pixels, of the zone where this point may be
         * placed. The placed position itself is kept by GraphObject through moveTo/getX/getY, and
         * (0,0) there means "not yet placed".
         */
        private int x0, y0, r;
        private SimpleMarker marker;

        /**
         * Constructor
         *
         * @param x0
         * @param y0
         * @param r
         */
        public Messpunkt(int x0, int y0, int r) {
            this.x0 = x0;
            this.y0 = y0;
            this.r = r;
            marker = new SimpleMarker(12);
        }

        /**
         * Move messpunkt to point (x, y), if inside our
         * valid area
         * 
         * @param x
         * @param y
         * @return ok if inside of valid area
         */
        public boolean set(int x, int y) {
            // Accepts the click only if its Euclidean distance from the zone centre, truncated to
            // int, is at most r. Example for pedal (482,581,80) and a click at (530,640):
            // 48²+59²=5785, sqrt 76.06 gives 76 ≤ 80, so it is accepted. Because of the
            // truncation, a distance of 80.9 would still pass.
            int dx = Math.abs(x - x0);
            int dy = Math.abs(y - y0);
            if ((int) Math.sqrt(dx * dx + dy * dy) <= r) {
                // Both positions are updated: the GraphObject position is what distanceTo and draw
                // test, while the marker is what gets painted.
                moveTo(x, y);
                marker.moveTo(x, y);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Draw messpunkt as a small crosshair with some
         * area
         *
         * @param g2d
         */
        public void draw(Graphics2D g2d) {
            // Save graphics context
            Color oldColor = g2d.getColor();
            Stroke oldStroke = g2d.getStroke();
            // Draw with dashed line
            float[] dash = {1.0f, 1.0f};
            BasicStroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
            g2d.setStroke(stroke);
            g2d.setColor(Color.WHITE);
            // The dashed white circle marks the whole zone and is drawn even when no point has
            // been placed yet, so the user sees where a click will be accepted.
            g2d.drawOval(x0 - r, y0 - r, 2 * r, 2 * r);
            // Restore graphics context
            g2d.setColor(oldColor);
            g2d.setStroke(oldStroke);
            // Points reset to (0,0) by neuerKunde fail this test, so only their zone circle is
            // shown and no marker.
            if (getX() > 0 && getY() > 0) {
                marker.draw(g2d);
            }
        }

        /**
         * Distance to another messpunkt
         * 
         * @param other
         * @return distance
         */
        public float distanceTo(Messpunkt other) {
            // A zero coordinate means the point is unset, and returning 0 makes the caller skip
            // that length. No zone defined in the constructor reaches x or y = 0, so a placed
            // point never reads as unset.
            if (this.getX() == 0 || this.getY() == 0 ) {
                return 0.0f;
            }
            if (other.getX() == 0 || other.getY() == 0 ) {
                return 0.0f;
            }
            int dx = Math.abs(this.getX() - other.getX());
            int dy = Math.abs(this.getY() - other.getY());
            // Example: griff at (672,347) and arm at (566,272) give dx 106 and dy 75;
            // 11236+5625=16861, whose square root is about 129.85 pixels.
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }


    /**
     * Konstruktor
     */
    public PanKoerper( YObtavikSession session, YROKunde kunde,
           FrmNavigator frmNavigator ) throws YException {
        super( session, kunde, frmNavigator );

        // Foto laden
        java.net.URL imageUrl = this.getClass()
                .getResource("/obtavik/pictures/fotobeispiel.jpg");
        // Bild-Objekt erzeugen
        Image demoImage = Toolkit.getDefaultToolkit().createImage(imageUrl);
        // Messpunkte an der Körperreferenz definieren
        pedal = new Messpunkt(482, 581, 80);
        knie = new Messpunkt(519, 368, 60);
        sitz = new Messpunkt(348, 316, 50);
        schulter = new Messpunkt(511, 155, 50);
        arm = new Messpunkt(566, 272, 45);
        griff = new Messpunkt(672, 347, 50);
        messpunkte = new Messpunkt[] {pedal, knie, sitz, schulter, arm, griff};
        // Panel für Körperreferenz anlegen
        panFotoImage = new PanFotoImage(demoImage, messpunkte);
        panFotoImage.setPreferredSize(new Dimension(1024, 675));
        // Clicks are handled on the photo panel itself, so evt coordinates are in the same system
        // as the zone centres.
        panFotoImage.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                fotoMouseClicked(evt);
            }
        });

        // This must run after panFotoImage exists, because initComponents puts it into the scroll
        // pane. The panel manager call after it needs panKoerperMasse, which only exists once
        // initComponents has run.
        initComponents();

        // Sichtbarer Panelmanager?
        YJPanelManager.createPanelManager( panKoerperMasse, kunde );
    }

    private void fotoMouseClicked(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        // Einen der Messpunkte setzen
        boolean ok = false;
        // Umrechnung Bildpunkte -> cm
        float k = 3.267f;
        // k is the number of image pixels per centimetre; each pixel distance below is divided by
        // it.
        for ( int i = 0; i < messpunkte.length; i++ ) {
            // The assignment inside the condition records whether any zone took the click; if the
            // click lies outside every zone, ok stays false and nothing changes.
            if (ok = messpunkte[i].set(x, y)) {
                // Repaint on the fly
                panFotoImage.repaint();
                break;
            }
        }
        // Lengths are recomputed only after a point actually moved; a length whose two end points
        // are not both placed keeps its previous field text.
        if ( ok ) {
            // Längen sind gegeben
            float l;
            // Länge Unterarm
            if ( (l = griff.distanceTo(arm)) > 0.0f ) {
                // Example: 129.85 / 3.267 ≈ 39.75, which "%4.1f" formats as "39.7".
                fldLUnterarm.setText(String.format("%4.1f", l/k));
            }
            // Länge Oberarm
            if ( (l = arm.distanceTo(schulter)) > 0.0f ) {
                fldLOberarm.setText(String.format("%4.1f", l/k));
            }
            // Länge Oberkörper
            if ( (l = schulter.distanceTo(sitz)) > 0.0f ) {
                fldLOberkoerper.setText(String.format("%4.1f", l/k));
            }
            // Länge Oberschenkel
            if ( (l = sitz.distanceTo(knie)) > 0.0f ) {
                fldLOberschenkel.setText(String.format("%4.1f", l/k));
            }
            // Länge Unterschenkel
            if ( (l = knie.distanceTo(pedal)) > 0.0f ) {
                fldLUnterschenkel.setText(String.format("%4.1f", l/k));
            }
            // Alle Maße da?
            boolean komplett = true;
            // Completeness is judged on the field text rather than on the points, so any non-empty
            // text counts, including text the user typed into these editable fields.
            komplett &= (fldLUnterarm.getText().length() > 0);
            komplett &= (fldLOberarm.getText().length() > 0);
            komplett &= (fldLOberkoerper.getText().length() > 0);
            komplett &= (fldLOberschenkel.getText().length() > 0);
            komplett &= (fldLUnterschenkel.getText().length() > 0);
            // The button and labels are only switched on here; switching them off happens in
            // neuerKunde.
            if ( komplett ) {
                lblDreieckOben.setVisible(true);
                lblDreieckLinks.setVisible(true);
                lblDreieckRechts.setVisible(true);
                cmdMagischesDreieck.setEnabled(true);
            }
        }
    }

    /**
     * Resetting every point to (0,0) makes draw hide the markers and distanceTo return 0 until
     * each point is clicked again. The text fields are not touched here.
     */
    @Override
    protected void neuerKunde() throws YException {
        // Messpunkte neu setzen
        for (int i = messpunkte.length-1; i >= 0; i--) {
            messpunkte[i].moveTo(0, 0);
        }
        // Alles überflüssige zumachen
        lblDreieckOben.setVisible(false);
        lblDreieckLinks.setVisible(false);
        lblDreieckRechts.setVisible(false);
        cmdMagischesDreieck.setEnabled(false);
    }

    /**
     * Builds a two-column GridBag layout: the scrollable photo on the left takes all extra space.
     * The length column on the right has label/field rows 0–4, the button in row 5, a filler in
     * row 6 and the triangle image in row 7.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        scrlImage = new javax.swing.JScrollPane();
        // The photo panel is wrapped rather than created here, which is why the constructor has to
        // build it first.
        scrlImage.setViewportView(panFotoImage);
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
        lblDreieck = new javax.swing.JLabel();
        lblDreieckOben = new javax.swing.JLabel();
        // The three value labels start hidden and become visible only when fotoMouseClicked finds
        // all five fields filled.
        lblDreieckOben.setVisible(false);
        lblDreieckLinks = new javax.swing.JLabel();
        lblDreieckLinks.setVisible(false);
        lblDreieckRechts = new javax.swing.JLabel();
        lblDreieckRechts.setVisible(false);
        panFill = new javax.swing.JPanel();
        cmdMagischesDreieck = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Meßbild"));
        jPanel1.setLayout(new java.awt.BorderLayout());

        scrlImage.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.add(scrlImage, java.awt.BorderLayout.CENTER);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        panKoerperMasse.setBackground(new java.awt.Color(255, 255, 255));
        panKoerperMasse.setBorder(javax.swing.BorderFactory.createTitledBorder("Längen (cm):"));
        panKoerperMasse.setLayout(new java.awt.GridBagLayout());

        jLabel2.setLabelFor(fldLUnterarm);
        jLabel2.setText("Unterarm:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 0);
        panKoerperMasse.add(jLabel2, gridBagConstraints);

        fldLUnterarm.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        fldLUnterarm.setMinimumSize(new java.awt.Dimension(80, 19));
        fldLUnterarm.setName("l_unterarm");
        fldLUnterarm.setPreferredSize(new java.awt.Dimension(40, 19));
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
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 4);
        panKoerperMasse.add(fldLUnterschenkel, gridBagConstraints);

        panDreieck.setPreferredSize(new java.awt.Dimension(208, 213));
        // AbsoluteLayout places the three value labels at fixed pixel offsets over the 208x213
        // triangle picture.
        panDreieck.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblDreieck.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/magischesDreieck.gif")));
        panDreieck.add(lblDreieck, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 208, 213));

        // The three label texts are fixed here and are not set anywhere else in this class.
        lblDreieckOben.setText("77");
        panDreieck.add(lblDreieckOben, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, -1, -1));

        lblDreieckLinks.setText("97");
        panDreieck.add(lblDreieckLinks, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, -1, -1));

        lblDreieckRechts.setText("84");
        panDreieck.add(lblDreieckRechts, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 110, -1, -1));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        panKoerperMasse.add(panDreieck, gridBagConstraints);

        // The filler has no content of its own; its weighty of 1.0 in row 6 takes up the spare
        // height, pushing the triangle in row 7 to the bottom of the column.
        javax.swing.GroupLayout panFillLayout = new javax.swing.GroupLayout(panFill);
        panFill.setLayout(panFillLayout);
        panFillLayout.setHorizontalGroup(
            panFillLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 227, Short.MAX_VALUE)
        );
        panFillLayout.setVerticalGroup(
            panFillLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1015, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panKoerperMasse.add(panFill, gridBagConstraints);

        cmdMagischesDreieck.setText("O.K.");
        cmdMagischesDreieck.setToolTipText("Rahmen ermitteln");
        // The button stays disabled until a click completes all five lengths, and neuerKunde
        // disables it again.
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
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // No weights are given, so the length column keeps its preferred width while the photo
        // area absorbs any resizing.
        add(panKoerperMasse, gridBagConstraints);
    }

    /**
     * Passes the fixed value 2.0 under the key "koerpermasse", not the measured lengths. A
     * YException from the navigator is shown to the user as an error dialog with the exception
     * text.
     */
    private void cmdMagischesDreieckActionPerformed( ActionEvent evt) {
        try {
            float k = 2.0f;
            frmNavigator.setEinsbedingung("koerpermasse", k);
        } catch ( YException e ) {
            JOptionPane.showMessageDialog( this, e.toString(),
                    "Fehler", JOptionPane.ERROR_MESSAGE );
        }
    }

}

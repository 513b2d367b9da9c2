/*
 * Builds four database evaluations over a date range and shows each in its own table tab: inquiry
 * products marked as sold, product counts, condition counts per application area, and inquiry
 * counts per person. The constructor lays out the widgets first, then configures each
 * YEvaluationList and binds it to a JNimbusTable inside one of the scroll panes. When Start is
 * pressed, each list gets the contents of the from, to and max-results fields and then fetches.
 * The quick-date buttons only rewrite the "from" field. Export loads the same filter values into
 * all four lists and hands them to a reused export dialog.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.forms.DlgExport;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YParamSql;
import projektY.swing.YJTableManager;

/**
 * Panel für die Auswertungen. Enthält die Zeiträume und die Ergebnis-Listen.
 */
public class PanAuswertungen extends javax.swing.JPanel {

    /** Parent-Frame, der die Dialoge bekommt */
    private Frame             parent;
    /** Obtavik-Session */
    private YObtavikSession session;

    /** Liste der Anfragen */
    private YEvaluationList evAnfragen;
    /** Tabelle der Anfragen */
    private JNimbusTable tblAnfragen;

    /** Liste der Top-Produkte */
    private YEvaluationList evTopProdukte;
    /** Tabelle der Top-Produkte */
    private JNimbusTable tblTopProdukte;

    /** Liste der Top-Einsatzbereiche */
    private YEvaluationList evTopEinsatzbereiche;
    /** Tabelle der Top-Einsatzbereiche */
    private JNimbusTable tblTopEinsatzbereiche;

    /** Liste der Top-Verkäufer */
    private YEvaluationList evTopVerkaeufer;
    /** Tabelle der Top-Verkäufer */
    private JNimbusTable tblTopVerkaeufer;

    /** Dialog zum Export*/
    private DlgExport dlgExport;
    
    /**
     * Filter für Zeitraum anbinden.
     * @param ev die Auswertungsliste
     * @throws projektY.base.YException
     */
    private void addFilter(YEvaluationList ev) throws YException {
        // The filter keys "datum_ab" and "datum_bis" must match the keys used in setFilterValues.
        // The top-application-area list uses the same names as placeholders in its parameter
        // select instead of calling this method.
        ev.addFilter("datum_ab","datum>=:value:",YColumnDefinition.FieldType.DATE);
        ev.addFilter("datum_bis","datum<=:value:",YColumnDefinition.FieldType.DATE);
    }
    
    /** Creates new form PanAuswertungen */
    public PanAuswertungen(Frame parent, YObtavikSession session) throws YException {
        // This must run first, because the scroll panes used by setViewportView below are created
        // in initComponents.
        initComponents();

        // Tabellen und SQL erzeugen

        this.parent = parent;
        this.session = session;

        // Liste aller Anfragen initialisieren
        evAnfragen = new YEvaluationList(session,8);

        evAnfragen.addDBField("datum",YColumnDefinition.FieldType.DATE).setLabel("Datum");
        evAnfragen.addDBField("bezeichnung",YColumnDefinition.FieldType.STRING).setLabel("Produkt");
        evAnfragen.addDBField("kundennr",YColumnDefinition.FieldType.STRING).setLabel("Kundennr.");
        evAnfragen.addDBField("vorname",YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        evAnfragen.addDBField("name",YColumnDefinition.FieldType.STRING).setLabel("Name");
        evAnfragen.addDBField("telefon",YColumnDefinition.FieldType.STRING).setLabel("Telefon");
        evAnfragen.addDBField("email",YColumnDefinition.FieldType.STRING).setLabel("eMail");
        // The inner join to vh_anfrageprodukte gives one row per product of an inquiry and drops
        // inquiries with no products. The left outer join keeps rows whose inquiry has no matching
        // customer, with the customer columns left null.
        evAnfragen.setSQLSelect("SELECT a.datum, p.bezeichnung, k.kundennr, k.vorname, k.name, k.telefon, k.email " +
                                "FROM vh_anfragen a " +
                                "JOIN vh_anfrageprodukte p ON (a.anfrage_id=p.anfrage_id) " +
                                "LEFT OUTER JOIN vh_kunden k ON (a.kunde_id = k.kunde_id)");
        // The date filters and the sold condition are added after the select and before finalize,
        // which is the order every list here follows.
        addFilter(evAnfragen);
        // Only product rows flagged as sold appear. The top-products list adds the same condition,
        // but the top-salesperson list does not, so it counts every inquiry in the range.
        evAnfragen.setAndWhere("p.verkauft=TRUE");
        evAnfragen.setOrder(new String[] {"datum"}, true);
        evAnfragen.finalize();
        // The display order is set separately from the SQL column order. The top-products list
        // uses this to show the name before the count.
        evAnfragen.setDispFields(new String[] {"datum","bezeichnung","kundennr","vorname","name","telefon","email"});

        tblAnfragen = new JNimbusTable();
        YJTableManager.createTableManager(tblAnfragen, evAnfragen, true);
        scrlAnfragen.setViewportView(tblAnfragen);

        // Liste der TopProdukte initialisieren
        evTopProdukte = new YEvaluationList(session,3);

        // The label "Verkauft" reflects the p.verkauft=TRUE condition added below, so the count
        // covers sold product rows only.
        evTopProdukte.addDBField("anzahl",YColumnDefinition.FieldType.INT).setLabel("Verkauft");
        evTopProdukte.addDBField("bezeichnung",YColumnDefinition.FieldType.STRING).setLabel("Produkt");
        evTopProdukte.setSQLSelect("SELECT COUNT(*) AS anzahl, p.bezeichnung " +
                                   "FROM vh_anfragen a " +
                                   "JOIN vh_anfrageprodukte p ON (p.anfrage_id=a.anfrage_id)");
        // Grouping by product name makes COUNT(*) count the sold rows per name. For example, three
        // sold rows for "X" and one for "Y" give X=3 and Y=1.
        evTopProdukte.setGroupBy(new String[] {"bezeichnung"});
        evTopProdukte.setOrder(new String[] {"anzahl"}, true);
        addFilter(evTopProdukte);
        evTopProdukte.setAndWhere("p.verkauft=TRUE");

        evTopProdukte.finalize();
        evTopProdukte.setDispFields(new String[] {"bezeichnung","anzahl"});

        tblTopProdukte = new JNimbusTable();
        YJTableManager.createTableManager(tblTopProdukte, evTopProdukte, true);
        scrlTopProdukte.setViewportView(tblTopProdukte);

        // Liste der Top-Einsatzbereiche initialisieren
        evTopEinsatzbereiche = new YEvaluationList(session,3);

        // No label is set here, unlike the other two fields of this list.
        evTopEinsatzbereiche.addDBField("einsatzbereich",YColumnDefinition.FieldType.STRING);
        evTopEinsatzbereiche.addDBField("anzahl",YColumnDefinition.FieldType.INT).setLabel("Anzahl Anfragen");
        evTopEinsatzbereiche.addDBField("bedingung",YColumnDefinition.FieldType.STRING).setLabel("Einsatzbereich");

        // The inner query counts, for each pair of application area and condition, the rows of
        // vh_kundeneinsbed whose customer has at least one inquiry in the range. IN counts such a
        // row once, however many inquiries the customer has. The outer rank() numbers rows within
        // an area by count descending, then by condition, and keeps the area name only on rank 1.
        // For example, area A with c1=5 and c2=2 yields (A,5,c1) and (null,2,c2). "WHERE TRUE"
        // gives the optional "AND datum…" fragments something to attach to.
        evTopEinsatzbereiche.setParamSelect(
            "SELECT CASE WHEN rank() OVER (PARTITION BY einsatzbereich ORDER BY anzahl DESC, bedingung) = 1 " +
                        "THEN einsatzbereich ELSE NULL END AS einsatzbereich, anzahl, bedingung " +
            "FROM (" +
              "SELECT b.einsatzbereich, COUNT(*) AS anzahl, b.bedingung " +
              "FROM vh_kundeneinsbed b " +
              "WHERE b.kunde_id IN " +
                "(SELECT kunde_id FROM vh_anfragen " +
                 "WHERE TRUE :ab(FEXPR): :bis(FEXPR):) " +
              "GROUP BY einsatzbereich, bedingung) AS xyz",
            new YParamSql.Filter[] {new YParamSql.Filter("ab","AND datum>=:datum_ab(DATE):"),
                                    new YParamSql.Filter("bis","AND datum<=:datum_bis(DATE):")});
        // No group-by or order is set because the parameter select does its own grouping.
        evTopEinsatzbereiche.finalize();
        evTopEinsatzbereiche.setDispFields(new String[] {"einsatzbereich", "anzahl", "bedingung"});

        tblTopEinsatzbereiche = new JNimbusTable();
        YJTableManager.createTableManager(tblTopEinsatzbereiche, evTopEinsatzbereiche, true);
        scrlTopEinsatzbereiche.setViewportView(tblTopEinsatzbereiche);

        // Liste der Top-Verkäufer initialisieren
        evTopVerkaeufer = new YEvaluationList(session,3);

        evTopVerkaeufer.addDBField("anzahl",YColumnDefinition.FieldType.INT).setLabel("Anzahl Anfragen");
        evTopVerkaeufer.addDBField("vorname",YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        evTopVerkaeufer.addDBField("name",YColumnDefinition.FieldType.STRING).setLabel("Name");
        evTopVerkaeufer.setSQLSelect("SELECT COUNT(*) AS anzahl, p.vorname, p.name " +
                                     "FROM vh_anfragen a " +
                                     "JOIN vh_personen p ON (p.pers_id=a.pers_id)");
        // Grouping is by first and last name, not by pers_id, so two people sharing both names end
        // up in a single row.
        evTopVerkaeufer.setGroupBy(new String[] {"vorname","name"});
        evTopVerkaeufer.setOrder(new String[] {"Anzahl"}, true);
        addFilter(evTopVerkaeufer);

        evTopVerkaeufer.finalize();
        evTopVerkaeufer.setDispFields(new String[] {"anzahl","vorname","name"});

        tblTopVerkaeufer = new JNimbusTable();
        YJTableManager.createTableManager(tblTopVerkaeufer, evTopVerkaeufer, true);
        scrlTopVerkaeufer.setViewportView(tblTopVerkaeufer);
    }

    /**
     * Setze die Feld-Werte aus den Eingabe-Feldern
     * @param ev die Auswertungsliste
     * @throws projektY.base.YException
     */
    private void setFilterValues(YEvaluationList ev) throws YException {
        // Only non-empty fields are set below, so without this reset a field the user has cleared
        // could keep the date from an earlier run.
        ev.clearFilterValues();
        if (fldAb.getText().length()>0) {
            // The raw field text is passed on unparsed. The quick-date buttons fill fldAb in the
            // session locale's MEDIUM date format.
            ev.setFilterValue("datum_ab", fldAb.getText());
        }
        if (fldBis.getText().length()>0) {
            ev.setFilterValue("datum_bis", fldBis.getText());
        }
        // An empty field leads to setMaxRows(0) below. Integer.parseInt does not trim, so " 50"
        // fails just like "abc". Either failure is rethrown as YUserException with the offending
        // text, e.g. "Ungültige Zahl: abc".
        if (fldMaxResults.getText().length()>0) {
            try {
                ev.setMaxRows(Integer.parseInt(fldMaxResults.getText()));
            } catch (NumberFormatException e) {
                throw new YUserException("Ungültige Zahl: "+fldMaxResults.getText());
            }
        } else {
            ev.setMaxRows(0);
        }
    }
    
    /**
     * Führe Auswertungs-Query aus.
     *
     * @param ev die Auswertungsliste
     *
     * @throws projektY.base.YException 
     */
    private void execEvaluation(YEvaluationList ev) throws YException {
        // Filterfelder übergeben und Query durchführen
        setFilterValues(ev);

        // fetch runs only after the filter values and max rows are set, so each run uses the
        // current field contents.
        ev.fetch();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panZeitraum = new JPanel();
        panDatum = new JPanel();
        cmdStart = new JButton();
        cmdExport = new JButton();
        cmdDiesesJahr = new JButton();
        cmdDieserMonat = new JButton();
        cmdDieseWoche = new JButton();
        cmdHeute = new JButton();
        jLabel1 = new JLabel();
        fldAb = new JTextField();
        jLabel2 = new JLabel();
        fldBis = new JTextField();
        jLabel3 = new JLabel();
        fldMaxResults = new JTextField();
        jLabel4 = new JLabel();
        tabErgebnisse = new JTabbedPane();
        scrlAnfragen = new JScrollPane();
        scrlTopProdukte = new JScrollPane();
        scrlTopEinsatzbereiche = new JScrollPane();
        scrlTopVerkaeufer = new JScrollPane();

        // The panel holds two GridBag cells: the date panel in the top row, stretched
        // horizontally, and the tabbed results below it, which take all extra space in both
        // directions.
        setLayout(new GridBagLayout());

        // GridLayout(0, 1) means one column with as many rows as there are children; only panDatum
        // is added.
        panZeitraum.setLayout(new GridLayout(0, 1));

        panDatum.setBorder(BorderFactory.createTitledBorder("Datum"));

        cmdStart.setText("Start !");
        cmdStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdStartActionPerformed(evt);
            }
        });

        cmdExport.setText("Export ...");
        cmdExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdExportActionPerformed(evt);
            }
        });

        cmdDiesesJahr.setText("Dieses Jahr");
        cmdDiesesJahr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDiesesJahrActionPerformed(evt);
            }
        });

        cmdDieserMonat.setText("Dieser Monat");
        cmdDieserMonat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDieserMonatActionPerformed(evt);
            }
        });

        cmdDieseWoche.setText("Diese Woche");
        cmdDieseWoche.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDieseWocheActionPerformed(evt);
            }
        });

        cmdHeute.setText("Heute");
        cmdHeute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdHeuteActionPerformed(evt);
            }
        });

        jLabel1.setText("Zeitraum ab:");

        fldAb.setPreferredSize(new Dimension(90, 19));

        jLabel2.setText("... bis:");

        fldBis.setPreferredSize(new Dimension(90, 19));

        jLabel3.setText("(max.");

        fldMaxResults.setHorizontalAlignment(SwingConstants.TRAILING);
        // The default limit of 50 rows is what setFilterValues reads unless the user changes it.
        fldMaxResults.setText("50");
        fldMaxResults.setPreferredSize(new Dimension(40, 19));

        jLabel4.setText("Ergebnisse)");

        GroupLayout panDatumLayout = new GroupLayout(panDatum);
        panDatum.setLayout(panDatumLayout);
        // Horizontally, the first row holds the labels and fields. The second row holds Heute,
        // Diese Woche and Dieser Monat, followed by a column that Dieses Jahr shares with the
        // Export/Start pair.
        panDatumLayout.setHorizontalGroup(
            panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panDatumLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panDatumLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(12, 12, 12)
                        .addComponent(fldAb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fldBis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(27, 27, 27)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fldMaxResults, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4))
                    .addGroup(panDatumLayout.createSequentialGroup()
                        .addComponent(cmdHeute)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdDieseWoche)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdDieserMonat)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panDatumLayout.createSequentialGroup()
                                .addComponent(cmdExport)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdStart))
                            .addComponent(cmdDiesesJahr))))
                .addGap(332, 332, 332))
        );
        // Vertically, the three parallel groups stack into rows: date fields, quick-date buttons,
        // then Export and Start. This places Export and Start beneath Dieses Jahr.
        panDatumLayout.setVerticalGroup(
            panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panDatumLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(fldAb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(fldBis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(fldMaxResults, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdHeute)
                    .addComponent(cmdDieserMonat)
                    .addComponent(cmdDieseWoche)
                    .addComponent(cmdDiesesJahr))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdExport)
                    .addComponent(cmdStart))
            )
        );

        panZeitraum.add(panDatum);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(panZeitraum, gridBagConstraints);

        scrlAnfragen.setBackground(new Color(255, 255, 255));
        // The border has an empty title and a size-0 font. Only this pane places the title
        // position at BOTTOM.
        scrlAnfragen.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BOTTOM, new Font("DejaVu Sans", 0, 0)));
        tabErgebnisse.addTab("Anfragen", scrlAnfragen);

        scrlTopProdukte.setBackground(new Color(255, 255, 255));
        scrlTopProdukte.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("DejaVu Sans", 0, 0)));
        tabErgebnisse.addTab("Top-Produkte", scrlTopProdukte);

        scrlTopEinsatzbereiche.setBackground(new Color(255, 255, 255));
        scrlTopEinsatzbereiche.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("DejaVu Sans", 0, 0)));
        tabErgebnisse.addTab("Top-Einsatzbereiche", scrlTopEinsatzbereiche);

        scrlTopVerkaeufer.setBackground(new Color(255, 255, 255));
        scrlTopVerkaeufer.setBorder(BorderFactory.createTitledBorder(""));
        tabErgebnisse.addTab("Top-Verkäufer", scrlTopVerkaeufer);

        // A fresh constraints object is used for the tabs so the settings for panZeitraum do not
        // carry over: gridy 1 puts them below it, and both weights are 1.0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tabErgebnisse, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * The lists are fetched in order. The first YException stops the remaining fetches and is
     * shown in a dialog, and lists fetched before the failure keep their new rows.
     */
    private void cmdStartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdStartActionPerformed
        // Listen füllen
        try {
            execEvaluation(evAnfragen);
            execEvaluation(evTopProdukte);
            execEvaluation(evTopEinsatzbereiche);
            execEvaluation(evTopVerkaeufer);
        } catch(YException e) {
            JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
        }
        
    }//GEN-LAST:event_cmdStartActionPerformed

    /**
     * Only fldAb is changed, and fldBis keeps whatever it held. DateFormat.MEDIUM prints the date
     * without the time of day.
     */
    private void cmdHeuteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdHeuteActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal = session.getCal();
        Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdHeuteActionPerformed

    private void cmdDieserMonatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDieserMonatActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal = session.getCal();
        // cal.DATE is the static Calendar.DATE reached through the instance. Setting it to 1 moves
        // to the first day of the current month, e.g. the 17th becomes the 1st.
        cal.set(cal.DATE,1);
        Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDieserMonatActionPerformed

    private void cmdDieseWocheActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDieseWocheActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal = session.getCal();
        // Calendar resolves DAY_OF_WEEK within the week defined by its first-day-of-week setting.
        // With Sunday as the first day, a Sunday resolves to the Monday that follows it.
        cal.set(cal.DAY_OF_WEEK,cal.MONDAY);
        Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDieseWocheActionPerformed

    private void cmdDiesesJahrActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDiesesJahrActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal = session.getCal();
        // Day of year 1 is January 1 of the calendar's current year.
        cal.set(cal.DAY_OF_YEAR,1);
        Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDiesesJahrActionPerformed

    /**
     * The export dialog is created on first use and then reused. The four lists get their filter
     * values and row limit here but are not fetched before being passed to it.
     */
    private void cmdExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdExportActionPerformed
        try {
            if (dlgExport==null) {
               dlgExport = new DlgExport(this.parent);
            }
            // A YException from any of these calls skips dlgExport.execute and shows the error
            // dialog instead.
            setFilterValues(evAnfragen);
            setFilterValues(evTopProdukte);
            setFilterValues(evTopEinsatzbereiche);
            setFilterValues(evTopVerkaeufer);
            dlgExport.execute(evAnfragen,evTopProdukte,evTopEinsatzbereiche,evTopVerkaeufer);
        } catch(YException ex) {
            JOptionPane.showMessageDialog(this,ex.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdExportActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private JButton cmdDieseWoche;
    private JButton cmdDieserMonat;
    private JButton cmdDiesesJahr;
    private JButton cmdExport;
    private JButton cmdHeute;
    private JButton cmdStart;
    /**
     * Read by setFilterValues as the lower bound "datum_ab"; all four quick-date buttons write
     * into this field.
     */
    private JTextField fldAb;
    /**
     * Read as the upper bound "datum_bis"; only the user sets it.
     */
    private JTextField fldBis;
    /**
     * Its text becomes the row limit of every list, and an empty field is passed on as 0.
     */
    private JTextField fldMaxResults;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel panDatum;
    private JPanel panZeitraum;
    /**
     * Each scroll pane receives its table in the constructor through setViewportView, after
     * initComponents has created it.
     */
    private JScrollPane scrlAnfragen;
    private JScrollPane scrlTopEinsatzbereiche;
    private JScrollPane scrlTopProdukte;
    private JScrollPane scrlTopVerkaeufer;
    /**
     * Holds the four result panes in the order Anfragen, Top-Produkte, Top-Einsatzbereiche,
     * Top-Verkäufer.
     */
    private JTabbedPane tabErgebnisse;
    // End of variables declaration//GEN-END:variables

}

/*
 * Builds a statistics panel that runs four reports on the requests in vh_anfragen: a full request
 * list with customer and product details, and request counts per product, per bedingung within one
 * Einsatzbereich, and per person (Top-Verkäufer). The constructor sets up one YEvaluationList per
 * report, with its SQL, columns, grouping, order and a shared set of date and anonymity filters.
 * It then binds each list to a JNimbusTable in its own tab. The date fields, the anonymity
 * checkbox and the row limit are read only when Start or Export is pressed: setFilterValues copies
 * them into a list, and for Start execEvaluation then fetches it. The date shortcut buttons fill
 * only the start date from the session calendar; the end date stays as typed.
 */
package obtavik.panels;

import java.awt.Frame;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.forms.DlgExport;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.swing.YJTableManager;

/**
 * Statistische Auswertungen
 *
 */
public class PanAuswertungen extends JPanel {

    /**
     * Owner frame for the export dialog; it is used for nothing else here.
     */
    private Frame parent;
    /**
     * Gives every YEvaluationList its database context, and gives the date shortcut buttons their
     * locale and calendar.
     */
    private   YObtavikSession session;

    /**
     * Each list and table below form a pair: the list holds the query and filter state, and the
     * table is bound to it through YJTableManager in the constructor.
     */
    private YEvaluationList evAnfragen;
    private JNimbusTable tblAnfragen;
    private YEvaluationList evTopProdukte;
    private JNimbusTable tblTopProdukte;
    private YEvaluationList evTopEinsatzbereiche;
    private JNimbusTable tblTopEinsatzbereiche;
    private YEvaluationList evTopVerkaeufer;
    private JNimbusTable tblTopVerkaeufer;
    /**
     * Created on the first Export click and reused after that, so any state the dialog keeps
     * carries over from one export to the next.
     */
    private DlgExport dlgExport;

    /**
     * Registers the three filters that all four reports share, under the keys datum_ab, datum_bis
     * and anonym that setFilterValues uses. The expressions use the alias a and an unqualified
     * datum column. Every query passed here must therefore alias vh_anfragen as a and must not
     * join a second table that also has a datum column.
     */
    private void addFilter(YEvaluationList ev) throws YException {
        ev.addFilter("datum_ab", "datum>=:value:", YColumnDefinition.FieldType.DATE);
        ev.addFilter("datum_bis", "datum<=:value:", YColumnDefinition.FieldType.DATE);
        // The null test itself is compared with the value. With false, which is set when the
        // checkbox is cleared, the condition becomes a.kunde_id IS NULL = false and keeps only
        // requests that have a customer id.
        ev.addFilter("anonym", "a.kunde_id IS NULL = :value:", YColumnDefinition.FieldType.BOOLEAN);
    }

		/**
		 * Konstruktor.
		 */
    public PanAuswertungen(Frame parent,   YObtavikSession session) throws YException {

        // Must come first, because the scroll panes that the tables are placed into further down
        // are created there; calling setViewportView earlier would hit null fields.
        initComponents();
        this.parent = parent;
        this.session = session;

        // Tabelle mit allen Anfragen

        evAnfragen = new YEvaluationList(session, 8);
        // The second constructor argument above equals the number of addDBField calls that follow,
        // 8 here. The other three lists follow the same pattern with 2, 2 and 3.
        evAnfragen.addDBField("datum", YColumnDefinition.FieldType.DATE).setLabel("Datum");
        evAnfragen.addDBField("produkt", YColumnDefinition.FieldType.STRING).setLabel("Produkt");
        evAnfragen.addDBField("ausfuehrung", YColumnDefinition.FieldType.STRING).setLabel("Ausführung");
        evAnfragen.addDBField("kundennr", YColumnDefinition.FieldType.STRING).setLabel("Kundennr.");
        evAnfragen.addDBField("vorname", YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        evAnfragen.addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name");
        evAnfragen.addDBField("telefon", YColumnDefinition.FieldType.STRING).setLabel("Telefon");
        evAnfragen.addDBField("email", YColumnDefinition.FieldType.STRING).setLabel("eMail");

        // Left outer joins keep a request even when its customer, product or Ausführung is
        // missing; those columns then come back empty instead of the row being dropped. This is
        // how requests without a customer can still appear when the checkbox allows them.
        evAnfragen.setSqlSelect(
                "SELECT a.datum, p.bezeichnung AS produkt, f.bezeichnung AS ausfuehrung," +
                " k.kundennr, k.vorname, k.name, k.telefon, k.email " +
                "FROM vh_anfragen a " +
                "LEFT OUTER JOIN vh_kunden k ON (a.kunde_id = k.kunde_id) " +
                "LEFT OUTER JOIN produkte p ON (a.produkt_id = p.produkt_id) " +
                "LEFT OUTER JOIN ausfuehrungen f ON (f.ausfuehrung_id = a.ausfuehrung_id)");

				// Filters and ordering are registered before finalize, and display fields after
				// it; all four lists keep this sequence.
				addFilter(evAnfragen);

        evAnfragen.setOrder(new String[] { "datum" }, true);
        evAnfragen.finalize();
        evAnfragen.setDispFields(new String[] { "datum", "produkt", "ausfuehrung",
                "kundennr", "vorname", "name", "telefon", "email" });
        tblAnfragen = new JNimbusTable();
        YJTableManager.createTableManager(tblAnfragen, evAnfragen, true);
        scrlAnfragen.setViewportView(tblAnfragen);

        // TOP-Produkte

        evTopProdukte = new YEvaluationList(session, 2);
        // COUNT(*) yields one number per distinct produkt value formed by the grouping below.
        evTopProdukte.addDBField("anzahl", YColumnDefinition.FieldType.INT).setLabel("Anzahl Anfragen");
        evTopProdukte.addDBField("produkt", YColumnDefinition.FieldType.STRING).setLabel("Produkt");
        // COALESCE gives the label (gelöscht) to requests with no matching product row or a null
        // produkt_id, so they are counted together in one named row.
        evTopProdukte.setSqlSelect("SELECT COUNT(*) AS anzahl, " +
                "COALESCE (p.bezeichnung, '(gelöscht)') AS produkt " +
                "FROM vh_anfragen a " +
                "LEFT OUTER JOIN produkte p ON (p.produkt_id = a.produkt_id)");
        // Grouping goes by the produkt name, so two products with the same bezeichnung are counted
        // as a single row.
        evTopProdukte.setGroupBy(new String[] { "produkt" });
        evTopProdukte.setOrder(new String[] { "anzahl" }, true);

				addFilter(evTopProdukte);

        evTopProdukte.finalize();
        evTopProdukte.setDispFields(new String[] { "anzahl", "produkt" });
        tblTopProdukte = new JNimbusTable();
        YJTableManager.createTableManager(tblTopProdukte, evTopProdukte, true);
        scrlTopProdukte.setViewportView(tblTopProdukte);

        // TOP-Einsatzbereiche

        evTopEinsatzbereiche = new YEvaluationList(session, 2);
        evTopEinsatzbereiche.addDBField("anzahl", YColumnDefinition.FieldType.INT).setLabel("Anzahl Anfragen");
        evTopEinsatzbereiche.addDBField("bedingung", YColumnDefinition.FieldType.STRING).setLabel("Einsatzbereich");
        // Because this is an inner join, anfrageeinsbed rows without a matching request are not
        // counted, and the date and anonymity filters apply to the joined request.
        evTopEinsatzbereiche.setSqlSelect(
                "SELECT COUNT(*) AS anzahl, b.bedingung " +
                "FROM anfrageeinsbed b " +
                "JOIN vh_anfragen a ON (a.anfrage_id = b.anfrage_id)");
        // Limits the count to the Einsatzbereich whose pos_nr is 1. If no row has pos_nr 1, the
        // comparison is with NULL and the tab stays empty. If more than one row has it, the scalar
        // subquery fails under standard SQL.
        evTopEinsatzbereiche.setAndWhere(
                "b.einsbereich_id = (SELECT einsbereich_id FROM einsatzbereiche WHERE pos_nr=1)");
        // Each distinct bedingung text becomes one row; for example, three requests with the same
        // bedingung give one row with anzahl 3.
        evTopEinsatzbereiche.setGroupBy(new String[] { "bedingung" });
        evTopEinsatzbereiche.setOrder(new String[] { "anzahl" }, true);

				addFilter(evTopEinsatzbereiche);

        evTopEinsatzbereiche.finalize();
        evTopEinsatzbereiche.setDispFields(new String[] { "anzahl", "bedingung" });
        tblTopEinsatzbereiche = new JNimbusTable();
        YJTableManager.createTableManager(tblTopEinsatzbereiche, evTopEinsatzbereiche, true);
        scrlTopEinsatzbereiche.setViewportView(tblTopEinsatzbereiche);

        // TOP-Verkäufer

        evTopVerkaeufer = new YEvaluationList(session, 3);
        evTopVerkaeufer.addDBField("anzahl", YColumnDefinition.FieldType.INT).setLabel("Anzahl Anfragen");
        evTopVerkaeufer.addDBField("vorname", YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        evTopVerkaeufer.addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name");
        // The inner join drops requests with no matching person in vh_personen. The counts here
        // can therefore add up to fewer requests than the Anfragen tab lists.
        evTopVerkaeufer.setSqlSelect("SELECT COUNT(*) AS anzahl, p.vorname, p.name " +
                "FROM vh_anfragen a JOIN vh_personen p ON (p.pers_id=a.pers_id)");
        // Persons are grouped by first and last name together, so two people who share both names
        // appear as one row with their counts added up.
        evTopVerkaeufer.setGroupBy(new String[] { "vorname", "name" });
        evTopVerkaeufer.setOrder(new String[] { "Anzahl" }, true);
				addFilter(evTopVerkaeufer);
        evTopVerkaeufer.finalize();
        evTopVerkaeufer.setDispFields(new String[] { "anzahl", "vorname", "name" });
        tblTopVerkaeufer = new JNimbusTable();
        YJTableManager.createTableManager(tblTopVerkaeufer, evTopVerkaeufer, true);
        scrlTopVerkaeufer.setViewportView(tblTopVerkaeufer);
    }

		/**
		 * Setzt die Werte für die Filter in einem Evaluation Set.
		 */
		private void setFilterValues(YEvaluationList ev) throws YException {

				// Runs before the checks below, which set a value only for non-blank fields; a
				// field left blank therefore relies on this call to drop a value left from an
				// earlier run.
				ev.clearFilterValues();

        // Date text is passed on unparsed, exactly as typed or as written by the shortcut buttons
        // in the session locale's MEDIUM format.
        if (fldAb.getText().length() > 0) {
						ev.setFilterValue("datum_ab", fldAb.getText());
				}
        if (fldBis.getText().length() > 0) {
						ev.setFilterValue("datum_bis", fldBis.getText());
				}
				// A checked box leaves anonym with no value after the clear above. A cleared box
				// passes false, which with the expression from addFilter keeps only requests that
				// have a customer.
				if (!cbAnonym.isSelected()) {
						ev.setFilterValue("anonym", "false");
				}
				// Text such as "50" becomes setMaxRows(50). Text that Integer.parseInt rejects,
				// such as "5o" or "12.5", is turned into a YUserException that quotes the entered
				// text.
				if (fldMaxResults.getText().length() > 0) {
						try {
								ev.setMaxRows(Integer.parseInt(fldMaxResults.getText()));
						} catch (NumberFormatException e) {
								throw new YUserException("Ungültige Zahl: " + fldMaxResults.getText());
						}
				}
				else {
						// A blank field sends 0, so a limit set by an earlier run with a non-blank
						// field does not stay in place.
						ev.setMaxRows(0);
				}
		}

		/**
		 * Setzt die Filter-Werte in einem Evaluation Set und startet die Abfrage.
		 */
		private void execEvaluation(YEvaluationList ev) throws YException {

				// Filter values are copied from the form again on every run, so edits made since
				// the last click take effect.
				setFilterValues(ev);
        ev.fetch();
		}

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panZeitraum = new javax.swing.JPanel();
        panDatum = new javax.swing.JPanel();
        cbAnonym = new javax.swing.JCheckBox();
        cmdStart = new javax.swing.JButton();
        cmdExport = new javax.swing.JButton();
        cmdDiesesJahr = new javax.swing.JButton();
        cmdDieserMonat = new javax.swing.JButton();
        cmdDieseWoche = new javax.swing.JButton();
        cmdHeute = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        fldAb = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        fldBis = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        fldMaxResults = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        tabErgebnisse = new javax.swing.JTabbedPane();
        scrlAnfragen = new javax.swing.JScrollPane();
        scrlTopProdukte = new javax.swing.JScrollPane();
        scrlTopEinsatzbereiche = new javax.swing.JScrollPane();
        scrlTopVerkaeufer = new javax.swing.JScrollPane();

        // Two GridBag rows: the filter area on row 0 fills only horizontally, and the result tabs
        // on row 1 take all spare width and height through their weights of 1.0.
        setLayout(new java.awt.GridBagLayout());

        panZeitraum.setLayout(new java.awt.GridLayout(0, 1));

        panDatum.setBorder(javax.swing.BorderFactory.createTitledBorder("Datum"));

        cbAnonym.setText("Anonyme Anfragen einbeziehen");

        cmdStart.setText("Start !");
        cmdStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStartActionPerformed(evt);
            }
        });

        cmdExport.setText("Export ...");
        cmdExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdExportActionPerformed(evt);
            }
        });

        cmdDiesesJahr.setText("Dieses Jahr");
        cmdDiesesJahr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDiesesJahrActionPerformed(evt);
            }
        });

        cmdDieserMonat.setText("Dieser Monat");
        cmdDieserMonat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDieserMonatActionPerformed(evt);
            }
        });

        cmdDieseWoche.setText("Diese Woche");
        cmdDieseWoche.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDieseWocheActionPerformed(evt);
            }
        });

        cmdHeute.setText("Heute");
        cmdHeute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdHeuteActionPerformed(evt);
            }
        });

        jLabel1.setText("Zeitraum ab:");

        fldAb.setPreferredSize(new java.awt.Dimension(90, 19));

        jLabel2.setText("... bis:");

        fldBis.setPreferredSize(new java.awt.Dimension(90, 19));

        jLabel3.setText("(max.");

        // With this default, pressing Start without touching the field passes setMaxRows(50) to
        // each of the four lists.
        fldMaxResults.setText("50");
        fldMaxResults.setPreferredSize(new java.awt.Dimension(40, 19));

        jLabel4.setText("Ergebnisse)");

        javax.swing.GroupLayout panDatumLayout = new javax.swing.GroupLayout(panDatum);
        panDatum.setLayout(panDatumLayout);
        panDatumLayout.setHorizontalGroup(
            panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panDatumLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panDatumLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(12, 12, 12)
                        .addComponent(fldAb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fldBis, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(27, 27, 27)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fldMaxResults, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4))
                    .addGroup(panDatumLayout.createSequentialGroup()
                        .addGroup(panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(panDatumLayout.createSequentialGroup()
                                .addComponent(cmdHeute)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdDieseWoche)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdDieserMonat))
                            .addComponent(cbAnonym))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(panDatumLayout.createSequentialGroup()
                                .addComponent(cmdExport)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdStart))
                            .addComponent(cmdDiesesJahr))))
                .addGap(332, 332, 332))
        );
        panDatumLayout.setVerticalGroup(
            panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panDatumLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(fldAb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(fldBis, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(fldMaxResults, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdHeute)
                    .addComponent(cmdDieserMonat)
                    .addComponent(cmdDieseWoche)
                    .addComponent(cmdDiesesJahr))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panDatumLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cbAnonym)
                    .addComponent(cmdExport)
                    .addComponent(cmdStart)))
        );

        panZeitraum.add(panDatum);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(panZeitraum, gridBagConstraints);

        scrlAnfragen.setBackground(new java.awt.Color(255, 255, 255));
        scrlAnfragen.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.BOTTOM, new java.awt.Font("DejaVu Sans", 0, 0)));
        // Tabs are added in the order Anfragen, Top-Produkte, Top-Einsatzbereiche, Top-Verkäufer,
        // matching the four lists whose tables the constructor puts into these scroll panes.
        tabErgebnisse.addTab("Anfragen", scrlAnfragen);

        scrlTopProdukte.setBackground(new java.awt.Color(255, 255, 255));
        scrlTopProdukte.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("DejaVu Sans", 0, 0)));
        tabErgebnisse.addTab("Top-Produkte", scrlTopProdukte);

        scrlTopEinsatzbereiche.setBackground(new java.awt.Color(255, 255, 255));
        scrlTopEinsatzbereiche.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("DejaVu Sans", 0, 0)));
        tabErgebnisse.addTab("Top-Einsatzbereiche", scrlTopEinsatzbereiche);

        scrlTopVerkaeufer.setBackground(new java.awt.Color(255, 255, 255));
        scrlTopVerkaeufer.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        tabErgebnisse.addTab("Top-Verkäufer", scrlTopVerkaeufer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tabErgebnisse, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs the four reports in a fixed order. A YException stops the sequence, so lists after the
     * failing one keep their earlier results, and the exception's toString text is shown in an
     * error dialog.
     */
    private void cmdStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdStartActionPerformed

				try {
						execEvaluation(evAnfragen);
						execEvaluation(evTopProdukte);
						execEvaluation(evTopEinsatzbereiche);
						execEvaluation(evTopVerkaeufer);
				} catch (YException e) {
						JOptionPane.showMessageDialog(this, e.toString(),
								"Fehler", JOptionPane.ERROR_MESSAGE);
				}
    }//GEN-LAST:event_cmdStartActionPerformed

    /**
     * Sets only the start date, to the date held by the session calendar, in the session locale's
     * MEDIUM style; the end date field is left as it was.
     */
    private void cmdHeuteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdHeuteActionPerformed

				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
				GregorianCalendar cal = session.getCal();
				Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdHeuteActionPerformed

    /**
     * Setting DAY_OF_MONTH to 1 moves the date to the first of the calendar's month; a calendar on
     * the 17th gives the 1st of that same month.
     */
    private void cmdDieserMonatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDieserMonatActionPerformed

				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
				GregorianCalendar cal = session.getCal();
				cal.set(GregorianCalendar.DAY_OF_MONTH, 1);
				Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDieserMonatActionPerformed

    /**
     * DAY_OF_WEEK 2 equals Calendar.MONDAY, so the start date moves to the Monday of the
     * calendar's current week. Which week that is depends on the calendar's first day of week:
     * with Sunday first, a Sunday moves forward to the following day.
     */
    private void cmdDieseWocheActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDieseWocheActionPerformed

				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
				GregorianCalendar cal = session.getCal();
				cal.set(GregorianCalendar.DAY_OF_WEEK, 2);
				Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDieseWocheActionPerformed

    /**
     * DAY_OF_YEAR 1 gives 1 January of the calendar's year.
     */
    private void cmdDiesesJahrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDiesesJahrActionPerformed

				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
				GregorianCalendar cal = session.getCal();
				cal.set(GregorianCalendar.DAY_OF_YEAR, 1);
				Date date = cal.getTime();
        fldAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDiesesJahrActionPerformed

    /**
     * Creates the dialog on first use, then loads the current form values into all four lists and
     * passes the lists to it. Nothing is fetched here, so the lists carry the new filter values
     * whether or not Start was pressed after the form was edited.
     */
    private void cmdExportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdExportActionPerformed

        try {
            if (dlgExport == null) {
                dlgExport = new DlgExport(parent);
            }

            setFilterValues(evAnfragen);
            setFilterValues(evTopProdukte);
            setFilterValues(evTopEinsatzbereiche);
            setFilterValues(evTopVerkaeufer);

            dlgExport.execute(evAnfragen, evTopProdukte, evTopEinsatzbereiche, evTopVerkaeufer);

        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(),
                    "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdExportActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbAnonym;
    private javax.swing.JButton cmdDieseWoche;
    private javax.swing.JButton cmdDieserMonat;
    private javax.swing.JButton cmdDiesesJahr;
    private javax.swing.JButton cmdExport;
    private javax.swing.JButton cmdHeute;
    private javax.swing.JButton cmdStart;
    /**
     * Start date text, read as datum_ab by setFilterValues and also filled by the four shortcut
     * buttons.
     */
    private javax.swing.JTextField fldAb;
    /**
     * End date text, read as datum_bis; only the user sets it, since no shortcut button writes
     * here.
     */
    private javax.swing.JTextField fldBis;
    /**
     * Row limit text, parsed by setFilterValues for each list; it starts at 50, and a blank field
     * sends 0.
     */
    private javax.swing.JTextField fldMaxResults;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel panDatum;
    private javax.swing.JPanel panZeitraum;
    private javax.swing.JScrollPane scrlAnfragen;
    private javax.swing.JScrollPane scrlTopEinsatzbereiche;
    private javax.swing.JScrollPane scrlTopProdukte;
    private javax.swing.JScrollPane scrlTopVerkaeufer;
    private javax.swing.JTabbedPane tabErgebnisse;
    // End of variables declaration//GEN-END:variables
}

/*
 * Modal information dialog that the constructor builds completely: signed-in user, database URL,
 * database version with its status, and the projektY version. The caller only has to show it.
 */
package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YRODbversion;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.swing.Utils;

/**
 * Programminformation: angemeldeter Benutzer, Datenbank und Versionen.
 */
public class DlgInfo extends JDialog {

  public DlgInfo(java.awt.Frame parent, YObtavikSession session) {
    super(parent, "Info", true);
    String dbVersion;
    try {
      // A failed version lookup does not stop the dialog; the exception message appears in place
      // of the version.
      YRODbversion dbversion = session.getDbversion();
      dbVersion = dbversion.toString() + " " + dbversion.getXStatus();
    } catch (YException e) {
      dbVersion = e.getMessage();
    }
    // Zero rows with one column: the grid grows by one row per label added.
    JPanel panInfo = new JPanel(new GridLayout(0, 1, 0, 4));
    panInfo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panInfo.add(new JLabel("Profiler"));
    panInfo.add(new JLabel("Benutzer: " + session.getUser()));
    panInfo.add(new JLabel("Datenbank: " + session.getDatabase().getURL()));
    panInfo.add(new JLabel("Datenbankversion: " + dbVersion));
    panInfo.add(new JLabel("projektY: " + YSession.getYVersion()));
    getContentPane().add(panInfo, BorderLayout.CENTER);

    JButton cmdOK = new JButton("O.K.");
    cmdOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
      }
    });
    JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panButtons.add(cmdOK);
    getContentPane().add(panButtons, BorderLayout.SOUTH);
    // Makes Enter close the dialog like the O.K. button.
    getRootPane().setDefaultButton(cmdOK);
    // Closing through the window frame disposes it as well.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    Utils.centerWindow(this);
  }
}

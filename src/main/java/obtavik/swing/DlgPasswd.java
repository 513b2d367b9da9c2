package obtavik.swing;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import obtavik.PasswdRequestListener;

import projektY.base.YException;
import projektY.swing.Utils;

/**
 * Fragt das Passwort erneut ab, wenn die Datenbankverbindung nach
 * Inaktivität getrennt wurde.
 */
public class DlgPasswd extends JDialog
    implements PasswdRequestListener
{
    private JLabel lblText;
    private JPasswordField fldPasswd;
    private boolean ok;

    /**
     * Konstruktor.
     * @param owner Hauptfenster
     */
    public DlgPasswd(Frame owner)
    {
        super(owner, "Neuanmeldung", true);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        lblText = new JLabel();
        fldPasswd = new JPasswordField(20);
        JButton cmdOK = new JButton("O.K.");
        cmdOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                ok = true;
                setVisible(false);
            }
        });
        JButton cmdCancel = new JButton("Abbruch");
        cmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setVisible(false);
            }
        });
        JPanel panFeld = new JPanel(new BorderLayout(0, 5));
        panFeld.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        panFeld.add(lblText, BorderLayout.NORTH);
        panFeld.add(fldPasswd, BorderLayout.CENTER);
        JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panButtons.add(cmdOK);
        panButtons.add(cmdCancel);
        getContentPane().add(panFeld, BorderLayout.CENTER);
        getContentPane().add(panButtons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(cmdOK);
    }

    /**
     * Fragt das Passwort ab; auch aus anderen Threads als dem
     * Event-Dispatch-Thread aufrufbar.
     * @param passwd nimmt das Passwort Zeichen für Zeichen auf
     * @param user   Benutzer, dessen Passwort erfragt wird
     * @return false: abgebrochen
     */
    public boolean requestPassword(final Vector<Character> passwd,
        final String user) throws YException
    {
        if (EventQueue.isDispatchThread())
        {
            return frage(passwd, user);
        }
        final boolean[] ergebnis = new boolean[1];
        try
        {
            EventQueue.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    ergebnis[0] = frage(passwd, user);
                }
            });
        }
        catch (InterruptedException | InvocationTargetException ex)
        {
            throw new YException("Passwortabfrage gescheitert: " + ex);
        }
        return ergebnis[0];
    }

    private boolean frage(Vector<Character> passwd, String user)
    {
        lblText.setText("<html>Die Verbindung wurde wegen Inaktivität getrennt."
            + "<br>Passwort für " + user + ":</html>");
        fldPasswd.setText("");
        ok = false;
        pack();
        Utils.centerWindow(this);
        setVisible(true);
        if (ok)
        {
            char[] pwd = fldPasswd.getPassword();
            for (char c : pwd)
            {
                passwd.add(c);
            }
            Arrays.fill(pwd, '\u0000');
            fldPasswd.setText("");
        }
        return ok;
    }
}

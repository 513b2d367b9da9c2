/*
 * Holds one order row of table vh_bestellungen: a status that defaults to ausgeloest, a required
 * order date and sofort flag, an optional delivery date and message, and a detail list of order
 * positions. post() fills a missing order date with the session's current date, saves the row, and
 * then calls the database function sendmail with the row's primary key. If that call fails, the
 * save has already happened, and the thrown YException tells the user that forwarding failed.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;
import obtavik.dbobjects.domains.YLUDBestellstatus;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YFieldValue;
import projektY.database.YRowObject;

public class YROBestellung extends YRowObject
{
private YObtavikSession session;
private YPDLBestellpos bestellpos;

public YROBestellung(YObtavikSession session) throws YException
{
	super(session, 6);
	this.session = session;
	setLabel("Bestellung");
	addPkField("bestellung_id", false);
	addDBField("status", YColumnDefinition.FieldType.SHORT).setNotNull(true).setDefault(String.valueOf(YLUDBestellstatus.Key.ausgeloest.asInt()));
	addDBField("bestelldatum", YColumnDefinition.FieldType.DATE).setNotNull(true);
	addDBField("sofort", YColumnDefinition.FieldType.BOOLEAN).setNotNull(true);
	addDBField("lieferdatum", YColumnDefinition.FieldType.DATE);
	addDBField("mitteilung", YColumnDefinition.FieldType.STRING);
	setTableName("vh_bestellungen");
	bestellpos = new YPDLBestellpos(this);
	addDetailList(bestellpos);
	finalizeDefinition();
}


	/**
	 * Passes the flag straight to the position detail list; this row does not keep a copy.
	 */
	public void setUpdateAnfragen(boolean updateAnfragen)
	{
		bestellpos.setUpdateAnfragen(updateAnfragen);
	}

	@Override
	public void post() throws YException
	{
		YFieldValue fvBestelldatum = getFieldValue("bestelldatum");
		if (fvBestelldatum.isNull())
		{
			fvBestelldatum.modifyValue(session.stringToday());
		}
		// sendmail runs only after super.post() returns, so a save that throws never triggers
		// forwarding.
		super.post();
		try
		{
			sqlQuery.execute("SELECT sendmail(" + getPkFieldValue().getValue() + ");");
			sqlQuery.close();
		} catch (YException e)
		{
			// The query is closed on the failure path too, before the original exception is
			// replaced by the user message.
			sqlQuery.close();
			throw new YException("Die Bestellung wurde gespeichert,\n" +
					"die Weiterleitung an Musterfirma ist jedoch fehlgeschlagen.\n" +
					"Bitte informieren Sie Musterfirma !");
		}
	}

}

/*
 * Lists the ratings stored for an ausfuehrung. Each row holds an area name, a condition text and a
 * rating, found by joining bewertungen through the conditions and sub-areas to the areas, and rows
 * are sorted by area position, then condition position. Filters select by ausfuehrung_id and by a
 * set of condition ids. fetch runs the query only once until a filter value changes, which clears
 * the fetched flag.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

public class YEVProduktbewertung extends YEvaluationList
{

/**
 * False whenever the loaded rows may not match the current filters.
 */
private boolean fetched;

	public YEVProduktbewertung(YSession session) throws YException
	{
		super(session, 3);
		addDBField("bereich", YColumnDefinition.FieldType.STRING);
		addDBField("bedingung", YColumnDefinition.FieldType.STRING);
		addDBField("bewertung", YColumnDefinition.FieldType.SHORT);
		setSqlSelect("SELECT e.bezeichnung AS bereich, b.bedingung, w.bewertung "
				+ "FROM bewertungen w "
				+ "JOIN vs_einsatzbedingungen b ON (b.einsbedingung_id = w.einsbedingung_id) "
				+ "JOIN vs_einsatzteilbereiche t ON (t.einsteilbereich_id = b.einsteilbereich_id) "
				+ "JOIN vs_einsatzbereiche e ON (e.einsbereich_id = t.einsbereich_id)");
		addFilter("ausfuehrung_id", "w.ausfuehrung_id=:value:", YColumnDefinition.FieldType.INT);
		addFilter("einsbedingung_id", "w.einsbedingung_id IN (:value:)", YColumnDefinition.FieldType.INT);
		setOrder(new String[]
		{ "e.pos_nr", "b.pos_nr" });
		finalize();
		setDispFields(new String[]
		{ "bereich", "bedingung", "bewertung", });
		fetched = false;
	}

	@Override
	public void setFilterValue(String filterName, String value) throws YException
	{
		super.setFilterValue(filterName, value);
		fetched = false;
	}

	@Override
	public YEVProduktbewertung fetch() throws YException
	{
		// A repeated call with unchanged filters returns this without querying again.
		if (!fetched)
		{
			super.fetch();
			fetched = true;
		}
		return this;
	}
}

package projektY.database;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * SQL-Text mit typisierten Platzhaltern <code>:name(TYP):</code>. TYP ist der Name eines
 * {@link YColumnDefinition.FieldType}; der gesetzte Wert wird mit
 * {@link YDatabaseObject#sqlValue(String, YColumnDefinition.FieldType)} umgewandelt.
 * <p>Der Typ <code>FEXPR</code> steht fuer den Ausdruck des gleichnamigen {@link Filter}s; er wird
 * nur eingesetzt, wenn alle Parameter des Filters gesetzt sind, sonst entfaellt er.
 */
public class YParamSql {

  /**
   * Optionaler Teilausdruck, der an der Stelle <code>:name(FEXPR):</code> eingesetzt wird.
   */
  public static class Filter {
    String name;
    String sql;

    /**
     * @param name Name des Platzhalters
     * @param sql SQL-Teilausdruck, darf selbst Parameter enthalten
     */
    public Filter(String name, String sql) {
      this.name = name;
      this.sql = sql;
    }
  }

  private static final Pattern PARAM = Pattern.compile(":(\\w+)\\((\\w+)\\):");

  private static final String FEXPR = "FEXPR";

  private String sql;

  private Filter[] filters;

  private Set<String> paramNames = new HashSet<String>();

  private HashMap<String, String> paramValues = new HashMap<String, String>();

  public YParamSql(String sql) {
    this(sql, new Filter[0]);
  }

  public YParamSql(String sql, Filter[] filters) {
    this.sql = sql;
    this.filters = filters;
    collectParams(sql);
    for (Filter filter : filters)
      collectParams(filter.sql);
  }

  private void collectParams(String text) {
    Matcher matcher = PARAM.matcher(text);
    while (matcher.find())
      if (!matcher.group(2).equals(FEXPR))
        paramNames.add(matcher.group(1));
  }

  public boolean hasParam(String name) {
    return paramNames.contains(name);
  }

  /**
   * @param name Name des Parameters
   * @param value Wert wie ein Feldwert (z.B. Datum in der Schreibweise der Locale)
   * @throws YProgramException Parameter nicht vorhanden
   */
  public void setParamValue(String name, String value) throws YException {
    if (!hasParam(name))
      throw new YProgramException(this, "Parameter nicht gefunden: '" + name + "'");
    paramValues.put(name, value);
  }

  public void clearParamValues() {
    paramValues.clear();
  }

  /**
   * Erzeugt das SQL mit den eingesetzten Werten.
   * @param dbo Objekt, dessen sqlValue() die Werte umwandelt
   * @throws YProgramException ein Parameter ist nicht gesetzt
   */
  public String createSQL(YDatabaseObject dbo) throws YException {
    return substitute(sql, dbo, true);
  }

  /**
   * @return null, wenn ein Parameter fehlt und required false ist
   */
  private String substitute(String text, YDatabaseObject dbo, boolean required) throws YException {
    Matcher matcher = PARAM.matcher(text);
    StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      String name = matcher.group(1);
      String type = matcher.group(2);
      String replacement;
      if (type.equals(FEXPR)) {
        replacement = substitute(findFilter(name).sql, dbo, false);
        if (replacement == null)
          replacement = "";
      } else {
        if (!paramValues.containsKey(name)) {
          if (required)
            throw new YProgramException(this, "Parameter nicht gesetzt: '" + name + "'");
          return null;
        }
        YColumnDefinition.FieldType fieldType;
        try {
          fieldType = YColumnDefinition.FieldType.valueOf(type);
        } catch (IllegalArgumentException e) {
          throw new YProgramException(this, "Unbekannter Parametertyp: '" + type + "'");
        }
        replacement = dbo.sqlValue(paramValues.get(name), fieldType);
      }
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(result);
    return result.toString();
  }

  private Filter findFilter(String name) throws YProgramException {
    for (Filter filter : filters)
      if (filter.name.equals(name))
        return filter;
    throw new YProgramException(this, "Filter nicht gefunden: '" + name + "'");
  }
}

package projektY.database;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;

/**
 * Klasse zur Unterstützung von Objekten, die an einen Datenbankzugriff
 * gebunden sind.
 */
public abstract class YDatabaseObject
{
  String                               name      = null;

  protected YSession                   session;

  protected String                     sqlSelect;

  protected YRowDefinition             rowDefinition;

  protected String                     tableName;

  protected String                     tableAlias;

  private boolean                      readOnly;

  private String                       label;

  boolean                              finalized;

  protected YSQLQuery                  sqlQuery;

  protected YSQLDml                    sqlDml;

  private Vector<YDBORowRequestListener> rowRequestListeners;

  private Vector<YDBOChangeEventListener> changeEventListeners;

  int                                  changeLevel;

  protected Vector<AssignRule>         assignRules;

  public class AssignRule
  {
    String     className;

    String[][] assignment;

    public AssignRule(String theClassName, String[][] theAssignment)
        throws YProgramException
    {
      // Each assignment row holds the target field name at index 0 and at least one source field
      // name after it.
      for (int i = 0; i < theAssignment.length; i++)
      {
        if (theAssignment[i].length < 2)
        {
          throw new YProgramException(this,
              "Anzahl Feldnamen<2 in Zuweisungsregel.");
        }
      }
      className = theClassName;
      assignment = theAssignment;
    }
  }

  @SuppressWarnings("unchecked")
  protected YDatabaseObject(YSession session, int maxColumns, boolean readOnly)
  {
    this.session = session;
    this.readOnly = readOnly;
    rowDefinition = new YRowDefinition(this, maxColumns);
    sqlQuery = new YSQLQuery(session.getDatabase());
    sqlDml = new YSQLDml(session.getDatabase());
    changeEventListeners = new Vector<YDBOChangeEventListener>(20);
    rowRequestListeners = new Vector<YDBORowRequestListener>(20);
    changeLevel = 0;
    assignRules = new Vector<AssignRule>();
    // The label defaults to the class name until setLabel replaces it.
    label = getClass().getName();
  }

  @SuppressWarnings("unchecked")
  protected YDatabaseObject(YSession session, int maxColumns)
  {
    this(session, maxColumns, false);
  }

  protected void setName(String name) throws YException
  {
    // The name is fixed once finalizeDefinition has run, since checkFinalized may already have
    // derived it from the table name.
    if (finalized)
    {
      throw new YProgramException(this,
          "Verbotene Namensänderung nach finalizeDefinition().");
    }
    this.name = name;
  }

  public String getName() throws YException
  {
    if (name == null)
    {
      throw new YProgramException(this,
          "Für das Objekt wurde kein Name definiert.");
    }
    return name;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  protected void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  public boolean isFinalized()
  {
    return finalized;
  }

  @SuppressWarnings("unchecked")
  protected void addAssignRule(String className, String[][] assignment)
      throws YProgramException
  {
    assignRules.addElement(new AssignRule(className, assignment));
  }

  /**
   * Datenbankobjekt-Ändungsereignis-Listener anmelden
   * 
   * Der Listener wird nur dann neu angemeldet, wenn er noch nicht auf der
   * Liste der Listener steht.
   * 
   * @param theListener
   *          das Eireignisintersesse bekundende Objekt
   */
  @SuppressWarnings("unchecked")
  public void addChangeEventListener(YDBOChangeEventListener theListener)
      throws YException
  {
    // Duplicates are detected by identity, not equals, so a listener registered twice is still
    // notified only once.
    for (int i = 0; i < changeEventListeners.size(); i++)
    {
      YDBOChangeEventListener l = changeEventListeners.get(i);
      boolean istDerselbe = l == theListener;
      if (istDerselbe)
      {
        return;
      }
    }
    changeEventListeners.add(theListener);
  }

  /**
   * Datenbankobjekt-Listener zur Übergabe von Zeilenwerten anmelden
   * 
   * @param theListener
   *          das Interesse bekundende Objekt
   */
  @SuppressWarnings("unchecked")
  public void addRowRequestListener(YDBORowRequestListener theListener)
  {
    // There is no duplicate check here, unlike addChangeEventListener, so a listener added twice
    // is asked twice per row.
    rowRequestListeners.add(theListener);
  }

  /**
   * Datenbankobjekt-Ändungsereignis-Listener abmelden
   * 
   * @param theListener
   *          das Eireignisintersesse bekundende Objekt
   * @return der abgemeldete Listener oder null, wenn er nicht angemeldet war
   */
  public YDBOChangeEventListener removeChangeEventListener(
      YDBOChangeEventListener theListener)
  {
    // Vector.remove compares with equals and removes only the first match.
    if (changeEventListeners.remove(theListener))
    {
      return theListener;
    } else
    {
      return null;
    }
  }

  /**
   * Listener zur Übergabe von Zeilenwerten de-registrieren
   * 
   * @param theListener
   *          das Interesse bekundende Objekt
   */
  public YDBORowRequestListener removeRowRequestListener(
      YDBORowRequestListener theListener)
  {
    if (rowRequestListeners.remove(theListener))
    {
      return theListener;
    } else
    {
      return null;
    }
  }

  /**
   * alle Änderungsereignis-Listener benachrichtigen
   * 
   * einfache Realisierung des Beobachter-Entwurfsmusters
   */
  public void fireChanged(YDBOChangeEvent changeEvent) throws YException
  {
    // Notifications are suppressed while changeLevel is above zero, so a group of changes can run
    // without firing an event for each step.
    if (changeLevel > 0)
    {
      return;
    }
    for (int iListener = 0; iListener < changeEventListeners.size(); iListener++)
    {
      changeEventListeners.get(iListener).DBObjectChanged(changeEvent);
    }
  }

  /**
   * Zeilenwerte anfordern
   */
  void requestRowValues(YRowValues rowValues) throws YException
  {
    for (int iListener = 0; iListener < rowRequestListeners.size(); iListener++)
    {
      rowRequestListeners.get(iListener).requestRowValues(rowValues);
    }
  }

  /**
   * SQL-select-Befehl nur speichern
   */
  public final void setSQLSelect(String sqlSelect)
  {
    this.sqlSelect = sqlSelect;
  }

  /**
   * Datenmenge einer Datenbanksicht auswählen
   */
  protected final void setViewName(String viewName)
  {
    StringBuffer sql = new StringBuffer();
    // Builds "SELECT v.* FROM v" for a view named v. Qualifying the star with the view name keeps
    // the select list tied to that source.
    sql.append("SELECT " + viewName + ".* FROM " + viewName);
    sqlSelect = new String(sql);
  }

  /**
   * Datenmenge einer Datenbanksicht auswählen
   */
  protected final void setSqlSelectByViewName(String viewName)
  {
    sqlSelect = "SELECT " + viewName + ".* FROM " + viewName;
  }

  /**
   * define main table name
   * 
   * @param tableName
   *          name of main table
   */
  protected void setTableName(String tableName, String tableAlias)
  {
    this.tableName = tableName;
    this.tableAlias = tableAlias;
  }

  /**
   * define main table name
   * 
   * @param tableName
   *          name of main table
   */
  protected void setTableName(String tableName)
  {
    this.tableName = tableName;
    // The single-argument form always clears any alias set earlier.
    tableAlias = "";
  }

  /**
   * get the name of the main database table
   * 
   * @return the name of the main table
   */
  public String getTableName()
  {
    return tableName;
  }

  /**
   * assign a lable to the object
   * 
   * @param label
   *          the label
   * @return this
   */
  public YDatabaseObject setLabel(String label)
  {
    this.label = label;
    return this;
  }

  /**
   * get the label of the object
   * 
   * @return the label
   */
  public String getLabel()
  {
    return label;
  }

  /**
   * generate SQL select command
   * 
   * @return SQL select command
   * @throws YProgramException
   */
  protected String generateSqlSelect() throws YProgramException
  {
    if (tableName != null)
    {
      // The generated SELECT uses no alias, so any alias set earlier is cleared to keep tableAlias
      // consistent with sqlSelect.
      tableAlias = "";
      return "SELECT * FROM " + tableName;
    }
    throw new YProgramException(this,
        "SELECT kann nicht erzeugt werden:\nTabellenname nicht gesetzt.");
  }

  /**
   * Nachbedingungen prüfen
   * 
   * Prüft, ob der Name der Haupttabelle gesetzt wurde (außer bei
   * schreibgeschützten Objekten), erzeugt bei Bedarf den SQL-select-Befehl
   * und verwendet den Tabellennamen als Objektnamen, falls kein Name gesetzt
   * wurde.
   */
  void checkFinalized() throws YProgramException
  {
    // Read-only objects may omit the table name, but then they need a SELECT set beforehand,
    // because generateSqlSelect requires a table name.
    if (tableName == null && !isReadOnly())
    {
      throw new YProgramException(this,
          "Der Name der (Haupt-)Tabelle wurde nicht festgelegt.");
    }
    if (sqlSelect == null)
    {
      sqlSelect = generateSqlSelect();
    }
    if (name == null)
    {
      name = tableName;
    }
  }

  /**
   * document definition of object
   * 
   * @throws YProgramException
   */
  protected final void finalizeDefinition() throws YProgramException
  {
    // Checks run first, so finalized is set only when the definition is complete.
    checkFinalized();
    finalized = true;
  }

  /**
   * transfer query result as char to field
   * 
   * @param fieldValue
   *          character field
   * @throws YException
   */
  protected void getQueryResult(YFieldValue fieldValue) throws YException
  {
    StringBuffer result = new StringBuffer();
    String fieldName = fieldValue.getColumnDefinition().getName();
    boolean wasNull = true;
    // Alias and check columns are not read from the result set, and gotValue is not called for
    // them.
    if (fieldValue.isAlias())
    {
      return;
    }
    if (fieldValue.columnDefinition.isCheck())
    {
      return;
    }

    switch (fieldValue.getColumnDefinition().getFieldType())
    {
      case BOOLEAN:
        result.append(sqlQuery.getBoolean(fieldName) ? "true" : "false");
        // wasNull must be read right after the matching getter, because it reports on the last
        // column read.
        wasNull = sqlQuery.wasNull();
        break;
      case DOUBLE:
        // The session locale gives the grouping and decimal separators. A column's numFormat
        // pattern, if set, replaces the default pattern.
        NumberFormat fmt = NumberFormat.getNumberInstance(session.getLocale());
        if (fmt instanceof DecimalFormat)
        {
          String numFormat = fieldValue.getColumnDefinition().getNumFormat();
          if (numFormat != null)
          {
            ((DecimalFormat) fmt).applyPattern(numFormat);
          }
        }
        result.append(fmt.format(sqlQuery.getDouble(fieldName)));
        wasNull = sqlQuery.wasNull();
        break;
      case FLOAT:
        fmt = NumberFormat.getNumberInstance(session.getLocale());
        if (fmt instanceof DecimalFormat)
        {
          String numFormat = fieldValue.getColumnDefinition().getNumFormat();
          if (numFormat != null)
          {
            ((DecimalFormat) fmt).applyPattern(numFormat);
          }
        }
        result.append(fmt.format(sqlQuery.getFloat(fieldName)));
        wasNull = sqlQuery.wasNull();
        break;
      case INT:
        result.append(sqlQuery.getInt(fieldName));
        wasNull = sqlQuery.wasNull();
        break;
      case LONG:
        result.append(sqlQuery.getLong(fieldName));
        wasNull = sqlQuery.wasNull();
        break;
      case SHORT:
        result.append(sqlQuery.getShort(fieldName));
        wasNull = sqlQuery.wasNull();
        break;
      case STRING:
        String string = sqlQuery.getString(fieldName);
        if (string != null)
        {
          // Trailing blanks are cut off, as padded CHAR columns deliver them. "ab  " becomes "ab",
          // and an all-blank value becomes "", because index ends at -1.
          char[] charArray = string.toCharArray();
          int index;
          for (index = charArray.length - 1; index >= 0; index--)
          {
            if (charArray[index] != ' ')
            {
              break;
            }
          }
          if (index < charArray.length - 1)
          {
            result.append(string.toString().substring(0, index + 1));
          } else
          {
            result.append(string);
          }
        }
        wasNull = sqlQuery.wasNull();
        break;
      case DATE:
        Date date = sqlQuery.getDate(fieldName);
        if (date != null)
        {
          DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
              session.getLocale());
          result.append(df.format(date));
        }
        wasNull = sqlQuery.wasNull();
        break;
      case TIME:
        Date time = sqlQuery.getTime(fieldName);
        if (time != null)
        {
          DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT,
              session.getLocale());
          result.append(df.format(time));
        }
        wasNull = sqlQuery.wasNull();
        break;
      case TIMESTAMP:
        Date timestamp = sqlQuery.getTimestamp(fieldName);
        if (timestamp != null)
        {
          DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
              DateFormat.SHORT, session.getLocale());
          result.append(df.format(timestamp));
        }
        wasNull = sqlQuery.wasNull();
        break;
      default:
        wasNull = true;
    }
    // A SQL NULL reaches the field as an empty string. Types not covered by the switch are handled
    // the same way.
    if (wasNull)
    {
      fieldValue.gotValue("");
    } else
    {
      fieldValue.gotValue(new String(result));
    }
  }

  /**
   * map Java value string to SQL value string
   * 
   * @param value
   *          value string
   * @param fieldType
   *          field type
   * @return SQL value string
   * @throws YException
   */
  protected String sqlValue(String value, YColumnDefinition.FieldType fieldType)
      throws YException
  {
    // Null and empty input both become the SQL literal null. Because of this an empty string can
    // never be stored in a column.
    if (value == null)
    {
      return "null";
    }
    if (value.length() == 0)
    {
      return "null";
    }
    switch (fieldType)
    {
      case BOOLEAN:
        // Only the exact strings "true" and "false" are accepted. The database supplies its own
        // literals for them.
        if (value.equals("true"))
        {
          return session.getDatabase().getTrue();
        }
        else if (value.equals("false"))
        {
          return session.getDatabase().getFalse();
        }
        else
        {
          throw new YException("Ungültiger boolscher String: " + value);
        }
      case DOUBLE:
      case FLOAT:
        try
        {
          // The input is parsed with the session locale and written back with Number.toString,
          // which always uses a dot. With a German locale, "1.234,5" becomes "1234.5".
          NumberFormat fmt = NumberFormat
              .getNumberInstance(session.getLocale());
          Number num = fmt.parse(value);
          return num.toString();
        }
        catch (ParseException e)
        {
          throw new YUserException("Ungültige Gleitkommazahl: " + value);
        }
      case INT:
      case LONG:
      case SHORT:
        // Integer values must parse as a whole number and are written in plain decimal form.
        try
        {
          return Long.toString(Long.parseLong(value.trim()));
        }
        catch (NumberFormatException e)
        {
          throw new YUserException("Ungültige Ganzzahl: " + value);
        }
      case STRING:
        return session.getDatabase().sqlString(value);
      case DATE:
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, session
            .getLocale());
        GregorianCalendar calendar = session.getCal();
        ParsePosition pos = new ParsePosition(0);
        Date date = df.parse(value, pos);
        // The whole string must be consumed by the parse. Otherwise a value like "1.2.2020x" would
        // be accepted with its tail dropped.
        if (date == null || pos.getIndex() < value.length())
        {
          throw new YUserException("Ungültiges Datum: " + value);
        }
        calendar.setTime(date);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added to get the month from 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        return session.getDatabase().sqlDate(day, month, year);
      case TIME:
        df = DateFormat
            .getTimeInstance(DateFormat.SHORT, session.getLocale());
        calendar = session.getCal();
        pos = new ParsePosition(0);
        Date time = df.parse(value, pos);
        if (pos.getIndex() < value.length())
        {
          throw new YUserException("Ungültige Uhrzeit: " + value);
        }
        calendar.setTime(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return session.getDatabase().sqlTime(hour, minute, second);

      default:
        throw new YProgramException(this, "Nicht unterstützter Datentyp "
            + fieldType.toString());
    }
  }

  /**
   * map field value to SQL value string
   * 
   * @param fieldValue
   *          field value
   * @return SQL value string
   * @throws YException
   */
  protected String sqlValue(YFieldValue fieldValue) throws YException
  {
    try
    {
      // Only a YProgramException is rethrown, with the field name added to its message. Other
      // exceptions pass through unchanged.
      return sqlValue(fieldValue.getValue(), fieldValue.getColumnDefinition()
          .getFieldType());
    }
    catch (YProgramException e)
    {
      throw new YProgramException(this, e.getMessage() + ", Feld: "
          + fieldValue.getColumnDefinition().getName());
    }
  }

  /**
   * parse float
   * 
   * @param fieldValue
   *          field value
   * @return float value
   * @throws YException
   */
  public float parseFloat(YFieldValue fieldValue) throws YException
  {
    try
    {
      // Parsing follows the session locale, so the decimal separator must match it.
      NumberFormat fmt = NumberFormat
          .getNumberInstance(session.getLocale());
      Number num = fmt.parse(fieldValue.getValue());
      return num.floatValue();
    }
    catch (ParseException e)
    {
      throw new YException("Ungültige Gleitkommazahl: "
          + fieldValue.getValue());
    }
  }

  /**
   * parse date and time
   * 
   * @param dateValue
   *          field value (null if field does not exist)
   * @param timeValue
   *          field value (null if field does not exist)
   * @return date/time
   * @throws YException
   */
  protected Calendar parseDateTime(YFieldValue dateValue, YFieldValue timeValue)
      throws YException
  {
    Date dateTime;
    Calendar calendar = session.getCal();
    if (timeValue != null)
    {
      // The time must be exactly hours:minutes, with hours from 0 to 24 and minutes from 0 to 59.
      // 24 is allowed only as "24:00", so "24:01" and "7:60" are rejected.
      String[] hourMinutes = timeValue.getValue().split(":");
      if (hourMinutes.length != 2)
      {
        throw new YException("Ungültige Uhrzeit: " + timeValue);
      }
      try
      {
        int hours = Integer.parseInt(hourMinutes[0]);
        int minutes = Integer.parseInt(hourMinutes[1]);
        if ((hours > 24) || (minutes > 59)
            || ((hours == 24) && (minutes > 0)) || (hours < 0) || (minutes < 0))
        {
          throw new YException("Ungültige Uhrzeit: " + timeValue);
        }
      }
      catch (NumberFormatException e)
      {
        throw new YException("Ungültige Uhrzeit: " + timeValue);
      }
    }
    String value;
    DateFormat df;
    // With neither field present the result is null. Otherwise the parser is chosen to match the
    // fields given: time only, date only, or "date time" parsed as SHORT date plus SHORT time.
    if (dateValue == null)
    {
      if (timeValue == null)
      {
        return null;
      }
      else
      {
        value = timeValue.getValue();
        df = DateFormat.getTimeInstance(DateFormat.SHORT, session
            .getLocale());
      }
    } else
    {
      // date string is not null
      if (timeValue == null)
      {
        value = dateValue.getValue();
        df = DateFormat
              .getDateInstance(DateFormat.SHORT, session.getLocale());
      }
      else
      {
        value = dateValue.getValue() + " "
            + timeValue.getValue();
        df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT, session.getLocale());
      }
    }

    ParsePosition pos = new ParsePosition(0);
    dateTime = df.parse(value, pos);
    // Trailing text the parser did not consume makes the whole value invalid.
    if (pos.getIndex() < value.length())
    {
      throw new YException("Ungültiges Datum/Uhrzeit: "
          + value);
    }
    calendar = session.getCal();
    calendar.setTime(dateTime);
    return calendar;
  }

  /**
   * convert float value to Java String
   * 
   * @param f
   *          float value
   * @return Java String
   */
  protected String format(float f)
  {
    NumberFormat fmt = NumberFormat
        .getNumberInstance(session.getLocale());
    return fmt.format(f);
  }

  /**
   * convert float value to field value
   * 
   * @param fieldValue
   *          YFieldValue
   * @param value
   *          float value
   * @return the modified field value
   * @throws YException
   */
  protected YFieldValue modifyFieldValue(YFieldValue fieldValue, float value)
      throws YException
  {
    YColumnDefinition columnDefinition = fieldValue.getColumnDefinition();
    YColumnDefinition.FieldType fieldType = columnDefinition.getFieldType();
    NumberFormat fmt = NumberFormat.getNumberInstance(session.getLocale());
    // Only FLOAT and DOUBLE columns accept a float value here. The column's numFormat applies in
    // the same way as when reading.
    if ((fieldType != YColumnDefinition.FieldType.FLOAT)
        && (fieldType != YColumnDefinition.FieldType.DOUBLE))
    {
      throw new YProgramException(this,
          "Falscher Datentyp für modifyFieldValue(YFieldValue, float)");
    }
    if (fmt instanceof DecimalFormat)
    {
      String numFormat = fieldValue.getColumnDefinition().getNumFormat();
      if (numFormat != null)
      {
        ((DecimalFormat) fmt).applyPattern(numFormat);
      }
    }
    fieldValue.modifyValue(fmt.format(value));
    return fieldValue;
  }

  /**
   * assign row object to row values
   * 
   * @param rowValues
   *          row values
   * @param rowObject
   *          row object
   * @return row values
   * @throws YException
   */
  public YRowValues assign(YRowValues rowValues, YRowObject rowObject)
      throws YException
  {
    // Picks the first rule whose class name is a suffix of the row object's class name, then fills
    // each target field from its candidate sources. In a row {"a", "b", "c"}, field a takes b's
    // value if b is not null, otherwise c's value. The last candidate is used even when it is
    // null.
    int i;
    int j;
    int l;
    YFieldValue fieldValue;
    YFieldValue fieldValue0;
    String className = rowObject.getClass().getName();
    AssignRule assignRule = null;
    for (i = 0; i < assignRules.size(); i++)
    {
      assignRule = assignRules.get(i);
      if (className.endsWith(assignRule.className))
      {
        break;
      }
    }
    // The search loop exits with i below the size only on a match, so i equal to the size means no
    // rule fits.
    if (i == assignRules.size())
    {
      throw new YProgramException(this, "Keine Zuweisungsregel für "
          + className + " gefunden.");
    }
    for (i = 0; i < assignRule.assignment.length; i++)
    {
      l = assignRule.assignment[i].length;
      for (j = 1; j < l; j++)
      {
        fieldValue0 = rowObject.getFieldValue(assignRule.assignment[i][j]);
        // Only candidates before the last may be skipped for being null, so every assignment row
        // writes its target exactly once.
        if (j + 1 != l)
        {
          if (fieldValue0.isNull())
          {
            continue;
          }
        }
        fieldValue = rowValues.getFieldValue(assignRule.assignment[i][0]);
        // Read-only target columns are filled through setROValue, because modifyValue is meant for
        // editable columns.
        if (fieldValue.getColumnDefinition().isReadOnly())
        {
          fieldValue.setROValue(fieldValue0.getValue());
        } else
        {
          fieldValue.modifyValue(fieldValue0.getValue());
        }
        break;
      }
    }
    return rowValues;
  }

  /**
   * get session
   * 
   * @return session
   */
  public YSession getSession()
  {
    return session;
  }

  /**
   * get label of database column
   * 
   * @return label
   * @throws YException
   */
  public String getColumnLabel(String columnName) throws YException
  {
    return rowDefinition.getColumnDefinition(columnName).getLabel();
  }
  
  /**
   * retrieve position of value by fieldname
   * 
   * @param fieldName
   *          name of field
   * @return index of the field value
   * @throws YException
   */
  public int getFieldValueIndex(String fieldName) throws YException
  {
    return rowDefinition.getFieldValueIndex(fieldName);
  }

  /**
   * get number of columns
   * 
   * @return number of columns in row definition
   */
  public int getColumnCount()
  {
    return rowDefinition.getNColumns();
  }

  /**
   * get column definition
   * 
   * @param columnName
   *          column name
   * @return column definition
   * @throws YException
   */
  public YColumnDefinition getColumnDefinition(String columnName)
      throws YException
  {
    return rowDefinition.getColumnDefinition(columnName);
  }

  /**
   * get row definition
   * 
   * @return row definition
   */
  public YRowDefinition getRowDefinition()
  {
    return rowDefinition;
  }
}

package projektY.database;

/**
 * Schreibgeschuetzte Liste auf einer Sicht (setViewName), mit Primaerschluessel wie eine
 * {@link YRowObjectList}.
 */
public class YQueryList extends YRowObjectList {

  public YQueryList(YSession session, int maxColumns) {
    super(session, maxColumns, true);
  }
}

package projektY.database;

import projektY.base.YException;

/**
 * Wird benachrichtigt, nachdem ein {@link YRowObject} gespeichert oder geloescht wurde.
 */
public interface YPostListener {
  enum PostAction {
    INSERT, UPDATE, DELETE
  }

  void rowObjectPosted(YRowObject rowObject, PostAction action) throws YException;
}

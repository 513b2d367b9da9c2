package projektY.base;

/**
 * Objekt mit einer ganzzahligen Id.
 */
public interface YObject {
  int getId();

  String getIdAsString();
}

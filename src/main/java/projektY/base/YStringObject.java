/*
 * Pairs an integer id with a string, and toString returns only the string. setObject replaces both
 * values, so one instance can be reused for another entry.
 */
package projektY.base;

public class YStringObject implements YObject {
  private int id;
  private String string;

  public YStringObject(int id, String string) {
    this.id = id;
    this.string = string;
  }

  public YStringObject() {
    id = 0;
    string = "";
  }

  public int getId() {
    return id;
  }

  public String getIdAsString() {
    return String.valueOf(id);
  }

  @Override
  public String toString() {
    return string;
  }

  public void setObject(int id, String string) {
    this.id = id;
    this.string = string;
  }

}

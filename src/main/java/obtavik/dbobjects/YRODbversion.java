/*
 * Maps the single row of the version table (major, minor, revision and status) and turns its
 * one-letter status into a stage name. fetch must run before getXStatus; until then the status is
 * the blank set in the constructor, so getXStatus returns an empty string.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObject;

public class YRODbversion extends YRowObject {
  private char dbStatus;

  public YRODbversion(YObtavikSession sess) throws YException {
    super(sess,5);

    addPkField("version_id",false);
    addDBField("major", YColumnDefinition.FieldType.INT);
    addDBField("minor", YColumnDefinition.FieldType.INT);
    addDBField("revision",YColumnDefinition.FieldType.INT);
    addDBField("status",YColumnDefinition.FieldType.STRING);

    setTableName("version");

    setToStringFields(new String[]{"major","minor", "revision"},".");

    finalizeDefinition();

    dbStatus=' ';
  }

  public YRODbversion fetch() throws YException {
    super.fetch(1);
    // Only the first character of the status column is kept, and it is what getXStatus switches
    // on; letters other than e, a, b and t give an empty string.
    dbStatus=getAsString("status").charAt(0);
    return this;
  }

  public String getXStatus() {
    switch(dbStatus){
      case 'e' :
        return "development";
      case 'a' :
        return "alpha";
      case 'b' :
        return "beta";
      case 't' :
        return "test";
      default:
        return "";
    }
  }
}

/*
 * Defines the customer row of vh_kunden: name, address, contact data, body measurements, image
 * references and notes, plus two detail lists tied to the customer. When afterBegin finds no
 * customer number it draws one from the database function getNextKdnr. post then runs the
 * registered listeners, clears the flag for changes made outside the fields, and fires an update
 * only if a number was drawn. hasChanged reports both field changes and that flag, which fetch and
 * post reset.
 */
package obtavik.dbobjects;

import java.util.Vector;

import obtavik.AfterPostListener;
import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObject;

public class YROKunde extends YRowObject {

  /**
   * Called in registration order after each post; if super.post throws, none of them runs.
   */
  private Vector<AfterPostListener> afterPostListeners;

  /**
   * Set from outside for changes this row's fields do not hold, so hasChanged still returns true;
   * fetch and post clear it.
   */
  private boolean externalChanges;
  /**
   * True only when afterBegin drew a new customer number, so post fires an update that shows it.
   */
  private boolean kdnrSet;

  public YROKunde(YObtavikSession sess) throws YException {
    super(sess,27);

    setLabel("Kundendaten");
    addPkField("kunde_id",false);
    addROField("haendler_id", YColumnDefinition.FieldType.INT);

    addDBField("kundennr", YColumnDefinition.FieldType.STRING);
    addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name");
    addDBField("vorname", YColumnDefinition.FieldType.STRING);
    addDBField("str_nr", YColumnDefinition.FieldType.STRING);
    addDBField("plz", YColumnDefinition.FieldType.STRING);
    addDBField("ort", YColumnDefinition.FieldType.STRING);
    addLookUpDBField("land_kz",sess.getLaender(),"land_kz");
    addDBField("telefon", YColumnDefinition.FieldType.STRING);
    addDBField("fax", YColumnDefinition.FieldType.STRING);
    addDBField("mobil", YColumnDefinition.FieldType.STRING);
    addDBField("email", YColumnDefinition.FieldType.STRING);
    addROField("anschr_id", YColumnDefinition.FieldType.INT);
    addROField("kontdat_id", YColumnDefinition.FieldType.INT);

    addDBField("l_sitzknochen", YColumnDefinition.FieldType.FLOAT);
    addDBField("l_hand", YColumnDefinition.FieldType.FLOAT);
    addDBField("l_fuss", YColumnDefinition.FieldType.FLOAT);
    addDBField("l_unterarm", YColumnDefinition.FieldType.FLOAT).setLabel("Unterarm");
    addDBField("l_oberarm", YColumnDefinition.FieldType.FLOAT).setLabel("Oberarm");
    addDBField("l_oberkoerper", YColumnDefinition.FieldType.FLOAT).setLabel("Oberkörper+Sitz");
    addDBField("l_unterschenkel", YColumnDefinition.FieldType.FLOAT).setLabel("Unterschenkel+Ferse");
    addDBField("l_oberschenkel", YColumnDefinition.FieldType.FLOAT).setLabel("Oberschenkel");
    addDBField("gewicht", YColumnDefinition.FieldType.FLOAT);

    addDBField("img_sitzknochen",YColumnDefinition.FieldType.STRING);
    addDBField("img_gelenke",YColumnDefinition.FieldType.STRING);
    addDBField("bemerkungen",YColumnDefinition.FieldType.STRING);

    setTableName("vh_kunden");

    setToStringFields(new String[]{"vorname","name"},true);    // vorname,name
    addDetailList(new YDLKundeneinsbed(sess,this));
    addDetailList(new YDLAnfragen(sess,this));

    finalizeDefinition();

    afterPostListeners=new Vector<AfterPostListener>(20);

    externalChanges=false;
    kdnrSet=false;
  }

  @Override
  public String toString() {
    try{
      // With both name parts empty the joined vorname and name would be blank, so a placeholder
      // text is returned instead.
      if(getFieldValue("name").isNull() && getFieldValue("vorname").isNull()){
        return "Neuer oder anonymer Kunde";
      }
      else return super.toString();
    }
    catch(YException ex){
      return "Interner Fehler";
    }
  }

  public boolean hasKontaktDaten() throws YException {
    String[] anschrift={"name","vorname","str_nr","ort"};
    String[] kontakt={"telefon","fax","mobil","email"};

    requestValuesToStore();

    int i;
    // The loop stops at the first empty address field, so i equals the array length only when all
    // four are filled.
    for(i=0;i<anschrift.length;i++)
      if(getFieldValue(anschrift[i]).isNull()) break;

    if(i==anschrift.length)
      return true;
    else {
      // Example: str_nr empty stops the first loop at i=2, and the result is then true only if
      // telefon, fax, mobil or email is set.
      for(i=0;i<kontakt.length;i++)
        if(!getFieldValue(kontakt[i]).isNull()) return true;
    }

    return false;
  }

  public void addAfterPostListener(AfterPostListener apl){
    afterPostListeners.add(apl);
  }

  @Override
  public YRowObject fetch(int id) throws YException {
    // Cleared before loading so that the newly read row does not report changes flagged for the
    // previous one.
    externalChanges=false;
    super.fetch(id);
    return this;
  }

  protected void afterBegin() throws YException {
    // A customer number that is already set is kept, and kdnrSet goes false so post fires no extra
    // update.
    if(getFieldValue("kundennr").isNull()){
      sqlQuery.execute("SELECT getNextKdnr() AS kundennr");
      sqlQuery.next();
      String s=sqlQuery.getString("kundennr");
      setAsString("kundennr",s);
      kdnrSet=true;
    }
    else {
      kdnrSet=false;
    }
  }

  @Override
  public void post() throws YException {
    super.post();
    for(int i=0;i<afterPostListeners.size();i++){
      afterPostListeners.get(i).afterPost();
    }
    externalChanges=false;
    // Runs after the listeners, and only when afterBegin drew a new customer number.
    if(kdnrSet) fireUpdate();
  }

  public void setExternalChanges(){
    externalChanges=true;
  }

  @Override
  public boolean hasChanged() throws YException {
    if(super.hasChanged()) return true;
    return externalChanges;
  }
    
}

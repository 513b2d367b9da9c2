/*
 * Loads the records of bilder and keeps two in-memory flags per name, aktuell for the full image
 * and aktuell_thumb for the thumbnail. fetch clears both flags on every row. setAktuell then marks
 * a name and isAktuell reads the mark back. Marks must therefore be set after the last fetch,
 * since a new fetch wipes them.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YQueryList;
import projektY.database.YRowValues;

//===========================================================================
  // Query of Bilder
//===========================================================================
  public class YQLBilder extends YQueryList {
    public YQLBilder(YObtavikSession dbSession) throws YException {
      super(dbSession,4);

      addPkField("bild_id");
      addDBField("name",YColumnDefinition.FieldType.STRING);
      addDBField("aktuell",YColumnDefinition.FieldType.EMPTYBOOLEAN);
      addDBField("aktuell_thumb",YColumnDefinition.FieldType.EMPTYBOOLEAN);

      setViewName("bilder");

      finalizeDefinition();
    }

    @Override
    public YQueryList fetch() throws YException {
         // Every row is reset to false regardless of what was loaded, so only marks set through
         // setAktuell afterwards count.
         super.fetch();
// set every record to aktuell = false
         for (int iRow=0; iRow<getRowCount(); iRow++) {
            setAsBool(iRow,"aktuell",false);
            setAsBool(iRow,"aktuell_thumb",false);
         }
         return this;
      }

      /**
       * Looks the row up by its name column. An unknown name gives false, the same answer as an
       * image not yet marked.
       */
      public boolean isAktuell(String name, boolean thumbnail) throws YException {
           YRowValues rowValues = findRow(name,"name");
              if (rowValues == null) return false;
              return thumbnail ? rowValues.getAsBool("aktuell_thumb") : rowValues.getAsBool("aktuell");
          }
          /**
           * An unknown name is ignored, with no row created and no error raised.
           */
          public void setAktuell(String name, boolean thumbnail) throws YException {
           YRowValues rowValues = findRow(name,"name");
              if (rowValues != null) rowValues.setAsBool(thumbnail ? "aktuell_thumb" : "aktuell",true);
          }
   }

package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;

/**
 * Produktarten, nach denen gesucht werden kann, geordnet nach pos_nr, mit den zugehörigen
 * Einsatzbereichen als Unterliste "einsbereichprodart". Die Session hält sie unter dem Namen
 * "suchproduktarten".
 */
public class YRLSuchproduktarten extends YRowObjectList {

    public YRLSuchproduktarten(YObtavikSession session) throws YException {
        super(session, 3);
        addPkField("prodart_id");
        addDBField("produktart", YColumnDefinition.FieldType.STRING);
        addROField("pos_nr", YColumnDefinition.FieldType.SHORT);

        setTableName("vs_suchproduktarten");
        setName("suchproduktarten");
        setOrder(new String[] { "pos_nr" });
        addSubRowList(new YSRLEinsbereichprodart(session, this));
        finalizeDefinition();
        setToStringField("produktart");
    }
}

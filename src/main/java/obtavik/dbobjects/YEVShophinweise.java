package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;

/**
 * Hinweise des Shops an den Händler: Aktionstext und Versandtext (nur die erste Zeile zählt).
 */
public class YEVShophinweise extends YEvaluationList {

    public YEVShophinweise(YObtavikSession session) throws YException {
        super(session, 2);
        addDBField("aktionstext", YColumnDefinition.FieldType.STRING);
        addDBField("versandtext", YColumnDefinition.FieldType.STRING);
        setSqlSelect("SELECT aktionstext, versandtext FROM vh_shophinweise");
        finalize();
    }
}

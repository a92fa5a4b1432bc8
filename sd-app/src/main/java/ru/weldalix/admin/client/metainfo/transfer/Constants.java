package ru.weldalix.admin.client.metainfo.transfer;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Holds string keys and markers shared by the metainformation export dialog, its click handlers
 * and the tree of selectable metaclasses.
 */
public class Constants
{
    /**
     * ключ для сохранения выбранных метаобъектов в uidgt
     */
    public static final String METAINFO_TREE = "metainfoTree";

    /**
     * выбранная настройка - все
     */
    public static final String ALL_SETTINGS = "all";

    /**
     * выбранная настройка - выбор значений
     */
    public static final String SELECTED_SETTINGS = "selected";

    /**
     * Способ выгрузки
     */
    public static final String AGGREGATE = "aggregate";

    /**
     * Признак скрытого корневого объекта дерева
     */
    public static final DtObject HIDDEN_ROOT = new SimpleDtObject("#treeRoot", "treeRoot");
}

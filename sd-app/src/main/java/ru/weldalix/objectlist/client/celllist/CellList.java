package ru.weldalix.objectlist.client.celllist;

import ru.weldalix.objectlist.client.ObjectListPrs;

/**
 * Компоненты списка, отображаемого списком ячеек.
 */
public class CellList extends ObjectListPrs
{
}

package ru.weldalix.objectlist.client.extended.defaultlist;

import ru.weldalix.objectlist.client.extended.TableList;

/**
 * Компоненты простого списка.
 */
public class DefaultList extends TableList
{
}

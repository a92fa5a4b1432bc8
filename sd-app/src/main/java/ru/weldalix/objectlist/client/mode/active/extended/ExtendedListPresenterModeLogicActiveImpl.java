package ru.weldalix.objectlist.client.mode.active.extended;

import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.TableList;
import ru.weldalix.objectlist.client.mode.active.ListPresenterModeLogicActiveImpl;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Общие методы для активных представлений списков, имеющих расширенную таблицу и соответствующий тип модели
 */
public abstract class ExtendedListPresenterModeLogicActiveImpl<C extends ObjectListBase, R extends ObjectListContext, M extends ObjectListActive, P extends TableList>
        extends ListPresenterModeLogicActiveImpl<C, R, M, P>
{
}

package ru.weldalix.objectlist.client;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Фабрика презентеров списка по коду представления.
 *
 * @param <C> - контент списка
 * @param <R> - контекст, в котором отображается список
 * @param <M> - режим списка
 */
public interface ListPresenterPrsFactory<C extends ObjectListBase, R extends Context, M extends ObjectListMode>
{
    /**
     * Создает презентер списка для представления с кодом prsCode
     */
    ListPresenter<C, R, ?, M> create(String prsCode);
}

/*
 * Contract for list presenters: a content presenter that also reacts to the list being reset after
 * metainfo processing and to permission updates, typed by content, outer context, list components
 * and list mode.
 */
package ru.weldalix.objectlist.client;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.metainfo.ResetAdvlistAfterProcessingMetainfoHandler;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Общий интерфейс взаимодействия пользователя с всеми списками
 *
 */
public interface ListPresenter<C extends ObjectListBase, R extends Context, L extends ObjectListPrs, M extends ObjectListMode>
    extends ContentPresenter<C, R>, ResetAdvlistAfterProcessingMetainfoHandler, UpdatePermissionsHandler
{
    /**
     * Exposes the component bundle of type L that makes up the list.
     */
    L getListComponents();
}

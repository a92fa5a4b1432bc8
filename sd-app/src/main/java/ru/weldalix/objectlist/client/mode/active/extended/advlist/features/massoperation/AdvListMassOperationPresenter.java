/*
 * Contract for the mass-operation bar presenter: a content presenter for an object list that also
 * handles content refresh, mass-operation refresh and list-reload events.
 * AdvListMassOperationPresenterImpl uses initMetainfo to redraw the selected-count label from the
 * current selection.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.RefreshContentHandler;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.data.AdvListReloadedEventHandler;

/**
 * Интерфейс презентра для панели массовых операций расширенного списка
 * 
 */
public interface AdvListMassOperationPresenter<R extends ObjectListContext> extends
        ContentPresenter<ObjectListBase, R>, RefreshContentHandler, AdvListMassOperationRefreshHandler,
        AdvListReloadedEventHandler
{
    void initMetainfo();
}

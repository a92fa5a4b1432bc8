package ru.weldalix.objectlist.client.toolbar;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Контракт для презентера
 * Используется для расширенного и стандартного списка. <br>
 */
public interface RefreshObjectListToolPresenter<R extends ObjectListContext>
        extends ContentPresenter<RefreshObjectListTool, R>
{

}

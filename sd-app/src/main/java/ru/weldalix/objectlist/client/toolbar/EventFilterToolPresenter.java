package ru.weldalix.objectlist.client.toolbar;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Презентер инструмента фильтра событий для расширенного списка
 */
public interface EventFilterToolPresenter<R extends ObjectListContext>
        extends ContentPresenter<EventFilterTool, R>
{

}

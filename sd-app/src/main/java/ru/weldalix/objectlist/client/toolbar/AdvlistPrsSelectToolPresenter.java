package ru.weldalix.objectlist.client.toolbar;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Презентер инструмента "Параметры". Используется расширенном списке.
 */
public interface AdvlistPrsSelectToolPresenter<R extends ObjectListContext>
        extends ContentPresenter<AdvlistPrsSelectTool, R>
{

}

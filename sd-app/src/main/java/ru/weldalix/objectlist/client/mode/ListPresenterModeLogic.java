package ru.weldalix.objectlist.client.mode;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.ObjectListPrs;

/**
 * Логика презентера в зависимости от варианта списка.
 */
public interface ListPresenterModeLogic<C extends ObjectListBase, R extends ObjectListContext, M extends ObjectListMode, P extends ObjectListPrs> extends ContentPresenter<C, R>
{
    /**
     * Иницилизируем логику для каждого варианта списка.
     */
    void init();
}

package ru.weldalix.objectlist.client.toolbar;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Контракт презентера
 */
public interface ShowRemovedToolPresenter<R extends ObjectListContext, D extends ButtonToolDisplay>
        extends ContentPresenter<ShowRemovedTool, R>
{

}

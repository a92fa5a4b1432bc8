/*
 * Presenter contract for one filter element's content. It forwards close clicks to a handler,
 * toggles the close icon, resets its contents and returns a validity flag from validate.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.dom.client.ClickHandler;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Содержимое элемента фильтра списка
 *
 */
public interface ListFilterElementContentPresenter<C extends Content, D extends ListFilterElementContentDisplay, R extends Context>
        extends
            ContentPresenter<C, R>
{
    void addCloseClickHandler(ClickHandler handler);

    void resetContents();

    void setCloseImageVisible(boolean visible);

    boolean validate();
}

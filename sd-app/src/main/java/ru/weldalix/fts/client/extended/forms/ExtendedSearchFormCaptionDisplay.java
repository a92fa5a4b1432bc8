/*
 * A DialogBox caption that adds a clear link, exposing the link as a click source and a way to
 * show or hide it.
 */
package ru.weldalix.fts.client.extended.forms;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.inject.ImplementedBy;

/**
 * UI для заголовка формы расширенного поиска
 */
@ImplementedBy(ExtendedSearchFormCaptionDisplayImpl.class)
public interface ExtendedSearchFormCaptionDisplay extends DialogBox.Caption
{
    HasClickHandlers getClear();

    void setClearVisiblity(boolean visible);
}

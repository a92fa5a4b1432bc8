/*
 * Display contract for list content: a captioned container that can be shown or hidden, and that
 * receives a list presentation view and a tool panel.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.user.client.ui.HasVisibility;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(ObjectListDisplayImpl.class)
public interface ObjectListDisplay extends ContentDisplay, HasVisibility
{
    void setListPresentationDisplay(Display presentation);

    void setToolPanel(Display toolPanel);
}

/*
 * Display that stacks child widgets for the class's general info page.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;

public interface GeneralInfoClassDisplay extends Display
{
    public void add(IsWidget widget);
}

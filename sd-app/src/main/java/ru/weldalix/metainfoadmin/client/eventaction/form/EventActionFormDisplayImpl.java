/*
 * Dialog display that reports its property count and toggles a style on the right-hand grid.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.PropertyWideDialogBox;

public class EventActionFormDisplayImpl extends PropertyWideDialogBox implements EventActionFormDisplay
{
    @Inject
    public EventActionFormDisplayImpl()
    {
    }

    @Override
    public int getPropsCount()
    {
        return getPropertiesSize();
    }

    @Override
    public void setRightSideStyle(String style, boolean add)
    {
        // When add is true the style name is added; when it is false the style name is removed.
        if (add)
            rightGrid.addStyleName(style);
        else
            rightGrid.removeStyleName(style);
    }
}

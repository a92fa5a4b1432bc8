/*
 * Hides or shows a property by toggling the caption, value and description widgets of its row
 * together, on top of the dialog box it extends.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.PropertyDialogBox;

/**
 * Реализация {@link PropertyFormDisplay}
 */
public class PropertyFormDisplayImpl extends PropertyDialogBox implements PropertyFormDisplay
{
    @Override
    public void setVisible(Property<?> property, boolean visible)
    {
        // Строка свойства состоит из заголовка, значения и описания
        for (IsWidget widget : new IsWidget[] { property.getCaptionWidget(), property.<IsWidget> getValueWidget(),
                property.getDescriptionWidget() })
        {
            // A property may lack one of these widgets; null entries are skipped.
            if (widget != null)
            {
                widget.asWidget().setVisible(visible);
            }
        }
    }
}

package ru.weldalix.core.client.content.property;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.IPropertyRegistrationOwner;

/**
 * В конструкторе реализации необходимо выполнить вызов функций {@link
 * PropertyGridContentDisplayImpl#addStyles()} из класса надстройки для обеспечения инициализации
 * загружаемых ресурсов в соответствие с порядком иниализации модулей.
 * 
 */
@ImplementedBy(PropertyGridContentDisplayImpl.class)
public interface PropertyGridContentDisplay extends HasProperties, IPropertyRegistrationOwner, IsWidget, HasTabOrder
{
    /**
     * Sets the text of the title label shown above the grid.
     */
    public void setCaption(String caption);

    public void setCaptionVisible(boolean visible);

    public void setVisible(boolean visible);
}

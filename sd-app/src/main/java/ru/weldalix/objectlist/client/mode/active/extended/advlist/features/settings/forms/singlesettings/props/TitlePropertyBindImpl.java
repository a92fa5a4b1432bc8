/*
 * Bind delegate for the title text box property. It sets the maximum length to 255 characters and
 * immediately reports success. It reads nothing from the context, so one singleton instance serves
 * every form.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;

/**
 * Ограничение ввода для поля "title"
 */
@Singleton
public class TitlePropertyBindImpl implements PropertyDelegateBind<String, TextBoxProperty>
{
    @Override
    public void bindProperty(PropertyContainerContext context, TextBoxProperty property,
            AsyncCallback<Void> resultCallback)
    {
        property.setMaxLength(255);
        resultCallback.onSuccess(null);
    }
}

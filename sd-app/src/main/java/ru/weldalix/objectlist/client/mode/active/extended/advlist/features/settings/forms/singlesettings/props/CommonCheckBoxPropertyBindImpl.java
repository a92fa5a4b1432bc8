/*
 * Bind delegate for a Boolean checkbox property. It shows the value widget only when the security
 * helper reports the current user as licensed for the ClassFqn stored under classFqn in the
 * context values, then reports completion. As a singleton it keeps no per-form state and reads
 * everything from the given context.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Делегат для скрытия чекбокса, если текущий пользователь не является лицензированным
 */
@Singleton
public class CommonCheckBoxPropertyBindImpl implements PropertyDelegateBind<Boolean, BooleanCheckBoxProperty>
{
    @Inject
    private SecurityHelper securityHelper;

    @Override
    public void bindProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Void> resultCallback)
    {
        // Only the widget's visibility changes here; the property's value is left as it is.
        property.getValueWidget()
                .setVisible(
                        securityHelper.isCurrentUserLicensed(context.getContextValues().<ClassFqn>getProperty("classFqn")));
        resultCallback.onSuccess(null);
    }
}

/*
 * Fills the target-attributes text box of an escalation value-map item form with a fixed message
 * text, stored under "targetAttrs" in the form's property values, and disables that field so the
 * user can see it but not change it. Binding finishes synchronously.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;

/**
 * Делегат привязки поля целевых атрибутов правил эскалации: подставляет фиксированное значение
 * и делает поле недоступным для редактирования
 */
@Singleton
public class EscalationVMapItemFormTargetAttrsBindDelegateImpl extends PropertyDelegateBindImpl<String, TextBoxProperty>
{
    @Inject
    EscalationVMapItemFormMessages messages;

    @Override
    public void bindProperty(PropertyContainerContext context, TextBoxProperty property, AsyncCallback<Void> callback)
    {
        // The value comes from the messages bundle, not from the edited item, so it is the same
        // for every item.
        context.getPropertyValues().setProperty("targetAttrs", messages.escalationScheme());
        context.setDisabled("targetAttrs");

        // Signals completion right away because nothing in this binding waits on the server.
        callback.onSuccess(null);
    }
}

/*
 * Binds the "use generation rule" checkbox. It sets the caption from the code of the attribute
 * stored in the context values and assigns the debug id "useGenRule". It then hands over to the
 * base binding, which completes the callback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;

/**
 * Создает элемент управления "Указать правило генерации".
 *
 * @param <F> тип создаваемой формы.
 */
public class UseGenerationRuleBindDelegateImpl<F extends ObjectForm>
        extends PropertyDelegateBindImpl<Boolean, BooleanCheckBoxProperty>
        implements AttributeFormPropertyDelegateBind<F, Boolean, BooleanCheckBoxProperty>
{
    /**
     * Supplies the two caption texts that getTitle chooses between.
     */
    @Inject
    CommonMessages cmessages;

    @Override
    public void bindProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Void> callback)
    {
        // The attribute must be present in the context values, because getTitle calls getCode on
        // it without a check.
        Attribute attr = context.getContextValues().getProperty("attribute");
        property.setCaption(getTitle(attr));
        property.ensureDebugId("useGenRule");
        // The base binding runs last, after the caption and debug id are in place.
        super.bindProperty(context, property, callback);
    }

    /**
     * Заголовок правила формирования.
     *
     * @param attr атрибут.
     * Не может быть <code>null</code>.
     * @return заголовок правила формирования.
     * Не может быть <code>null</code>.
     */
    private String getTitle(Attribute attr)
    {
        // The match is on the attribute code, not its type: code "number" gets the number-rule
        // caption, and every other code gets the name-rule caption.
        if ("number".equals(attr.getCode()))
        {
            return cmessages.useNumberRule();
        }
        else
        {
            return cmessages.useNameRule();
        }
    }
}

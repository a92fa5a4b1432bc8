/*
 * Binds the "inherit parameters" checkbox on an attribute form. It reads the attribute from the
 * form's context values and picks one of two localized captions, depending on whether that
 * attribute's metaclass FQN denotes a class. It then assigns a fixed debug id and hands off to the
 * generic bind logic of the base class.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;

/**
 * Реализация делегата связывания свойства "Наследовать параметры".<br>
 * 
 *
 * @param <F> тип формы, в которой находится свойство со связываемым значением
 */
public class InheritBindDelegateImpl<F extends ObjectForm> extends
        PropertyDelegateBindImpl<Boolean, BooleanCheckBoxProperty> implements
        AttributeFormPropertyDelegateBind<F, Boolean, BooleanCheckBoxProperty>
{
    /**
     * Localized messages that supply the two alternative captions for the checkbox.
     */
    @Inject
    AttributesMessages messages;
    
    @Override
    public void bindProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Void> callback)
    {
        // The context value under key "attribute" must hold an Attribute; here it is used only to
        // choose the caption.
        Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        property.setCaption(getTitle(attr));
        property.ensureDebugId("inherit");
        // Caption and debug id are set first, so they are already in place when the base class
        // performs its own binding and completes the callback.
        super.bindProperty(context, property, callback);
    }
    
    private String getTitle(Attribute attr)
    {
        // When the metaclass FQN reports isClass, the caption comes from useSystemParams; in every
        // other case it comes from inheritParams.
        if (attr.getMetaClassLite().getFqn().isClass())
        {
            return messages.useSystemParams();
        }
        return messages.inheritParams();
    }
    
}

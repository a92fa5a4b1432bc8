/*
 * Decides whether the compute-on-form checkbox is shown on create and edit forms, using other
 * property values of the same form. The result goes to the callback synchronously, and the
 * edit-form subclass wraps it with further checks.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Имплементация дилегата для проверки нужно ли отображать свойство вычисляемости для форм редактирования и создания 
 *
 */
public class ComputableOnFormRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        // сборка значений для проверки
        boolean computable = Boolean.TRUE.equals(context.getPropertyValues().getProperty("computable"));
        // Each flag is read through Boolean.TRUE.equals, so a missing or null value counts as
        // false.
        boolean determinable = Boolean.TRUE.equals(context.getPropertyValues().getProperty("determinable"));
        boolean composite = Boolean.TRUE.equals(context.getPropertyValues().getProperty("composite"));
        boolean editable = Boolean.TRUE.equals(context.getPropertyValues().getProperty("editable"));
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        // Types listed in ATTR_TYPES_WITH_NO_EDIT_SCRIPT make the property unsuitable.
        boolean suitableAttrType = !Constants.ATTR_TYPES_WITH_NO_EDIT_SCRIPT.contains(attrType);

        // Shown only for an editable attribute that is not computable, determinable or composite;
        // for example, editable=true with computable=true gives false.
        callback.onSuccess(!computable && !determinable && !composite && editable && suitableAttrType);
    }
}

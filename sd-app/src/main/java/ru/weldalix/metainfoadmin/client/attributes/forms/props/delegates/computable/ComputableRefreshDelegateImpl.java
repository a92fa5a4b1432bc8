/*
 * Decides whether the computable checkbox is visible. The attribute type must allow computation,
 * the attribute must be neither determinable nor composite, and GenerationRuleDelegateHelper must
 * not hide dependence fields. Subclasses narrow isComputable, as the edit variant does.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.computable;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.GenerationRuleDelegateHelper;

/**
 * Имплементация дилегата свойства "Вычисляемый"
 *
 */
public class ComputableRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        // Unlike the Boolean.TRUE.equals reads elsewhere, these values are cast and then unboxed,
        // so both must hold non-null Booleans before refresh.
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        Boolean definableByTemplate = (Boolean)context.getPropertyValues().getProperty("composite");
        // Example: an allowed attrType with determinable=false and composite=false, and the helper
        // not hiding, gives true; if any one condition fails, the result is false.
        callback.onSuccess(isComputable(context) && !determinable && !definableByTemplate && !GenerationRuleDelegateHelper
                .hideDependenceField(context));
    }

    /**
     * Вычисляемый или нет
     * 
     * @param context
     *            контекст
     * @return да или нет
     */
    protected boolean isComputable(PropertyContainerContext context)
    { // Проверка на тип атрибута
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        // Types in NOT_COMPUTABLE_ATTRIBUTE_TYPES hide the checkbox whatever the other flags are.
        return !Constants.NOT_COMPUTABLE_ATTRIBUTE_TYPES.contains(attrType);
    }
}

package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Имплементация делегата для обновления отображения свойства "Использовать скрипт по умолчанию" для формы создания
 *
 */
public class DefaultByScriptRefreshDelegateImpl<F extends ObjectForm> implements 
        AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{

    /**
     * The default-by-script checkbox needs a non-computable, non-composite attribute of a
     * computable type that has a default value.
     */
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property, 
            AsyncCallback<Boolean> callback)
    {
        // Both flags are unboxed, so a null value here throws instead of counting as false.
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean definableByTemplate = (Boolean)context.getPropertyValues().getProperty("composite");
        callback.onSuccess(!computable && !definableByTemplate && isDefaultByScript(context) && isComputable(context));
    }
    
    /**
     * Вычисляемый или нет
     * 
     * @param context контекст
     * @return да или нет
     */
    protected boolean isComputable(PropertyContainerContext context)
    { // Проверка на тип атрибута
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        return !Constants.NOT_COMPUTABLE_ATTRIBUTE_TYPES.contains(attrType);
    }
    
    /**
     * Имеет ли атрибут значение по умолчанию
     * 
     * @param context контекст
     * @return да или нет
     */
    protected boolean isDefaultByScript(PropertyContainerContext context)
    {
        // The Boolean from the context is unboxed, so hasDefaultValue must always be set in the
        // context values.
        return (Boolean)context.getContextValues().getProperty("hasDefaultValue");
    }
    
}

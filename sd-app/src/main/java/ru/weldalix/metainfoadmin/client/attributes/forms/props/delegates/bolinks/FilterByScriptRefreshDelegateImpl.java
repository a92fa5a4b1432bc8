/*
 * Decides the boolean reported for the script-filtering checkbox. Filtering applies only when the
 * attribute is neither computable nor determinable and its type supports it. The type check is a
 * protected hook that the edit-form subclass narrows.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Делегат для рефреша свойства фильтрации на основе скрипта
 */
public class FilterByScriptRefreshDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property, AsyncCallback<Boolean> callback)
    {
          // Both values are unboxed on the next line. A null in either property throws a
          // NullPointerException.
          Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
          Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
          // For example, computable=false, determinable=false and an allowed type report true.
          // Setting either flag to true reports false whatever the type.
          callback.onSuccess(!computable && !determinable && isFilteredByScript(context));
    }

    /**
     * Returns true when the current "attrType" is in FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES.
     */
    protected boolean isFilteredByScript(PropertyContainerContext context)
    {
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        return Constants.FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES.contains(attrType);
    }
}

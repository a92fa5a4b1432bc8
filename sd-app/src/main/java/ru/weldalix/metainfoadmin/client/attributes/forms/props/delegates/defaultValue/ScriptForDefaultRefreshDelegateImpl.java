/*
 * Computes whether the default-value script editor is visible and clears its value whenever it is
 * hidden, so a script is kept only while the default-by-script option applies.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Имплементация делегата для обновления отображения поля "Скрипт по умолчанию"
 *
 */
public class ScriptForDefaultRefreshDelegateImpl<F extends ObjectForm> 
        implements AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ScriptEditorProperty property, 
            AsyncCallback<Boolean> callback)
    {
        Boolean defaultByScript = 
                (Boolean)context.getPropertyValues().getProperty("defaultByScript");
        Boolean hasDefault = (Boolean)context.getContextValues().getProperty("hasDefaultValue");
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean definalbleByTemplate = (Boolean)context.getPropertyValues().getProperty("composite");
        
        // All four flags are unboxed and must be non-null. For example, defaultByScript=true,
        // hasDefault=true, computable=false and composite=false give true, while turning
        // computable on gives false.
        boolean isByScript = 
                defaultByScript && hasDefault && !computable && !definalbleByTemplate;
        if (!isByScript)
        {
            // Clearing the script before reporting the editor hidden leaves no stale script in the
            // form's property values.
            context.setProperty("scriptForDefault", null);
        }
        callback.onSuccess(isByScript);
    }
}

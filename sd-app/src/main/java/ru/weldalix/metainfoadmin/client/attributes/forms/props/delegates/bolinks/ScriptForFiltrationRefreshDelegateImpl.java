/*
 * Refreshes the filtering-script editor. It clears the script when filtering is off and reports
 * whether the editor applies.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Делегат для рефреша скрипта
 */
public class ScriptForFiltrationRefreshDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ScriptEditorProperty property, AsyncCallback<Boolean> callback)
    {
        Boolean filteredByScript = (Boolean)context.getPropertyValues().getProperty("filteredByScript");
        // Clears any stored script once filtering is off, so a script does not stay on the
        // attribute after the flag is unset.
        if(!filteredByScript)
            context.setProperty("scriptForFiltration", null);

        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        // Uses the stored filteredByScript flag rather than the type check in
        // FilterByScriptRefreshDelegateImpl. For example, filteredByScript=true with computable
        // and determinable false reports true, and any other combination reports false. A null
        // flag throws on unboxing.
        callback.onSuccess(filteredByScript && !computable && !determinable);
    }
}

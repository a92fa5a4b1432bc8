/*
 * Shows the editor for the computable-on-form script exactly when the computableOnForm checkbox
 * value is true.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Расчет видимости редактора скрипта вычисляемости на форме для редактирования и на форме создания
 *
 */
public class ComputableOnFormScriptRefreshDelegateImpl<F extends ObjectForm>
        implements AttributeFormPropertyDelegateRefresh<F, String, ScriptEditorProperty>
{

    /**
     * Answers synchronously through the callback, with no server call.
     */
    @Override
    public void refreshProperty(PropertyContainerContext context, ScriptEditorProperty property,
            AsyncCallback<Boolean> callback)
    {
        // A null or absent checkbox value is treated as unchecked, which hides the editor; the
        // property argument is not consulted.
        boolean computeOnEdit = Boolean.TRUE.equals(context.getPropertyValues().getProperty("computableOnForm"));
        callback.onSuccess(computeOnEdit);
    }
}

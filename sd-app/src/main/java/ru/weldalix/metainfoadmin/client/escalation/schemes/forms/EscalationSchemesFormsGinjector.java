/*
 * Gin injector built from EscalationSchemesFormsGinModule; it declares no getters and holds only
 * the callback factory type that the module binds.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;

@GinModules(EscalationSchemesFormsGinModule.class)
public interface EscalationSchemesFormsGinjector extends Ginjector
{
    /**
     * Factory for apply callbacks. F selects ObjectFormAdd or ObjectFormEdit, which the module
     * maps to the add or edit callback class.
     */
    public interface EscalationSchemeFormCallbackFactory<F extends ObjectForm>
    {
        public AsyncCallback<SimpleResult<EscalationScheme>> create(EscalationSchemeForm<F> form);
    }
}

/*
 * Ginjector built from the commands module, plus the factory interfaces DeleteCommand uses to
 * obtain its reply callback.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Ginjector для escalation schemes
 *
 */
@GinModules({EscalationSchemesCommandsGinModule.class})
public interface EscalationSchemesCommandsGinjector extends Ginjector
{


    public interface DeleteCommandCallbackFactory
    {
        /**
         * Takes the confirmation dialog and delete context and returns the callback for the
         * server's SimpleResult.
         */
        AsyncCallback<SimpleResult<String>> create(Dialog widget, DeleteEscalationSchemeCommandContext context);
    }

    // A separate subtype so the module can bind it alone to RefreshExecuteCallback.
    public interface RefreshDeleteCommandCallbackFactory extends DeleteCommandCallbackFactory
    {
    }
}

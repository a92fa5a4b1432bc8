package ru.weldalix.metainfoadmin.client.escalation.schemes;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.metainfoadmin.client.escalation.schemes.columns.EscalationSchemesColumnsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemesCommandsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.forms.EscalationSchemesFormsGinjector;

/**
 * Инжектор для {@link EscalationSchemesPresenter}
 *
 */

@GinModules(EscalationSchemesGinModule.class)
public interface EscalationSchemesGinjector extends EscalationSchemesColumnsGinjector,
        EscalationSchemesCommandsGinjector, EscalationSchemesFormsGinjector
{
}

/*
 * Gin injector for the escalation section, built from EscalationGinModule. It extends the four
 * sub-section ginjectors, so that one injector can be supplied wherever any of them is asked for.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.metainfoadmin.client.escalation.actions.EscalationActionsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.EscalationSchemesGinjector;
import ru.weldalix.metainfoadmin.client.escalation.vmap.EscalationVMapGinjector;

@SuppressWarnings("AutoBoxing")
@GinModules({EscalationGinModule.class})
public interface EscalationGinjector
		extends
			EscalationActionsGinjector,
			EscalationSchemesGinjector,
			EscalationVMapGinjector,
			EscalationSchemeGinjector
{
}

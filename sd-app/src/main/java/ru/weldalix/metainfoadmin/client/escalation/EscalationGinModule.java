/*
 * Gin wiring for the escalation admin section. One EscalationGinjector is bound as a singleton for
 * each of the four sub-section ginjector interfaces, so every request for them gets that same
 * instance. The module also binds the messages as a singleton and maps the display interface to
 * its implementation.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;

import ru.weldalix.metainfoadmin.client.escalation.actions.EscalationActionsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.EscalationSchemesGinjector;
import ru.weldalix.metainfoadmin.client.escalation.vmap.EscalationVMapGinjector;

public class EscalationGinModule extends AbstractGinModule
{
	/**
	 * Tab codes stored in the place; EscalationPresenter registers each tab under one of these.
	 */
	public interface EscalationPlaceTabs
	{
		String ACTIONS = "Escalation.Actions";
		String SCHEMES = "Escalation.Schemes";
		String VMAPS = "Escalation.ValueMaps";
	}

	/** {@inheritDoc} */
	@Override
	protected void configure()
	{
		// All four bindings point to the same singleton, which works because EscalationGinjector
		// extends every one of these interfaces.
		bind(EscalationSchemesGinjector.class).to(EscalationGinjector.class).in(Singleton.class);
		bind(EscalationActionsGinjector.class).to(EscalationGinjector.class).in(Singleton.class);
		bind(EscalationVMapGinjector.class).to(EscalationGinjector.class).in(Singleton.class);
		bind(EscalationSchemeGinjector.class).to(EscalationGinjector.class).in(Singleton.class);

		bind(EscalationMessages.class).in(Singleton.class);

		bind(EscalationPresenter.class);
		bind(EscalationDisplay.class).to(EscalationDisplayImpl.class);		
	}
}

/*
 * Gin injector built from EscalationActionsGinModule, exposing a single accessor that yields the
 * escalation add form presenter.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules(EscalationActionsGinModule.class)
public interface EscalationActionsGinjector extends Ginjector
{
    AddEscalationEventActionFormPresenter addEscalationEventActionFormPresenter();
}

/*
 * Ginjector whose bindings come from EscalationSchemesColumnsGinModule; it declares no getters of
 * its own.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.columns;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules(EscalationSchemesColumnsGinModule.class)
public interface EscalationSchemesColumnsGinjector extends Ginjector
{

}

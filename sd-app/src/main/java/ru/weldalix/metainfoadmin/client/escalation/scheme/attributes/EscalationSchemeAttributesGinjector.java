/*
 * Injector for the properties tab, built from its own module and also giving access to the command
 * factories.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.commands.EscalationSchemeAttributesCommandsGinjector;

@GinModules(EscalationSchemeAttributesGinModule.class)
public interface EscalationSchemeAttributesGinjector extends EscalationSchemeAttributesCommandsGinjector
{
}

/*
 * Declares the Gin injector for the level forms and the two assisted factories that the module
 * builds. One factory creates an add or edit form from an event bus and an escalation scheme. The
 * other wraps a given sync property controller factory in the aggregated one. Because this
 * injector extends the delegates ginjector, the module can bind that interface to it.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.GinModules;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates.EscalationSchemeLevelFormsDelegatesGinjector;

@GinModules( { EscalationSchemeLevelFormsGinModule.class } )
public interface EscalationSchemeLevelFormsGinjector extends EscalationSchemeLevelFormsDelegatesGinjector
{
    // The module binds T to AddEscalationSchemeLevelForm or to EditEscalationSchemeLevelForm.
    public interface EscalationSchemeLevelFormFactory<T extends EscalationSchemeLevelForm<?>>
    {
        T create( EventBus eventBus, EscalationScheme escalationScheme );
    }

    interface EscalationSchemeLevelFormAggregatedFactoryFactory<F extends ObjectForm>
    {
        PropertyControllerFactory<EscalationSchemeLevel, F> create(
                PropertyControllerFactory<EscalationSchemeLevel, F> syncPropsFactory );
    }
}

/*
 * Chooses among property controller factories for an escalation scheme level form by registering
 * two of them. One is the synchronous factory. The other is an aggregated factory that Gin creates
 * from that very same synchronous instance.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySelectorImpl;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinjector.EscalationSchemeLevelFormAggregatedFactoryFactory;

public class EscalationSchemeLevelFormPropertyControllerSelector<F extends ObjectForm> extends
        PropertyControllerFactorySelectorImpl<EscalationSchemeLevel, F>
{
    /**
     * Made by the assisted factory from syncPropsFactory, so it is fixed for the life of this
     * selector.
     */
    private final PropertyControllerFactory<EscalationSchemeLevel, F> aggregatedFactory;
    private final PropertyControllerFactory<EscalationSchemeLevel, F> syncPropsFactory;

    @Inject
    public EscalationSchemeLevelFormPropertyControllerSelector( EscalationSchemeLevelFormPropertyControllerFactorySyncImpl<F> syncPropsFactory,
            EscalationSchemeLevelFormAggregatedFactoryFactory<F> aggregatedFactoryFactory )
    {
        this.syncPropsFactory = syncPropsFactory;
        // The assisted factory receives the injected sync factory, so the aggregated factory is
        // given the same instance that is registered directly, not a second one.
        aggregatedFactory = aggregatedFactoryFactory.create( syncPropsFactory );
    }

    @Override
    protected void build()
    {
        // The sync factory is registered before the aggregated one.
        register( syncPropsFactory );
        register( aggregatedFactory );
    }
}

/*
 * Property controller factory for the level form that wraps another factory. It registers "value"
 * as a property whose concrete entry is chosen by the currently selected condition.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.common.base.Function;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactoryAggregatedImpl;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

public class EscalationSchemeLevelFormPropertyControllerAggregatedImpl<F extends ObjectForm> extends
        PropertyControllerFactoryAggregatedImpl<EscalationSchemeLevel, F>
{
    /**
     * The selector reads valueSelector when it is applied, not when it is created. It still works
     * even though this initializer runs before valueSelector is injected.
     */
    private final Function<PropertyContainerContext, String> VALUE_SELECTOR =
        new Function<PropertyContainerContext, String>()
        {

            @Override
            public String apply(PropertyContainerContext input)
            {
                // A condition code that is absent from the named map makes HashMap.get return
                // null.
                return valueSelector.get(input.getPropertyValues().getProperty("condition"));
            }
        };

    @Inject
    @Named("escalationSchemeLevelConditionSelector")
    HashMap<String, String> valueSelector;

    @Inject
    public EscalationSchemeLevelFormPropertyControllerAggregatedImpl(@Assisted
    PropertyControllerFactory<EscalationSchemeLevel, F> aggregatedPropertyFactory)
    {
        super(aggregatedPropertyFactory);
    }

    @Override
    protected void build()
    {
        // valuePercent and valueDTI are the same keys that createCondition in
        // EscalationSchemeLevelForm reads for the two time conditions.
        register("value", VALUE_SELECTOR, "valuePercent", "valueDTI");
    }
}

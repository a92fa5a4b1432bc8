/*
 * Extends the default catalog item controller factory with an integer "level" field for priority
 * forms. The injector fills the integer box factory and the refresh delegate, then calls
 * setUpValidators, which adds a non-negative check to the validator map. build registers the level
 * field with all three, so it relies on injection having finished first.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.Map;

import ru.weldalix.core.client.validation.IntegerNotNegativeValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.IntegerBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormPropertyControllerFactoryImpl;

public class PriorityItemFormPropertyControllerFactoryImpl<F extends ObjectForm> extends DefaultItemFormPropertyControllerFactoryImpl<PriorityItemFormContext, F>
{
    @Inject
    PropertyControllerSyncFactoryInj<Long, IntegerBoxProperty> integerBoxPropertyFactory;
    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<Long, IntegerBoxProperty> integerRefreshDelegate;
    /**
     * Maps each validator to the name of the processor that runs it. Each factory instance has its
     * own map.
     */
    private final Map<Validator<Long>, String> levelValidators = Maps.newHashMap();

    @Inject
    public void setUpValidators(IntegerNotNegativeValidator notNegativeValidator)
    {
        levelValidators.put(notNegativeValidator, "defaultValidationProcessor");
    }

    @Override
    protected void build()
    {
        super.build();
        // super.build runs first, so the base fields are registered before level.
        register("level", integerBoxPropertyFactory).setRefreshDelegate(integerRefreshDelegate).setValidators(levelValidators);
    }
}

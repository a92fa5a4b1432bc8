/*
 * Builds the synchronous property controllers of an escalation scheme level form. It pairs each
 * property code with a widget factory, and some codes also get validators, a bind delegate or a
 * value-change delegate. Gin injects the five widget factories and three delegates as fields. It
 * then calls setUpValidators, which puts one validator into each of the three validator maps, and
 * build hands those same map objects to the registrations. One class serves both the add and the
 * edit form through the type parameter F.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.ACTION;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.CONDITION;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.EXEC_ACTION;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.VALUE_DTI;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.VALUE_PERCENT;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.validation.DateTimeIntervalConditionValueValidator;
import ru.weldalix.core.client.validation.IntegerPercentValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.DateTimeIntervalProperty;
import ru.weldalix.core.client.widgets.properties.IntegerBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.MultiSelectBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates.EscalationSchemeLevelActionBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates.EscalationSchemeLevelConditionBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates.EscalationSchemeLevelConditionVCHDelegateImpl;

/**
 * The Gin module binds this class once for ObjectFormAdd and once for ObjectFormEdit, with no
 * scope, so each injection point gets its own instance.
 */
public class EscalationSchemeLevelFormPropertyControllerFactorySyncImpl<F extends ObjectForm> extends
        PropertyControllerFactorySyncImpl<EscalationSchemeLevel, F>
{
    /**
     * String-valued list box, used for the CONDITION property.
     */
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxProperty> listBoxPropertyFactory;

    /**
     * Long-valued integer box, used for the VALUE_PERCENT property.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Long, IntegerBoxProperty> integerBoxPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<DateTimeInterval, DateTimeIntervalProperty> dtiPropertyFactory;

    /**
     * Multi-select over a collection of strings, used for the ACTION property.
     */
    @Inject
    PropertyControllerSyncFactoryInj<Collection<String>, MultiSelectBoxProperty> multiSelectListPropertyFactory;

    @Inject
    PropertyControllerSyncFactoryInj<Boolean, BooleanCheckBoxProperty> booleanPropertyFactory;

    @Inject
    EscalationSchemeLevelActionBindDelegateImpl actionBindDelegate;

    @Inject
    EscalationSchemeLevelConditionBindDelegateImpl conditionBindDelegate;

    @Inject
    EscalationSchemeLevelConditionVCHDelegateImpl conditionVCHDelegate;

    /**
     * Each validator map keys a validator to the name of the processor that runs it; after
     * setUpValidators each map holds one entry, named defaultValidationProcessor.
     */
    private final Map<Validator<String>, String> conditionValidators = Maps.newHashMap();
    private final Map<Validator<Long>, String> valuePercentValidators = Maps.newHashMap();
    private final Map<Validator<DateTimeInterval>, String> valueDTIValidators = Maps.newHashMap();

    @Inject
    public void setUpValidators( IntegerPercentValidator valuePercentValidator,
            DateTimeIntervalConditionValueValidator valueValidator, NotEmptyValidator notEmptyValidator )
    {
        conditionValidators.put( notEmptyValidator, "defaultValidationProcessor" );
        valuePercentValidators.put( valuePercentValidator, "defaultValidationProcessor" );
        valueDTIValidators.put( valueValidator, "defaultValidationProcessor" );
    }

    @Override
    protected void build()
    {
        // In this factory the condition list box is the only property with a value-change
        // delegate, and its value is checked by the not-empty validator.
        register( CONDITION, listBoxPropertyFactory )
                .setVchDelegate( conditionVCHDelegate )
                .setBindDelegate( conditionBindDelegate )
                .setValidators(conditionValidators);
        // The percent value is a Long checked by the integer percent validator, and the interval
        // value is checked by the date-time interval condition validator.
        register( VALUE_PERCENT, integerBoxPropertyFactory ).setValidators(valuePercentValidators);
        register( VALUE_DTI, dtiPropertyFactory ).setValidators(valueDTIValidators);
        // The action multi-select gets only a bind delegate, and the execute-after-change checkbox
        // gets neither delegates nor validators.
        register( ACTION, multiSelectListPropertyFactory ).setBindDelegate(actionBindDelegate);
        register( EXEC_ACTION, booleanPropertyFactory );
    }
}

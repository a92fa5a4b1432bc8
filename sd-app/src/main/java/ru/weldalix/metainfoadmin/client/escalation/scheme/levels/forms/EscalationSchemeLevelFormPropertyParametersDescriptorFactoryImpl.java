/*
 * Describes how each escalation scheme level property is laid out on the form. For every property
 * code it registers a localized caption, a flag, the code again, a number and two more flags. The
 * captions come from three injected message bundles: common texts, event action texts and level
 * texts. The numbers are 0 for the condition, 1 for either value, 2 for the action and 3 for the
 * execute-after-change flag.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.ACTION;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.CONDITION;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.EXEC_ACTION;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.VALUE_DTI;
import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.EscalationSchemeLevelFormsGinModule.EscalationSchemeLevelPropertyCode.VALUE_PERCENT;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns.EscalationSchemeLevelsMessages;

public class EscalationSchemeLevelFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm> extends
        PropertyParametersDescriptorFactoryImpl<EscalationSchemeLevel, F>
{
    @Inject
    CommonMessages messages;

    @Inject
    EventActionMessages eventActionMessages;

    @Inject
    EscalationSchemeLevelsMessages levelsMessages;

    @Override
    protected void build()
    {
        // The third argument is true for the condition and both value properties, and false for
        // the action and the execute-after-change flag.
        register( CONDITION, messages.condition(), true, CONDITION, 0, true, true );

        // Both value properties share the caption messages.value() and the number 1. The condition
        // selector map in the Gin module ties timeExceeded to VALUE_DTI and timePartExceeded to
        // VALUE_PERCENT.
        register( VALUE_PERCENT, messages.value(), true, VALUE_PERCENT, 1, true, true );

        register( VALUE_DTI, messages.value(), true, VALUE_DTI, 1, true, true );

        register( ACTION, eventActionMessages.action(), false, ACTION, 2, true, true );

        register( EXEC_ACTION, levelsMessages.executeActionAfterSchemeChange(), false, EXEC_ACTION, 3, true, true );
    }
}

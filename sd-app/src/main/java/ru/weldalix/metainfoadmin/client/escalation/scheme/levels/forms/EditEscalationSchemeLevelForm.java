/*
 * Edit-mode level form that is filled from an existing level through setLevel before it binds.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EditEscalationSchemeLevelForm extends EscalationSchemeLevelForm<ObjectFormEdit>
{
    @Inject
    public EditEscalationSchemeLevelForm(PropertyDialogBox display, EventBus eventBus,
            @Assisted EventBus localEventBus, @Assisted EscalationScheme escalationScheme)
    {
        super(display, eventBus, localEventBus, escalationScheme);
    }

    public void setLevel(EscalationSchemeLevel level)
    {
        // Both maps are replaced, so nothing from an earlier level survives. escalationScheme is
        // not set here; the inherited setProperties adds it when the form binds.
        propertyValues = new MapProperties();
        contextProps = new MapProperties();
        propertyValues.setProperty("condition", level.getCondition().getCondition());
        // Collections2.transform gives a lazy view of the action codes, and newArrayList copies
        // that view into a separate list that the form holds.
        propertyValues.setProperty("action", Lists.newArrayList(Collections2.transform(level.getActions(),
                EventAction.CODE_EXTRACTOR)));
        propertyValues.setProperty("execAction", level.isActionExecuted());
        level.getCondition().setValueToProperties(propertyValues, "value");
        // onApply sends this same index back in the save request.
        contextProps.setProperty("level", level.getLevel());
    }
}

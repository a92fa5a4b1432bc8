/*
 * Add-mode level form whose setProperties supplies fresh default values each time the form binds.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.escalation.EscalationScheme;

public class AddEscalationSchemeLevelForm extends EscalationSchemeLevelForm<ObjectFormAdd>
{
    @Inject
    public AddEscalationSchemeLevelForm(PropertyDialogBox display, EventBus eventBus,
            @Assisted EventBus localEventBus, @Assisted EscalationScheme escalationScheme)
    {
        super(display, eventBus, localEventBus, escalationScheme);
    }

    @Override
    protected void setProperties()
    {
        // New maps on every call discard values left from a previous opening, which matters
        // because the add command reuses one form instance.
        propertyValues = new MapProperties();
        contextProps = new MapProperties();

        propertyValues.setProperty("condition", "timeExceeded");
        propertyValues.setProperty("action", Lists.newArrayList());
        propertyValues.setProperty("execAction", false);
        // A new level carries -1 here, and onApply copies it unchanged into the saved level. This
        // override sets escalationScheme itself because it does not call super.setProperties.
        contextProps.setProperty("level", -1);
        contextProps.setProperty("escalationScheme", escalationScheme);
    }
}

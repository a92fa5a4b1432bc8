/*
 * Specializes the escalation scheme form for creating a scheme. The base onBind calls
 * setProperties before it builds the property container, so the starting values set here are in
 * place when the container reads them.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;

/**
 * Презентер добавления схемы эскалации
 */
public class AddEscalationSchemeForm extends EscalationSchemeForm<ObjectFormAdd>
{
    /**
     * Конструктор
     */
    @Inject
    public AddEscalationSchemeForm(PropertyDialogBox display, EventBus eventBus, @Assisted EventBus localEventBus)
    {
        super(display, eventBus, localEventBus);
    }

    @Override
    protected void setProperties()
    {   
        // Fresh maps drop any values left from an earlier bind. The state starts as off, which
        // onApply copies into the scheme it saves, and the target list starts empty.
        propertyValues = new MapProperties();
        contextProps = new MapProperties();
        propertyValues.setProperty("targetObjects", Lists.newArrayList());
        propertyValues.setProperty("state", "off");
    }
}

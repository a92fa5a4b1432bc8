/*
 * Specializes the escalation scheme form for changing an existing scheme. setScheme copies the
 * scheme into the shared property values, and onBind builds the property container from that same
 * map, so the values are expected before binding.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Презентер редактирования схемы эскалации
 */
public class EditEscalationSchemeForm extends EscalationSchemeForm<ObjectFormEdit>
{
    /**
     * Конструктор
     */
    @Inject
    public EditEscalationSchemeForm(PropertyDialogBox display, EventBus eventBus, @Assisted EventBus localEventBus)
    {
        super(display, eventBus, localEventBus);
    }

    /**
     * Устанавливает значения в поля
     */
    public void setScheme(EscalationScheme scheme)
    {
        // Code and state are not among the form's fields, but they are kept in the map so that
        // onApply copies them unchanged into the scheme it saves.
        propertyValues.setProperty("code", scheme.getCode());
        propertyValues.setProperty("title", i18nUtil.getLocalizedTitle(scheme));
        propertyValues.setProperty("description", scheme.getDescription());
        propertyValues.setProperty("targetObjects", scheme.getTargetTypes());
        // The timer list box works with codes, so only the code of the scheme's timer is stored.
        propertyValues.setProperty("targetTimer", scheme.getTimer().getCode());
        propertyValues.setProperty("state", scheme.getState());
    }

}

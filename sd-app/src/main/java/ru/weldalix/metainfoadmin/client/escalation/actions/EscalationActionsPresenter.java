/*
 * Event actions tab for escalations. It passes the base tab the permitted and prohibited event
 * type sets and the extra attribute columns bound under escalation names in
 * EscalationActionsGinModule. It also redirects the tab's add action to the escalation add
 * command.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.HashSet;

import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionsDisplay;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionsTabPresenter;

public class EscalationActionsPresenter extends EventActionsTabPresenter
{
    @Inject
    public EscalationActionsPresenter(EventActionsDisplay display, EventBus eventBus,
            @Named(EscalationActionsGinModule.ESCALATION_EVENT_ACTION_PERMITTED) HashSet<EventType> permittedTypes,
            @Named(EscalationActionsGinModule.ESCALATION_EVENT_ACTION_PROHIBITED) HashSet<EventType> prohibitedTypes,
            @Named(EscalationActionsGinModule.ESCALATION_EVENT_ACTION_ATTRS) ImmutableList<AttributeFqn> additionalColumns)
    {
        super(display, eventBus, permittedTypes, prohibitedTypes, additionalColumns);
        // Assigned after the super call so it overrides any value the base constructor set. Adding
        // from this tab then resolves to the command registered under this code by
        // EscalationEventActionCommandFactoryInitializer.
        addEventActionCommandCode = EscalationActionsGinModule.ADD_ESCALATION_EVENT_ACTION;
    }
}

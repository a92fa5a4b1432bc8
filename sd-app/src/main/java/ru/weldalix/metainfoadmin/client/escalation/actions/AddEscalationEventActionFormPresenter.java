/*
 * Form presenter for adding an escalation event action. It gets the tree provider bound under the
 * escalation name in EscalationActionsGinModule and narrows the generic add form in two ways: the
 * allowed events are reduced to escalation alone, and the event field is preset and locked before
 * the base initialisation fills the rest.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.eventaction.form.AddEventActionFormPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

public class AddEscalationEventActionFormPresenter extends AddEventActionFormPresenter
{
    @Inject
    public AddEscalationEventActionFormPresenter(
            @Named(EscalationActionsGinModule.ESCALATION_EVENT_ACTION_TREE) Provider<HasProperties.Property<Collection<DtObject>>> treeProvider,
            EventActionFormDisplay display, EventBus eventBus)
    {
        super(treeProvider, display, eventBus);
    }

    /**
     * Ignores the selected metaclasses. Whatever nodes are chosen, even none, the result holds
     * exactly one entry, escalation, and a new mutable list is built on each call.
     */
    @Override
    protected List<EventType> getAllowedEvents(List<MetaClassLite> selectedNodes)
    {
        return Lists.newArrayList(EventType.escalation);
    }

    @Override
    protected void initPropertiesValues(EventAction eventAction, AsyncCallback<Void> callback)
    {
        // The value is stored as the enum name. It is set and disabled before the base
        // initialisation so the user cannot switch to another event type.
        getEvent().setValue(EventType.escalation.name());
        getEvent().setDisable();

        // The base initialisation receives the original action and callback unchanged, after the
        // event field has been fixed.
        super.initPropertiesValues(eventAction, callback);
    }
}

/*
 * Form presenter for editing an escalation event action. It uses the escalation tree provider
 * named in EscalationActionsGinModule and differs from the generic edit form only in locking the
 * event field. This keeps an existing escalation action from being switched to another event type.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.EditEventActionFormPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

public class EditEscalationEventActionFormPresenter extends EditEventActionFormPresenter
{
    @Inject
    public EditEscalationEventActionFormPresenter(
            @Named(EscalationActionsGinModule.ESCALATION_EVENT_ACTION_TREE) Provider<HasProperties.Property<Collection<DtObject>>> treeProvider,
            EventActionFormDisplay display, EventBus eventBus)
    {
        super(treeProvider, display, eventBus);
    }

    @Override
    protected void initPropertiesValues(EventAction eventAction, AsyncCallback<Void> callback)
    {
        // Unlike the add form, no value is forced here. The field is only disabled, and whatever
        // event value the base initialisation loads from the edited action stays as shown.
        getEvent().setDisable();
        super.initPropertiesValues(eventAction, callback);
    }
}

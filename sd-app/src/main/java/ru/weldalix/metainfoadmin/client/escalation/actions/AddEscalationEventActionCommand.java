/*
 * Command for adding an escalation event action; it keeps the generic add-action behaviour and
 * only substitutes the escalation-specific form presenter.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.command.AddEventActionCommand;

public class AddEscalationEventActionCommand extends AddEventActionCommand
{
    @Inject
    public AddEscalationEventActionCommand(@Assisted CommandParam<EventAction, EventAction> commandParam)
    {
        super(commandParam);
    }

    @Override
    protected CallbackPresenter<EventAction, EventAction> getPresenter(EventAction eventAction)
    {
        // The passed action is not used here: each call asks the inherited injector for the
        // escalation add form, which offers escalation as its only event.
        return injector.addEscalationEventActionFormPresenter();
    }
}

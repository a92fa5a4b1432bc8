/*
 * Switches an escalation scheme between on and off. execute builds an EscalationSchemeClient from
 * the scheme with the flipped state and sends it in SaveEscalationSchemeAction. Only after the
 * server succeeds is the new state written into the scheme object and a redraw event fired on the
 * local event bus.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeClient;
import ru.weldalix.metainfo.shared.dispatch2.SaveEscalationSchemeAction;

/**
 * Включение, выключение схемы эскалации
 * 
 */
public class ToggleCommand extends EscalationSchemeCommand<ToggleEscalationSchemeCommandContext>
{
    @Inject
    DispatchAsync dispatch;

    @Inject
    public ToggleCommand(@Assisted Container<ToggleEscalationSchemeCommandContext> contextContainer)
    {
        super(contextContainer);
    }

    @Override
    public void execute(final EscalationScheme object)
    {
        // The flipped state is set on result, not on object; object's state changes only in
        // handleSuccess, so a failed save leaves it as it was.
        final EscalationSchemeClient result = toggleState(object);
        
        dispatch.execute(new SaveEscalationSchemeAction(result), 
            new BasicCallback<SimpleResult<EscalationScheme>>(context.getDisplay())
            {

                @Override
                protected void handleSuccess(SimpleResult<EscalationScheme> response)
                {
                    // result holds the value chosen in toggleState, so the list object now matches
                    // what was saved.
                    object.setState(result.getState());
                    context.getLocalEventBus().fireEvent(new PresenterCommandEvent("redraw"));
                }
        });
    }
    
    private EscalationSchemeClient toggleState(EscalationScheme object)
    {
        EscalationSchemeClient result = new EscalationSchemeClient(object);
        String state = result.getState();
        // Example: on becomes off; off, null or any other value becomes on.
        if("on".equals(state))
        {
            state = "off";
        }
        else
        {
            state = "on";
        }
        result.setState(state);
        return result;
    }
}

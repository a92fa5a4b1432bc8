/*
 * Handles the reply to a scheme deletion: on success it hides the dialog and fires a refresh
 * PresenterCommandEvent on the context's local event bus. The context's display goes to
 * BasicCallback.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Колбек обновления списка после удаления схемы эскалации
 *
 */
public class RefreshExecuteCallback extends BasicCallback<SimpleResult<String>>
{
    private final Dialog widget;
    private final DeleteEscalationSchemeCommandContext context;

    @Inject
    public RefreshExecuteCallback(@Assisted Dialog widget, @Assisted DeleteEscalationSchemeCommandContext context)
    {
        super(context.getDisplay());
        this.widget = widget;
        this.context = context;
    }

    @Override
    protected void handleSuccess(SimpleResult<String> response)
    {
        // Hides the dialog first, then fires the command event named refresh on the local bus.
        widget.hide();
        context.getLocalEventBus().fireEvent(new PresenterCommandEvent("refresh"));
    }

}

/*
 * Deletes one level of an escalation scheme after the user confirms it. execute(level) asks a
 * yes/no question. On yes, it sends a delete request naming the scheme code and the level index.
 * After success, it hides the dialog and fires a "refresh" command on the scheme's local event
 * bus. The no-argument execute() does nothing, and isPossible always returns true.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.shared.dispatch2.DeleteEscalationSchemeLevelAction;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.EscalationSchemeLevelsMessages;

public class EscalationSchemeLevelsDeleteCommand implements ClosureCommand<EscalationSchemeLevel>
{
    /**
     * Field-injected members are set by the injector after the constructor runs, so they must not
     * be used inside the constructor.
     */
    @Inject
    DispatchAsync dispatch;
    @Inject
    Dialogs dialogs;
    @Inject
    CommonMessages messages;
    @Inject
    EscalationSchemeLevelsMessages levelsMessages;

    private final EscalationSchemeContext context;

    @Inject
    public EscalationSchemeLevelsDeleteCommand(@Assisted EscalationSchemeContext context)
    {
        this.context = context;
    }

    @Override
    public void execute()
    {
        // Nothing to do
    }

    @Override
    public void execute(final EscalationSchemeLevel object)
    {
        // The question shows getLevel() + 1, so a stored level of 0 appears to the user as level
        // 1, while the request below sends the raw index.
        dialogs.question(messages.confirmDelete(),
                messages.confirmDeleteQuestion(levelsMessages.escalationLevel(), String.valueOf(object.getLevel() + 1)),
                new DialogCallback()
                {
                    @Override
                    protected void onYes(final Dialog widget)
                    {
                        dispatch.execute(new DeleteEscalationSchemeLevelAction(
                                context.getEscalationScheme().getCode(), object.getLevel()),
                                new BasicCallback<SimpleResult<Integer>>()
                                {
                                    @Override
                                    protected void handleSuccess(SimpleResult<Integer> response)
                                    {
                                        // The dialog is hidden only here, after the server reports
                                        // success.
                                        widget.hide();
                                        context.getLocalEventBus().fireEvent(new PresenterCommandEvent("refresh"));
                                    }
                                });
                    }
                });
    }

    @Override
    public boolean isPossible(Object object)
    {
        return true;
    }
}

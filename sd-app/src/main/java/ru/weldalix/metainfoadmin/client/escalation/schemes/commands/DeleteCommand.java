/*
 * Deletes an escalation scheme after the user confirms. execute asks a yes/no question that names
 * the scheme by its localized title. On yes it hides the dialog and dispatches
 * DeleteEscalationSchemeAction with the scheme code. The reply goes to a callback made by the
 * injected factory of type T, so the type argument decides what follows a deletion.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.dispatch2.DeleteEscalationSchemeAction;
import ru.weldalix.metainfoadmin.client.escalation.EscalationMessages;

/**
 * Удаление схемы
 *
 */
public class DeleteCommand<T extends EscalationSchemesCommandsGinjector.DeleteCommandCallbackFactory> extends EscalationSchemeCommand<DeleteEscalationSchemeCommandContext>
{

    @Inject
    DispatchAsync dispatch;

    @Inject
    Dialogs dialogs;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    CommonMessages messages;

    @Inject
    EscalationMessages escalationMessages;

    /**
     * Concrete factory chosen by the type argument; the commands GIN module uses
     * RefreshDeleteCommandCallbackFactory.
     */
    @Inject
    T callbackFactory;

    @Inject
    public DeleteCommand(@Assisted Container<DeleteEscalationSchemeCommandContext> contextContainer)
    {
        super(contextContainer);
    }

    @Override
    public void execute(final EscalationScheme object)
    {
        dialogs.question(messages.confirmDelete(), messages.confirmDeleteQuestion(escalationMessages.escalationSchemeGenitive(),
                i18nUtil.getLocalizedTitle(object)), new DialogCallback()
        {
            @Override
            protected void onYes(final Dialog widget)
            {
                widget.hide();
                // Only the scheme code is sent; the callback gets the same dialog and the context
                // taken from the base class container.
                dispatch.execute(new DeleteEscalationSchemeAction(object.getCode()), callbackFactory.create(widget, context));
            }
        });
    }

}

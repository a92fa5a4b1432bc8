/*
 * Discards the current case metaclass's own copy of a form or card layout after a confirmation.
 * The confirmation text is built from the layout title and the metaclass fqn. On yes, it asks the
 * modification service to reset the layout by form id and passes the returned ContentInfo
 * unchanged to the caller's callback. It is offered only for content declared in the current case
 * metaclass, the opposite case to EditUICommand.
 */
package ru.weldalix.metainfoadmin.client.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ContentInfo;

public class ResetUICommand extends UICommandBase
{
    @Inject
    public ResetUICommand(@Assisted UICommandParam param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<ContentInfo, ContentInfo> param)
    {
        dialogs.question(cmessages.confirmResetSettings(),
                commonUtils.getConfirmResetQuestion(getUITypeTitle(param), getContext().getMetainfo().getFqn()), new DialogCallback()
                {
                    @Override
                    protected void onYes(final Dialog dialog)
                    {
                        metainfoModificationService.resetUI(getContext().getMetainfo().getFqn(),
                                param.getValue().getFormId(), new CallbackDecorator<ContentInfo, ContentInfo>(param.getCallback())
                                {
                                    @Override
                                    public void onFailure(Throwable caught)
                                    {
                                        // The dialog is hidden on both the failure and the success
                                        // path, so the confirmation closes whatever the server
                                        // answers; failure is then handed on to the decorated
                                        // callback.
                                        dialog.hide();
                                        super.onFailure(caught);
                                    }

                                    @Override
                                    protected ContentInfo apply(ContentInfo input)
                                    {
                                        dialog.hide();
                                        return input;
                                    }
                                });

                    }
                });
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (input == null)
        {
            return false;
        }
        ContentInfo ci = (ContentInfo)input;
        boolean isInherit = !getContext().getMetainfo().getFqn().equals(ci.getDeclaredMetaclass());
        boolean isCase = getContext().getMetainfo().getFqn().isCase();
        // In a case context exactly one of the edit and reset commands is possible for given
        // content; in a non-case context neither is.
        return !isInherit && isCase;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "refresh";
    }
}

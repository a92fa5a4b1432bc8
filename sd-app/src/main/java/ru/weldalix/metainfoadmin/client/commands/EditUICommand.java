/*
 * Offers editing of a form or card layout that the current case metaclass inherits. After a yes/no
 * confirmation, it saves that content and form id under the current metaclass's fqn through the
 * modification service. It then reports a ContentInfo for the current metaclass to the caller's
 * callback. isPossible here and in ResetUICommand split the same input by whether the content is
 * declared in the current metaclass.
 */
package ru.weldalix.metainfoadmin.client.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ContentInfo;

public class EditUICommand extends UICommandBase
{
    @Inject
    public EditUICommand(@Assisted UICommandParam param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<ContentInfo, ContentInfo> param)
    {
        final ContentInfo ci = param.getValue();
        dialogs.question(cmessages.confirmEditSettings(),
                cmessages.confirmEditSettingsQuestion(getUITypeTitle(param)), new DialogCallback()
                {
                    @Override
                    protected void onYes(final Dialog dialog)
                    {
                        metainfoModificationService.saveUI(getContext().getMetainfo().getFqn(), ci.getContent(),
                                ci.getFormId(), new CallbackDecorator<Void, ContentInfo>(param.getCallback())
                                {
                                    @Override
                                    protected ContentInfo apply(Void modified)
                                    {
                                        dialog.hide();
                                        // The result names the current metaclass rather than the
                                        // declaring one, because the content was just saved under
                                        // that fqn; apply turns the service's Void result into
                                        // this ContentInfo for the wrapped callback.
                                        return new ContentInfo(getContext().getMetainfo().getFqn(),
                                                param.getValue().getFormId(), ci.getContent());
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
        // Example: the context is case X and the content is declared in parent Y, so isInherit is
        // true and edit is offered; content declared in X itself gives false.
        boolean isInherit = !getContext().getMetainfo().getFqn().equals(ci.getDeclaredMetaclass());
        boolean isCase = getContext().getMetainfo().getFqn().isCase();
        return isInherit && isCase;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}

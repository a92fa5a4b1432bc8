/*
 * Shared base for the UI edit and reset commands. It supplies the injected dialogs, messages,
 * commonUtils and modification service, and narrows the parameter to UICommandParam to reach its
 * Context. It also builds the confirmation title for a layout from its form id.
 */
package ru.weldalix.metainfoadmin.client.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.DialogMessages;

public abstract class UICommandBase extends BaseCommandImpl<ContentInfo, ContentInfo>
{
    @Inject
    DialogMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    Dialogs dialogs;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    CommonUtils commonUtils;

    @Inject
    public UICommandBase(@Assisted UICommandParam param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public UICommandParam getParam()
    {
        // The cast relies on the constructor having passed a UICommandParam to the base class.
        return (UICommandParam)super.getParam();
    }

    protected Context getContext()
    {
        return getParam().getContext();
    }

    protected String getUITypeTitle(CommandParam<ContentInfo, ContentInfo> param)
    {
        String formId = param.getValue().getFormId();
        // Example: "editForm" gives ofEditForm; any other id, including null, falls through to the
        // object card title.
        return "newEntryForm".equals(formId) ? cmessages.ofNewForm() :
               "editForm".equals(formId) ? cmessages.ofEditForm() : cmessages.ofObjectCard();
    }
}

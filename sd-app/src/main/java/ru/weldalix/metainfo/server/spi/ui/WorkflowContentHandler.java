/*
 * Security handler for workflow contents, whose visibility depends on the user's licence rather
 * than on profiles.
 */
package ru.weldalix.metainfo.server.spi.ui;

import javax.inject.Inject;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.metainfo.shared.ui.WorkflowContent;

public class WorkflowContentHandler extends
    AbstractSecurityContentHandler<WorkflowContent>
{
    @Inject
    CommonUtils commonUtils;

    @Override
    protected void doProcess(
        WorkflowContent content,
        UiSecurityContext context)
    {
        // Runs after base processing, so this value overwrites any earlier visibility entry; only
        // licensed users or superusers see the content.
        super.doProcess(content, context);
        boolean isVisible = commonUtils.isCurrentUserLicensedOrSuperUser();
        context.setPermission(content, "___content_visible__", isVisible);
    }
}

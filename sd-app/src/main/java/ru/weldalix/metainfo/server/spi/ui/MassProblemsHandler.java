/*
 * Adds a visibility flag to the mass problems content. After the superclass pass, it stores the
 * result of isCurrentUserLicensedOrSuperUser for the card's FQN under ___content_visible__.
 */
package ru.weldalix.metainfo.server.spi.ui;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.metainfo.shared.ui.MassProblems;

@Component
public class MassProblemsHandler
        extends AbstractSecurityContentHandler<MassProblems>
{
    @Inject
    private CommonUtils commonUtils;
    
    @Override
    protected void doProcess(MassProblems content, UiSecurityContext context)
    {
        super.doProcess(content, context);
        
        boolean isVisible = commonUtils.isCurrentUserLicensedOrSuperUser(context.getFqn());
        context.setPermission(content, "___content_visible__", isVisible);
    }
}

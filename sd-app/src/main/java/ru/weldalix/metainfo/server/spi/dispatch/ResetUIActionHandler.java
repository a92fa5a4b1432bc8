/*
 * Resets one UI form of a metaclass and returns the resulting form, unless an event listener
 * vetoes the change. The parent's form with the same id is published in a SaveUIEvent. A canceled
 * event aborts the request with the listeners' messages; otherwise HandlerUtils resets the form
 * and it is read again for the response.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.listeners.SaveUIEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.dispatch2.ResetUIAction;
import ru.weldalix.metainfo.shared.ui.Content;

@Component
public class ResetUIActionHandler extends TransactionalActionHandler<ResetUIAction, GetFormActionResponse>
{
    public ResetUIActionHandler()
    {
        super(ResetUIAction.class);
    }

    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    HandlerUtils handlerUtils;
    @Inject
    ApplicationEventPublisher eventPublisher;
    @Inject
    MessageFacade messages;

    @Override
    public GetFormActionResponse executeInTransaction(ResetUIAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // The event pairs the requested fqn with the content of the parent metaclass's form under
        // the same form id, not with the requested metaclass's own form.
        ClassFqn parent = metainfoService.getMetaClass(action.getFqn()).getParent();
        Content content = metainfoService.getUiForm(parent, action.getFormId()).getContent();
        SaveUIEvent e = new SaveUIEvent(action.getFqn(), content);
        eventPublisher.publishEvent(e);
        // The check comes before resetUI, so a canceled event leaves the form untouched. The
        // localized message is followed by the listeners' messages joined with line breaks.
        if(e.isCanceled())
            throw new ClassMetainfoServiceException(
                    messages.getMessage("ResetUIActionHandler.cannotReset") + StringUtilities.join(e.getMessages(), "\n"));
        handlerUtils.resetUI(action.getFqn(), action.getFormId());
        // The form is fetched again after resetUI, so the response carries its state after the
        // reset.
        return new GetFormActionResponse(metainfoService.getUiForm(action.getFqn(), action.getFormId()), null);
    }
}

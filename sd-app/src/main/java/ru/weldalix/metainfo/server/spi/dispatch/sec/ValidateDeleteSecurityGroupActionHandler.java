/*
 * Checks whether a security group can be deleted by publishing an event for it and returning the
 * messages that listeners put on that event, joined into one string. Nothing is deleted here.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.ValidateDeleteSecurityGroupEvent;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.ValidateDeleteSecurityGroupAction;
import ru.weldalix.metainfo.shared.elements.sec.Group;

@Component
public class ValidateDeleteSecurityGroupActionHandler
    extends TransactionalActionHandler<ValidateDeleteSecurityGroupAction, SimpleResult<String>>
{
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Override
    public SimpleResult<String> executeInTransaction(ValidateDeleteSecurityGroupAction action,
            ExecutionContext context) throws DispatchException
    {
        Group group = securityService.getGroup(action.getGroup());

        ValidateDeleteSecurityGroupEvent event = new ValidateDeleteSecurityGroupEvent(group);
        // Listeners add their messages to the event, which are read once publishEvent returns.
        eventPublisher.publishEvent(event);

        return new SimpleResult<String>(StringUtilities.join(event.getMessages()));
    }
}

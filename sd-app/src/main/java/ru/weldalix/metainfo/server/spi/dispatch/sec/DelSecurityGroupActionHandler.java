/*
 * Deletes a security group, found by code, in one transaction. It checks for an administrator and
 * registers a metainfo modification. It then publishes BeforeDelSecurityGroupEvent so that
 * listeners can cancel the deletion. If a listener cancels, the handler throws with the listeners'
 * messages combined into one. Otherwise it logs the deletion, deletes the group, removes all of
 * its member records, and clears the group's cache node and the nodes below it.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.BeforeDelSecurityGroupEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.shared.dispatch2.DelSecurityGroupAction;

/**
 * Удаление группы прав по коду.
 * 
 */
@Component
public class DelSecurityGroupActionHandler
        extends TransactionalActionHandler<DelSecurityGroupAction, EmptyResult>
{
    @Inject
    private SecurityServiceBean securityService;

    @Inject
    private MetainfoServicePersister persister;
    
    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Inject
    private MessageFacade messages;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ProcessSettingsLogService adminLog;
    
    @Inject
    private GroupMembersDao grpMembersDao;

    /**
     * Конструктор хандлера
     */
    public DelSecurityGroupActionHandler()
    {
        super(DelSecurityGroupAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(final DelSecurityGroupAction action, ExecutionContext context)
    {
        AdminChecker.check();
        metainfoModification.modify();

        GroupImpl grp = securityService.getGroup(action.getGroup());

        BeforeDelSecurityGroupEvent e = new BeforeDelSecurityGroupEvent(grp);
        // Listeners get the group before anything is changed. If they cancel, the log, the stored
        // group and the members stay as they were.
        eventPublisher.publishEvent(e);
        if (e.isCanceled())
            throw new ClassMetainfoServiceException(getErrorMessage(grp, e.getMessages()));

        // The deletion is logged while the group still exists.
        adminLog.securityGroupDelete(grp);

        // The code is read before deleteGroup, and the member records are then removed by this
        // saved code.
        String grpCode = grp.getCode();
        persister.deleteGroup(grp);
        grpMembersDao.removeAllGroupMembers(grpCode);
        
        // clearCacheRecursive receives the group's cache node after the group has been deleted.
        handlerUtils.clearCacheRecursive(grp.getCacheNode());
        
        return EmptyResult.instance;
    }

    /**
     * Получить сообщение об ошибке удаления.
     *
     * @param grp
     *            - группа
     * @param errors
     *            - сообщения об ошибках от получателей события
     * @return общее сообщение об ошибке
     */
    protected String getErrorMessage(GroupImpl grp, List<String> errors)
    {
        // An empty list gives null, not the general "can't delete group" text.
        if (errors.isEmpty())
            return null;

        // The result starts with a localised message that includes the group title, followed by
        // each listener message on its own line. For example, two reasons give three lines: the
        // header, then one line for each reason.
        StringBuilder sb = new StringBuilder(
                messages.getMessage("metainfo.DelSecurityGroupActionHandler.cantDeleteGroup", grp.getTitle()));
        for (String error : errors)
            sb.append('\n').append(error);

        return sb.toString();
    }
}

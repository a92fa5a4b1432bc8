/*
 * Creates a security group in one transaction. It checks for an administrator and registers a
 * metainfo modification. The group is created with a code from UUIDGetter.get(), given a title in
 * the current language, and persisted. The creation is logged in the admin log. Employees,
 * organisational units and teams from the action are then saved as the group's members, and a
 * snapshot of the group is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.collect.Sets;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.shared.dispatch2.AddSecurityGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupResponse;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Хандлер для создания группы прав.
 * 
 * 
 */
@Component
public class AddSecurityGroupActionHandler
        extends TransactionalActionHandler<AddSecurityGroupAction, GetSecurityGroupResponse>
{
    @Inject
    private SecurityServiceBean securityService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private ILocaleInfo localeInfo;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ProcessSettingsLogService adminLog;
    
    @Inject
    GroupMembersDao grpMembersDao;

    /**
     * Конструктор хандлера
     */
    public AddSecurityGroupActionHandler()
    {
        super(AddSecurityGroupAction.class);
    }

    @Override
    public GetSecurityGroupResponse executeInTransaction(final AddSecurityGroupAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // The modification is registered before anything changes, so it comes first in the
        // transaction.
        metainfoModification.modify();

        // The code is generated on the server. The action supplies only the title and the members.
        GroupImpl grp = securityService.addGroup(UUIDGetter.get());
        // The title is stored only for the current language, from localeInfo. Titles in other
        // languages are left unset.
        grp.addTitle(localeInfo.getCurrentLang(), action.getTitle());
        // The group is persisted before it is logged and before members are attached, so the later
        // steps refer to a group that is already saved.
        persister.persist(grp);
        
        adminLog.securityGroupAdd(grp);
        // Each call passes a one-element set holding the new group's code. The three calls save
        // each kind of member separately: employees here, then OUs, then teams.
        grpMembersDao.saveMembersForGroup(Sets.newHashSet(grp.getCode()), action.getEmployees());
        grpMembersDao.saveMembersForGroup(Sets.newHashSet(grp.getCode()), action.getOus());        
        grpMembersDao.saveMembersForGroup(Sets.newHashSet(grp.getCode()), action.getTeams());
        
        // The reply carries a snapshot prepared as Group, built after the members have been saved.
        return new GetSecurityGroupResponse(snapshotService.prepare(grp, Group.class));
    }

}

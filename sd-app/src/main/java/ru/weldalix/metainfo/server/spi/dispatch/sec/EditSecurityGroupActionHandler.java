/*
 * Updates a security group on behalf of an administrator: its title in the current language and
 * its member employees, OUs and teams. The change is logged with the group's properties from
 * before the edit and the new member sets, and the group is persisted. Membership is then brought
 * in line with the action by writing only the differences against what the members DAO currently
 * holds. A snapshot of the group is returned as a Group.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditSecurityGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupResponse;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Хендлер для редактирования группы безопасности.
 */
@Component
public class EditSecurityGroupActionHandler
        extends TransactionalActionHandler<EditSecurityGroupAction, GetSecurityGroupResponse>
{
    /** Сервис управления метаинформацией безопасности. */
    @Inject
    private SecurityServiceBean securityService;

    /** Сервис сохранения мета-сервиса. */
    @Inject
    private MetainfoServicePersister persister;

    /** Сервис снапшотов. */
    @Inject
    private SnapshotService snapshotService;

    /** Информация о локали. */
    @Inject
    private ILocaleInfo localeInfo;

    /** Сервис для управления дельтой изменений. */
    @Inject
    private MetainfoModification metainfoModification;

    /** Сервис для логирования действий пользователя. */
    @Inject
    private ProcessSettingsLogService log;

    /** Дао для групп мемберов. */
    @Inject
    GroupMembersDao grpMembersDao;

    /**
     * Конструктор.
     */
    public EditSecurityGroupActionHandler()
    {
        super(EditSecurityGroupAction.class);
    }

    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public GetSecurityGroupResponse executeInTransaction(EditSecurityGroupAction action, ExecutionContext context)
    {
        AdminChecker.check();
        // modify() is called before any field of the group is touched.
        metainfoModification.modify();
        GroupImpl grp = securityService.getGroup(action.getGroup());
        // The old properties are taken before the title changes, so the log compares the state
        // before the edit with the new member sets.
        MapProperties oldProperties = log.getGroupInfo(grp);
        grp.addTitle(localeInfo.getCurrentLang(), action.getTitle());
        MapProperties newGroupMembersProperties = new MapProperties();
        newGroupMembersProperties.put("securityGroup.ous", action.getOus());
        newGroupMembersProperties.put("securityGroup.teams", action.getTeams());
        newGroupMembersProperties.put("securityGroup.employees", action.getEmployees());
        log.securityGroupEdit(grp, oldProperties, newGroupMembersProperties);
        persister.persist(grp);

        // All three current member sets are read and copied into new sets before any write. The
        // differences below are therefore computed against the stored state, not against one
        // already changed by an earlier save or remove.
        Set<String> currentGroupEmployees = Sets.newHashSet(grpMembersDao.getGroupEmployees(action.getGroup()));
        Set<String> currentGroupOUs = Sets.newHashSet(grpMembersDao.getGroupOUs(action.getGroup()));
        Set<String> currentGroupTeams = Sets.newHashSet(grpMembersDao.getGroupTeams(action.getGroup()));

        // Only differences are written. With current employees {a, b} and requested {b, c}, c is
        // saved, a is removed and b is left alone. An empty requested set removes every current
        // member of that kind.
        grpMembersDao.saveMembersForGroup(Sets.newHashSet(action.getGroup()),
                Sets.difference(action.getEmployees(), currentGroupEmployees));
        grpMembersDao.removeMembersFromGroups(Sets.newHashSet(action.getGroup()),
                Sets.difference(currentGroupEmployees, action.getEmployees()));

        // OUs follow the same pattern: add the codes that are requested but not stored, then
        // remove the codes that are stored but not requested.
        grpMembersDao.saveMembersForGroup(Sets.newHashSet(action.getGroup()),
                Sets.difference(action.getOus(), currentGroupOUs));
        grpMembersDao.removeMembersFromGroups(Sets.newHashSet(action.getGroup()),
                Sets.difference(currentGroupOUs, action.getOus()));

        // Teams are synchronised last, in the same way.
        grpMembersDao.saveMembersForGroup(Sets.newHashSet(action.getGroup()),
                Sets.difference(action.getTeams(), currentGroupTeams));
        grpMembersDao.removeMembersFromGroups(Sets.newHashSet(action.getGroup()),
                Sets.difference(currentGroupTeams, action.getTeams()));

        return new GetSecurityGroupResponse(snapshotService.prepare(grp, Group.class));
    }
}

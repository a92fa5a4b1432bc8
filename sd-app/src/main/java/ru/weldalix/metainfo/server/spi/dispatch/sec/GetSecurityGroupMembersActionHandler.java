/*
 * Collects the members of one security group into three title-sorted lists: employees, OUs and
 * teams. Each kind follows the same steps. GroupMembersDao returns the member UUIDs, a DtoCriteria
 * ordered by title and asking only for the title property is built from them, a
 * GetDtObjectListAction is run through the dispatch, and the resulting list is sorted again in
 * memory. The three lists go into the response in that order.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupMembersAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupMembersResponse;

@Component
public class GetSecurityGroupMembersActionHandler
        extends
            TransactionalActionHandler<GetSecurityGroupMembersAction, GetSecurityGroupMembersResponse>
{
    @Inject
    private GroupMembersDao grpMembersDao;

    @Inject
    private Dispatch dispatch;

    public GetSecurityGroupMembersActionHandler()
    {
        super(GetSecurityGroupMembersAction.class);
    }

    @Override
    public GetSecurityGroupMembersResponse executeInTransaction(GetSecurityGroupMembersAction action,
            ExecutionContext context) throws DispatchException
    {
        // Сотрудники группы
        Collection<String> employeesUUIDs = grpMembersDao.getGroupEmployees(action.getGroupCode());
        // The criteria is built from the UUIDs alone, so any object the DAO returns is looked up
        // whatever its class.
        DtoCriteria emplCrt = new DtoCriteria(employeesUUIDs).addOrders(new Order("title"));
        // Only the title is requested, which is the one property both the query order and the
        // comparator use.
        List<String> emplProps = Lists.newArrayList("title");
        emplCrt.setProperties(emplProps);
        List<DtObject> employees = dispatch.execute(new GetDtObjectListAction(emplCrt))
                .getObjects();
        // Final order comes from this in-memory sort by title, whatever order the nested query
        // returned.
        Collections.sort(employees, new ITitled.ITitledComparator());

        // ОЕ группы
        Collection<String> ousUUIDs = grpMembersDao.getGroupOUs(action.getGroupCode());
        DtoCriteria ouCrt = new DtoCriteria(ousUUIDs).addOrders(new Order("title"));
        List<String> ouProps = Lists.newArrayList("title");
        ouCrt.setProperties(ouProps);
        List<DtObject> ous = dispatch.execute(new GetDtObjectListAction(ouCrt))
                .getObjects();
        // Same ordering rule as for employees.
        Collections.sort(ous, new ITitled.ITitledComparator());

        // Команды
        Collection<String> teamsUUIDs = grpMembersDao.getGroupTeams(action.getGroupCode());
        DtoCriteria teamCrt = new DtoCriteria(teamsUUIDs).addOrders(new Order("title"));
        List<String> teamProps = Lists.newArrayList("title");
        teamCrt.setProperties(teamProps);
        List<DtObject> teams = dispatch.execute(new GetDtObjectListAction(teamCrt))
                .getObjects();
        // Same ordering rule as for employees.
        Collections.sort(teams, new ITitled.ITitledComparator());

        return new GetSecurityGroupMembersResponse(employees, ous, teams);
    }
}

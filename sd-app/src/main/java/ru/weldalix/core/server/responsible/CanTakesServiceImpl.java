/*
 * Decides, for each object UUID in an action, whether the current employee may take the object
 * personally and whether they may take it for its team. It returns a map from UUID to a permission
 * result that carries the team's UUID and title when either take is allowed. It first derives,
 * from the computed hierarchy and team map, which teams are enabled options and in which teams the
 * current user is listed as a possible responsible. Each object's check then combines these sets
 * with the object's current responsible and ResponsiblePermissionHelper. Objects with no current
 * employee, not loaded, not HasResponsible, or in a team the user isn't in get false/false.
 */
package ru.weldalix.core.server.responsible;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.ResponsiblePermissionHelper;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleActionBase;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

@Component
public class CanTakesServiceImpl implements CanTakesService
{
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private ResponsiblePermissionHelper responsiblePermissionHelper;
    @Inject
    private SpringContext springContext;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MappingService mapperService;

    @Override
    public HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> calculateCanTakes(
            GetPossibleResponsibleActionBase<?> action, List<DtObject> listHierarchy, Map<String, DtObject> teamDtos)
    {
        // One entry per UUID in action.getUuids(); a repeated UUID simply overwrites its earlier
        // entry.
        HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> canTakes = Maps.<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> newHashMap();
        Employee user = springContext.getCurrentEmployee();
        // Both sets stay empty when there is no current employee, but every object then gets
        // false/false anyway.
        Set<String> filteredTeams = Sets.<String> newHashSet();
        Set<String> employeeFilteredForTeams = Sets.<String> newHashSet();
        if (user != null)
        {
            calculateFilteredResponsible(user, listHierarchy, teamDtos, filteredTeams, employeeFilteredForTeams);
        }
        for (String uuid : action.getUuids())
        {
            IUUIDIdentifiable obj = null;
            // Null UUIDs and UUIDs starting with "tempUuid" are not loaded, so obj stays null and
            // the else branch records false/false for them (under a null key for a null UUID).
            if (null != uuid && !uuid.startsWith("tempUuid"))
            {
                obj = objectLoaderService.get(uuid);
            }

            // Stays empty unless one of the takes is allowed, but it is passed in every result.
            SimpleDtObject dtObject = new SimpleDtObject();
            if (null != user && obj instanceof HasResponsible)
            {
                Team currentTeam = ((HasResponsible)obj).getResponsibleTeam();
                // If the user is not a member of the object's current responsible team, neither
                // take is offered.
                if (!user.getTeams().contains(currentTeam))
                {
                    canTakes.put(uuid,
                            new CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission(false, false,
                                    dtObject));
                }
                else
                {
                    AuthorizationContext ctx = new SimpleAuthorizationContext(obj, metainfoService.getClassFqn(obj));
                    // Personal take needs all three: the user is not already the responsible
                    // employee, the hierarchy lists the user under this team, and the helper
                    // grants permission with the user as employee.
                    boolean takePermission = !employeeAlreadyResponsible(obj, user)
                            && employeeFilteredForTeam(currentTeam, employeeFilteredForTeams)
                            && responsiblePermissionHelper.hasPermissions(ctx, currentTeam, user, currentTeam);
                    // Team take needs the object not to be held by this team alone, the team to be
                    // an enabled option in teamDtos, and permission with a null employee; e.g. if
                    // an employee of team T is responsible, T can still be taken.
                    boolean takeTeamPermission = !teamAlreadyResponsible(obj, currentTeam)
                            && teamFiltered(currentTeam, filteredTeams)
                            && responsiblePermissionHelper.hasPermissions(ctx, currentTeam, null, currentTeam);
                    if (takePermission || takeTeamPermission)
                    {
                        // Only UUID and title of the team are copied into the result DTO.
                        DtoProperties props = new DtoProperties(null, Arrays.asList("UUID", "title"));
                        mapperService.transform(currentTeam, dtObject, props);
                    }
                    canTakes.put(uuid,
                            new CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission(takePermission,
                                    takeTeamPermission, dtObject));
                }
            }
            else
            {
                canTakes.put(uuid, new CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission(false,
                        false, dtObject));
            }
        }
        return canTakes;
    }

    private void calculateFilteredResponsible(Employee user, List<DtObject> listHierarchy,
            Map<String, DtObject> teamDtos, Set<String> filteredTeams, Set<String> employeeFilteredForTeams)
    {
        // Every team in teamDtos counts unless its option is flagged disabled.
        for (String teamUUID : teamDtos.keySet())
        {
            if (isEnabled(teamDtos.get(teamUUID)))
            {
                filteredTeams.add(teamUUID);
            }
        }
        // Collects the teams in which the current user appears; e.g. an element whose responsible
        // parameters are (user, T) adds T, and so does a tree node for the user under team node T.
        for (DtObject element : listHierarchy)
        {
            String teamUuid = getTeamUuid(element);
            if (teamUuid != null)
            {
                String employeeUuid = getEmployeeUuid(element);
                if (ObjectUtils.equals(employeeUuid, user.getUUID()))
                {
                    employeeFilteredForTeams.add(teamUuid);
                }
            }
        }
    }

    private boolean employeeAlreadyResponsible(IUUIDIdentifiable obj, Employee user)
    {
        return ObjectUtils.equals(((HasResponsible)obj).getResponsibleEmployee(), user);
    }

    private boolean employeeFilteredForTeam(Team team, Set<String> employeeFilteredForTeams)
    {
        return employeeFilteredForTeams.contains(team.getUUID());
    }

    /**
     * An element with responsible parameters gives their employee; a tree node with a parent is an
     * employee under a team and gives its own UUID; a root tree node is a team and gives null.
     */
    private String getEmployeeUuid(DtObject dto)
    {
        StateResponsible stateResponsible = (StateResponsible)dto.getProperty("__responsible_parameters__");
        if (stateResponsible != null)
        {
            return ((EmployeeStateResponsibleParam)stateResponsible.getParam()).getEmployee();
        }
        else if (dto instanceof TreeDtObject)
        {
            DtObject parent = ((TreeDtObject)dto).getParent();
            if (parent == null)
            {
                return null;
            }
            else
            {
                return dto.getUUID();
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * An element with responsible parameters gives their team; a tree node with a parent gives the
     * parent's UUID; a root tree node is the team itself and gives its own UUID.
     */
    private String getTeamUuid(DtObject dto)
    {
        StateResponsible stateResponsible = (StateResponsible)dto.getProperty("__responsible_parameters__");
        if (stateResponsible != null)
        {
            return ((EmployeeStateResponsibleParam)stateResponsible.getParam()).getTeam();
        }
        else if (dto instanceof TreeDtObject)
        {
            DtObject parent = ((TreeDtObject)dto).getParent();
            if (parent != null)
            {
                return parent.getUUID();
            }
            else
            {
                return dto.getUUID();
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * An option is enabled unless the disabled property is exactly Boolean.TRUE; a missing
     * property means enabled.
     */
    private boolean isEnabled(DtObject dto)
    {
        return !Boolean.TRUE.equals(dto.getProperty("__option__disabled__"));
    }

    /**
     * True only when the team holds the object with no employee set.
     */
    private boolean teamAlreadyResponsible(IUUIDIdentifiable obj, Team team)
    {
        HasResponsible hasResponsible = (HasResponsible)obj;
        return ObjectUtils.equals(hasResponsible.getResponsibleTeam(), team)
                && hasResponsible.getResponsibleEmployee() == null;
    }

    private boolean teamFiltered(Team team, Set<String> filteredList)
    {
        return filteredList.contains(team.getUUID());
    }
}

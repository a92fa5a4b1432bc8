/*
 * Builds the teams and employees offered as a responsible, and turns a stored choice back into
 * entities. One cacheable query loads licensed employees with their non-removed teams into an
 * ordered team-to-employees multimap. getEmployeesInTeamsWithCheckAccess narrows that map with
 * transfer and permission checks over one authorization context per object, applies association
 * filtering, and flattens it into option DTOs, each team followed by its employees.
 * getSelectOptions flattens the unfiltered map, and getNewResponsible loads the pair stored in a
 * state's parameters.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.ResponsiblePermissionHelper;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.State.ResponsibleType;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * Стратегия выбора ответственного. Сотрудник из указанной команды.
 * 
 */
@Component(EmployeeResponsibleStrategy.ID)
public class EmployeeResponsibleStrategy<T extends HasResponsible>
        extends ResponsibleStrategyImpl<T>
{
    /**
     * Serves both as the Spring bean name and as the strategy id stored in every StateResponsible
     * built by create.
     */
    public static final String ID = "employeeResponsibleStrategy";
    private static final Logger LOG = LoggerFactory.getLogger(EmployeeResponsibleStrategy.class);
    @Inject
    private MetainfoService metainfo;
    @Inject
    private SessionFactory sessionFactory;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private ResponsiblePermissionHelper responsiblePermissionHelper;
    @Inject
    private SpringContext springContext;
    @Inject
    private LicensingService licensingService;
    @Inject
    private ResponsibleFiltrationService responsibleFiltrationService;

    public EmployeeResponsibleStrategy()
    {
        super(ID);
    }

    /**
     * Fills the caller's collections. stateList gets the ordered options, stateTeams maps each
     * listed team UUID to its option, and dtos receives the filtered map including null
     * placeholders. An empty objUUIDs yields no contexts, so every any-check is false and nothing
     * is added. A team whose own check fails is still listed, disabled, if it keeps a permitted
     * employee.
     */
    public void getEmployeesInTeamsWithCheckAccess(Collection<String> objUUIDs, ClassFqn fqn,
            ResponsibleType responsibleType, Multimap<DtObject, DtObject> dtos,
            List<DtObject> stateList, Map<String, DtObject> stateTeams, Collection<DtObject> objects)
    {
        StopWatch sw = new StopWatch("EmployeeResponsibleStrategy");

        // Получаем всех активных лицензированных работающих сотрудников в командах.
        sw.start("list");
        Collection<String> licenceEmployeesForClass = licensingService.getLicenses(fqn);
        LinkedHashMultimap<DtObject, DtObject> map = getEmployeesInTeams(licenceEmployeesForClass);
        sw.stop();

        // Проверяем доступность сотрудников и команд текущему пользователю. 
        sw.start("check permissions");
        // With one context per edited object, a permission passes if any of the objects grants it.
        Collection<EmployeeResponsibleStrategyContext> contexts = createContexts(objUUIDs, fqn, responsibleType);
        // Фильтруем список сотрудников и команд.
        map = getEmployeesInTeamsWithCheckAccess(fqn, contexts, map);
        sw.stop();

        // Фильтруем команды.
        sw.start("filter map");
        // The returned flag decides below whether teamFiltered takes part in enabling a team.
        boolean filtered = responsibleFiltrationService.filterMap(map, objects);
        sw.stop();

        // Переносим команды и сотрудников в список с соблюдением последовательности (сначала команда, потом 
        // её сотрудники, потом следующая команда и т.д.).
        sw.start("to list");
        Employee currentEmployee = springContext.getCurrentEmployee();
        for (Entry<DtObject, Collection<DtObject>> entry : map.asMap().entrySet())
        {
            DtObject team = entry.getKey();
            boolean isPerformer = responsiblePermissionHelper.isPerformer(team, fqn);
            // Если коммандное назначение запрещено, то по умолчанию оно не доступно.
            boolean teamAllowed = isTeamAllowed(contexts)
                    // Если есть возможность коммандного назначения, то команда должна быть доступна 
                    // для текущего пользователя.
                    && hasPermissions(contexts, team, isPerformer, null, currentEmployee)
                    // Если включена фильтрация по ассоциациям, то команда должна содержать хоть одного
                    // ответственного.
                    && (!filtered || !teamFiltered(team, map));
            // Removes the null placeholder that marks a team with no permitted employees, so only
            // real employees become options.
            Collection<DtObject> employees = Collections2.filter(entry.getValue(), Predicates.notNull());
            // Example: a team that fails the team check but keeps two permitted employees is still
            // listed, as a disabled option followed by those two employees.
            if (!teamAllowed && employees.isEmpty())
                continue;
            // Each team option precedes its employees, whose DTOs carry treeLevel 1.
            DtObject teamDto = createTeamDto(team, teamAllowed);
            stateList.add(teamDto);
            // Keyed by the team's own UUID, not by the option id.
            stateTeams.put(team.getUUID(), teamDto);
            for (DtObject employee : employees)
            {
                stateList.add(createEmployeeDto(team,employee));
            }
        }
        sw.stop();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
        dtos.putAll(map);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<T> context, State state)
    {
        // The cast expects a parameter of the kind create builds for this strategy.
        EmployeeStateResponsibleParam params = (EmployeeStateResponsibleParam)state.getResponsible().getParam();
        String teamFromParams = params.getTeam();
        String employeeFromParams = params.getEmployee();
        // Either UUID may be null, giving a null team or employee; checkPerformer is called even
        // with a null employee.
        Team team = null == teamFromParams ? null : objectLoaderService.get(teamFromParams);
        Employee employee = null == employeeFromParams ? null : objectLoaderService.get(employeeFromParams);
        checkPerformer(employee, context.getObject().getMetaClass());
        return Pair.create(team, employee);
    }

    @Override
    public List<DtObject> getSelectOptions(ClassFqn fqn)
    {
        // Unlike getEmployeesInTeamsWithCheckAccess, this applies no transfer, permission or
        // association filtering. A team is disabled only when it is not a performer for fqn, and
        // every employee row is listed.
        List<DtObject> result = Lists.newArrayList();
        // Получаем всех активных лицензированных работающих сотрудников в командах.
        Collection<String> licenceEmployeesForClass = licensingService.getLicenses(fqn);
        for (Entry<DtObject, Collection<DtObject>> entry : getEmployeesInTeams(licenceEmployeesForClass).asMap()
                .entrySet())
        {
            DtObject team = entry.getKey();
            result.add(createTeamDto(team, responsiblePermissionHelper.isPerformer(team, fqn)));
            for (DtObject employee : entry.getValue())
            {
                result.add(createEmployeeDto(team,employee));
            }
        }
        return result;
    }

    @Override
    public int getSortOrder()
    {
        // Устанавливаем первое место в списке стратегий
        return 0;
    }

    /**
     * Builds the descriptor under this strategy's ID. The parameter constructor takes the employee
     * UUID first and the team UUID second, and a null employee gives a team-only responsible.
     */
    protected StateResponsible create(IUUIDIdentifiable team, @Nullable IUUIDIdentifiable employee)
    {
        String employeeUuid = null == employee ? null : employee.getUUID();
        String teamUuid = null == team ? null : team.getUUID();
        EmployeeStateResponsibleParam params = new EmployeeStateResponsibleParam(employeeUuid, teamUuid);
        return new StateResponsible(ID, params);
    }

    /**
     * The option title is the employee's title alone, while __responsible_title__ joins both
     * titles, e.g. "E1 / T1" for employee E1 in team T1. treeLevel 1 nests the option under its
     * team.
     */
    protected DtObject createEmployeeDto(IUUIDIdentifiable team, IUUIDIdentifiable employee)
    {
        StateResponsible responsible = create(team, employee);
        DtObject employeeDto = new SimpleDtObject(responsible.toString(),
                ((ITitled)employee).getTitle(), null);
        employeeDto.setProperty("__responsible_parameters__", responsible);
        employeeDto.setProperty("__responsible_title__",
                ((ITitled)employee).getTitle() + " / " + ((ITitled)team).getTitle());
        employeeDto.setProperty("treeLevel", 1);
        return employeeDto;
    }

    /**
     * Each row holds employee id, case and title, then team id, case and title, in that order, and
     * getEmployeesInTeams reads the row by index. An employee in several teams gives one row per
     * team.
     */
    protected Query createQuery(Collection<String> licenceEmployeesForClass)
    {
        HCriteria criteria = HHelper.create();
        HCriteria employees = criteria.addSource(Constants.Employee.FQN.toString());
        HCriteria teams = employees.addInnerJoin("teams");
        criteria.addColumn(employees.getProperty("id"));
        criteria.addColumn(employees.getProperty("metaCaseId"));
        criteria.addColumn(employees.getProperty("title"));
        criteria.addColumn(teams.getProperty("id"));
        criteria.addColumn(teams.getProperty("metaCaseId"));
        criteria.addColumn(teams.getProperty("title"));
        // Ordering by team title, then team id, then employee title fixes the team order of the
        // multimap. The id keeps teams with equal titles from interleaving their employees.
        criteria.addOrder(HOrder.asc(teams.getProperty("title")));
        criteria.addOrder(HOrder.asc(teams.getProperty("id")));
        criteria.addOrder(HOrder.asc(employees.getProperty("title")));
        // Отбираем для каждой только работающих и активных сотрудников из лицензированных сотрудников.
        teams.add(HRestrictions.eq(teams.getProperty("removed"), false));
        criteria.add(HRestrictions.performer(employees, Constants.Employee.FQN, licenceEmployeesForClass));
        Query query = criteria.createQuery(sessionFactory.getCurrentSession());
        query.setCacheable(true);
        return query;
    }

    /**
     * Builds a team-only option. The enabled flag is stored inverted as __option__disabled__, and
     * no treeLevel is set, so the option stays at the top level.
     */
    protected DtObject createTeamDto(IUUIDIdentifiable team, boolean enabled)
    {
        StateResponsible responsible = create(team, null);
        DtObject teamDto = new SimpleDtObject(responsible.toString(),((ITitled)team).getTitle(), null);
        teamDto.setProperty("__responsible_parameters__", responsible);
        teamDto.setProperty("__responsible_title__", ((ITitled)team).getTitle());
        teamDto.setProperty("__option__disabled__", !enabled);
        return teamDto;
    }

    /**
     * Возвращает тип ответственного
     * <br/>Учитывается ситуация создания нового объекта.
     */
    protected ResponsibleType getResponsibleType(AuthorizationContext context)
    {
        // When the context holds an object, its type decides. For a new object there is none, so
        // the metaclass of the context's fqn is used instead.
        Object obj = context.getObject();
        return obj != null ? responsibleUtils.getResponsibleType(obj)
                : responsibleUtils.getResponsibleType(
                        null, // для Права создания доступ к существующему объекту не используется 
                        metainfo.getMetaClass(context.getFqn()));
    }
    
    /**
     * Builds one authorization context per UUID. A null UUID or one starting with tempUuid is not
     * loaded; its context has no object, old team or metaclass and is checked against fqn. Since
     * fqn is reassigned after each loaded object, such a later entry uses the last loaded object's
     * class.
     */
    private Collection<EmployeeResponsibleStrategyContext> createContexts(Collection<String> objUUIDs,
            ClassFqn fqn, ResponsibleType responsibleType)
    {
        List<EmployeeResponsibleStrategyContext> result = Lists.newArrayList();
        for (String uuid : objUUIDs)
        {
            HasResponsible object = null;
            if (null != uuid && !uuid.startsWith("tempUuid"))
            {
                object = objectLoaderService.get(uuid);
                fqn = metainfo.getClassFqn(object);
            }
            
            Team team = object != null ? object.getResponsibleTeam() : null;
            SimpleAuthorizationContext ctx = new SimpleAuthorizationContext(object, fqn);
            // The same context is checked for every team and employee, so it caches its permission
            // results.
            ctx.enablePermissionsCache();
            
            // A non-null responsibleType argument overrides the per-object type for every context.
            ResponsibleType rType = responsibleType != null ? responsibleType : getResponsibleType(ctx);
            Object objectFromContext = ctx.getObject();
            // The metaclass stays null for unloaded objects, which makes hasResponsibilityTransfer
            // pass for them.
            MetaClass metaClass = null != objectFromContext ? metainfo.getMetaClass(objectFromContext) : null;
            result.add(new EmployeeResponsibleStrategyContext(ctx, team, rType, metaClass));
        }
        return result;
    }

    /**
     * Indexes DTOs by UUID, so an employee in several teams is one shared DTO whose teams set
     * gathers every team. Each team's members set gathers its employees. The multimap keeps the
     * query's team order and ignores a repeated team and employee pair.
     */
    private LinkedHashMultimap<DtObject, DtObject> getEmployeesInTeams(Collection<String> licenceEmployeesForClass)
    {
        Map<String, DtObject> employeesIndex = Maps.newHashMap();
        Map<String, DtObject> teamsIndex = Maps.newHashMap();
        List<Object[]> list = createQuery(licenceEmployeesForClass).list();
        LinkedHashMultimap<DtObject, DtObject> result = LinkedHashMultimap.create();
        // Строим иерархию команд и сотрудников.
        for (Object[] row : list)
        {
            String employeeUUID = UuidHelper.toUuid((Long) row[0], "employee");
            ClassFqn employeeFqn = ClassFqn.parse("employee", (String) row[1]);
            String employeeTitle = (String) row[2];
            String teamUUID = UuidHelper.toUuid((Long) row[3], "team");
            ClassFqn teamFqn = ClassFqn.parse("team", (String) row[4]);
            String teamTitle = (String) row[5];
            DtObject employee = employeesIndex.get(employeeUUID);
            if (employee == null)
            {
                employee = new SimpleDtObject(employeeUUID, employeeTitle, employeeFqn);
                // performer and removed are set as constants rather than read from the row, which
                // has no such columns.
                employee.setProperty("performer", true);
                employee.setProperty("removed", false);
                employee.setProperty("teams", Sets.<String> newHashSet());
                employeesIndex.put(employeeUUID, employee);
            }
            DtObject team = teamsIndex.get(teamUUID);
            if (team == null)
            {
                team = new SimpleDtObject(teamUUID, teamTitle, teamFqn);
                team.setProperty("performer", true);
                team.setProperty("removed", false);
                team.setProperty("members", Sets.<String> newHashSet());
                teamsIndex.put(teamUUID, team);
            }
            // The shared DTO instances let later rows for the same team add to the same key.
            result.put(team, employee);
            ((Set<String>)employee.getProperty("teams")).add(teamUUID);
            ((Set<String>)team.getProperty("members")).add(employee.getUUID());
        }
        return result;
    }

    /**
     * Keeps a team only if some context allows transfer to it, then keeps each employee that
     * passes the employee checks. A team left with no employees stays only if team assignment is
     * allowed and permitted, and then maps to a single null, since a multimap key needs a value.
     * Example: T with E1 permitted and E2 not gives T -> [E1]; with neither gives T -> [null] or
     * drops T.
     */
    private LinkedHashMultimap<DtObject, DtObject> getEmployeesInTeamsWithCheckAccess(ClassFqn fqn, 
            Collection<EmployeeResponsibleStrategyContext> contexts, LinkedHashMultimap<DtObject, DtObject> map)
    {
        LinkedHashMultimap<DtObject, DtObject> result = LinkedHashMultimap.create();
        Employee currentEmployee = springContext.getCurrentEmployee();
        boolean isEmployeeAllowed = isEmployeeAllowed(contexts);
        boolean isTeamAllowed = isTeamAllowed(contexts);
        for (Entry<DtObject, Collection<DtObject>> entry : map.asMap().entrySet())
        {
            DtObject team = entry.getKey();
            // Skips teams that no context can move responsibility to.
            if (!hasResponsibilityTransfer(contexts, team))
                continue;
            boolean isPerformerTeam = responsiblePermissionHelper.isPerformer(team, fqn);
            List<DtObject> employees = Lists.newArrayList();
            for (DtObject employee : entry.getValue())
            {
                // На сотрудника в роли ответственного можно переводить только если так указано в правах.
                if (isEmployeeAllowed
                        && hasPermissions(contexts, team, isPerformerTeam, employee, currentEmployee))
                {
                    employees.add(employee);
                }
            }
            // По умолчанию команда недоступна для ответственного
            boolean teamAllowed = isTeamAllowed
                    // Если есть возможность коммандного назначения, то команда должна быть доступна 
                    // для текущего пользователя.
                    && hasPermissions(contexts, team, isPerformerTeam, null, currentEmployee);
            if (!teamAllowed && employees.isEmpty())
                continue;
            // The null placeholder keeps the team in the map; the option loop filters it out and
            // teamFiltered tests for it.
            employees = !employees.isEmpty() ? employees : Lists.newArrayList((DtObject)null);
            result.putAll(team, employees);
        }
        return result;
    }

    /**
     * Passes when at least one context grants the permission, and a null employee asks about
     * assigning the team itself. Each context's old team and the current employee are forwarded to
     * the helper.
     */
    private boolean hasPermissions(Collection<EmployeeResponsibleStrategyContext> contexts, 
            final IUUIDIdentifiable team,
            final boolean isPerformerTeam, final IUUIDIdentifiable employee,
            final Employee currentEmployee)
    {
        return Iterables.any(contexts, new Predicate<EmployeeResponsibleStrategyContext>()
        {
            @Override
            public boolean apply(EmployeeResponsibleStrategyContext ctx)
            {
                return responsiblePermissionHelper.hasPermissions(ctx.getAuthContext(), team,
                        isPerformerTeam, employee, ctx.getOldTeam(), currentEmployee);
            }
        });
    }

    /**
     * True for a context with no metaclass or no old team, such as an unloaded object. Otherwise
     * the metaclass decides whether moving from the old team to this team is allowed, and one
     * passing context is enough.
     */
    private boolean hasResponsibilityTransfer(Collection<EmployeeResponsibleStrategyContext> contexts, 
            final IUUIDIdentifiable team)
    {
        return Iterables.any(contexts, new Predicate<EmployeeResponsibleStrategyContext>()
        {
            @Override
            public boolean apply(EmployeeResponsibleStrategyContext ctx)
            {
                Team oldTeam = ctx.getOldTeam();
                MetaClass metaClass = ctx.getMetaClass();
                return metaClass == null || oldTeam == null
                        || metaClass.hasResponsibilityTransfer(oldTeam, team);
            }
        });
    }

    /**
     * Offers employee assignment when at least one context's responsible type allows it; an empty
     * collection gives false.
     */
    private boolean isEmployeeAllowed(Collection<EmployeeResponsibleStrategyContext> contexts)
    {
        return Iterables.any(contexts, new Predicate<EmployeeResponsibleStrategyContext>()
        {
            @Override
            public boolean apply(EmployeeResponsibleStrategyContext ctx)
            {
                return ctx.getResponsibleType().isEmployeeAllowed();
            }
        });
    }

    /**
     * Applies the same any-context rule as isEmployeeAllowed, for team assignment.
     */
    private boolean isTeamAllowed(Collection<EmployeeResponsibleStrategyContext> contexts)
    {
        return Iterables.any(contexts, new Predicate<EmployeeResponsibleStrategyContext>()
        {
            @Override
            public boolean apply(EmployeeResponsibleStrategyContext ctx)
            {
                return ctx.getResponsibleType().isTeamAllowed();
            }
        });
    }

    /**
     * True when the map is null, the team is absent, or the team's values hold no null
     * placeholder. In the option loop the team is always present, so this is true exactly when
     * real employees remain. With filtering on, that disables the team option.
     */
    private boolean teamFiltered(DtObject team, LinkedHashMultimap<DtObject, DtObject> map)
    {
        if (map == null)
            return true;
        if (!map.containsKey(team))
            return true;
        return !map.get(team).contains(null);
    }
}

/*
 * Builds the notification recipient picker as a tree of fixed shape: the hidden root yields the
 * getCoreRoot() node, a "teams" folder and a "roles" folder. getChildsInt chooses each parent's
 * children by comparing the parent with these synthetic nodes or by its class. OU nodes expand to
 * sub-OUs and employees, teams expand to employees, and the roles folder expands to an
 * absolute-roles node plus one node per class owning roles, each of which expands to that class's
 * roles. getChilds then marks every returned node, so only roles and employees can be chosen and
 * only they are leaves.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Constants.AbstractBO;
import ru.weldalix.core.shared.Constants.DtoTree;
import ru.weldalix.core.shared.Constants.Employee;
import ru.weldalix.core.shared.Constants.OU;
import ru.weldalix.core.shared.Constants.Root;
import ru.weldalix.core.shared.Constants.Team;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * DataSource для выбора получателей оповещения в дереве
 *
 *
 */
@Component
public class NotificationRecipientsTreeDataSource extends DtoTreeDataSourceBase
{
    /**
     * Checked against fqnOfClass(), so any type of Employee counts, not only the base class.
     */
    private static final Set<ClassFqn> SELECTABLE_CLASSES = ImmutableSet.of(DtoTree.ROLE_FQN, Employee.FQN);
    /**
     * These codes serve both as the UUIDs of synthetic folder nodes and as message keys for their
     * titles.
     */
    private static final String TEAMS_CODE = "teams";
    private static final String ROLES_CODE = "roles";
    private static final String ABSOLUTE_ROLES_CODE = "absoluteRoles";
    /**
     * Class of synthetic nodes that stand for a class owning roles; their UUID is that class's id,
     * later used as a role domain code.
     */
    private static final ClassFqn ROLE_CLASS_FQN = ClassFqn.parse("roleClass");
    private static final Set<String> ABSOLUTE_DOMAINS = ImmutableSet.of("##global", "abstractBO");

    @Inject
    private MessageFacade messages;

    @Inject
    private MetainfoServiceBean metainfo;

    @Inject
    private SecurityServiceBean security;

    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        ArrayList<DtObject> childs = getChildsInt(context);
        for (DtObject obj : childs)
        {
            ClassFqn fqn = obj.getMetaClass();
            // Nodes with no metaclass are never selectable. Selectable nodes are also leaves, so
            // folders, OUs, teams and class nodes stay expandable.
            boolean selectable = fqn != null && SELECTABLE_CLASSES.contains(fqn.fqnOfClass());
            obj.setProperty("dtoTree#selectable", selectable);
            obj.setProperty("dtoTree#isLeaf", selectable);
            obj.setProperty("dtoTree#treeKey", obj.getUUID());
        }
        return childs;
    }

    @Override
    public ClassFqn getRelatedFqn(DtoTreeServiceContext context)
    {
        return Employee.FQN;
    }

    @Override
    public boolean isWithEmpty(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        return false;
    }

    @Override
    protected Long getParentId(DtoTreeServiceContext context)
    {
        // The synthetic teams folder is not a stored object, so it gets no parent id; every other
        // parent goes through the base lookup.
        if (TEAMS_CODE.equals(context.getParent().getUUID()))
            return null;
        return super.getParentId(context);
    }

    private SimpleDtObject getAbsoluteRolesElement()
    {
        // A fresh node is built on each call, and getChildsInt recognises the parent by equals
        // against it, so its code and class must match the node getRolesChilds returned.
        return new SimpleDtObject(ABSOLUTE_ROLES_CODE, messages.getMessage(ABSOLUTE_ROLES_CODE), AbstractBO.FQN);
    }

    private ArrayList<DtObject> getChildsInt(DtoTreeServiceContext context)
    {
        // Branches are tried in order and the first match wins; a parent that matches none yields
        // an empty list.
        ArrayList<DtObject> result = Lists.newArrayList();

        if (context.isHiddenRoot())
        {
            // The three roots are returned only for the first page; a later range start on the
            // hidden root gives nothing.
            if (context.getRangeStart() <= 0)
            {
                result.addAll(getRoots());
            }
        }
        else if (Root.FQN.isSomeClass(context.getParent().getMetaClass()))
        {
            result.addAll(getChilds(OU.FQN, context, context.getMaxResult()));
        }
        else if (getTeams().equals(context.getParent()))
        {
            result.addAll(getChilds(Team.FQN, context, context.getMaxResult()));
        }
        else if (getRoles().equals(context.getParent()))
        {
            result.addAll(getRolesChilds(context));
        }
        else if (OU.FQN.isSomeClass(context.getParent().getMetaClass()))
        {
            // Sub-OUs come before employees, and each query is given maxResult on its own.
            result.addAll(getChilds(OU.FQN, context, context.getMaxResult()));
            result.addAll(getChilds(Employee.FQN, context, context.getMaxResult()));
        }
        else if (Team.FQN.isSomeClass(context.getParent().getMetaClass()))
        {
            result.addAll(getChilds(Constants.Employee.FQN, context, context.getMaxResult()));
        }
        else if (getAbsoluteRolesElement().equals(context.getParent()))
        {
            Collection<Role> roles = getRoles(ABSOLUTE_DOMAINS);
            result.addAll(toDtos(context, roles));
        }
        else if (ROLE_CLASS_FQN.equals(context.getParent().getMetaClass()))
        {
            // A class node's UUID is its class id, which is matched here as the role domain code.
            Collection<Role> roles = getRoles(Lists.newArrayList(context.getParent().getUUID()));
            result.addAll(toDtos(context, roles));
        }

        return result;
    }

    private SimpleDtObject getRoles()
    {
        return new SimpleDtObject(ROLES_CODE, messages.getMessage(ROLES_CODE), AbstractBO.FQN);
    }

    private Collection<Role> getRoles(Collection<String> domains)
    {
        // Scans all roles and keeps those whose domain code is in the given collection; the hash
        // set has no order, so toDtos sorts afterwards.
        Set<Role> roles = Sets.newHashSet();
        for (RoleImpl role : security.getAllRoles())
        {
            if (domains.contains(role.getDomainCode()))
                roles.add(role);
        }
        return roles;
    }

    private ArrayList<DtObject> getRolesChilds(DtoTreeServiceContext context)
    {
        // The absolute-roles node always comes first, followed by class nodes built from the
        // context's role FQNs and sorted by title.
        ArrayList<DtObject> result = Lists.newArrayList();

        // добавляем &laquo;Абсолютные роли&raquo;
        result.add(getAbsoluteRolesElement());

        // добавляем классы c ролями
        if (!ObjectUtils.isEmpty(context.getRoleFqns()))
        {
            ArrayList<DtObject> metaClasses = Lists.newArrayList();
            // Role FQNs are reduced through ClassFqn.CLASS_EXTRACTOR, and the set keeps each
            // resulting class once.
            Set<ClassFqn> fqns = Sets
                    .newHashSet(CollectionUtils.transform(context.getRoleFqns(), ClassFqn.CLASS_EXTRACTOR));
            for (ClassFqn fqn : fqns)
            {
                MetaClass metaClass = metainfo.getMetaClass(fqn);
                metaClasses.add(new SimpleDtObject(fqn.getId(), metaClass.getTitle(), ROLE_CLASS_FQN));
            }

            Collections.sort(metaClasses, ITitled.COMPARATOR);
            result.addAll(metaClasses);
        }

        // отдаем только часть результатов, которая относится к запрошенной
        // "порции"
        if (context.getMaxResult() >= 0)
        {
            int firstResult = context.getRangeStart();
            // The page takes up to maxResult + 1 items from the range start: with 5 items, start 0
            // and maxResult 2, toIndex is min(5, 3) = 3, so three items are returned.
            int toIndex = Math.min(result.size(), firstResult + context.getMaxResult() + 1);
            result = Lists.newArrayList(result.subList(firstResult, toIndex));
        }

        return result;
    }

    private ArrayList<DtObject> getRoots()
    {
        ArrayList<DtObject> roots = Lists.newArrayList();

        roots.add(getCoreRoot());
        roots.add(getTeams());
        roots.add(getRoles());

        return roots;
    }

    private SimpleDtObject getTeams()
    {
        return new SimpleDtObject(TEAMS_CODE, messages.getMessage(TEAMS_CODE), AbstractBO.FQN);
    }

    private ArrayList<DtObject> toDtos(DtoTreeServiceContext context, Collection<Role> roles)
    {
        // Script roles without scripted owners are dropped, and for a "delete" event only roles
        // passing Role.UNUSED_IN_DELETE_NOTIFICATION stay. The remaining roles become title-sorted
        // role nodes keyed by role code.
        roles = CollectionUtils.select(roles, new Predicate<Role>()
        {
            @Override
            public boolean apply(Role input)
            {
                return input.getType() != Role.Type.SCRIPT || input.hasScriptedOwners();
            }
        });
        if ("delete".equals(context.getEventType()))
        {
            roles = CollectionUtils.select(roles, Role.UNUSED_IN_DELETE_NOTIFICATION);
        }

        ArrayList<DtObject> dtos = Lists.newArrayList();
        for (Role role : roles)
        {
            dtos.add(new SimpleDtObject(role.getCode(), role.getTitle(), DtoTree.ROLE_FQN));
        }

        Collections.sort(dtos, ITitled.COMPARATOR);

        // отдаем только часть результатов, которая относится к запрошенной
        // "порции"
        if (context.getMaxResult() >= 0)
        {
            // Unlike getRolesChilds, the page starts at the context's position for role nodes, not
            // at the range start.
            int firstResult = context.getPosition(DtoTree.ROLE_FQN);
            int toIndex = Math.min(dtos.size(), firstResult + context.getMaxResult() + 1);
            dtos = Lists.newArrayList(dtos.subList(firstResult, toIndex));
        }

        return dtos;
    }
}

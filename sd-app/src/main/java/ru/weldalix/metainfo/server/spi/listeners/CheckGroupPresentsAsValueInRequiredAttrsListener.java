/*
 * Vetoes deletion of a security group that is the only value of a required group attribute on some
 * employee, OU or team. Employees, OUs and teams are scanned in that order into one shared list.
 * Each scan skips metaclasses whose group attribute is not required. The list is capped at
 * MAX_FOUND_OBJECTS, one more than the number printed, so the message can show that more objects
 * exist.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Iterator;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.BeforeDelSecurityGroupEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Проверяет наличие удаляемой группы в качестве единственного значения обязательных атрибутов
 * у сотрудников, отделов и команд
 */
@Component
public class CheckGroupPresentsAsValueInRequiredAttrsListener implements ApplicationListener<BeforeDelSecurityGroupEvent>
{
    @Inject
    SecurityServiceBean securityService;
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoService metaInfoService;
    @Inject
    EmployeeDao<Employee> emplDao;
    @Inject
    OUDao ouDao;
    @Inject
    TeamDao teamDao;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    OperationHelper operationHelper;

    /**
     * At most 21 hits are collected and 20 shown: with 21 hits the message lists 20 titles plus
     * "etc", and with 20 it lists all of them with no suffix.
     */
    private static int MAX_FOUND_OBJECTS = 21;
    
    @Override
    public void onApplicationEvent(BeforeDelSecurityGroupEvent event)
    {
        String code = ((Group) event.getSource()).getCode();
        // The group is fetched again from the security service by code; contains below compares
        // the attribute values against that instance.
        Group group  = securityService.getGroup(code);
        
        Collection<Object> foundObjects = Lists.newArrayList();
        checkEmployees(group, foundObjects);
        checkOus(group, foundObjects);
        checkTeams(group, foundObjects);
        
        if(foundObjects.isEmpty())
        {
            return;
        }
        
        String objectList = StringUtilities.join(foundObjects, ", ", new Function<Object, String>()
        {
            @Override
            public String apply(Object obj)
            {
                return operationHelper.getFullObjTitle(obj);
            }
        }, MAX_FOUND_OBJECTS-1);
        
        if(foundObjects.size() > MAX_FOUND_OBJECTS-1)
        {
            objectList += " " + messages.getMessage("etc");
        }
        event.cancel();
        event.addMessage(messages.getMessage("metainfo.SecGroupIsRequiredValue", objectList));
    }

    private void checkEmployees(Group group, Collection<Object> foundObjects)
    {
        // Each descendant metaclass is checked on its own, because isRequired is read from the
        // attribute of that metaclass.
        Collection<ClassFqn> emplCases = metaInfoService.getMetaClassDescendants(emplDao.getFqn(), false);
        for(ClassFqn fqn : emplCases)
        {
            MetaClass metaClass = metaInfoService.getMetaClass(fqn);
            if(!metaClass.getAttribute("employeeSecGroups").isRequired())
            {
                continue;
            }

            Iterator<Employee> employees = emplDao.iterateAll(metaClass);
            // The cap is tested before each object, so a scan stops mid-class once the list is
            // full; later metaclasses are still visited but add nothing.
            while(employees.hasNext() && foundObjects.size() < MAX_FOUND_OBJECTS)
            {
                Employee employee = employees.next();

                @SuppressWarnings("unchecked")
                Collection<Group> value = (Collection<Group>)accessorHelper.getAttributeValue(employee, 
                        "employeeSecGroups");
                // Only objects whose attribute holds this group alone count, since deleting it
                // would leave the required value empty; objects that also hold other groups are
                // not listed.
                if(value.contains(group) && value.size() == 1)
                {
                    foundObjects.add(employee);
                }
            }
        }
    }

    private void checkOus(Group group, Collection<Object> foundObjects)
    {
        // The employee scan may already have filled the list, in which case OUs are not read at
        // all.
        if(foundObjects.size() >=  MAX_FOUND_OBJECTS)
        {
            return;
        }
        Collection<ClassFqn> ouCases = metaInfoService.getMetaClassDescendants(ouDao.getFqn(), false);
        for(ClassFqn fqn : ouCases)
        {
            MetaClass metaClass = metaInfoService.getMetaClass(fqn);
            if(!metaClass.getAttribute("ouSecGroups").isRequired())
            {
                continue;
            }

            Iterator<OU> ous = ouDao.iterateAll(metaClass);
            while(ous.hasNext() && foundObjects.size() < MAX_FOUND_OBJECTS)
            {
                OU ou = ous.next();

                @SuppressWarnings("unchecked")
                Collection<Group> value = (Collection<Group>)accessorHelper.getAttributeValue(ou, 
                        "ouSecGroups");
                if(value.contains(group) && value.size() == 1)
                {
                    foundObjects.add(ou);
                }
            }
        }
    }

    private void checkTeams(Group group, Collection<Object> foundObjects)
    {
        // Earlier scans may already have filled the list, in which case teams are not read at all.
        if(foundObjects.size() >=  MAX_FOUND_OBJECTS)
        {
            return;
        }
        Collection<ClassFqn> teamCases = metaInfoService.getMetaClassDescendants(teamDao.getFqn(), false);
        for(ClassFqn fqn : teamCases)
        {
            MetaClass metaClass = metaInfoService.getMetaClass(fqn);
            if(!metaClass.getAttribute("teamUserGroups").isRequired())
            {
                continue;
            }

            Iterator<Team> teams = teamDao.iterateAll(metaClass);
            while(teams.hasNext() && foundObjects.size() < MAX_FOUND_OBJECTS)
            {
                Team team = teams.next();

                @SuppressWarnings("unchecked")
                Collection<Group> value = (Collection<Group>)accessorHelper.getAttributeValue(team, 
                        "teamUserGroups");
                if(value.contains(group) && value.size() == 1)
                {
                    foundObjects.add(team);
                }
            }
        }
    }
    
}

/*
 * Computes the upper-OU head role: the holders for an employee are the heads of OUs above its
 * department. getEmployees asks OUDao for those heads, using either a live employee's parent or
 * the parent UUID in an event's old-subject snapshot. For single checks, the inherited conversion
 * first turns the object into an OU, preferring the old parent recorded in a BOP change log, and
 * hasRole then asks OUDao.
 */
package ru.weldalix.core.server.bo.employee.roles;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.metainfo.shared.AttrReference;

/**
 * Снипет для поиска роли <b>Руководитель вышестоящего ОУ</b>
 * 
 * <p>
 * Вышестоящим считается такое подразделение, которое является прямым или непрямым 
 * родителем подразделения сотрудника.
 * </p>
 *  
 * 
 */
@Component("userUpperOuHeadRoleSnippet")
public class UserUpperOuHeadRoleSnippet extends AbstractEmployeeRoleSnippet
{
    /** DAO структурного подразделения */
    @Inject
    private OUDao dao;
    
    /** {@inheritDoc} */
    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof Employee)
            return dao.getUpperOuHeads(((Employee)object).getParent());
        
        if(object instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject ou = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("parent");
            if(null != ou)
                return dao.getUpperOuHeads(ou.getUUID());
        }
            
        return Collections.emptySet();
    }
    
    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("deprecation")
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
    	List<AttrReference> attrChain = Lists.newArrayList();
    	attrChain.add(new AttrReference(Constants.Employee.FQN, "parent"));
    	// Example: the current user heads OU A; the first clause takes employees under A, the
    	// second drops those whose own OU is also headed by the user, and the explicit null branch
    	// keeps employees of OUs with no head.
    	return Filters.and(new ParentFilter()
    	                            .setParents(Constants.OU.FQN, Filters.eq("head", currentEmployee.getUUID()))
    	                            .setChildren(Constants.Employee.FQN).setNestedInNested(),
    	                   ObjectFilters.inChainAreObjects(attrChain).setEndOfChainFilters(Filters.or(Filters.not(Filters.eq("head", currentEmployee.getUUID())), Filters.eq("head", null))));
   }
    
    /** {@inheritDoc} */
    @Override
    public boolean isSlow()
    {
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Accepts only OUs; an employee object yields false unless convertObjectForCheckRole first
        // mapped it to its parent.
        return object instanceof OU && dao.isUpperOuHeads((OU)object, person);
    }
}

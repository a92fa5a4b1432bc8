/*
 * Object tree that also shows each employee's login and online status. getProperties adds login to
 * the values fetched for employee classes. processProperties copies the login into each employee
 * node and asks the online accessor whether that employee is online. The related class is fixed to
 * Employee.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.IsOnlineAccessor;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * DataSource для DtoTree источник данных, которые включает текущий статус сотрудников
 */
@Component
public class EmpoyeesWithStatusTreeDataSource extends DtoTreeDataSourceImpl
{
    @Inject
    private IsOnlineAccessor isOnlineAccessor;

    /** {@inheritDoc} */
    @Override
    protected void processProperties(DtoTreeServiceContext context, DtObject dto, Map<String, Object> values)
    {
        super.processProperties(context, dto, values);
        if (!Constants.Employee.FQN.isSomeClass(dto.getMetaClass()))
        {
            // Non-employee nodes get no extra properties.
            return;
        }
        String login = (String)values.get("login");
        dto.setProperty("login", login);
        // The status is computed per employee node, one accessor call per node.
        boolean isOnline = this.isOnlineAccessor.isOnline(dto.getUUID(), login);
        dto.setProperty("isEmployeeActive", isOnline);
    }

    /** {@inheritDoc} */
    @Override
    protected List<String> getProperties(ClassFqn fqn)
    {
        List<String> result = super.getProperties(fqn);
        if (Constants.Employee.FQN.isSomeClass(fqn))
        {
            // The inherited list is copied before login is added, so the inherited list itself is
            // not modified.
            result = Lists.newArrayList(result);
            result.add("login");
        }
        return result;
    }

    @Override public ClassFqn getRelatedFqn(DtoTreeServiceContext context) {
        // The related class is Employee regardless of the context.
        return Constants.Employee.FQN;
    }

}

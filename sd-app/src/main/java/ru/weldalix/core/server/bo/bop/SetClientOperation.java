/*
 * Before the service call's client values go into the operation context, an employee given without
 * an OU or team entry brings in its getParent_2 value under the OU key. The map is then passed on
 * to the inherited handling.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAggregatedAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;

/**
 * Операция установки клиента запроса.
 *
 */
@Component
public class SetClientOperation<V> extends SetAggregatedAttrValueOperation<ServiceCall, V>
{
    @Override
    protected void putAggregateAttributesToContext(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx,
            Map<ClassFqn, IUUIDIdentifiable> values, AggregateAttributeType type)
    {
        IUUIDIdentifiable employee = values.get(Constants.Employee.FQN);
        // если установлен сотрудник и не установлены отдел и команда,
        // то устанавливаем отдел сотрудника
        if (null != employee && //
                null == values.get(Constants.OU.FQN) && //
                null == values.get(Constants.Team.FQN))
        {
            // The cast requires the value under the employee key to be an Employee. Because the
            // caller's map is changed in place, the superclass sees the added OU entry.
            values.put(Constants.OU.FQN, ((Employee)employee).getParent_2());
        }
        super.putAggregateAttributesToContext(ctx, values, type);
    }
}

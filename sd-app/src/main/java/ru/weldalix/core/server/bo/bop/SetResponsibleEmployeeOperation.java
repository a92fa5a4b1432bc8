package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * 
 * Операция изменения ответственного сотрудника
 * 
 * 
 * 
 * @param <T> 
 *        <pre>
 *      тип класса с ответственным сотрудником
 *        </pre>
 */

@Component
public class SetResponsibleEmployeeOperation<T extends AbstractBO & IHasMetaInfo & HasResponsible>
        extends SetAttrValueOperationWithCheck<T, Employee>
{
    
    /**
     * Сеттит в событие старое и новое значение ответственного сотрудника и {@literal true} в поле - изменился ли
     * ответственный
     * 
     * @param ctx
     *            -контекст операции
     */
    protected void eventResponsibleEmployeeModification(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            Employee oldValue, Employee newValue)
    {
        // The shared state-responsible event must be in the context beforehand; without it the
        // calls below throw NullPointerException.
        @SuppressWarnings({"rawtypes", "unchecked"})
        AbstractStateResponsibleEvent<T> event = (AbstractStateResponsibleEvent)ctx.getProperty("__stateResponbsibleEvent__");
        event.setResponsibleEmployee(oldValue);
        event.setNewResponsibleEmployee(newValue);
        event.setResponsibleChanged(true);
        // The start time is written once per operation, set to the event date; the employee and
        // team operations share this key, so whichever runs first sets it.
        if (!ctx.hasProperty("responsibleStartTime"))
        {
            ctx.setProperty("responsibleStartTime", event.getEventDate());
            // The start time is written with a granted attribute permission, so it does not need
            // the user's own right on that attribute.
            ctx.getProcess()
                    .addOperation("responsibleStartTime",
                            new GrantedPermission(getObjectMetaClass(ctx).getFqn(), true).attrPermit(
                                    "responsibleStartTime"));
        }
    }
    
    /**
     * Возвращает старое значение атрибута
     * 
     * @param ctx
     *            -контекст операции
     * @return старый ответственный сотрудник
     */
    @Override
    protected Employee getOldValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return ctx.getContext().getObject().getResponsibleEmployee();
    }
    
    /**
     * Записывает изменение ответственного в событие и вызывает событие изменения ответственного
     * 
     * @param ctx
     *            -контекст операции
     * @param oldValue
     *            -старое значение ответственного
     * @param newValue
     *            -новое значение ответственного
     */
    @Override
    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx, Employee oldValue,
            Employee newValue)
    {
        // The event fields are filled before the responsible-change notification is sent.
        eventResponsibleEmployeeModification(ctx, oldValue, newValue);
        operationHelper.eventResponsibleChanged(ctx.getContext().getObject(), oldValue, newValue);
    }
}

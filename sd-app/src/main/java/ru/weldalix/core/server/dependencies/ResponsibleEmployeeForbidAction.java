/*
 * Blocks an operation on an employee when that employee matches the new or the current responsible
 * employee of a state responsible event. Execute compares the employee from the context with both
 * fields. With no match it returns and the operation continues. Otherwise it throws a
 * ForbidException that names the employee's class title and the full title of the event's parent
 * object.
 */
package ru.weldalix.core.server.dependencies;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Действие запрета удаления сотрудника при вхождении сотрудника в группу отвественных
 */
public class ResponsibleEmployeeForbidAction implements IAction<AbstractStateResponsibleEvent<AbstractBO>>
{
    private static final String MESSAGE_CODE = "ErrorDetails.employeeServiceCallResponsible";
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoFormatters metainfoFormatters;
    @Inject
    MetainfoService metainfoService;
    @Inject
    OperationHelper operationHelper;

    @SuppressWarnings("unchecked")
    @Override
    public void execute(
            AbstractStateResponsibleEvent<AbstractBO> obj,
            Relation relation,
            IHasObjectBOContext<IUUIDIdentifiable> context,
            IProperties properties)
    {
        // Precondition: the context object must be an Employee, otherwise the cast throws
        // ClassCastException.
        Employee employee = (Employee)context.getObject();
        // Uses Employee.equals against both fields, so a null field simply fails to match.
        if (!(employee.equals(obj.getNewResponsibleEmployee())
                || employee.equals(obj.getResponsibleEmployee())))
        {
            return;
        }
        // Unlike AbstractForbidAction, this class never chooses a feminine variant of the message
        // key.
        String employeeClassTitle = getClassTitle(employee);
        String serviceCallClassTitle = getObjectTitle(obj.getParent());
        ForbidException fe = new ForbidException(MESSAGE_CODE).setParams(employee,
                serviceCallClassTitle);
        fe.initMessage(messages.getMessage(MESSAGE_CODE,
                employeeClassTitle,
                serviceCallClassTitle));
        throw fe;
    }

    protected String getObjectTitle(IUUIDIdentifiable object)
    {
        return operationHelper.getFullObjTitle(object);
    }

    /**
     * Вернуть заголовок класса объекта
     */
    private String getClassTitle(IUUIDIdentifiable object)
    {
        // A null object yields an empty title instead of a metainfo lookup.
        return object == null ? "" : metainfoFormatters.getClassTitle(metainfoService.getClassFqn(object));
    }
}

package ru.weldalix.core.server.dependencies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.servicecall.ServiceCall;

/**
 * Действие запрета на удаление заявки, при вхождении сотрудника в группу отвественных
 */
@Component
public class ForbidResponsibleAction extends AbstractForbidAction<ServiceCall>
{
    /** Конструктор. */
    public ForbidResponsibleAction()
    {
        // Base message key; a "_f" variant is used for feminine-gender objects.
        super("ErrorDetails.serviceCallResponsible");
    }
}

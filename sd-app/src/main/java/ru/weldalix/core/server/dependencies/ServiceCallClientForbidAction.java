package ru.weldalix.core.server.dependencies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Действие запрета для ObjectBO привязанного к клиенту (employee/contact) на удаление во время жизни заявки.
 */
@Component
public class ServiceCallClientForbidAction<T extends IUUIDIdentifiable & ITitled> extends AbstractForbidAction<T>
{
    /** Конструктор. */
    public ServiceCallClientForbidAction()
    {
        super("ErrorDetails.serviceCallClient");
    }
}

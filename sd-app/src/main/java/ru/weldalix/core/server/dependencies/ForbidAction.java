/*
 * Forbid action with message key ErrorDetails.relatedTo, or ErrorDetails.relatedTo_f when the
 * context object is feminine.
 */
package ru.weldalix.core.server.dependencies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Действие запрета.
 */
@Component
public class ForbidAction<T extends IUUIDIdentifiable & ITitled> extends AbstractForbidAction<T>
{
    /** Конструктор. */
    public ForbidAction()
    {
        super("ErrorDetails.relatedTo");
    }

}

/*
 * Provides data access to AbstractStateResponsibleEvent records through the default DAO, which is
 * configured only by the class code passed to it. Prototype scope makes Spring create a new
 * instance for each injection.
 */
package ru.weldalix.core.server.bo.servicecall;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.shared.Constants;

/**
 * Доступ к данным {@link AbstractStateResponsibleEvent}
 *
 */
@Component
@Scope("prototype")
public class StateResponsibleEventDao
        extends DefaultDao<AbstractStateResponsibleEvent<AbstractBO>>
{
    /* ########################### КОНСТРУКТОРЫ ########################## */
    /**
     * Создает DAO
     */
    protected StateResponsibleEventDao()
    {
        super(Constants.AbstractStateResponsibleEvent.FQN);
    }
}

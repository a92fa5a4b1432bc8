/*
 * Builds the event describing a business object's move between states and stores it in the
 * operation context under STATE_RESPONBSIBLE_EVENT, where ExecuteStateActionsOperation reads it.
 * The event's Java class is resolved from the metaclass FQN, created through its no-argument
 * constructor and filled by the event service.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Формирует событие, описывающее перемещение обслуживаемого объекта из одного состояния бизнес-процесса в другое
 *
 */
@Component
public class InitStateResponsibleEvent extends ObjectOperationBase<AbstractBO>
{
    /** Ключ свойства контекста операции, используемого хранения события  */
    public static final String STATE_RESPONBSIBLE_EVENT = "__stateResponbsibleEvent__";

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<AbstractBO>> ctx) throws OperationException
    {
        // No event is built for a metaclass that has neither a workflow nor a responsible.
        if(!getObjectMetaClass(ctx).isHasWorkflow() && !getObjectMetaClass(ctx).isHasResponsible())
        {
            return;
        }
        
        try
        {
            ClassFqn fqn = MetainfoUtils.getStateResponsibleEventFqn(getObjectMetaClass(ctx).getFqn());
            Class<?> evtJavaClass = metainfoService.getJavaClass(fqn);
            // Class.newInstance requires an accessible no-argument constructor on the event class.
            AbstractStateResponsibleEvent<AbstractBO> event = 
                    (AbstractStateResponsibleEvent<AbstractBO>)evtJavaClass.newInstance();

            eventService.initStateResponsibleEvent(ctx.getContext(), event);

            ctx.setProperty(STATE_RESPONBSIBLE_EVENT, event);
        }
        catch(Exception e)
        {
            // Every failure, including reflection errors, is rethrown wrapped in FxException.
            throw new FxException(e);
        }
    }
}

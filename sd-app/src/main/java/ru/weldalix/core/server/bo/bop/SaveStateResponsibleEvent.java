/*
 * Persists the combined state/responsible change event stored in the operation context under
 * __stateResponbsibleEvent__, but only when at least one of its two parts actually changed. Before
 * saving, the fields of the unchanged part are cleared so the stored record carries data only for
 * what changed.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.HasState;

/**
 * Сохранение события изменения ответственного/статуса объекта (в slq сессию)
 *
 * @param <T> - тип объекта
 */
@Component
public class SaveStateResponsibleEvent<T extends AbstractBO & HasState & HasResponsible>
        extends ObjectOperationBase<T>
{

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        @SuppressWarnings("unchecked")
        AbstractStateResponsibleEvent<T> event = (AbstractStateResponsibleEvent<T>)ctx
                .getProperty("__stateResponbsibleEvent__"); //$NON-NLS-1$

        // A context without an event saves nothing.
        if( null == event )
            return;

        if( event.isResponsibleChanged() || event.isStateChanged() )
        {
            // If only the state changed, every responsible field is reset; if both changed,
            // neither branch runs and the event is saved with all fields intact.
            if( !event.isResponsibleChanged() )
            {
                event.setResponsibleStartTime(null);
                // Elapsed time is reset to 0 rather than null, unlike the other cleared fields.
                event.setResponsibleElapsed(0L);
                event.setResponsibleEmployee(null);
                event.setResponsibleTeam(null);
                event.setNewResponsibleEmployee(null);
                event.setNewResponsibleTeam(null);
            }
            else if( !event.isStateChanged() )
            {
                // Reached only when the responsible changed but the state did not, so the state
                // part is blanked the same way.
                event.setStateStartTime(null);
                event.setStateElapsed(0L);
                event.setStateCode(null);
                event.setNewStateCode(null);
            }

            // The event object is saved as a new record in the session.
            getSession().save(event);
        }

    }
}

package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * 
 * Операция изменения ответственной бригады
 * 
 * 
 * 
 * @param <T> 
 *        <pre>
 *      тип класса с ответственной бригадой
 *        </pre>
 */

@Component
public class SetResponsibleTeamOperation<T extends AbstractBO & IHasMetaInfo & HasResponsible>
        extends SetAttrValueOperationWithCheck<T, Team>
{
    
    /**
     * Сеттит в событие старое и новое значение ответственной бригады и {@literal true} в поле - изменилась ли бригада
     * 
     * @param ctx
     *            -контекст операции
     */
    protected void eventResponsibleEmployeeModification(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            Team oldValue, Team newValue)
    {
        // The shared state-responsible event must be in the context beforehand; without it the
        // calls below throw NullPointerException.
        @SuppressWarnings({"unchecked", "rawtypes"})
        AbstractStateResponsibleEvent<T> event = (AbstractStateResponsibleEvent)ctx.getProperty("__stateResponbsibleEvent__");
        event.setResponsibleTeam(oldValue);
        event.setNewResponsibleTeam(newValue);
        event.setResponsibleChanged(true);
        // The start time is written once per operation, set to the event date; the team and
        // employee operations share this key, so whichever runs first sets it.
        if (!ctx.hasProperty("responsibleStartTime"))
        {
            ctx.setProperty("responsibleStartTime", event.getEventDate());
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
     * @return старая ответственная бригада
     */
    @Override
    protected Team getOldValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return ctx.getContext().getObject().getResponsibleTeam();
    }
    
    /**
     * Записывает изменение бригады в событие и вызывает событие изменения ответственного
     * 
     * @param ctx
     *            -контекст операции
     * @param oldValue
     *            -старое значение ответственной бригады
     * @param newValue
     *            -новое значение ответственной бригады
     */
    @Override
    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx, Team oldValue, Team newValue)
    {
        // The event fields are filled before the responsible-change notification is sent, matching
        // the employee operation.
        eventResponsibleEmployeeModification(ctx, oldValue, newValue);
        operationHelper.eventResponsibleChanged(ctx.getContext().getObject(), oldValue, newValue);
    }
}

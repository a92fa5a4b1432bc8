/*
 * Assigns the responsible team and employee of an object. perform returns immediately if the
 * metaclass has no responsible or if "responsibleTeam" or "responsibleEmployee" is already set. An
 * explicit "responsible" property goes through the aggregated-attribute superclass; otherwise the
 * responsible is calculated from the object's current workflow state. processResponsible asks the
 * state's configured strategy bean for a team/employee pair and falls back to
 * "currentResponsibleStrategy" if that bean fails. It then puts the pair into context properties
 * and queues the "responsibleTeam" and "responsibleEmployee" operations to write them.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAggregatedAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.bo.bop.responsible.ResponsibleStrategy;
import ru.weldalix.core.server.bo.bop.responsible.ResponsibleStrategyException;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * 
 * Операция, изменяющая ответственного
 * 
 */

@Component
public class SetResponsibleOperation<V>
        extends SetAggregatedAttrValueOperation<HasResponsible, V>
{
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(SetResponsibleOperation.class);

    /**
     * Проперти, в которую записывается использование пользовательской стратегии заполнения ответственного
     */
    public static final String USED_RESPONSIBLE_STRATEGY = "SetResponsibleOperation.UsedResponsibleStrategy";
    
    /**
     * Проперти, в которую записывается сообщение об ошибке при расчете ответственного.
     */
    public static final String RESPONBSIBLE_ERROR_EVENT_MESSAGE = "__responbsibleErrorEventMessage__";

    /**
     * Looks up responsible strategy beans by the names configured on workflow states.
     */
    @Inject
    AutowireCapableBeanFactory factory;

    /**
     * Если проперти кейса содержит свойство responsible, то сетим ответственную бригаду и исполнителя,
     * иначе рассчитываем ответственного
     * 
     * @param ctx
     *            -контекст операции
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx) throws OperationException
    {
        // processResponsible sets "responsibleTeam" and "responsibleEmployee", so a later perform
        // on the same context returns here instead of calculating again.
        if (!getObjectMetaClass(ctx).isHasResponsible()
                || ctx.hasProperty("responsibleTeam")
                || ctx.hasProperty("responsibleEmployee"))
            return;
        
        // A value supplied under "responsible" takes priority over calculation.
        if (ctx.hasProperty("responsible"))
        {
            super.perform(ctx);
        }
        else
        {
            calculateResponsible(ctx);
        }
    }
    
    /**
     * Рассчитывает текущего ответственного при смене статуса
     * 
     * @param ctx
     *            -контекст операции
     */
    protected void calculateResponsible(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx)
    {
        // Objects without a workflow, or contexts flagged "massProblemBinding", keep their current
        // responsible.
        if (!getObjectMetaClass(ctx).isHasWorkflow() || ctx.hasProperty("massProblemBinding"))
            return;
        
        // если объект привязан к массовой проблеме, ответственного не рассчитываем
        if (getObjectMetaClass(ctx).hasAttribute("masterMassProblem") 
                && null != accessorHelper.getAttributeValueWithoutPermission(ctx.getContext().getObject(),
                        "masterMassProblem"))
            return;
        
        // The cast to HasState depends on the workflow check above.
        String stateCode = ((HasState)ctx.getContext().getObject()).getState();
        // The state is looked up by its code in the metaclass workflow and passed to the strategy.
        State state = getObjectMetaClass(ctx).getWorkflow().getState(stateCode);
        processResponsible(ctx, state);
    }

    /**
    * Возвращает новое значение атрибута
    *
    * @param ctx
    *            -контекст операции 
    * @return новое значение атрибута
    */
   @SuppressWarnings("unchecked")
   @Override
   protected V getNewValue(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx)
   {
       // The raw value may be a colon-separated string, which is converted here before resolution.
       Object rawValue = ctx.getProperty(ctx.getId());
       if (rawValue instanceof String)
       {
           // Example: "x:T:E" gives a tree DTO with team T and child employee E, and "x:T:null"
           // gives team T alone; the first part is ignored, and a string with any other part count
           // is passed on unchanged.
           String[] values = ((String)rawValue).split(":");
           if (values.length == 3)
           {
               DtObject result = new SimpleDtObject(values[1], "", null);
               if (!"null".equals(values[2]))
               {
                   result = new SimpleTreeDtObject(result, new SimpleDtObject(values[2], "", null));
               }
               rawValue = result;
           }
       }
       // Resolution and validation happen together, with the object supplied as the resolver's
       // owner.
       return (V)resolverUtils.resolvAndValidate(new ResolverContext(getAttribute(ctx), rawValue,
               (IUUIDIdentifiable)ctx.getContext().getObject()));
   }
    
    /**
     * Расчитывает и сеттит ответственного операцией (см. {@link #perform} )
     * 
     * @param ctx
     *            -контекст операции
     * @param state
     *            -новый статус
     */
    protected void processResponsible(AtomOperationContext<IHasObjectBOContext<HasResponsible>> ctx, State state)
    {
        // A state with no responsible configuration leaves the responsible unchanged and sets no
        // properties.
        StateResponsible responsible = state.getResponsible();
        if (null == responsible)
        {
            return;
        }
        LOG.debug("User responsible strategy: {}", responsible.getBean());

        // The bean name comes from the state configuration, and the bean must implement
        // ResponsibleStrategy.
        ResponsibleStrategy<HasResponsible> strategy =
                factory.getBean(responsible.getBean(), ResponsibleStrategy.class);
        Pair<Team, Employee> newResponsible = null;
        try
        {
            // Only ResponsibleStrategyException triggers the fallback; other exceptions propagate
            // out.
            newResponsible = strategy.getNewResponsible(ctx.getContext(), state);
        }
        catch (ResponsibleStrategyException e)
        {
            // сохраняем сообщение об ошибке стратегии и запускаем текущую стратегию ответственного
            ctx.setProperty(RESPONBSIBLE_ERROR_EVENT_MESSAGE, e.getMessage());
            LOG.debug("User responsible strategy failed, using current responsible strategy");

            ResponsibleStrategy<HasResponsible> strategyCurrent =
                    factory.getBean("currentResponsibleStrategy", ResponsibleStrategy.class);
            // An exception thrown by the fallback strategy is not caught.
            newResponsible = strategyCurrent.getNewResponsible(ctx.getContext(), state);
        }
        // The pair's left element is the team and its right element is the employee.
        ctx.setProperty("responsibleTeam", newResponsible.getLeft());
        ctx.setProperty("responsibleEmployee", newResponsible.getRight());
        // Records that a strategy, rather than an explicit value, produced the responsible.
        ctx.setProperty(USED_RESPONSIBLE_STRATEGY, true);
        // The queued operations later write the two properties to the object.
        ctx.getProcess().addOperations("responsibleTeam", "responsibleEmployee");
    }
}

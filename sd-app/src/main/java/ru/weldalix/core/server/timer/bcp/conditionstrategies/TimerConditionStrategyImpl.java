/*
 * Shared base for the timer condition strategies: it supplies the injected accessor helper and a
 * check for whether an object has reached its final state. The check treats a removed object as
 * finished. Otherwise it compares the object's "state" attribute with the code of the workflow end
 * state of the given metaclass.
 */
package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Базовая реализация стратегий определения состояния таймера
 */
public abstract class TimerConditionStrategyImpl<C extends TimerCondition> implements TimerConditionStrategy<C>
{
    @Inject
    protected AccessorHelper accessorHelper;

    /**
     * Метод определения является ли состоянием объекта конечным
     */
    protected boolean isEndState(MetaClass objectMetaClass, IHasObjectBOContext<IHasMetaInfo> context)
    {
        IHasMetaInfo object = context.getObject();
        // A removed object counts as finished whatever its workflow state is.
        if (object instanceof ICoreRemovable)
        {
            if (((ICoreRemovable)object).isRemoved())
            {
                return true;
            }
        }
        // Without a "state" attribute the workflow is never consulted, so such objects are never
        // finished unless they are removed.
        if (!objectMetaClass.hasAttribute("state"))
        {
            return false;
        }

        // получаем конечное состояние из метакласса
        State endState = objectMetaClass.getWorkflow().getEndState();
        // получаем состояние объекта
        String objState = accessorHelper.<String>getAttributeValueWithoutPermission(object, "state");
        // Only the state codes are compared. For example, the state "closed" matches an end state
        // whose code is "closed".
        if(ObjectUtils.equals(objState, endState.getCode()))
        {
            return true;
        }

        return false;
    }
}

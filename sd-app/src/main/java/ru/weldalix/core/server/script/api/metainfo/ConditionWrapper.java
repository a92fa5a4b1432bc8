/*
 * Read-only script view of a workflow Condition, shaped like ActionWrapper. The getters forward to
 * the condition, the declaring metaclass FQN is resolved through MetaClassWrapper.FQN_WRAPPER, and
 * WRAPPER maps a null condition to null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.elements.wf.Condition;

/**
 * Обертка-реализация Condition
 *
 */
public class ConditionWrapper implements IConditionWrapper
{
    public static final Function<Condition, IConditionWrapper> WRAPPER = new Function<Condition, IConditionWrapper>()
    {
        @Override
        public ConditionWrapper apply(Condition input)
        {
            return null == input ? null : new ConditionWrapper(input);
        }
    };
    private final Condition condition;

    public ConditionWrapper(Condition condition)
    {
        this.condition = condition;
    }

    public String getCode()
    {
        return condition.getCode();
    }

    public IMetaClassWrapper getDeclaredMetaClass()
    {
        return MetaClassWrapper.FQN_WRAPPER.apply(condition.getDeclaredMetaClass());
    }

    public String getTitle()
    {
        return condition.getTitle();
    }

    public Boolean isPre()
    {
        return condition.isPre();
    }

    @Override
    public String toString()
    {
        // Prints title and code, for example Condition 'Approve' (Code: 'approve').
        return "Condition '" + getTitle() + "' (Code: '" + getCode() + "')";
    }
}

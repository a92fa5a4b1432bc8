package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Command for removing condition in state.
 *
 */
public class DelConditionAction implements Action<StringResult>
{
    /**
     * A condition is addressed by class, state, condition code and list flag; deleting it needs
     * all four.
     */
    private ClassFqn metaClass;
    private String stateCode;
    private boolean preCondition;
    private String conditionCode;

    /**
     * @param metaClass     the class FQN
     * @param stateCode     the source state of condition to be deleted
     * @param conditionCode the condition to be deleted
     * @param preCondition  check the pre/post condition
     */
    public DelConditionAction(ClassFqn metaClass, String stateCode, String conditionCode, boolean preCondition)
    {
        this.metaClass = metaClass;
        this.stateCode = stateCode;
        this.conditionCode = conditionCode;
        this.preCondition = preCondition;
    }

    /**
     * Kept for serialization; the references stay null and the flag false.
     */
    protected DelConditionAction()
    {
    }

    public String getConditionCode()
    {
        return conditionCode;
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public String getStateCode()
    {
        return stateCode;
    }

    public boolean isPreCondition()
    {
        return preCondition;
    }
}

package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Команда удаления действия в состоянии
 *
 */
public class DelActionAction implements Action<StringResult>
{
    /**
     * An action is addressed by class, state, action code and list flag; deleting it needs all
     * four.
     */
    private ClassFqn metaClass;
    private String stateCode;
    private boolean preAction;
    private String actionCode;

    /**
     * @param metaClass     the class FQN
     * @param stateCode     the source state of action to be deleted
     * @param actionCode    the action to be deleted
     * @param preAction     check the pre/post action
     */
    public DelActionAction(ClassFqn metaClass, String stateCode, String actionCode, boolean preAction)
    {
        this.metaClass = metaClass;
        this.stateCode = stateCode;
        this.actionCode = actionCode;
        this.preAction = preAction;
    }

    /**
     * Kept for serialization; the references stay null and the flag false.
     */
    protected DelActionAction()
    {
    }

    public String getActionCode()
    {
        return actionCode;
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public String getStateCode()
    {
        return stateCode;
    }

    public boolean isPreAction()
    {
        return preAction;
    }
}

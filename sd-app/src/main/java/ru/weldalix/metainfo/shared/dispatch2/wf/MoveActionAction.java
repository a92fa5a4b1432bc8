package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Команда для перемещения действия вверх или вниз в состоянии workflow.
 *
 */
public class MoveActionAction implements Action<StringResult>
{
    /**
     * Addresses one action in the pre- or post-action list of a state, together with the step that
     * moves it.
     */
    private ClassFqn metaClass;
    private String stateCode;
    private boolean preAction;
    private String actionCode;
    /**
     * The sign and size of this value are not checked here; the handler decides how it is read.
     */
    private int direction;

    /**
     * @param metaClass the class FQN
     * @param stateCode the source state of action
     * @param actionCode the action to be moved
     * @param preAction check the pre/post action
     * @param direction the direction of the action moving
     */
    public MoveActionAction(ClassFqn metaClass, String stateCode, String actionCode, boolean preAction, int direction)
    {
        this.metaClass = metaClass;
        this.stateCode = stateCode;
        this.actionCode = actionCode;
        this.preAction = preAction;
        this.direction = direction;
    }

    /**
     * Kept for serialization; the references stay null, the flag false and the direction zero.
     */
    protected MoveActionAction()
    {
    }

    public String getActionCode()
    {
        return actionCode;
    }

    public int getDirection()
    {
        return direction;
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

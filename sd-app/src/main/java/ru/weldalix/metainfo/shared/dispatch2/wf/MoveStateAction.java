package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Команда для перемещения состояния в workflow.
 *
 */
public class MoveStateAction implements Action<StatesResult>
{
    /**
     * These fields are protected, unlike the other commands here, so subclasses may reach them
     * directly.
     */
    protected ClassFqn metaClass;
    protected String stateCode;
    /**
     * Stored as given, with no check of sign or range.
     */
    protected int direction;

    /**
     * @param metaClass     the class FQN
     * @param stateCode     state code to be moved
     * @param direction     the direction of the state moving
     */
    public MoveStateAction(ClassFqn metaClass, String stateCode, int direction)
    {
        this.metaClass = metaClass;
        this.stateCode = stateCode;
        this.direction = direction;
    }

    /**
     * Kept for serialization; the direction stays zero and the references null.
     */
    protected MoveStateAction()
    {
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
}

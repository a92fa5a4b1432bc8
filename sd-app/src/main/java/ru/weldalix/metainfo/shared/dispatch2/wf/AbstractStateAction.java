package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Абстрактная команда для получения состояния
 *
 */
public abstract class AbstractStateAction implements Action<GetStateResult>
{
    /**
     * Every state command addresses a state by its class and state code.
     */
    private ClassFqn metaClass;
    private String state;

    /**
     * @param metaClass     the class name
     * @param state         the state code
     */
    public AbstractStateAction(ClassFqn metaClass, String state)
    {
        this.metaClass = metaClass;
        this.state = state;
    }

    /**
     * Kept for serialization; both fields stay null.
     */
    protected AbstractStateAction()
    {
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public String getState()
    {
        return state;
    }
}

/*
 * Read-only script view of a workflow Action. The plain getters forward to the action, while the
 * declaring metaclass, held as an FQN, is resolved through MetaClassWrapper.FQN_WRAPPER. WRAPPER
 * adapts actions to wrappers and maps null to null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.elements.wf.Action;

/**
 * Обертка-реализация Action
 *
 */
public class ActionWrapper implements IActionWrapper
{
    /**
     * This null-safe adapter fits Guava collection transforms.
     */
    public static final Function<Action, IActionWrapper> WRAPPER = new Function<Action, IActionWrapper>()
    {
        @Override
        public ActionWrapper apply(Action input)
        {
            return null == input ? null : new ActionWrapper(input);
        }
    };
    private final Action action;

    public ActionWrapper(Action action)
    {
        this.action = action;
    }

    public String getCode()
    {
        return action.getCode();
    }

    public IMetaClassWrapper getDeclaredMetaClass()
    {
        return MetaClassWrapper.FQN_WRAPPER.apply(action.getDeclaredMetaClass());
    }

    public String getTitle()
    {
        return action.getTitle();
    }

    public Boolean isPre()
    {
        return action.isPre();
    }

    @Override
    public String toString()
    {
        // Prints title and code, for example Action 'Close' (Code: 'close').
        return "Action '" + getTitle() + "' (Code: '" + getCode() + "')";
    }
}

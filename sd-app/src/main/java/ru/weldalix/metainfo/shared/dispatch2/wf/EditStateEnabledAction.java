package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Команда для активации и деактивации состояния
 *
 */
public class EditStateEnabledAction extends AbstractStateAction
{
    /**
     * True enables the state and false disables it.
     */
    private boolean enabled;

    /**
     * @param metaClass     full name of class
     * @param state         state code
     * @param enabled       active or not
     */
    public EditStateEnabledAction(ClassFqn metaClass, String state, boolean enabled)
    {
        super(metaClass, state);
        this.enabled = enabled;
    }

    /**
     * Kept for serialization; enabled stays false.
     */
    protected EditStateEnabledAction()
    {
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}

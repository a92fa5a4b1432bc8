package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Command for editing action configuration.
 *
 */
public class EditActionAction extends AbstractBaseActionAction
{
    /**
     * The action code picks which existing action in the state's chosen list is edited.
     */
    private String actionCode;

    /**
     * @param metaClass the class FQN
     * @param stateCode the source state of action
     * @param preAction check the pre/post action
     * @param actionCode the action to edit
     * @param title  title of the action to edit
     * @param properties        list of action properties
     */
    public EditActionAction(ClassFqn metaClass, String stateCode, boolean preAction, String actionCode, String title,
            IProperties properties)
    {
        super(metaClass, stateCode, preAction, title, properties);
        this.actionCode = actionCode;
    }

    /**
     * Kept for serialization; the action code stays null.
     */
    protected EditActionAction()
    {
    }

    public String getActionCode()
    {
        return actionCode;
    }
}

package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.Action;

/**
 * Команда для добавления действия в состояние.
 *
 */
public class AddActionAction extends AbstractBaseActionAction
{

    /**
     * The action type is fixed when the command is built. Properties and title come from the
     * shared parent class.
     */
    private Action.ActionType type;

    /**
     * @param metaClass         the class FQN
     * @param stateCode         the source state of action
     * @param preAction         check the pre/post action
     * @param title             title of the action to add
     * @param type              the type of action
     * @param properties        the map of action properties
     */
    public AddActionAction(ClassFqn metaClass, String stateCode, boolean preAction, String title,
            Action.ActionType type, IProperties properties)
    {
        super(metaClass, stateCode, preAction, title, properties);
        this.type = type;
    }

    /**
     * Kept for serialization; the type stays null.
     */
    protected AddActionAction()
    {
    }

    public Action.ActionType getType()
    {
        return type;
    }
}

package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.Condition;

/**
 * Command for adding condition .
 *
 */
public class AddConditionAction extends AbstractBaseConditionAction
{
    /**
     * The condition type is fixed when the command is built. Properties and title come from the
     * shared parent class.
     */
    private Condition.ConditionType type;

    /**
     * @param metaClass     the class FQN
     * @param stateCode     the source state of condition
     * @param preCondition  check the pre/post condition
     * @param title         title of the condition to add
     * @param type          the type of condition
     * @param properties    list of condition properties
     */
    public AddConditionAction(ClassFqn metaClass, String stateCode, boolean preCondition, String title,
            Condition.ConditionType type, IProperties properties)   {
        super(metaClass, stateCode, preCondition, title, properties);
        this.type = type;
    }

    /**
     * Kept for serialization; the type stays null.
     */
    protected AddConditionAction()
    {
    }

    public Condition.ConditionType getType()
    {
        return type;
    }
}

package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Command for editing condition configuration.
 *
 */
public class EditConditionAction extends AbstractBaseConditionAction
{
    /**
     * The condition code picks which existing condition in the state's chosen list is edited.
     */
    private String conditionCode;

    /**
     * @param fqn           the class FQN
     * @param stateCode     the source state of condition
     * @param preCondition  check the pre/post condition
     * @param conditionCode the condition to edit
     * @param title         title of the condition to edit
     * @param properties    list of condition properties
     */
    public EditConditionAction(ClassFqn fqn, String stateCode, boolean preCondition, String conditionCode, String title,
            IProperties properties)
    {
        super(fqn, stateCode, preCondition, title, properties);
        this.conditionCode = conditionCode;
    }

    /**
     * Kept for serialization; the condition code stays null.
     */
    protected EditConditionAction()
    {
    }

    public String getConditionCode()
    {
        return conditionCode;
    }
}

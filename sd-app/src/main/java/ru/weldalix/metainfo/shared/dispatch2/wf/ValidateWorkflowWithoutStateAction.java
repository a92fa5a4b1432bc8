/*
 * Validation request that adds a state code and a deletion flag to the inherited metaclass
 * identifier, read back through getState, getDelete and getClassFqn.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие по валидации workflow.
 */
public class ValidateWorkflowWithoutStateAction extends ValidateWorkflowAction
{
    /** состояние для валидации*/
    private String state;
    /** признак удаления состояния*/
    private boolean delete;

    public ValidateWorkflowWithoutStateAction(ClassFqn classFqn, String state, boolean delete)
    {
        // The parent's field is private, so the metaclass can only be stored through its
        // constructor.
        super(classFqn);
        this.state = state;
        this.delete = delete;
    }

    /**
     * Implicitly runs the parent's no-argument constructor, leaving all fields unset.
     */
    protected ValidateWorkflowWithoutStateAction()
    {
    }

    public boolean getDelete()
    {
        return delete;
    }

    public String getState()
    {
        return state;
    }
}

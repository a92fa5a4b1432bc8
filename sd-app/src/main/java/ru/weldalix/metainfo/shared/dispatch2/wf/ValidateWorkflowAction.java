/*
 * Request naming only the metaclass whose workflow is to be validated; the answer comes back as a
 * StringResult.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие по валидации всех транзитов workflow, полученных из текущего состояния.
 */
public class ValidateWorkflowAction implements Action<StringResult>
{
    /** идентификатор метакласса */
    private ClassFqn classFqn;

    public ValidateWorkflowAction(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }

    /**
     * Needed by serialization; leaves classFqn null, and the subclass's no-argument constructor
     * runs it as well.
     */
    protected ValidateWorkflowAction()
    {
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }
}

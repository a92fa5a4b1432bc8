package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие сброса диаграммы к первоначальному состоянию
 */
public class ResetWorkflowAction implements Action<GetWorkflowResponse>
{
    /**
     * Класс, для которого сбрасывается диаграмма
     */
    private ClassFqn fqn;

    /**
     * Конструктор
     */
    public ResetWorkflowAction(ClassFqn fqn)
    {
        // The whole diagram of this class is reset, so no diagram content is carried.
        this.fqn = fqn;
    }

    /**
     * No-argument constructor for GWT-RPC deserialization; the fqn stays null in that case.
     */
    protected ResetWorkflowAction()
    {
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }
}

/*
 * Dispatch command that sends a metaclass FQN and expects a GetDtObjectListResponse listing
 * objects.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получение статуса ответственного
 *
 */
public class GetPossibleResponsibleStatusAction implements Action<GetDtObjectListResponse>
{

    /**
     * Set only by the public constructor; it stays null when the protected no-argument one is
     * used.
     */
    private ClassFqn fqn;

    /**
     * @param fqn full name of class
     */
    public GetPossibleResponsibleStatusAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    protected GetPossibleResponsibleStatusAction()
    {
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }
}

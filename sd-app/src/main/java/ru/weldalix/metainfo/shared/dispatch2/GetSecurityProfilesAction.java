/*
 * Request for the security profiles of one class, identified by its ClassFqn and answered with
 * GetSecurityProfilesResponse; the class is fixed at construction.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос профилей.
 */
public class GetSecurityProfilesAction implements Action<GetSecurityProfilesResponse>
{
    private ClassFqn fqn;

    public GetSecurityProfilesAction()
    {
        // GWT
    }

    public GetSecurityProfilesAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

}

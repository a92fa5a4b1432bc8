/*
 * Request for the full security domain of one class, answered with GetSecurityDomainResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос полного домена безопасности.
 */
public class GetSecurityDomainAction implements Action<GetSecurityDomainResponse>
{
    /**
     * Package-private and replaceable through setClassFqn, so the class can be filled in after
     * construction and before dispatch.
     */
    ClassFqn classFqn;

    public GetSecurityDomainAction()
    {
        // GWT
    }

    public GetSecurityDomainAction(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    public void setClassFqn(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }
}

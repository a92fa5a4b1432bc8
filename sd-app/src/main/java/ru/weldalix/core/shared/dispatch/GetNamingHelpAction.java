/*
 * Dispatch action that pairs a ClassFqn with an attribute type code string and is answered with a
 * GetNamingHelpResponse; both values stay null after the no-argument constructor.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class GetNamingHelpAction implements Action<GetNamingHelpResponse>
{
    private ClassFqn fqn;
    private String attrTypeCode;

    public GetNamingHelpAction()
    {
    }

    public GetNamingHelpAction(ClassFqn fqn, String attrTypeCode)
    {
        this.fqn = fqn;
        this.attrTypeCode = attrTypeCode;
    }

    public String getAttrTypeCode()
    {
        return attrTypeCode;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }
}

/*
 * Asks the server for the metaclass cases allowed in a case-list attribute, identified by the
 * owning metaclass and attribute code, with the subject object as context. The answer comes back
 * as GetPossibleCaseListValueResponse. All fields are set once in the constructor and only read
 * afterwards.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * действие для заполнения списка с типами
 */
public class GetPossibleCaseListValueAction implements Action<GetPossibleCaseListValueResponse>
{
    private ClassFqn metaClassFqn;
    private String attrCode;
    private DtObject subject;

    public GetPossibleCaseListValueAction()
    {
    }

    public GetPossibleCaseListValueAction(ClassFqn metaClassFqn, String attrCode, DtObject subject)
    {
        this.metaClassFqn = metaClassFqn;
        this.attrCode = attrCode;
        this.subject = subject;
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    public ClassFqn getMetaClassFqn()
    {
        return metaClassFqn;
    }

    public DtObject getSubject()
    {
        return subject;
    }
}

/*
 * Carries the metaclass cases computed for a case-list request. The collection reference is stored
 * as given, and it is null when the no-argument constructor was used.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.Collection;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Ответ сервера на заполнение списка с типами
 */
public class GetPossibleCaseListValueResponse implements Result
{
    private Collection<MetaClassLite> metaClasses;

    public GetPossibleCaseListValueResponse()
    {
    }

    public GetPossibleCaseListValueResponse(Collection<MetaClassLite> metaClasses)
    {
        this.metaClasses = metaClasses;
    }

    public Collection<MetaClassLite> getMetaClasses()
    {
        return metaClasses;
    }
}

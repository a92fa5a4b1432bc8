/*
 * Dispatch request for triggers, chosen either by a collection of codes or by the code of one
 * scheduler task. Each constructor fills only its own field and leaves the other null.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получить список триггеров
 *
 */
public class GetTriggersAction implements Action<GetTriggersResponse>
{
    ArrayList<String> codes;
    String schTaskCode;

    public GetTriggersAction(Collection<String> codes)
    {
        // Copies the given codes into a new ArrayList.
        this.codes = Lists.newArrayList(codes);
    }

    public GetTriggersAction(String schTaskCode)
    {
        this.schTaskCode = schTaskCode;
    }

    protected GetTriggersAction(){}

    public Collection<String> getCodes()
    {
        return codes;
    }

    public String getSchTaskCode()
    {
        return schTaskCode;
    }
}

/*
 * Base result for agreement queries: a list of metaclass cases and a flag telling whether the
 * current value is among the results. Each constructor sets at most one of the two fields and
 * leaves the other at its default.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * ответ соглашения
 */
public class GetPossibleAgreementsResponseBase implements Result
{
    private ArrayList<MetaClassLite> cases = Lists.newArrayList();
    /**
     * Defaults to true. Only the boolean constructor can make it false, because there is no
     * setter.
     */
    private boolean includesCurrentValue = true;

    public GetPossibleAgreementsResponseBase()
    {
    }

    public GetPossibleAgreementsResponseBase(ArrayList<MetaClassLite> cases)
    {
        this.cases = cases;
    }

    public GetPossibleAgreementsResponseBase(boolean includesCurrentItem)
    {
        this.includesCurrentValue = includesCurrentItem;
    }

    public ArrayList<MetaClassLite> getCases()
    {
        return cases;
    }

    public boolean includesCurrentValue()
    {
        return includesCurrentValue;
    }
}

package ru.weldalix.core.shared.dispatch.metainfoforadding;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Результат запроса возможных вариантов для добавления эл. ОТВЕТ: - список Fqn элементов, которые возможнно добавить
 */
public class GetPossibleCasesForAddingBOResponse implements Result
{
    private ArrayList<ClassFqn> cases;
    private ClassFqn fqn;

    /**
     * @param fqn fqn
     * @param cases cases
     */
    public GetPossibleCasesForAddingBOResponse(ClassFqn fqn, Collection<ClassFqn> cases)
    {
        this.fqn = fqn;
        // Copies the given cases into a new ArrayList, so later changes to the caller's collection
        // do not affect this response; a null collection would fail here.
        this.cases = Lists.newArrayList(cases);
    }

    /**
     * No-argument constructor for serialization; cases stays null, so getCases can return null on
     * such instances.
     */
    protected GetPossibleCasesForAddingBOResponse()
    {
        super();
    }

    /**
     * @return the cases
     */
    public List<ClassFqn> getCases()
    {
        return cases;
    }

    /**
     * @return fqn
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

}

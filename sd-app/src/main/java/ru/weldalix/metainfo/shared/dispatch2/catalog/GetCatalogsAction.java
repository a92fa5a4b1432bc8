/*
 * Request for catalogs by a list of codes, answered by GetCatalogsResponse. The codes are kept in
 * an ArrayList, so their order and any duplicates are preserved. The constructors copy their
 * input. addCodes appends codes, first creating the list if the no-argument constructor left it
 * null, and returns this for chaining.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Запрос для получения списка справочников по их кодам.
 */
public class GetCatalogsAction implements Action<GetCatalogsResponse>
{
    ArrayList<String> codes;

    public GetCatalogsAction()
    {
    }

    public GetCatalogsAction(Collection<String> codes)
    {
        this.codes = Lists.newArrayList(codes);
    }

    public GetCatalogsAction(String... codes)
    {
        this(Arrays.asList(codes));
    }

    public GetCatalogsAction addCodes(Collection<String> codes)
    {
        this.codes = this.codes == null ? Lists.<String> newArrayList() : this.codes;
        this.codes.addAll(codes);
        return this;
    }

    public GetCatalogsAction addCodes(String... codes)
    {
        return addCodes(Arrays.asList(codes));
    }

    /**
     * Returns the list itself, not a copy, or null if no codes were given.
     */
    public Collection<String> getCodes()
    {
        return codes;
    }
}

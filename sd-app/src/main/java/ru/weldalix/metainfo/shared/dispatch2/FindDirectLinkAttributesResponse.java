package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на запрос поиска атрибутов
 */
public class FindDirectLinkAttributesResponse implements Result
{
    private ArrayList<DirectLinkAttributeDescription> attrs;

    /**
     * Конструктор ответа, в котором содержатся найденные атрибуты
     * @param attrs - список найденных атрибутов
     */
    public FindDirectLinkAttributesResponse(ArrayList<DirectLinkAttributeDescription> attrs)
    {
        // The list is stored without a copy and may be null.
        this.attrs = attrs;
    }

    protected FindDirectLinkAttributesResponse()
    {
    }

    /**
     * Найденные атрибуты
     */
    public List<DirectLinkAttributeDescription> getAttrs()
    {
        // Created lazily so callers never get null, including after the no-argument constructor;
        // the empty list is then kept and returned again.
        if(attrs == null)
            attrs = Lists.newArrayList();
        return attrs;
    }
}

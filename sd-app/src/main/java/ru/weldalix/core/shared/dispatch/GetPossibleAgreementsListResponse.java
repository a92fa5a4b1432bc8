/*
 * Carries one page of agreement service items for a list selector and the total count, on top of
 * the case list and current-value flag inherited from the base response. Only the two-argument
 * constructor fills the page. The other constructors leave items empty and totalSize at 0.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * ответ соглашения для списка
 */
public class GetPossibleAgreementsListResponse extends GetPossibleAgreementsResponseBase
{
    
    /**
     * Starts as an empty list, so getItems returns a non-null list unless the two-argument
     * constructor was given null.
     */
    private List<IAgreementService> items = Lists.newArrayList();
    private int totalSize;
    
    public GetPossibleAgreementsListResponse()
    {}
    
    public GetPossibleAgreementsListResponse(ArrayList<MetaClassLite> cases)
    {
        super(cases);
    }
    
    public GetPossibleAgreementsListResponse(boolean includesCurrentItem)
    {
        super(includesCurrentItem);
    }
    
    public GetPossibleAgreementsListResponse(List<IAgreementService> items, int totalSize)
    {
        this.items = items;
        this.totalSize = totalSize;
    }
    
    public List<IAgreementService> getItems()
    {
        return items;
    }
    
    public int getTotalSize()
    {
        return totalSize;
    }
    
    public void setTotalSize(int totalSize)
    {
        this.totalSize = totalSize;
    }
    
}

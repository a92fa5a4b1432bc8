/*
 * Mutable settings object for a link lookup. It holds the object id, the attribute code, an
 * inverse flag, and nested-relation options given by a link attribute and a hierarchy attribute
 * name. It carries data only, and every field can be changed after construction through its
 * setter.
 */
package ru.weldalix.core.shared.filters;

import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Данный класс описывает фильтр для изменения запроса получения связей на сервере. Применяется в том случае, когда
 * пользователь нажал на кнопку прямой или обратной ссылки, и в поле поиска контроллера списка ничего не ввел
 */
public class InDirectAndBackLinkFilter implements IObjectFilter
{
    private String objectId;
    private String attrCode;
    private boolean inverse;
    private boolean showRelatedWithNested;
    private AttributeFqn linkAttrFqn;
    private String hierarchyAttrFqn;

    /**
     * inverse is not a parameter; it is set to false here and changes only through setInverse.
     */
    public InDirectAndBackLinkFilter(String objectId, String attrCode, boolean showRelatedWithNested, AttributeFqn linkAttrFqn,
            String hierarchyAttrFqn)
    {
        this.setObjectId(objectId);
        this.attrCode = attrCode;
        this.setInverse(false);
        this.showRelatedWithNested = showRelatedWithNested;
        this.linkAttrFqn = linkAttrFqn;
        this.hierarchyAttrFqn = hierarchyAttrFqn;
    }
    
    /**
     * The empty constructor leaves every field null or false until the setters fill it.
     */
    public InDirectAndBackLinkFilter()
    {
    }

    public String getAttrCode()
    {
        return attrCode;
    }
    
    public String getHierarchyAttrFqn()
    {
        return hierarchyAttrFqn;
    }
    
    public AttributeFqn getLinkAttrFqn()
    {
        return linkAttrFqn;
    }
    
    public String getObjectId()
    {
        return objectId;
    }
    
    public boolean isInverse()
    {
        return inverse;
    }
    
    public boolean isShowRelatedWithNested()
    {
        return showRelatedWithNested;
    }

    public void setAttrCode(String attrCode)
    {
        this.attrCode = attrCode;
    }
    
    public void setHierarchyAttrFqn(String hierarchyAttrFqn)
    {
        this.hierarchyAttrFqn = hierarchyAttrFqn;
    }

    /**
     * This is the only setter that returns this, so new
     * InDirectAndBackLinkFilter(...).setInverse(true) builds an inverse filter in one expression.
     */
    public InDirectAndBackLinkFilter setInverse(boolean inverse)
    {
        this.inverse = inverse;
        return this;
    }
    
    public void setLinkAttrFqn(AttributeFqn linkAttrFqn)
    {
        this.linkAttrFqn = linkAttrFqn;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }
    
    public void setShowRelatedWithNested(boolean showRelatedWithNested)
    {
        this.showRelatedWithNested = showRelatedWithNested;
    }
}

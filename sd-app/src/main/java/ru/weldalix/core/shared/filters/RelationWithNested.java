package ru.weldalix.core.shared.filters;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Настройка для получения связей с учетом вложеных объектов, по атрибуту типа "Связь объектом"
 */
public class RelationWithNested implements Serializable, IsSerializable
{
    private AttributeFqn linkAttrFqn;
    private String hierarchyAttrFqn;

    /**
     * Pairs the link attribute the nested objects are taken from with the hierarchy attribute code
     * that links the levels.
     */
    public RelationWithNested(AttributeFqn linkAttrFqn, String hierarchyAttrFqn)
    {
        this.linkAttrFqn = linkAttrFqn;
        this.hierarchyAttrFqn = hierarchyAttrFqn;
    }
    
    @SuppressWarnings("unused")
    protected RelationWithNested()
    {
    }
    
    /**
     * Возвращает код атрибута типа "Иерархический справочник", по которому связаны родительский и дочерний уровни 
     */
    public String getHierarchyAttrFqn()
    {
        return hierarchyAttrFqn;
    }

    /**
     * Возвращает код атрибута типа "Связь объектом", с которого выбираются вложеные объекты 
     */
    public AttributeFqn getLinkAttrFqn()
    {
        return linkAttrFqn;
    }
}

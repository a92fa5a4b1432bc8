/*
 * Named filter that holds a field name and the UUID of the parent object that the field links to.
 */
package ru.weldalix.core.shared.filters;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Фильтр по связи с другим классом. Фильтрация идет по uuid
 */
public class UUIDFilter extends NamedFilter 
{
    public String parentUUID;
    
    public UUIDFilter()
    {

    }
    
    public UUIDFilter(IUUIDIdentifiable parent, String name)
    {
        // A null parent yields a null parentUUID rather than a call on null.
        this.parentUUID = null == parent ? null : parent.getUUID();
        this.name = name;
    }
    
    public UUIDFilter(String parentUuid, String name)
    {
        this.parentUUID = parentUuid;
        this.name = name;
    }

    @Override
    public String toString()
    {
        return "metaclass with field " + this.name + " linked to parent=" + this.parentUUID;
    }

}

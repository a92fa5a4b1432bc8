/*
 * Names one sort field and its direction. Unlike the filter classes, its equality and hash code
 * come from the name and direction rather than from an identity value.
 */
package ru.weldalix.guic.shared.components.tablelist;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Объект сортировки. Указывает и поле для сортировки, и флаг направления.
 * 
 * 
 */
public class TableListSort
    implements
        IsSerializable,
        Serializable
{
    private String name;

    /**
     * True for ascending order. A sort made with the no-argument constructor has a null name and
     * descending direction.
     */
    private boolean asc;

    public TableListSort()
    {
    }

    public TableListSort( String name, boolean asc )
    {
        this.name = name;
        this.asc = asc;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (obj instanceof TableListSort)
        {
            TableListSort other = (TableListSort)obj;
            // asc is autoboxed for ObjectUtils.equals. Two sorts with the same name and direction
            // are equal.
            return ObjectUtils.equals(name, other.name) && ObjectUtils.equals(asc, other.asc);
        }
        return false;
    }

    /**
     * Возвращает имя
     */
    public String getName()
    {
        return name;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(name, asc);
    }

    /**
     * Возвращает true для прямой сортировки.
     */
    public boolean isAsc()
    {
        return asc;
    }

    public void setAsc( boolean asc )
    {
        this.asc = asc;
    }

    public void setName( String name )
    {
        this.name = name;
    }

}

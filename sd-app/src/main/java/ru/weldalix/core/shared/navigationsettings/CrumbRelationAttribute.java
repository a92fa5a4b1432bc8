package ru.weldalix.core.shared.navigationsettings;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Атрибут отбора для плохлебной крошки
 */
public class CrumbRelationAttribute implements Serializable, IsSerializable, HasCode, ITitled
{
    /** версия бина */
    private static final long serialVersionUID = -9119810827300149040L;

    /**
     * код атрибута типа
     */
    private String code;

    /**
     * наименование атрибута
     */
    private String title;

    /**
     * DtObject определяющий клиентско-серверную метаинформацию о специальном
     * типе отбора по 
     * классу Тип плохлебной крошки, то есть хлебная крошка относится 
     * к классу определенному в этом типе отбора
     */
    private DtObject permittedClass;

    /**
     * Коллеция DtObject, определяющих клиентско-серверную метаинформацию о 
     * специальном типе отбора по конкретному типу.
     * Данному типу отбора может соответствовать лишь одна крошка 
     * (то есть одним типам отбора может быть покрыта лишь одна крошка)
     */
    private ArrayList<DtObject> permittedTypes;

    /**
     * Ctor
     */
    public CrumbRelationAttribute()
    {
    }

    /**
     * 
     * @param code - код атрибута
     */
    public CrumbRelationAttribute(final String code)
    {
        this.code = code;
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#equals(Object, Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        // Exact class check, as in Crumb; equality and hash depend only on the code.
        if(obj == null || !this.getClass().equals(obj.getClass()))
        {
            return false;
        }
        final CrumbRelationAttribute other = (CrumbRelationAttribute)obj;
        return ObjectUtils.equals(code, other.code);
    }

    /**
     * @see ru.weldalix.core.shared.HasCode#getCode()
     */
    @Override
    public String getCode()
    {
        return code;
    }
    
    /**
     * @return the permittedClass
     */
    public DtObject getPermittedClass()
    {
        return permittedClass;
    }

    /**
     * @return the permittedTypes
     */
    public ArrayList<DtObject> getPermittedTypes()
    {
        // Lazily created so callers can add to it without a null check.
        if(permittedTypes == null)
        {
            permittedTypes = Lists.newArrayList();
        }
        return permittedTypes;
    }

    /**
     * @see ru.weldalix.core.shared.ITitled#getTitle()
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#hashCode(Object...)
     */
    @Override
    public int hashCode()
    {
        // Matches equals, based on the code alone.
        return ObjectUtils.hashCode(code);
    }
    /**
     * @param permittedClass the permittedClass to set
     */
    public void setPermittedClass(final DtObject permittedClass)
    {
        this.permittedClass = permittedClass;
    }
    
    

    /**
     * @param permittedTypes the permittedTypes to set
     */
    public void setPermittedTypes(final ArrayList<DtObject> permittedTypes)
    {
        // Stores the given list as is; a null here is replaced by an empty list on the next get.
        this.permittedTypes = permittedTypes;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }
}

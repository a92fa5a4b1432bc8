package ru.weldalix.core.shared.navigationsettings;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Крамб
 */
public class Crumb implements Serializable, IsSerializable, HasCode, ITitled
{
    /** версия бина */
    private static final long serialVersionUID = 78423022672804767L;

    /**
     * Код выбранной хлебной крошки
     */
    private String code;

    /**
     * наименование выбранной хлебной крошки
     */
    private String title;

    /**
     * Коллекция типов, которые будут отображены в рамках выбранной хлебной крошки
     */
    private ArrayList<DtObject> cases;

    /**
     * Коллекция атрибутов
     */
    private ArrayList<CrumbRelationAttribute> relationAttributes;

    /**
     * Добавление коллеоции атрибутов
     */
    public void addRelationAttribtues(final Collection<String> attributes)
    {
        // Each code becomes a new attribute with only its code set; duplicates are not filtered
        // here.
        for(String code : attributes)
        {
            getRelationAttributes().add(new CrumbRelationAttribute(code));
        }
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#equals(Object, Object)
     * 
     * {@link Crumb#Crumb()}
     */
    @Override
    public boolean equals(final Object obj)
    {
        // Exact class match, so a subclass instance is never equal to a Crumb with the same code.
        if(obj == null || !this.getClass().equals(obj.getClass()))
        {
            return false;
        }
        final Crumb other = (Crumb)obj;
        // Identity is the code alone, matching hashCode; title and cases are ignored.
        return ObjectUtils.equals(code, other.code);
    }

    /**
     * @return коллекция типов, которые будут отображены в рамках выбранной хлебной крошки
     */
    public ArrayList<DtObject> getCases()
    {
        // Created lazily since serialization may leave the field null; callers always get a
        // mutable list.
        if(cases == null)
        {
            cases = Lists.newArrayList();
        }
        return cases;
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
     * @return fqn метакласса объектов определенного в типе
     */
    public ClassFqn getMetaClass()
    {
        // Throws when no types are set; the metaclass comes from the first type only, reduced to
        // its class.
        return getCases().get(0).getMetaClass().fqnOfClass();
    }

    /**
     * @return the relationAttributes
     */
    public List<CrumbRelationAttribute> getRelationAttributes()
    {
        // Lazily created so add methods work on instances built without a list.
        if(relationAttributes == null)
        {
            relationAttributes = Lists.newArrayList();
        }
        return relationAttributes;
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
     * 
     * {@link Crumb#Crumb()}
     */
    @Override
    public int hashCode()
    {
        // Must stay in step with equals, which also compares only the code.
        return ObjectUtils.hashCode(code);
    }

    /**
     * @param code the code to set
     */
    public void setCode(final String code)
    {
        this.code = code;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }
}

/*
 * Maps a Hibernate entity named "sub$objects" whose subselect is the bare name sub_objects, loaded
 * through SpecialSubObjectPersister so that every property maps to that one table. Each row holds
 * an id, a path of up to 2000 characters and a many-to-one link to a parent row of the same
 * entity. Equality and hash code depend only on id.
 */
package ru.weldalix.core.server.hquery.impl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Persister;
import org.hibernate.annotations.Subselect;

/**
 * The filter definition carries one parameter of type "object", named Customizers.
 */
@Entity(name = SubObjectsFake.ENTITY_NAME)
@Subselect(SubObjectsFake.CTE_NAME)
@Persister(impl = SpecialSubObjectPersister.class)
@FilterDef(name=SubObjectsFake.QTC_FILTER_NAME,
  parameters=@ParamDef( name=SubObjectsFake.QTC_PARAM_NAME, type="object" ))
public class SubObjectsFake
{
    /**
     * Название сущности для подставновки в запрос
     */
    public static final String ENTITY_NAME = "sub$objects";
    /**
     * Название cte для подстановки в запрос
     */
    public static final String CTE_NAME = "sub_objects";
    /**
     * Фильтр для объекта, которому передаётся информация о кастомайзерах запросов
     */
    public static final String QTC_FILTER_NAME = "Query Translation Customization";
    /**
     * Название парамметра фильтра
     */
    public static final String QTC_PARAM_NAME = "Customizers";

    @Id
    @Column(name="id")
    private Long id;
    
    @Column(name="path", length = 2000)
    private String path;
    
    @ManyToOne(targetEntity = SubObjectsFake.class)
    private SubObjectsFake parent;
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        SubObjectsFake other = (SubObjectsFake)obj;
        // An instance with a null id equals only itself, even if another also has a null id.
        return id != null && other.id != null && id.equals(other.id);
    }

    public SubObjectsFake getParent()
    {
        return parent;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }
}

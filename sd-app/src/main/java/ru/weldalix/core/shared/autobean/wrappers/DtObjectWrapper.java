/*
 * Converts DtObject values to and from a flat holder of three strings (uuid, title and class fqn)
 * that matches IDtObjectWrapper, so they can be carried as AutoBean data. wrap reads the object's
 * UUID and title, and stores its metaclass in toString form. unwrap builds a new SimpleDtObject
 * and turns the fqn string back into a ClassFqn with ClassFqn.parse. The list helpers apply these
 * single-object conversions element by element, in iteration order.
 */
package ru.weldalix.core.shared.autobean.wrappers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Обёртка для синтетических AutoBean'ов для {@link DtObject},
 * {@link ClassFqn},
 * {@link String}
 * и интерфейсов, с ними работающих.
 */
class DtObjectWrapper implements IDtObjectWrapper
{
    private String uuid;
    private String title;
    private String fqn;

    /**
     * Конвертация DtObjectWrapper в DtObject
     *
     * @param or - обёртка 
     * @return - DtObject
     */
    public static DtObject unwrap(IDtObjectWrapper or)
    {
        SimpleDtObject object = new SimpleDtObject();
        object.setUUID(or.getUuid());
        object.setTitle(or.getTitle());
        // The fqn string is parsed back into a ClassFqn. wrap stores it as
        // getMetaClass().toString(), so the two forms must stay consistent for a round trip to
        // give the same metaclass.
        object.setMetainfo(ClassFqn.parse(or.getFqn()));
        return object;
    }
    public static List<DtObject> unwrapList(List<IDtObjectWrapper> list)
    {
        List<DtObject> result = new ArrayList<DtObject>();
        // Order is kept: output element i comes from input element i, and an empty input gives an
        // empty, non-null list.
        for (IDtObjectWrapper item : list)
        {
            result.add(unwrap(item));
        }
        return result;
    }
    /**
     * Оборачивание DtObject в DtObjectWrapper
     *
     * @param object - DtObject
     * @return - обёртка DtObject
     */
    public static DtObjectWrapper wrap(DtObject object)
    {
        DtObjectWrapper wrapped = new DtObjectWrapper();
        // The metaclass is kept only as a string, because the holder carries nothing but three
        // strings.
        wrapped.setFqn(object.getMetaClass().toString());
        wrapped.setTitle(object.getTitle());
        wrapped.setUuid(object.getUUID());
        return wrapped;
    }
    public static ArrayList<IDtObjectWrapper> wrapList(Collection<DtObject> list)
    {
        ArrayList<IDtObjectWrapper> wrapped = new ArrayList<IDtObjectWrapper>();
        for(DtObject item : list)
        {
            wrapped.add(wrap(item));
        }
        return wrapped;
    }
    /**
     * Leaves all three fields null; wrap fills them through the setters.
     */
    public DtObjectWrapper()
    {
    }
    public DtObjectWrapper(String uuid, String title, String fqn)
    {
        this.uuid = uuid;
        this.title = title;
        this.fqn = fqn;
    }

    /**
     * @see IDtObjectWrapper#getFqn()
     */
    public String getFqn()
    {
        return fqn;
    }

    /**
     * @see IDtObjectWrapper#getTitle()
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @see IDtObjectWrapper#getUuid()
     */
    public String getUuid()
    {
        return uuid;
    }

    public void setFqn(String fqn)
    {
        this.fqn = fqn;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}

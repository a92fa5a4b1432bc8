package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие, которое модифицирует атрибуты маркера доступа
 */
public class EditAttributeMarkerAction implements Action<GetSecurityMarkerResponse>
{
    private ClassFqn fqn;
    private String code;
    private String title;
    private ArrayList<String> attributes;

    /**
     * No-argument constructor for serialization; the fields stay null.
     */
    public EditAttributeMarkerAction()
    {
    }

    /**
     * Конструктор модификации атрибутов маркера доступа
     *
     * @param fqn код метакласса
     * @param code код маркера доступа
     * @param title название маркера доступа
     * @param attributes список связанных атрибутов
     */
    public EditAttributeMarkerAction(ClassFqn fqn, String code, String title, Collection<String> attributes)
    {
        this.fqn = fqn;
        this.code = code;
        this.title = title;
        // Copied into an ArrayList because the field needs a concrete serializable type while the
        // parameter accepts any Collection.
        this.attributes = CollectionUtils.asArrayList(attributes);
    }

    /**
     * Возвращает список связанных атрибутов
     */
    public Collection<String> getAttributes()
    {
        // Returns the internal list, not a copy.
        return attributes;
    }

    /**
     * Возвращает код маркера доступа
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Возвращает код метакласса
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Возвращает название маркера доступа
     */
    public String getTitle()
    {
        return title;
    }
}

/*
 * Request to create a security marker from a set of attribute codes on the metaclass fqn. The
 * marker has a title and a marker group, and the answer is a GetSecurityMarkerResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие по добавлению нового маркера безопасности, представленного множеством атрибутов
 */
public class AddAttributeMarkerAction implements Action<GetSecurityMarkerResponse>
{
    private ClassFqn fqn;
    private String title;
    /**
     * Concrete ArrayList type, kept as the stored form of the collection passed to the
     * constructor.
     */
    private ArrayList<String> attributes;
    /**
     * Marker group value passed through unchanged to the handler.
     */
    private String markerGrp;

    public AddAttributeMarkerAction(ClassFqn fqn, String title, Collection<String> attributes,
            String markerGrp)
    {
        this.fqn = fqn;
        this.title = title;
        // Converts whatever Collection the caller passes into the ArrayList held by the field.
        this.attributes = CollectionUtils.asArrayList(attributes);
        this.markerGrp = markerGrp;
    }

    // Пустой конструктор для GWT
    @SuppressWarnings("unused")
    protected AddAttributeMarkerAction()
    {
    }

    /**
     * Exposes the stored list as a Collection; no copy is made.
     */
    public Collection<String> getAttributes()
    {
        return attributes;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public String getMarkerGrp()
    {
        return markerGrp;
    }

    public String getTitle()
    {
        return title;
    }
}

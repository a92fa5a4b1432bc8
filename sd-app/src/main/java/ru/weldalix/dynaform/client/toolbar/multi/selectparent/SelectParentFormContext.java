/*
 * Shared state of the move form, read and written by the updater, the tree callback and the
 * presentation controller. The moved objects, the originating content and an optional fixed title
 * are set at construction. The display, the location property and the destination tree property
 * are filled in later: the callback reads the display when it is built and stores the tree
 * property, and the updater writes the location.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.CellTreeProperty;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.AbstractFormContext;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Контекст формы смещения объектов.
 */
public abstract class SelectParentFormContext extends AbstractFormContext
{
    /**
     * Set by DestinationPropertyUpdateCallbackImpl once the tree model is ready; null until then.
     */
    private CellTreeProperty destinationProperty;
    /**
     * Filled by DestinationPropertyUpdaterImpl only when all objects share one parent.
     */
    private HasProperties.Property<String> locationProperty;
    private Display display;
    private Set<DtObject> objects;
    /**
     * Must be an ObjectListBase when several objects are moved, because the presentation
     * controller casts it.
     */
    private final Content parentContent;
    
    /**
     * свойство фиксированного заголовка для переносимых объектов
     */
    @CheckForNull
    private final String destinationTitle;

    public SelectParentFormContext(MetaClass metaClass, Content parentContent, DynaContext parentContext,
            Set<DtObject> dtObjects, @Nullable String destinationTitle)
    {
        // The first object from the set's iterator becomes the base object; an empty set throws
        // NoSuchElementException.
        super(metaClass, parentContext, dtObjects.iterator().next());
        this.objects = dtObjects;
        this.parentContent = parentContent;
        this.destinationTitle = destinationTitle;
    }

    @Override
    public void destroy()
    {
    }

    public CellTreeProperty getDestinationProperty()
    {
        return destinationProperty;
    }

    @CheckForNull
    public String getDestinationTitle()
    {
        return destinationTitle;
    }

    public Display getDisplay()
    {
        return display;
    }

    @Override
    public Form getForm()
    {
        // This form has no Form element, so callers get null.
        return null;
    }

    public HasProperties.Property<String> getLocationProperty()
    {
        return locationProperty;
    }

    @Override
    public Set<DtObject> getObjects()
    {
        return objects;
    }

    public Content getParentContent()
    {
        return parentContent;
    }

    public void setDestinationProperty(CellTreeProperty destinationProperty)
    {
        this.destinationProperty = destinationProperty;
    }

    public void setDisplay(Display display)
    {
        this.display = display;
    }

    public void setLocationProperty(HasProperties.Property<String> locationProperty)
    {
        this.locationProperty = locationProperty;
    }

    @Override
    public void setObjects(List<DtObject> objects)
    {
        // Copies into a new HashSet: duplicates collapse, list order is lost, and later changes to
        // the list do not reach this set.
        this.objects = Sets.newHashSet(objects);
    }
}

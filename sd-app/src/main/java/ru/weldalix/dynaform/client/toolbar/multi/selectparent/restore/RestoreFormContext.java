/*
 * Holds the state of the restore form. This is the fixed flag telling whether a parent may be
 * chosen, plus the boolean select-parent property and the attribute property creator. Those two
 * are set after construction through setters and stay null until then.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormContext;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/** Контекст формы восстановления */
public class RestoreFormContext extends SelectParentFormContext
{
    /**
     * Fixed at construction from the hasParent value the executor computes, and never changed
     * afterwards.
     */
    private final boolean selectParent;
    /**
     * Null until setSelectParentProperty is called, and the apply step treats null as no parent
     * change.
     */
    private HasProperties.Property<Boolean> selectParentProperty;
    private AsyncAttributePropertyCreator propertyCreator;

    @Inject
    public RestoreFormContext(@Assisted MetaClass metaClass, @Assisted Content parentContent, @Assisted DynaContext parentContext, @Assisted Set<DtObject> dtObjects, @Assisted boolean selectParent,
                              @Nullable @Assisted String destinationTitle)
    {
        super(metaClass, parentContent, parentContext, dtObjects, destinationTitle);
        this.selectParent = selectParent;
    }
    
    public AsyncAttributePropertyCreator getPropertyCreator()
    {
        return this.propertyCreator;
    }

    public HasProperties.Property<Boolean> getSelectParentProperty()
    {
        return this.selectParentProperty;
    }

    public boolean isSelectParent()
    {
        return selectParent;
    }

    /**
     * True only for exactly one object. It returns a boxed Boolean, yet the value is never null.
     */
    public Boolean isSingleObjectIsBeingRestored()
    {
        return getObjects().size() == 1;
    }

    public void setPropertyCreator(AsyncAttributePropertyCreator propertyCreator)
    {
        this.propertyCreator = propertyCreator;
    }

    public void setSelectParentProperty(HasProperties.Property<Boolean> selectParentProperty)
    {
        this.selectParentProperty = selectParentProperty;
    }
}

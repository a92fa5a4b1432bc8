/*
 * Handles the metaclasses loaded for the restore form. It stores the first one as the form
 * context's metainfo, then either refreshes the destination property or asks the form to place its
 * properties.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import com.google.common.collect.Collections2;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.DestinationPropertyUpdater;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.PlacePropertiesEvent;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/** Колбек восстановления атрибута */
public class RestoreAttributesCallback extends BasicCallback<List<MetaClass>>
{
    private final RestoreFormContext context;
    private final DestinationPropertyUpdater destinationPropertyUpdater;

    @Inject
    public RestoreAttributesCallback(@Assisted RestoreFormContext context, SelectParentFormGinModule.DestinationPropertyUpdaterFactory destinationPropertyUpdaterFactory)
    {
        this.context = context;
        // The updater is bound to this context once, at construction.
        this.destinationPropertyUpdater = destinationPropertyUpdaterFactory.create(context);
    }

    @Override
    protected void handleSuccess(List<MetaClass> value)
    {
        // When the list is empty, the context's metainfo is set to null.
        context.setMetainfo(getMetaClass(value));
        // The destination is refreshed only if the form has a select-parent property and at least
        // one loaded metaclass passes the parent-attribute predicate. Otherwise
        // PlacePropertiesEvent is fired on the context's event bus.
        if (null != context.getSelectParentProperty() && Collections2.filter(value, MetainfoUtils.PARENT_ATTRIBUTE_PREDICATE).size() != 0)
        {
            destinationPropertyUpdater.update();
        }
        else
        {
            context.getEventBus().fireEvent(new PlacePropertiesEvent());
        }
    }

    private MetaClass getMetaClass(List<MetaClass> values)
    {
        if (!ObjectUtils.isEmpty(values))
        {
            return values.get(0);
        }
        return null;
    }

}

/*
 * Reloads the services of an advanced list's select-list feature when a form field with the code
 * "service" changes. On bind it listens for field-change events on two buses: the event bus of the
 * list context's grandparent context and the injected parent event bus. It then lets the base
 * controller bind.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.ChildDynaContex;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.selectlist.AdvListPresenterSelectListControllerImpl;

public class AdvListPresenterSelectListControllerDynaImpl extends AdvListPresenterSelectListControllerImpl<ObjectListDynaContext> implements FieldChangedHandler
{
    
    /**
     * Контекст.
     */
    @Inject
    private ObjectListContext context;
    /**
     * Шина слушателей.
     */
    @Inject
    @Named("parentEventBus")
    private EventBus parentEventBus;

    @Override
    public void bind()
    {
        // Requires the list context's parent to be a ChildDynaContex; the registration goes into
        // the inherited hrs list before super.bind runs.
        hrs.add(((ChildDynaContex)context.getParentContext()).getParentContext().getEventBus().addHandler(FieldChangedEvent.getType(), this));
        hrs.add(parentEventBus.addHandler(FieldChangedEvent.getType(), this));
        super.bind();
    }

    @Override
    public void onFieldChanged(FieldChangedEvent e)
    {
        // Any other attribute code is ignored, so only service changes trigger a reload.
        if("service".equals(e.getAttribute().getCode()))
        {
            loadServicesFromObject();
        }
    }

}

/*
 * Drives the dialog for creating a new attribute marker in a given marker group. It starts with no
 * existing marker and requires the title to pass validation. On apply it sends the metaclass code,
 * title, chosen attribute codes and group to the server. The attribute options come from the
 * shared attribute form logic it extends.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.attrmarker;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerAddedEvent;

public class AddAttributeMarkerFormPresenter extends AttributeMarkerFormPresenter<ObjectFormAdd>
{
    @Inject
    public AddAttributeMarkerFormPresenter(@Assisted Context context, @Assisted SecDomain domain, 
            @Assisted String markerGrp, PropertyDialogDisplay display, EventBus eventBus)
    {
        // No marker exists yet, so null is passed where the edit form passes the marker being
        // changed.
        super(context, domain, markerGrp, null, display, eventBus);
    }

    @Override
    protected void bindTitle()
    {
        super.bindTitle();
        setTitleValidators();
    }

    @Override
    protected String getFormCaption()
    {
        return messages.addingAttributeMarker();
    }

    @Override
    protected void onApplyAfterValidation()
    {
        dispatch.execute(new AddAttributeMarkerAction(context.getMetainfo().getFqn(), title.getValue(), select.getValue(),
                markerGrp), new BasicCallback<GetSecurityMarkerResponse>(display)
        {
            @Override
            protected void handleSuccess(GetSecurityMarkerResponse response)
            {
                // Listeners on the shared event bus receive the marker as returned by the server
                // before the dialog presenter is unbound.
                eventBus.fireEvent(new MarkerAddedEvent(response.get()));
                unbind();
            }           
        });
    } 
}

/*
 * Drives the dialog for creating a change-state marker in a given group. The options are workflow
 * transitions supplied by the shared change-state logic it extends. On apply, the selected option
 * codes are turned back into transitions and sent with the metaclass code, title and group.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.changestatemarker;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.shared.dispatch2.AddChangeStateMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerAddedEvent;

public class AddChangeStateMarkerFormPresenter extends ChangeStateMarkerFormPresenter<ObjectFormAdd>
{
    @Inject
    public AddChangeStateMarkerFormPresenter(@Assisted Context context, @Assisted SecDomain domain, 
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
        // Uses the same caption message as the attribute marker add form.
        return messages.addingAttributeMarker();
    }

    @Override
    protected void onApplyAfterValidation()
    {
        // Option values are the codes made by FROM_TRANSITION_LITE_TO_CODE_FORMATTER in
        // fillSelect, and the reverse formatter rebuilds each transition from them. The lazy
        // transformed view is copied into a concrete list for the action.
        ArrayList<TransitionLite> transitions = Lists.newArrayList(Lists.transform(select.getValue(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_CODE_TO_TRANSITION_LITE_FORMATTER));
        dispatch.execute(new AddChangeStateMarkerAction(context.getMetainfo().getFqn(), title.getValue(), transitions,
                markerGrp), new BasicCallback<GetSecurityMarkerResponse>(display)
        {
            @Override
            protected void handleSuccess(GetSecurityMarkerResponse response)
            {
                eventBus.fireEvent(new MarkerAddedEvent(response.get()));
                unbind();
            }           
        });
    } 
}

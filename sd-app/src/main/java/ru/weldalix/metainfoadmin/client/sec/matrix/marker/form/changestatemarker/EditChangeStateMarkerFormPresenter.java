/*
 * Drives the dialog for changing an existing change-state marker. The group comes from the marker.
 * The title is editable only when the marker is declared on the current metaclass and
 * isRestMarker() is false. The marker's transitions are preselected by their option codes. Apply
 * converts the selected codes to transitions and sends them with the metaclass code, marker code
 * and title. When isRestMarker() is true, the list and the apply button are disabled.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.changestatemarker;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.shared.dispatch2.EditChangeStateMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerEditedEvent;

public class EditChangeStateMarkerFormPresenter extends ChangeStateMarkerFormPresenter<ObjectFormEdit>
{
    @Inject
    public EditChangeStateMarkerFormPresenter(@Assisted Context context, @Assisted SecDomain domain, @Assisted ChangeStateMarker marker,
            PropertyDialogDisplay display, EventBus eventBus)
    {
        super(context, domain, marker.getGroup(), marker, display, eventBus);
    }

    @Override
    protected void bindTitle()
    {
        super.bindTitle();
        // Example: a declared domain code equal to the metaclass FQN string, with isRestMarker()
        // false, gets title validators. A mismatched code, or isRestMarker() true, gets a disabled
        // title instead.
        if(marker.getDeclaredDomainCode().equals(context.getMetainfo().getFqn().toString()) && !marker.isRestMarker())
        {
            setTitleValidators();
        }
        else
        {
            title.setDisable();
        }
        // The title is set in both branches, so a disabled title still shows the marker's name.
        title.setValue(marker.getTitle());
    }

    @Override
    protected String getFormCaption()
    {
        // Uses the same caption message as the attribute marker edit form.
        return messages.editingAttributeMarker();
    }

    @Override
    protected void onApplyAfterValidation()
    {
        ArrayList<TransitionLite> transitions = Lists.newArrayList(Lists.transform(select.getValue(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_CODE_TO_TRANSITION_LITE_FORMATTER));
        dispatch.execute(new EditChangeStateMarkerAction(context.getMetainfo().getFqn(), marker.getCode(), title.getValue(),
                transitions), new BasicCallback<GetSecurityMarkerResponse>(display)
        {
            @Override
            protected void handleSuccess(GetSecurityMarkerResponse response)
            {
                eventBus.fireEvent(new MarkerEditedEvent(response.get()));
                unbind();
            }
        });
    }   
    
    @Override
    protected void onBind()
    {
        super.onBind();
        List<TransitionLite> transitions = Lists.newArrayList(marker.getElements());
        Collections.sort(transitions, TransitionLite.TRANSITION_LITE_COMPARATOR);
        for(TransitionLite transition : marker.getElements())
        {
            // Each stored transition becomes the same code fillSelect uses for option values, so
            // the matching entry is selected.
            select.getValueWidget().setSelected(SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_CODE_FORMATTER.apply(transition));
        }
        if(marker.isRestMarker())
        {
            select.setEnabled(false);
            ((HasEnabled)getDisplay().getApplyButton()).setEnabled(false);
        }
    }    
}

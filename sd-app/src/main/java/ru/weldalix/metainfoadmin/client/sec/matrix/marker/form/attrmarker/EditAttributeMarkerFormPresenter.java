/*
 * Drives the dialog for changing an existing attribute marker. The group is read from the marker
 * itself. The title is editable only for a marker declared on the current metaclass for which
 * isRestMarker() is false. The marker's attribute codes are preselected in the shared list. Apply
 * sends the metaclass code, marker code, title and chosen codes. When isRestMarker() is true, the
 * list and the apply button are disabled.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.attrmarker;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.inject.assistedinject.Assisted;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerEditedEvent;

public class EditAttributeMarkerFormPresenter extends AttributeMarkerFormPresenter<ObjectFormEdit>
{
    @Inject
    public EditAttributeMarkerFormPresenter(@Assisted Context context, @Assisted SecDomain domain, @Assisted AttrMarker marker,
            PropertyDialogDisplay display, EventBus eventBus)
    {
        super(context, domain, marker.getGroup(), marker, display, eventBus);
    }

    @Override
    protected void bindTitle()
    {
        super.bindTitle();
        // Example: a marker whose declared domain code equals the metaclass FQN string and whose
        // isRestMarker() is false gets title validators. A different domain code, or
        // isRestMarker() true, gets a disabled title with no validators.
        if(marker.getDeclaredDomainCode().equals(context.getMetainfo().getFqn().toString()) && !marker.isRestMarker())
        {
            setTitleValidators();
        }
        else
        {
            title.setDisable();
        }
        // The title is set in both branches, so a disabled title still shows the marker's current
        // name.
        title.setValue(marker.getTitle());
    }

    @Override
    protected String getFormCaption()
    {
        return messages.editingAttributeMarker();
    }

    @Override
    protected void onApplyAfterValidation()
    {
        dispatch.execute(new EditAttributeMarkerAction(context.getMetainfo().getFqn(), marker.getCode(), title.getValue(), 
                select.getValue()), new BasicCallback<GetSecurityMarkerResponse>(display)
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
        // Elements are attribute codes, the same values fillSelect gives its options, so each one
        // selects its matching entry.
        List<String> attrs = Lists.newArrayList(marker.getElements());
        Collections.sort(attrs);
        for(String attr : attrs)
        {
            select.getValueWidget().setSelected(attr);
        }
        if(marker.isRestMarker())
        {
            select.setEnabled(false);
            ((HasEnabled)getDisplay().getApplyButton()).setEnabled(false);
        }
    }    
}

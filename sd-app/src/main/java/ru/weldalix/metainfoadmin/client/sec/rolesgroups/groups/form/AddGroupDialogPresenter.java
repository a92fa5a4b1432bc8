/*
 * Dialog for creating a security group. It offers an empty member tree and, on apply, sends the
 * title and the chosen members split by kind. On success it closes and fires GroupAddedEvent,
 * which makes the group list reload.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form;

import com.google.gwt.event.shared.EventBus;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupAddedEvent;

public class AddGroupDialogPresenter extends GroupDialogPresenter<ObjectFormAdd>
{
    @Inject
    public AddGroupDialogPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void doApplyAction()
    {
        // The employees, ous and teams collections were set by onApply just before this call.
        metainfoModificationService.addSecurityGroup(title.getValue(), employees, ous, teams,
            new SafeBasicCallback<Group>(getDisplay())
            {
                @Override
                protected void handleSuccess(Group value)
                {
                    // The dialog is unbound before the event fires, so listeners that reload see
                    // it already closed.
                    unbind();
                    eventBus.fireEvent(new GroupAddedEvent());
                }
            });
    }

    @Override
    protected BasicCallback<HasValueOrThrow<Collection<DtObject>>> getCreateGroupPropertyCalback()
    {
        // Nothing is preselected for a new group. The built tree goes straight into the reserved
        // slot, and the dialog ends the processing state begun in onBind and appears.
        return new CreateTreeCallback()
        {
            @Override
            public void onSuccess(HasValueOrThrow<Collection<DtObject>> result)
            {
                super.onSuccess(result);
                treePropReg.setProperty(treeProperty);
                display.stopProcessing();
                display.display();
            }
        };
    }

    @Override
    protected String getFormTitle()
    {
        return messages.addGroupDialogCaption();
    }
}

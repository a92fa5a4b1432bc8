/*
 * Dialog for editing an existing security group. The title is prefilled, and the member tree is
 * preselected with the group's current users, fetched after the tree is built. Apply sends the
 * original group with the new title and members, then fires GroupEditedEvent with the group the
 * server returns.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.sec.SecUtils;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupEditedEvent;

public class EditGroupDialogPresenter extends GroupDialogPresenter<ObjectFormEdit>
{
    @Inject
    SecUtils secUtils;

    /**
     * The group being edited, passed in as the assisted argument from the presenter factory.
     */
    private final Group group;

    @Inject
    public EditGroupDialogPresenter(@Assisted Group group, PropertyDialogDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        this.group = group;
    }

    @Override
    protected void bindTitleProperty()
    {
        super.bindTitleProperty();
        // Prefills the title after the base method has added and set up the field.
        title.setValue(group.getTitle());
    }

    @Override
    protected void doApplyAction()
    {
        // The original group is passed alongside the new values. The event carries the server's
        // result, which the single group page adopts and the group list reloads after.
        metainfoModificationService.editSecurityGroup(group, title.getValue(), employees, ous, teams,
            new SafeBasicCallback<Group>(getDisplay())
            {
                @Override
                protected void handleSuccess(Group value)
                {
                    unbind();
                    eventBus.fireEvent(new GroupEditedEvent(value));
                }
            });
    }

    @Override
    protected BasicCallback<HasValueOrThrow<Collection<DtObject>>> getCreateGroupPropertyCalback()
    {
        return new CreateTreeCallback()
        {
            @Override
            public void onSuccess(HasValueOrThrow<Collection<DtObject>> result)
            {
                super.onSuccess(result);
                // A second async call follows the tree build, so the dialog stays in processing
                // until the current members arrive.
                secUtils.getGroupUsers(group, new BasicCallback<SecUtils.SecGroupUsers>()
                {

                    @Override
                    protected void handleSuccess(SecUtils.SecGroupUsers users)
                    {
                        // Preselects every current member before the property fills its reserved
                        // slot.
                        treeProperty.setValue(users.getAll());
                        EditGroupDialogPresenter.this.treePropReg.setProperty(treeProperty);
                        display.stopProcessing();
                        display.display();
                    }
                });
            }
        };
    }

    @Override
    protected String getFormTitle()
    {
        return messages.editGroupDialogCaption();
    }
}

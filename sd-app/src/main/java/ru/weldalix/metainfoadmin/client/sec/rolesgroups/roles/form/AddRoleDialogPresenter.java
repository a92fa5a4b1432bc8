/*
 * Handles the add-role dialog. On apply it validates the form and sends the new role to the
 * metainfo modification service. On success it unbinds the dialog and fires RoleAddedEvent, which
 * the roles list answers by reloading. The form fields, validation and properties come from the
 * inherited base presenter.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.form;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RoleAddedEvent;

public class AddRoleDialogPresenter extends RoleDialogBasePresenter<ObjectFormAdd>
{
    
    @Inject
    public AddRoleDialogPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onApply()
    {
        // A failed validation leaves the dialog open and sends nothing.
        if (!validation.validate())
        {
            return;
        }
        // A blank or whitespace-only meta class value becomes a null FQN; any other text is parsed
        // into a ClassFqn.
        ClassFqn fqn = StringUtilities.isEmptyTrim(metaClass.getValue())
                       ? null
                       : ClassFqn.parse(metaClass.getValue());
        MapProperties properties = getProperties();
        // New roles are always created with type SCRIPT.
        metainfoModificationService.addSecurityRole(title.getValue(), code.getValue(), fqn, Role.Type.SCRIPT,
                                                    properties,
                                                    new SafeBasicCallback<Role>(getDisplay())
                                                    {

            /**
             * {@inheritDoc}
             */
            @Override
            protected void handleSuccess(Role value)
            {
                // The dialog unbinds before the event fires, so the list refresh follows the
                // dialog's teardown.
                unbind();
                eventBus.fireEvent(new RoleAddedEvent());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.addRoleDialogCaption());
    }

}

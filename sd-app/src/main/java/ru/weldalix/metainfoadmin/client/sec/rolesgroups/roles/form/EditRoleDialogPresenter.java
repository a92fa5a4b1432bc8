/*
 * Handles the edit-role dialog for one given role. On bind it fills title, code and meta class
 * from the role and disables code and meta class, so apply sends only the title and properties to
 * editSecurityRole. Script fields are prefilled from the role's stored properties, and SYSTEM
 * roles skip the script and list filter properties altogether. On success the dialog unbinds and
 * fires RoleEditedEvent with the saved role, which the roles list answers by reloading; server
 * errors are shown in the dialog.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.form;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RoleEditedEvent;

public class EditRoleDialogPresenter extends RoleDialogBasePresenter<ObjectFormEdit>
{
    /**
     * The role being edited, supplied through assisted injection; it is passed unchanged to the
     * service as the target of the edit.
     */
    private final Role role;

    @Inject
    public EditRoleDialogPresenter(@Assisted Role editedRole, PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.role = editedRole;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }

        // Code and meta class are not sent, since the form disables them; only the new title and
        // properties go to the service.
        metainfoModificationService.editSecurityRole(role, title.getValue(), getProperties(),
                                                     new SafeBasicCallback<Role>(getDisplay())
                                                     {

            /**
             * {@inheritDoc}
             */
            @Override
            protected void handleSuccess(Role value)
            {
                unbind();
                eventBus.fireEvent(new RoleEditedEvent(value));
            }
        }.setErrorMessageHandler(getDisplay()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void beforeInitScriptProperties()
    {
        beforeInitScriptProperty("script", showAccessScript, accessScript);
        beforeInitScriptProperty("ownersScript", showOwnersScript, ownersScript);
        // Each script field is filled and its show flag set only when the matching property key
        // holds non-blank text.
        beforeInitScriptProperty("listFilterScript", applyListFilter, listFilterScript);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initListFilterProperty()
    {
        // SYSTEM roles get no list filter property; other types use the base behaviour.
        if (!Role.Type.SYSTEM.equals(role.getType()))
        {            
            super.initListFilterProperty();           
        }
    }    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initScriptProperties()
    {
        if(!role.getType().equals(Role.Type.SYSTEM)) {
            super.initScriptProperties(); 
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.editRoleDialogCaption());
        metaClass.setDisable();
        title.setValue(role.getTitle());
        code.setValue(role.getCode());
        code.setDisable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onInitMetaClasses()
    {
        String code = role.getDomainCode();
        // Null or the "##global" code becomes an empty meta class value, the same form the add
        // dialog treats as no class.
        code = !"##global".equals(code) && code != null
               ? code
               : "";
        metaClass.setValue(code);
    }

    private void beforeInitScriptProperty(String scriptKey,
            HasProperties.Property<Boolean> showScriptProperty, HasProperties.Property<String> scriptProperty)
    {
        // The cast assumes the stored property is a String or null; null or blank text leaves both
        // properties untouched.
        String scriptStr = (String)role.getProperties().getProperty(scriptKey);
        if (!StringUtilities.isEmptyTrim(scriptStr))
        {
            scriptProperty.setValue(scriptStr);
            showScriptProperty.setValue(true);
        }
    }
}

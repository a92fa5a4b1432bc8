/*
 * Dialog presenter that creates a new security profile. When bound, it sets the caption and ADD
 * mode, fills the roles list and refills it each time the unlicensed checkbox changes. On apply it
 * validates the form and reads the title, licence flag, role and group codes and an optional
 * profile to copy from. It then asks the server to add the profile, fires ProfileAddedEvent with
 * the result and closes the presenter.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileAddedEvent;

public class AddProfileDialogPresenter extends ProfileDialogPresenter<ObjectFormAdd>
{
    /**
     * The domain may be null here, unlike the edit presenter, where it is required.
     */
    @Inject
    public AddProfileDialogPresenter(@Nullable @Assisted SecDomain domain, ProfileDialogDisplay display,
            EventBus eventBus)
    {
        super(domain, display, eventBus);
    }

    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }
        ProfileDialogDisplay display = getDisplay();
        final String title = display.getTitleProperty().getValue();
        // The checkbox means "for unlicensed users", so it is negated: checked gives licensed =
        // false.
        final boolean licensed = !display.getForUnlicensed().getValue();
        final Collection<String> roles = CommonUtils.extractCodes(display.getRoles().getValue());
        final Collection<String> groups = CommonUtils.extractCodes(display.getGroups().getValue());
        Profile profile = getDisplay().getProfile().getValue();
        // Choosing no source profile sends null, which means nothing is copied.
        final String copyFrom = null == profile ? null : profile.getCode();
        metainfoModificationService.addSecurityProfile(title, licensed, roles, groups, copyFrom,
                new SafeBasicCallback<Profile>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(Profile value)
                    {
                        eventBus.fireEvent(new ProfileAddedEvent(value));
                        // Unbinding happens only on success, so after a failed call the dialog
                        // stays open with the user's input.
                        unbind();
                    }
                });

    }

    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(messages.profileAdding());
        // Caption and mode are set before the base onBind so that setup there sees the ADD layout.
        getDisplay().setMode(ProfileDialogDisplay.Mode.ADD);
        super.onBind();

        updateRolesSelect();

        // Switching the unlicensed checkbox rebuilds the roles list through onLicensedChange.
        getDisplay().getForUnlicensed().addValueChangeHandler(new ValueChangeHandler<Boolean>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                onLicensedChange(event.getValue());
            }
        });
    }

    /**
     * The new value is not used; the list is rebuilt from the current dialog state.
     */
    protected void onLicensedChange(Boolean value)
    {
        updateRolesSelect();
    }
}

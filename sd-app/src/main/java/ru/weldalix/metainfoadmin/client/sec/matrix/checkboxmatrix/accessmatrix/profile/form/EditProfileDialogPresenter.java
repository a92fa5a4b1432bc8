/*
 * Dialog presenter that changes an existing security profile, the one passed in through assisted
 * injection. When bound, it fills the form from that profile. On apply it validates the form and
 * sends the new title, the chosen role codes, the domain role codes left unchosen (to be removed),
 * the group codes and an optional profile to copy from. On success it fires ProfileEditedEvent
 * with the server's updated profile and closes.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form;

import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileEditedEvent;

public class EditProfileDialogPresenter extends ProfileDialogPresenter<ObjectFormEdit>
{
    /**
     * The profile being edited, as it was when the dialog opened; it is the target of the edit
     * call and the source of the initial form values.
     */
    private final Profile profile;

    @Inject
    public EditProfileDialogPresenter(@Assisted Profile profile, @Assisted SecDomain domain,
            ProfileDialogDisplay display, EventBus eventBus)
    {
        super(domain, display, eventBus);
        this.profile = profile;
    }

    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }
        final String title = getDisplay().getTitleProperty().getValue();
        final Collection<String> addRoles = CommonUtils.extractCodes(getDisplay().getRoles().getValue());
        // Starts from every role code in the domain and then drops the chosen ones, so for domain
        // roles A, B, C with A and C chosen, delRoles ends up as B.
        final Collection<String> delRoles = Collections2.transform(listDomainRoles(), HasCode.CODE_EXTRACTOR);
        delRoles.removeAll(addRoles);
        final Collection<String> groups = CommonUtils.extractCodes(getDisplay().getGroups().getValue());
        Profile copyFromProfile = getDisplay().getProfile().getValue();
        // Unlike adding, no licence flag is sent; the checkbox is only filled in from the profile
        // during onBind.
        metainfoModificationService.editSecurityProfile(profile, title, addRoles, delRoles, groups,
                null == copyFromProfile ? null : copyFromProfile.getCode(),
                new SafeBasicCallback<Profile>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(Profile value)
                    {
                        eventBus.fireEvent(new ProfileEditedEvent(value));
                        unbind();
                    }
                });

    }

    @Override
    protected void initGroups(List<Group> groups)
    {
        // The base method runs first, then the profile's current groups are set as the selected
        // value.
        super.initGroups(groups);
        getDisplay().getGroups().setValue(profile.getGroups());
    }

    @Override
    protected void onBind()
    {
        ProfileDialogDisplay display = getDisplay();
        // Mode is set before the base onBind, while the caption is set after it.
        display.setMode(ProfileDialogDisplay.Mode.EDIT);
        super.onBind();
        display.setCaptionText(messages.profileEditing());
        // Inverted because the checkbox stands for "for unlicensed users": a licensed profile
        // shows unchecked with the text "no".
        display.getForUnlicensed().setValue(!profile.isForLicensedUsers());
        display.setUnlicensedText(profile.isForLicensedUsers() ? cmessages.no() : cmessages.yes());
        display.getTitleProperty().setValue(profile.getTitle());
        
        // Runs after the checkbox is set from the profile, so the list is built for the profile's
        // licence state.
        updateRolesSelect();
        
        //Добавляем только после заполнения роллями
        display.getRoles().setValue(profile.getRoles());
    }
}

/*
 * Builds the add-or-edit dialog for an access profile, with content from a UiBinder template: a
 * title box, group and role lists, a single-select profile list, and an unlicensed-users checkbox
 * with a clickable label. The constructor creates the group and role lists from injected
 * factories, binds the injected profile list, and only then runs the binder. The getters hand
 * these widgets to callers through ProfileDialogDisplay. setMode shows the checkbox only when
 * adding, and setUnlicensedText builds the label text from a SecMessages message.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form;

import com.google.common.base.Predicates;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.forms.DialogBoxWidget;
import ru.weldalix.core.client.validation.Constants;
import ru.weldalix.core.client.widgets.CheckBoxHasValue;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellList;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellListFactory;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

/**
 * UiBinder-backed dialog; lists marked provided are built in the constructor before binding.
 */
public class ProfileDialogDisplayImpl extends DialogBoxWidget implements ProfileDialogDisplay
{
    interface ProfileDialogDisplayImplUiBinder extends UiBinder<Widget, ProfileDialogDisplayImpl>
    {
    }

    /**
     * Created once and shared by every dialog instance.
     */
    private static ProfileDialogDisplayImplUiBinder uiBinder = GWT.create(ProfileDialogDisplayImplUiBinder.class);

    /**
     * With provided set, the binder uses this instance instead of creating one.
     */
    @UiField(provided = true)
    ValueCellList<Group> groups;

    @UiField(provided = true)
    ValueCellList<Role> roles;

    /**
     * Injected rather than built here; bind() is called on it before the binder runs.
     */
    @UiField(provided = true)
    SingleSelectList<Profile, HasSearch> profiles;

    @UiField
    TextBoxWidget title;

    @UiField
    CheckBoxHasValue forUnlicensed;

    @UiField
    Label forUnlicensedTitle;

    /**
     * Field injection happens after the constructor returns, so messages is null inside the
     * constructor.
     */
    @Inject
    private SecMessages messages;

    @Inject
    public ProfileDialogDisplayImpl(SingleSelectList<Profile, HasSearch> profiles,
            ValueCellListFactory<Group> valueCellListFactoryGroup, ValueCellListFactory<Role> valueCellListFactoryRole)
    {
        // Touches the validation style so its CSS is loaded before widgets render.
        Constants.getStyle();
        // Items are shown by title and keyed by code, so selection matching relies on codes being
        // unique.
        groups = valueCellListFactoryGroup.create(ITitled.RENDERER, HasCode.PROVIDES_KEY, Predicates.alwaysTrue());
        roles = valueCellListFactoryRole.create(ITitled.RENDERER, HasCode.PROVIDES_KEY, Predicates.alwaysTrue());
        (this.profiles = profiles).bind();
        // Adds an empty choice so the selection can be left blank.
        profiles.setHasEmptyOption(true);
        // Provided fields must be assigned before this call, or the binder would receive nulls.
        setContent((IsWidget)uiBinder.createAndBindUi(this));
        // Titles are limited to 64 characters in the text box.
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
    }

    @Override
    public void addForUnlicensedLabelOnClickHandler(ClickHandler handler)
    {
        // Clicks on the label text go to the caller's handler, so the label can act on the
        // checkbox separately from it.
        forUnlicensedTitle.addClickHandler(handler);
    }

    @Override
    public CheckBoxHasValue getForUnlicensed()
    {
        return forUnlicensed;
    }

    @Override
    public ValueCellList<Group> getGroups()
    {
        return groups;
    }

    @Override
    public SingleSelectList<Profile, HasSearch> getProfile()
    {
        return profiles;
    }

    @Override
    public ValueCellList<Role> getRoles()
    {
        return roles;
    }

    @Override
    public TextBoxWidget getTitleProperty()
    {
        return title;
    }

    @Override
    public void setMode(Mode mode)
    {
        // A null mode throws NullPointerException here. EDIT only hides the checkbox and leaves
        // its value unchanged.
        switch (mode) {
            case ADD:
                forUnlicensed.setVisible(true);
                break;
            case EDIT:
                forUnlicensed.setVisible(false);
                break;
            default:
                // Guards against a mode added to the enum without a matching visibility rule.
                throw new IllegalArgumentException("Mode isn't supported: " + mode);
        }
    }

    @Override
    public void setUnlicensedText(String text)
    {
        // The text is appended with no separator, so "A" plus "B" shows "AB". Any spacing must be
        // part of the message or the argument.
        forUnlicensedTitle.setText(messages.forNonLicensedUsers() + text);
    }
}

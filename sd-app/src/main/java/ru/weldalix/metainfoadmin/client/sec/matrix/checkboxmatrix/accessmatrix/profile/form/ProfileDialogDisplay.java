/*
 * View contract shared by the add and edit profile dialogs. It exposes the title box, the
 * unlicensed checkbox and its label text, the role and group lists and a single selector for a
 * profile to copy from. Both presenters read and fill these widgets, and they call setMode to
 * switch the view between ADD and EDIT.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.forms.DialogDisplay;
import ru.weldalix.core.client.widgets.CheckBoxHasValue;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellList;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Without an explicit binding, injection uses ProfileDialogDisplayImpl.
 */
@ImplementedBy(ProfileDialogDisplayImpl.class)
public interface ProfileDialogDisplay extends DialogDisplay
{
    void addForUnlicensedLabelOnClickHandler(ClickHandler handler);

    /**
     * Checked means "for unlicensed users"; presenters negate it to get the licensed flag.
     */
    CheckBoxHasValue getForUnlicensed();

    ValueCellList<Group> getGroups();

    /**
     * Optional source profile; when empty, the presenters send a null copy-from code.
     */
    SingleSelectList<Profile, HasSearch> getProfile();

    ValueCellList<Role> getRoles();

    TextBoxWidget getTitleProperty();

    void setMode(Mode mode);

    void setUnlicensedText(String text);

    enum Mode
    {
        ADD, EDIT
    }
}

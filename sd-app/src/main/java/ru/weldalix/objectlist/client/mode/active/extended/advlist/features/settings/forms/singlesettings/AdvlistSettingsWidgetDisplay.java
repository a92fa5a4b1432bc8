/*
 * Describes the widgets of the settings-saving form: the save-mode radio buttons, the title panel,
 * and the common and default checkboxes with their group panels. Guice uses
 * AdvlistSettingsWidgetDisplayImpl when no other binding is given.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Отображение формы сохранения настроек расширенного списка.<br>
 */
@ImplementedBy(AdvlistSettingsWidgetDisplayImpl.class)
public interface AdvlistSettingsWidgetDisplay extends Display
{
    FlowPanel getCommonGroupPanel();

    CheckBox getCommonSettingsCheckBox();

    FlowPanel getDefaultGroupPanel();

    CheckBox getDefaultSettingsCheckBox();

    /**
     * Exposes only the enabled state of the save-current option, so callers can switch it off
     * without handling the radio button itself.
     */
    HasEnabled getEnablableSaveCurrentSettings();

    RadioButton getSaveCurrentSettingsValue();

    RadioButton getSaveNewSettingsValue();

    InsertPanel.ForIsWidget getTitlePanel();

    void setInputWidgetsEnabled(boolean enabled);
}

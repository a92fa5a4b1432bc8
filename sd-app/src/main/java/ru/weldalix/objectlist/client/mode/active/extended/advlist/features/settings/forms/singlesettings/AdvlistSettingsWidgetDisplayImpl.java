/*
 * Builds the settings form's widget tree from a UiBinder template and hands its fields out through
 * the display interface. The template's root FlowPanel becomes this composite's widget. The
 * @UiField fields are filled by name during construction, so they are usable once the constructor
 * returns. Styles are injected through a method the injector calls after construction.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;

public class AdvlistSettingsWidgetDisplayImpl extends Composite implements AdvlistSettingsWidgetDisplay
{
    interface SaveAdvlistSettingsWidgetDisplayImplUiBinder
            extends UiBinder<FlowPanel, AdvlistSettingsWidgetDisplayImpl>
    {
        // nothing here
    }

    private static final SaveAdvlistSettingsWidgetDisplayImplUiBinder uiBinder =
            GWT.create(SaveAdvlistSettingsWidgetDisplayImplUiBinder.class);

    // root
    @UiField
    FlowPanel mainPanel;

    // содержимое группы опций
    @UiField
    FlowPanel optionsPanel;

    @UiField
    RadioButton saveNewSettingsButton;

    @UiField
    RadioButton saveCurrentSettingsButton;

    // содержимое группы настроечных параметров
    @UiField
    FlowPanel titlePanel;

    @UiField
    CheckBox commonSettingsCheckBox;

    @UiField
    FlowPanel commonGroupPanel;

    @UiField
    CheckBox defaultSettingsCheckBox;

    @UiField
    FlowPanel defaultGroupPanel;

    public AdvlistSettingsWidgetDisplayImpl()
    {
        // createAndBindUi must run before any getter is used, since it assigns all @UiField
        // fields.
        initWidget((Widget) uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public FlowPanel getCommonGroupPanel()
    {
        return commonGroupPanel;
    }

    @Override
    public CheckBox getCommonSettingsCheckBox()
    {
        return commonSettingsCheckBox;
    }

    @Override
    public FlowPanel getDefaultGroupPanel()
    {
        return defaultGroupPanel;
    }

    @Override
    public CheckBox getDefaultSettingsCheckBox()
    {
        return defaultSettingsCheckBox;
    }

    /**
     * Returns the same button as getSaveCurrentSettingsValue, typed as HasEnabled.
     */
    @Override
    public HasEnabled getEnablableSaveCurrentSettings()
    {
        return saveCurrentSettingsButton;
    }

    @Override
    public RadioButton getSaveCurrentSettingsValue()
    {
        return saveCurrentSettingsButton;
    }

    @Override
    public RadioButton getSaveNewSettingsValue()
    {
        return saveNewSettingsButton;
    }

    @Override
    public InsertPanel.ForIsWidget getTitlePanel()
    {
        return titlePanel;
    }

    /**
     * Called by method injection after construction; ensureInjected adds the form's CSS to the
     * page before the widget is shown.
     */
    @Inject
    public void initResources(AdvlistSettingsFormsResources resources)
    {
        resources.styles().ensureInjected();
    }

    /**
     * Only the common settings checkbox is switched; the radio buttons and the default checkbox
     * keep their state.
     */
    @Override
    public void setInputWidgetsEnabled(boolean enabled)
    {
        commonSettingsCheckBox.setEnabled(enabled);
    }

    /**
     * Both processing hooks do nothing, so the form shows no busy state while a request runs.
     */
    @Override
    public void startProcessing()
    {
        // nothing here
    }

    @Override
    public void stopProcessing()
    {
        // nothing here
    }
}

/*
 * Builds the favicon and tab title settings form from a UiBinder template and reports each user
 * change to a TabHeaderSettingsUpdateHandler. Radio buttons switch between standard and custom
 * modes and hide or show the file upload or the title text box. Typing a title, removing files or
 * uploading a file also send new values. An uploaded file is first checked on the server against a
 * 16 by 16 size, and only a file that passes has its uuid reach the handler. init sets the
 * starting state from the settings, and setUpdateHandler must be called before any user event.
 */
package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.personalsettings.PersonalSettingsMessages;
import ru.weldalix.core.client.personalsettings.setting.SettingDisplayImpl;
import ru.weldalix.core.client.widgets.NauRadioButton;
import ru.weldalix.core.client.widgets.SimpleFileUpload;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.ValidateIcoImageSizeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;

/**
 * Displays Tab header settings
 */
public class TabHeaderSettingsDisplayImpl extends SettingDisplayImpl implements TabHeaderSettingsDisplay
{
    interface TabHeaderSettingsDisplayImplUiBinder
        extends
            UiBinder<FlowPanel, TabHeaderSettingsDisplayImpl>
    {}

    private static TabHeaderSettingsDisplayImplUiBinder uiBinder = GWT
            .<TabHeaderSettingsDisplayImplUiBinder> create(TabHeaderSettingsDisplayImplUiBinder.class);

    @UiField
    NauRadioButton standardFaviconButton;
    @UiField
    NauRadioButton customFaviconButton;
    @UiField
    SimpleFileUpload faviconFileUpload;
    @UiField
    NauRadioButton standardTabTitleButton;
    @UiField
    NauRadioButton customTabTitleButton;
    @UiField
    TextBoxWidget customTabTitleTextBox;

    /**
     * The upload accepts only files with the ico extension.
     */
    private final static List<String> validFileExtensions = ImmutableList.of("ico");
    /**
     * Required icon dimensions
     */
    private int ICON_HEIGHT = 16;
    /**
     * Sent together with the height in the size check, and shown in the error message when that
     * check fails.
     */
    private int ICON_WIDTH = 16;

    @Inject
    Dialogs dialogs;
    @Inject
    PersonalSettingsMessages messages;
    @Inject
    CommonMessages commonMessages;
    @Inject
    DispatchAsync dispatch;

    /**
     * Receives every change. It must be set before the user interacts, because every listener
     * calls it without a null check.
     */
    TabHeaderSettingsUpdateHandler handler;

    /**
     * Creates new display.
     */
    public TabHeaderSettingsDisplayImpl()
    {
        // Limits the upload to the allowed extension and wires the removal and change listeners
        // for the favicon file.
        faviconFileUpload.setValidFileExtension(validFileExtensions);
        faviconFileUpload.addOnRemoveFilesFunction(new FaviconOnRemoveHandler());
        faviconFileUpload.addValueChangeHandler(new FaviconOnChangeHandler());

        // Each radio button gets a handler that is told whether the button stands for the standard
        // mode.
        standardFaviconButton.addClickHandler(new ClickFaviconRadioButtonHandler(true));
        customFaviconButton.addClickHandler(new ClickFaviconRadioButtonHandler(false));
        standardTabTitleButton.addClickHandler(new ClickTabTitleRadioButtonHandler(true));
        customTabTitleButton.addClickHandler(new ClickTabTitleRadioButtonHandler(false));
        customTabTitleTextBox.addValueChangeHandler(new CustomTabTitleValueChangeHandler());
        addStyles();
        setDebugIds();
    }

    @Override
    protected void initWidget()
    {
        // Binds the template to this instance, which creates the @UiField widgets, and uses the
        // resulting panel as this display's widget.
        initWidget(uiBinder.createAndBindUi(this));
    }

    private void setDebugIds()
    {
        DebugIdBuilder.ensureDebugId(standardFaviconButton, "standardFavicon");
        DebugIdBuilder.ensureDebugId(customFaviconButton, "fileFavicon");
        DebugIdBuilder.ensureDebugId(faviconFileUpload, "uploadFavicon");
        DebugIdBuilder.ensureDebugId(standardTabTitleButton, "standardTabTitle");
        DebugIdBuilder.ensureDebugId(customTabTitleButton, "customTabTitle");
        DebugIdBuilder.ensureDebugId(customTabTitleTextBox, "customTabTitleTextBox");
    }

    private void addStyles()
    {
        // Injects the form stylesheet once, before its checkBoxes class is applied to the four
        // radio buttons.
        WidgetResources.INSTANCE.form().ensureInjected();
        standardFaviconButton.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
        customFaviconButton.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
        standardTabTitleButton.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
        customTabTitleButton.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
    }

    private class ClickFaviconRadioButtonHandler implements ClickHandler
    {
        private boolean isStandardFaviconButton;

        public ClickFaviconRadioButtonHandler(boolean isStandardFaviconButton)
        {
            this.isStandardFaviconButton = isStandardFaviconButton;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            // Passing null leaves the stored uuid unchanged, so switching back to custom keeps the
            // earlier file. The upload is shown only in custom mode.
            handler.onFaviconSettingsUpdate(isStandardFaviconButton, null);
            faviconFileUpload.setVisible(!isStandardFaviconButton);
        }

    };

    private class ClickTabTitleRadioButtonHandler implements ClickHandler
    {
        private boolean isStandardTabTitleButton;

        public ClickTabTitleRadioButtonHandler(boolean isStandardTabTitleButton)
        {
            this.isStandardTabTitleButton = isStandardTabTitleButton;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            // Passing null keeps the stored title text, so switching modes does not lose it. The
            // text box is visible only in custom mode.
            handler.onTabTitleSettingsUpdate(isStandardTabTitleButton, null);
            customTabTitleTextBox.setVisible(!isStandardTabTitleButton);
        }

    };

    private class CustomTabTitleValueChangeHandler implements ValueChangeHandler<String>
    {
        @Override
        public void onValueChange(ValueChangeEvent<String> event)
        {
            // Any edit sets custom mode and stores the text exactly as typed, including an empty
            // string.
            handler.onTabTitleSettingsUpdate(false, event.getValue());
        }
    };
    
    private class FaviconOnRemoveHandler implements SimpleFileUpload.OnRemoveFilesFunction
    {
        @Override
        public void onRemoveFiles()
        {
            // Sets custom mode with an empty uuid. The presenter's validate rejects that state
            // until a new file is uploaded.
            handler.onFaviconSettingsUpdate(false, "");
        }
    };
    
    private class FaviconOnChangeHandler implements ValueChangeHandler<Collection<DtObject>>
    {
        @Override
        public void onValueChange(ValueChangeEvent<Collection<DtObject>> event)
        {
            // A null value carries no files, so there is nothing to check.
            if (event.getValue() == null)
            {
                return;
            }
            
            for (DtObject object : event.getValue())
            {
                final String uuid = object.getUUID();
                // The server answers with a string: "true" accepts the file and "false" means the
                // size is wrong. Any other answer means the file is not a usable ico image. In the
                // last two cases the file is removed from the upload, an error is shown and the
                // handler is not called.
                dispatch.execute(new ValidateIcoImageSizeAction(
                        uuid, ICON_HEIGHT, ICON_WIDTH), new BasicCallback<SimpleResult<String>>()
                        {
                            @Override
                            protected void handleSuccess(SimpleResult<String> result)
                            {
                                switch (result.get())
                                {
                                    case "true":
                                        // Only at this point is the uuid stored, so a file that
                                        // fails the check never reaches the settings.
                                        handler.onFaviconSettingsUpdate(false, uuid);
                                        break;
                                    case "false":
                                        faviconFileUpload.removeFile(uuid);
                                        dialogs.error(commonMessages.incorrectImageDimensions(ICON_HEIGHT, ICON_WIDTH),
                                                Dialogs.Buttons.OK);
                                        break;
                                    default:
                                        faviconFileUpload.removeFile(uuid);
                                        dialogs.error(commonMessages.incorrectIcoImage(), Dialogs.Buttons.OK);
                                        break;
                                }
                            }
                        });
                break; // only the first file is checked
            }
        }
    };

    @Override
    public void setUpdateHandler(TabHeaderSettingsUpdateHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void init(FaviconSettings faviconSettings, TabTitleSettings tabTitleSettings)
    {
        // Standard mode hides the upload, while custom mode leaves it visible.
        if (faviconSettings.isFaviconStandard())
        {
            faviconFileUpload.setVisible(false);
            standardFaviconButton.setValue(true);
        }
        else
        {
            customFaviconButton.setValue(true);
        }
        // A stored uuid is shown as one placeholder entry in the upload rather than as the stored
        // file itself.
        if (!faviconSettings.getFaviconUuid().isEmpty())
        {
            faviconFileUpload.setValue(Lists.<DtObject> newArrayList(new SimpleDtObject(null, "Favicon", null)));
        }
        if (tabTitleSettings.isTabTitleStandard())
        {
            customTabTitleTextBox.setVisible(false);
            standardTabTitleButton.setValue(true);
        }
        else
        {
            customTabTitleButton.setValue(true);
        }
        // The text box is filled even in standard mode, so switching to custom shows the saved
        // title.
        if (!tabTitleSettings.getTabTitle().isEmpty())
        {
            customTabTitleTextBox.setValue(tabTitleSettings.getTabTitle());
        }
    }
}

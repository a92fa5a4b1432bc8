/*
 * One row of the logo editor: a pair of radio buttons choosing between the standard logo and an
 * uploaded image, plus an upload field shown only in file mode. A null theme name marks the login
 * logo row; otherwise the row belongs to that theme. Uploads, removals and switching back to
 * standard are reported to the update handler, which must be set before any of them happen.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;

import java.util.List;

import ru.weldalix.core.client.events.UploadCompleteEvent;
import ru.weldalix.core.client.widgets.LabelWidget;
import ru.weldalix.core.client.widgets.NauRadioButton;
import ru.weldalix.core.client.widgets.SimpleFileUpload;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

public class LogoSettingsWidget extends Composite implements SimpleFileUpload.OnRemoveFilesFunction
{
    interface LogoSettingsWidgetUiBinder extends UiBinder<HorizontalPanel, LogoSettingsWidget>
    {
    }

    /**
     * Only these image extensions are accepted by the upload field.
     */
    private static final List<String> validFileExtensions = ImmutableList.of("jpg", "jpeg", "gif", "png");
    private static LogoSettingsWidgetUiBinder uiBinder = GWT.create(LogoSettingsWidgetUiBinder.class);
    @UiField
    LabelWidget themeTitle;
    @UiField
    SimpleFileUpload logoFileUpload;
    @UiField
    NauRadioButton standartLogoButton;
    @UiField
    NauRadioButton fileLogoButton;
    private LogoSettingsUpdateHandler handler;
    private String themeName;

    public LogoSettingsWidget(String themeName, String themeTitle, String standartTitle)
    {
        initWidget(uiBinder.createAndBindUi(this));
        this.themeName = themeName;
        this.themeTitle.setText(themeTitle);
        fileLogoButton.setName(themeName);
        standartLogoButton.setName(themeName);
        standartLogoButton.setText(standartTitle);
        logoFileUpload.setValidFileExtension(validFileExtensions);
        logoFileUpload.addOnRemoveFilesFunction(this);
        // Starts in standard mode; the display then applies the stored mode.
        setLogoStandart(true);
        // For the login row themeName is null, so these ids begin with the text null.
        DebugIdBuilder.ensureDebugId(logoFileUpload, themeName + "_uploadLogo");
        DebugIdBuilder.ensureDebugId(standartLogoButton, themeName + "_standartLogo");
        DebugIdBuilder.ensureDebugId(fileLogoButton, themeName + "_fileLogo");
    }

    @Override
    public void onRemoveFiles()
    {
        if (themeName != null)
        {
            // Removing the file keeps file mode and clears the uuid, which leaves the row invalid
            // until a new upload.
            handler.onLogoSettingsUpdate(themeName, "", false);
        }
        else
        {
            handler.onLoginLogoSettingsUpdate("", false);
        }
    }

    @UiHandler("logoFileUpload")
    public void onUploadComplete(UploadCompleteEvent event)
    {
        if (themeName != null)
        {
            handler.onLogoSettingsUpdate(themeName, event.getFileUuid(), false);
        }
        else
        {
            handler.onLoginLogoSettingsUpdate(event.getFileUuid(), false);
        }
    }

    public void setLogoFileUuid(String file)
    {
        // Null or empty uuids leave the field untouched; the uuid itself is not kept, only a
        // placeholder entry so the field looks filled and the row passes validation.
        if (file != null && !file.isEmpty())
        {
            // Заглушка, показывающая, что файл логотипа уже загружен
            logoFileUpload.setValue(Lists.<DtObject>newArrayList(new SimpleDtObject(null, "Logotype", null)));
        }
    }

    public void setLogoSettingsUpdateHandler(LogoSettingsUpdateHandler handler)
    {
        this.handler = handler;
    }

    public void setLogoStandart(boolean standart)
    {
        if (standart)
        {
            logoFileUpload.setVisible(false);
            standartLogoButton.setValue(true);
        }
        else
        {
            fileLogoButton.setValue(true);
        }
        logoFileUpload.setVisible(!standart);
    }

    boolean isIncorrectState()
    {
        // Example: a fresh row switched to file mode has an empty upload list, so this is true
        // until an upload completes.
        return fileLogoButton.getValue()
                && (logoFileUpload.getValue() == null || logoFileUpload.getValue().isEmpty());
    }

    @UiHandler("fileLogoButton")
    void setFileLogo(ClickEvent event)
    {
        // Only changes the view; the handler hears nothing until a file is uploaded or removed.
        setLogoStandart(false);
    }

    @UiHandler("standartLogoButton")
    void setStandartLogo(ClickEvent event)
    {
        setLogoStandart(true);
        // Clears the upload list so switching back to file mode starts empty and is flagged until
        // a new upload.
        logoFileUpload.setValue(Lists.<DtObject>newArrayList());
        if (themeName != null)
        {
            handler.onLogoSettingsUpdate(themeName, "", true);
        }
        else
        {
            handler.onLoginLogoSettingsUpdate("", true);
        }
    }
}

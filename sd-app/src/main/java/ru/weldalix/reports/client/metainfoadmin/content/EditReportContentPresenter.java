/*
 * Extends the generic content edit dialog with a required report-template drop-down for a report
 * content. bindProperties fills the list and attaches a not-null check, and fillDisplay places the
 * list in the dialog. updateContent copies the chosen template into the content. If the save
 * fails, the callback puts the earlier template back after the parent's own failure handling.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.SimpleEditContentPresenter;
import ru.weldalix.reports.client.common.ReportsMessages;

/**
 * Форма редактирования контента "Печатная форма"
 */
public class EditReportContentPresenter extends SimpleEditContentPresenter<ReportContent>
{
    @Inject
    ToolBarUtils toolBarUtils;
    @Inject
    ReportContentUtils contentUtils;
    @Inject
    ReportsMessages messages;

    /**
     * The named binding supplies a list box with an empty option, so the selection can be blank,
     * and the not-null validator attached in bindProperties reports that case as invalid.
     */
    @Named("listBoxWithEmptyOpt")
    @Inject
    HasProperties.Property<String> templatesList;
    @Inject
    private NotNullValidator<String> notNullValidator;

    protected class SaveUIReportContentCallback
            extends SaveUICallback
    {
        /**
         * Template code read from the content when getSaveUICallback builds this callback;
         * handleFailure writes it back.
         */
        final String oldTemplate;

        public SaveUIReportContentCallback(String oldValue, String oldTemplate)
        {
            super(oldValue);
            this.oldTemplate = oldTemplate;
        }

        @Override
        protected void handleFailure(Throwable t)
        {
            super.handleFailure(t);
            // Runs after the parent's failure handling and undoes the template change that
            // updateContent made on the same content object.
            content.setTemplate(oldTemplate);
        }
    }

    @Inject
    public EditReportContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentPresenter#bindProperties()
     */
    @Override
    protected void bindProperties()
    {
        super.bindProperties();

        templatesList.setCaption(messages.reportTemplate());
        templatesList.setValidationMarker(true);
        // The current template code is passed in, whereas the creator passes null because a new
        // content has no template.
        contentUtils.initReportContentTemplateValues(templatesList, content.getTemplate());
        DebugIdBuilder.ensureDebugId(templatesList, "templatesList");
        validation.validate(templatesList, notNullValidator);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentPresenter#fillDisplay()
     */
    @Override
    protected void fillDisplay()
    {
        super.fillDisplay();
        // Index 2 fixes where the list appears among the properties the parent's fillDisplay
        // added.
        display.addProperty(templatesList, 2);
        DebugIdBuilder.ensureDebugId(templatesList, "templatesList");
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.dynadmin.content.forms.SimpleEditContentPresenter#getSaveUICallback()
     */
    @Override
    protected AsyncCallback<Content> getSaveUICallback()
    {
        return new SaveUIReportContentCallback(metainfoUtils.getLocalizedValue(content.getCaption()),
                content.getTemplate());
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentPresenter#updateContent()
     */
    @Override
    protected void updateContent()
    {
        super.updateContent();
        // Overwrites the content's template with the selected code; if the save then fails, the
        // callback from getSaveUICallback restores the earlier value.
        content.setTemplate(templatesList.getValue());
    }
}

/*
 * Adds a required report-template list to the generic content creator and builds a new
 * ReportContent from the filled form, with the common fields, caption visibility, the chosen
 * template and a new tool panel.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.SimpleContentCreatorBase;
import ru.weldalix.reports.client.common.ReportsMessages;

/**
 * Создатель контента печатной формы
 */
public class ReportContentCreator extends SimpleContentCreatorBase<ReportContent>
{
    @Inject
    private ReportContentUtils contentUtils;
    @Inject
    private NotNullValidator<String> notNullValidator;
    @Inject
    private ReportsMessages reportsMessages;

    @Named("listBoxWithEmptyOpt")
    @Inject
    private HasProperties.Property<String> templatesList;

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentCreatorImpl#bindPropertiesInner()
     */
    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        caption.setMaxLength(64);
        templatesList.setCaption(reportsMessages.reportTemplate());
        templatesList.setValidationMarker(true);
        // Null because a new content has no template yet, unlike the edit form, which passes the
        // current one.
        contentUtils.initReportContentTemplateValues(templatesList, null);
        // Adding the list to properties puts it on the creation form, and addValidation then ties
        // the not-null check to it so a blank choice is reported as invalid.
        properties.add(templatesList);
        DebugIdBuilder.ensureDebugId(templatesList, "templatesList");
        addValidation(templatesList, notNullValidator);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentCreatorImpl#getContentInner()
     */
    @Override
    protected ReportContent getContentInner()
    {
        ReportContent content = contentProvider.get();
        fillContent(content);
        setShowContentCaption(content);
        // The template is set on the content before the tool panel is built from that content and
        // the creator's context.
        content.setTemplate(templatesList.getValue());
        content.setToolPanel(toolBarUtils.create(content, context));
        return content;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.metainfoadmin.client.common.content.AbstractContentCreatorImpl#getDefaultCaption()
     */
    @Override
    protected String getDefaultCaption()
    {
        // Uses the inherited messages bundle, not reportsMessages.
        return messages.reportPrintingForm();
    }
}

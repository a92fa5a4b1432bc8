/*
 * Creates a new reports-list content from the add-content form by adding a required multi-select
 * of report templates to the base creator's fields. bindPropertiesInner sets up the selector with
 * no initial choice and registers a non-empty check. getContentInner builds the content object
 * from the form values and the selection.
 */
package ru.weldalix.reports.client.metainfoadmin.list;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.SimpleContentCreatorBase;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.metainfoadmin.content.ReportContentUtils;

/**
 * класс для создания отчетного листа
 */
public class ReportsListCreator extends SimpleContentCreatorBase<ReportsList>
{
	@Inject
	private ReportContentUtils contentUtils;
    
	@Inject
    private NotEmptyCollectionValidator<Collection<String>> notNullValidator;
	
    @Inject
    private ReportsMessages reportMessages;

    @Inject
    @Named("multiSelectBox")
    private HasProperties.Property<Collection<String>> templatesList;
    
	@Override
	protected void bindPropertiesInner()
	{
		super.bindPropertiesInner();
		
		// Limits the caption field to at most 64 characters for this content type.
		caption.setMaxLength(64);
		
		templatesList.setCaption(reportMessages.reportTemplates());
		templatesList.setValidationMarker(true);
		// A new list starts with no templates selected, so the user must pick at least one before
		// the non-empty check passes.
		contentUtils.initReportsListTemplateValues(templatesList, Collections.<String>emptyList());
		// Adding the selector to the property list is what makes it appear on the creation form.
		properties.add(templatesList);

        DebugIdBuilder.ensureDebugId(templatesList, "templatesList");
		
		addValidation(templatesList, notNullValidator);
	}
	
	@Override
	protected ReportsList getContentInner()
	{	
		ReportsList content = contentProvider.get();
		// fillContent copies the common form values, then caption visibility is set, and only
		// after that is the template selection stored on the content.
		fillContent(content);
		setShowContentCaption(content);
		
		content.setTemplates(templatesList.getValue());
		
		return content;
	}

	@Override
	protected String getDefaultCaption()
	{
		return messages.reportsPrintingFormsList();
	}
	
}

/*
 * Edits an existing reports-list content by adding a required multi-select of report templates to
 * the standard content edit dialog. bindProperties fills the selector from the content's current
 * templates and registers a non-empty check. fillDisplay places the selector on the form.
 * updateContent copies the selection back into the content. If saving fails, the save callback
 * puts back the templates the content held when the callback was created.
 */
package ru.weldalix.reports.client.metainfoadmin.list;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.SimpleEditContentPresenter;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.metainfoadmin.content.ReportContentUtils;

/**
 * 
 * класс презентер редактирования свойств списка отчетов
 */
public class EditReportsListContentPresenter extends SimpleEditContentPresenter<ReportsList>
{
	
	@Inject
	ReportContentUtils contentUtils;
	
	@Inject
	ReportsMessages reportMessages;
	
	@Inject
	@Named("multiSelectBox")
	HasProperties.Property<Collection<String>> templatesList;
	
	@Inject
	NotEmptyCollectionValidator<Collection<String>> notNullValidator;
	
	@Inject
    public EditReportsListContentPresenter(PropertyDialogDisplay d, EventBus b)
    {
        super(d, b);
    }

	@Override
	protected void bindProperties()
	{
		// The base properties are bound first, so the form's common fields and the validation
		// object exist before the selector is set up.
		super.bindProperties();
		
		templatesList.setCaption(reportMessages.reportTemplates());
		templatesList.setValidationMarker(true);
		// Starts the selector from the templates already stored on the content, so the dialog
		// opens showing the current choice.
		contentUtils.initReportsListTemplateValues(templatesList, content.getTemplates());
		
		DebugIdBuilder.ensureDebugId(templatesList, "templatesList");
		
		// Blocks saving while the selection is empty, which matches the validation marker set
		// above.
		validation.validate(templatesList, notNullValidator);
	}

	@Override
	protected void fillDisplay()
	{
		super.fillDisplay();
		// Inserts the selector at position 2 among the base dialog's properties, rather than
		// appending it at the end.
		display.addProperty(templatesList, 2);
	}
	
	@Override
    protected AsyncCallback<Content> getSaveUICallback()
    {
        // Captures the localized caption and the templates collection that the content holds at
        // this moment, so a failed save can restore them.
        return new SaveUIReportContentCallback(metainfoUtils.getLocalizedValue(content.getCaption()), content.getTemplates());
    }
    
	@Override
	protected void updateContent()
	{
		super.updateContent();
		// Replaces the content's templates with the selector's current value; until a save fails,
		// nothing remembers the previous collection except the callback.
		content.setTemplates(templatesList.getValue());
	}
	
	/**
	 * Колбек сохранения UI контента отчетного листа
	 *
	 */
	protected class SaveUIReportContentCallback extends SaveUICallback
	{
		/**
		 * The templates collection held by the content when the callback was built.
		 */
		final Collection<String> oldTemplates;
		
		public SaveUIReportContentCallback(String oldValue, Collection<String> oldTemplates)
		{
			super(oldValue);
			this.oldTemplates = oldTemplates;
		}
		
		@Override
		protected void handleFailure(Throwable t)
		{
			super.handleFailure(t);
			// Runs after the base failure handling, and reassigns the pre-edit templates
			// collection so that the in-memory content no longer shows the unsaved choice.
			content.setTemplates(oldTemplates);  
		}
	}
}

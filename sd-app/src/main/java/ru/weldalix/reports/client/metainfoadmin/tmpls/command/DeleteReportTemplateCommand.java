/*
 * Command for deleting a report template after a confirmation dialog. isPossible offers it only
 * for templates that are not system templates. The overridden hooks supply the dialog's title and
 * message, both built from localized messages. onDialogSuccess sends the delete request by
 * template code and passes the command parameter's callback to the service.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.shared.ReportTemplate;

public class DeleteReportTemplateCommand extends ObjectCommandImpl<ReportTemplate, Void> {

	@Inject
	ReportsMessages messages;
	@Inject
	protected CommonMessages cmessages;
	@Inject
	I18nUtil i18nUtil;
	@Inject
	ReportsServiceAsync reportsService;

	@Inject
	public DeleteReportTemplateCommand(@Assisted CommandParam<ReportTemplate, Void> param, Dialogs dialogs) {
		super(param, dialogs);
	}

	@Override
	public ImageResource getIcon() {
		return WidgetResources.INSTANCE.deleteIcon();
	}
	
	@Override
	public boolean isPossible(Object object) {
		// A null or non-template object fails instanceof and yields false, so the cast is reached
		// only for real templates.
		return object instanceof ReportTemplate && !((ReportTemplate)object).isSystem();
	}
	
	@Override
	protected String getDialogMessage(ReportTemplate arg) {
		// Combines the generic confirmation question with the localized word for a template and
		// this template's localized title.
		return cmessages.confirmDeleteQuestion(messages.template(), i18nUtil.getLocalizedTitle(arg));
	}
	
	@Override
	protected String getDialogTitle() {
		return cmessages.confirmDelete();
	}
	
	@Override
	protected String getMultiImageCode() {
		return "delete";
	}
	
	@Override
	protected void onDialogSuccess(CommandParam<ReportTemplate, Void> cparam) {
		// The template is identified by its code alone; the rest of the object is not sent.
		reportsService.deleteReportTemplate(cparam.getValue().getCode(), cparam.getCallbackSafe());
	}
}

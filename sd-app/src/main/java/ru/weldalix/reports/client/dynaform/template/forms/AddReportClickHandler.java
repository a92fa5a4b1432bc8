/*
 * Opens the add-report form on click. The form is built from the assisted ReportContext when this
 * handler is constructed, and each click binds it.
 */
package ru.weldalix.reports.client.dynaform.template.forms;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.reports.client.common.ReportContext;

/**
 * Обработчик действий мыши
 */
public class AddReportClickHandler implements ClickHandler {
	private final AddReportForm addForm;
	ReportContext context;
	
	@Inject
	public AddReportClickHandler(
			@Assisted ReportContext context, 
			ReportTemplateFormsGinModule.AddReportInstanceFormFactory formFactory) {
		// The form is created once, so every click binds this same instance.
		this.addForm = formFactory.create(context);
		this.context = context;
	}
	
	@Override
	public void onClick(ClickEvent event) {
		addForm.bind();
	}
}

/*
 * Binds the save-format popup's cell and display interfaces to their implementations, so
 * SaveReportPopupPresenter receives them by injection.
 */
package ru.weldalix.reports.client.dynaform.report.save;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * GIN модуль для формата сохранения отчета
 *
 */
public class SaveReportGinModule extends AbstractGinModule
{

	@Override
	protected void configure()
	{
		bind(SaveReportPopupListSelectCell.class).to(SaveReportPopupListSelectCellImpl.class);
		bind(SaveReportPopupListSelectDisplay.class).to(SaveReportPopupListSelectDisplayImpl.class);
	}

}

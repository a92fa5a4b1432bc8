package ru.weldalix.reports.client.dynaform.report.parameters.parameter;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;

/**
 * Дисплей параметра отчета
 *
 */
public interface ReportParameterDisplay extends Display
{
	/**
	 * Добавить виджет, содержащий заголовок параметра
	 */
	void addCaptionWidget(IsWidget widget);

	/**
	 * Добавить виджет, содержащий значение параметра
	 */
	void addValueWidget(IsWidget widget);
}

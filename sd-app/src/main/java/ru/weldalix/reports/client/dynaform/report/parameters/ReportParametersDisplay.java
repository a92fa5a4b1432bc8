package ru.weldalix.reports.client.dynaform.report.parameters;

import com.google.gwt.user.client.ui.InsertPanel;

import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс представления параметров отчета
 */
public interface ReportParametersDisplay extends Display{
	
	/**
	 * Возвращает панель, в которую вставляют параметры отчета
	 * @return
	 */
	InsertPanel.ForIsWidget getPanel();
	
	/**
	 * Сделать видимым/невидимым
	 * @param visible
	 */
	void setVisible(boolean visible);

}

package ru.weldalix.reports.client.dynaform.report.features;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Интерфейс для работы с фичами отчета
 */
public interface ReportPresenterContextLogic extends Presenter
{

}

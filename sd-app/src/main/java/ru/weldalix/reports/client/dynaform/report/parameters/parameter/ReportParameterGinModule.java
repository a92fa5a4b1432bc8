package ru.weldalix.reports.client.dynaform.report.parameters.parameter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Модуль биндингов {@link ReportParameterDisplay} и фабрики {@link ReportParameterPresenterFactory}
 *
 */
public class ReportParameterGinModule extends AbstractGinModule
{

	@Override
	protected void configure()
	{
		// Each parameter presenter gets its own display through this binding.
		bind(ReportParameterDisplay.class).to(ReportParameterDisplayImpl.class);
		// The factory supplies the assisted context and parameter, and GIN injects everything
		// else.
		install(new GinFactoryModuleBuilder().implement(ReportParameterPresenter.class, ReportParameterPresenter.class)
		        .build(ReportParameterPresenterFactory.class));
	}

	/**
	 * Фабрика репортовских параметров
	 *
	 */
	public static interface ReportParameterPresenterFactory
	{
		/**
		 * Создать параметр отчета
		 *
		 * @param context
		 *            текущий контекст отчета
		 * @param parameter
		 *            модель, из которой создается виджет
		 * @return презентер для параметра отчета
		 */
		public ReportParameterPresenter create(ReportDynaContextImpl context,
		        ReportParameter parameter);
	}
}

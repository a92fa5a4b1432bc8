/*
 * Builds the widget for one report parameter and hands its caption and value parts to the display.
 * The presentation is chosen by parameter type, in edit form when the report context has a content
 * UUID and in view form otherwise. Widget creation is asynchronous: initProperty marks the context
 * not ready, and the factory callback creates the property, sets the parameter value, styles and
 * adds both widgets, then marks the context ready. Until that callback runs, getProperty returns
 * null and valueWidget is unset.
 */
package ru.weldalix.reports.client.dynaform.report.parameters.parameter;

import com.google.common.collect.Sets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryBase;
import ru.weldalix.core.client.common.TimeZoneRegistry;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.reports.client.common.ParametersCommonUtils;
import ru.weldalix.reports.client.common.ReportsResources;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Презентер для параметра отчета
 *
 */
public class ReportParameterPresenter extends BasicPresenter<ReportParameterDisplay>
{
	ReportDynaContextImpl context;

	ReportParameter parameter;

	HasProperties.Property<Object> property;

	IsWidget valueWidget;

	@Inject TimeZoneRegistry timeZoneRegistry;

	@Inject
	public ReportParameterPresenter(ReportParameterDisplay display, @Assisted ReportDynaContextImpl context,
	        @Assisted ReportParameter parameter)
	{
		super(display, context.getEventBus());
		this.context = context;
		this.parameter = parameter;
	}

	@Override
	protected void onBind()
	{
	}

	/**
	 * Получить виджет для работы с самим параметром
	 *
	 */
	public HasProperties.Property<Object> getProperty()
	{
		return property;
	}

	/**
	 * Runs through method injection after the constructor, so context and parameter are already
	 * set when it reads them.
	 */
	@Inject
	protected void initProperty(final PresentationRegistry presentationRegistry,
	        PresentationFactories presentationFactories, final PropertiesGinjector.PropertyCreator propertyCreator,
	        final ParametersCommonUtils utils, final ReportsResources resources)
	{
		// Example: a context with a non-null content UUID uses getEditDef and an edit factory; a
		// null UUID uses getShowDef and a view factory.
		boolean edit = context.getContentUUID() != null;
		String presentationCode = edit ? presentationRegistry.getEditDef(parameter.getType())
		        : presentationRegistry.getShowDef(parameter.getType());
		PresentationFactoryBase<?, ?, ?> factory = edit
		        ? presentationFactories.getEditPresentationFactory(presentationCode)
		        : presentationFactories.getViewPresentationFactory(presentationCode);

		// Marked not ready before the asynchronous widget creation starts; the matching ready()
		// call is the last step of onSuccess, after both widgets are on the display.
		context.getReadyState().notReady();
		PresentationContext prsContext = new PresentationContext(utils.createAttributeType(parameter));
		String paramClassFqn = parameter.getMetaClassFqn();
		// A blank or whitespace-only metaclass FQN leaves the permitted types as
		// PresentationContext has them; otherwise exactly one parsed class is permitted.
		if (!StringUtilities.isEmptyTrim(paramClassFqn))
			prsContext.setPermittedTypeFqns(Sets.newHashSet(ClassFqn.parse(paramClassFqn)));

		factory.createWidget(prsContext, new BasicCallback()
		{

			@Override
			public void onSuccess(final Object widget)
			{
				property = propertyCreator.create(parameter.getTitle(), (IsWidget) widget);
				// The rounding mode is set only when all three hold: type "dateTime", a
				// "dateTimeRoundingMode" entry in the parameter's params, and a widget
				// implementing HasTimeRoundingMode.
				if ("dateTime".equals(parameter.getType()) && parameter.getParams().containsKey("dateTimeRoundingMode") && widget instanceof HasTimeRoundingMode)
				{
					((HasTimeRoundingMode) widget).setTimeRoundingMode(
							HasTimeRoundingMode.TimeRoundingMode.getModeByCode(parameter.getParams().get("dateTimeRoundingMode")));
				}
				// The value goes in after the property wraps the widget and before its caption and
				// value parts are taken out and shown.
				property.setValue(parameter.getValue());

				IsWidget captionWidget = property.getCaptionWidget();
				valueWidget = property.getValueWidget();
				// Injects the report stylesheet before its class names are applied to the caption
				// and value.
				resources.reports().ensureInjected();
				captionWidget.asWidget().addStyleName(resources.reports().parameterCaption());
				valueWidget.asWidget().addStyleName(resources.reports().parameterValue());
				display.addCaptionWidget(captionWidget);
				display.addValueWidget(valueWidget);
				// The parameter code becomes the debug id of the whole property, alongside the
				// fixed ids the display sets on each part.
				DebugIdBuilder.ensureDebugId(property, parameter.getCode());
				context.getReadyState().ready();
			}
		});
	}
}

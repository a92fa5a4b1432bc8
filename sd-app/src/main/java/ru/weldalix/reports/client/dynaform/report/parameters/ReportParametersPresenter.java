/*
 * Keeps one ReportParameterPresenter per parameter in parameterPresenters, keyed by code, and uses
 * that map to read values out (getParameters), write them in (setParameters, resetParameters) and
 * apply visibility (refreshDisplay). The map is filled only in the callback of the request onBind
 * starts, so those methods need that response to have arrived; onUnbind empties it. onHide and
 * onReveal only toggle the display's visibility.
 */
package ru.weldalix.reports.client.dynaform.report.parameters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.reports.client.common.ReportsResources;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.parameters.parameter.ReportParameterGinModule;
import ru.weldalix.reports.client.dynaform.report.parameters.parameter.ReportParameterPresenter;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.dispatch.GetReportParametersAction;
import ru.weldalix.reports.shared.dispatch.GetReportPropertiesAction;

/**
 * Представление параметров отчета.<br>
 * При инициализации вызывет action GetReportParametersAction для получения списка параметров отчета, сохраняет список
 * в шаблоне, затем загружает параметры отчета {@link #bindReportProperties()}, и вставляет их в DOM,<br>
 * а затем загружает параметры шаблона {@link #bindParameters()} и вставляет их в DOM.<br>
 * Далее, если задан UUID контента, в DOM вставляется панель с кнопками {@link #bindToolPanel()}. <br>
 */
public class ReportParametersPresenter extends BasicPresenter<ReportParametersDisplay> {

    @SuppressWarnings("TypeMayBeWeakened")
    @Inject
    DynaformContentFactory contentFactory;

    @Inject
    ReportsResources resources;
    @Inject
    @Named("parametersToolPanel")
    ToolPanel toolPanel;

    @Inject
    ReportParameterGinModule.ReportParameterPresenterFactory parameterPresenterFactory;
    @Inject
    DispatchAsync dispatch;
    @Inject
    SecurityHelper securityHelper;

    ReportDynaContextImpl context;
    /**
     * Keyed by ReportParameter.getCode(); a duplicate code replaces the earlier entry, though both
     * widgets stay in the panel.
     */
    HashMap<String, ReportParameterPresenter> parameterPresenters = Maps.newHashMap();

    @Inject
    public ReportParametersPresenter(ReportParametersDisplay display, @Assisted ReportDynaContextImpl context) {
        super(display, context.getEventBus());
        this.context = context;

    }

    /**
     * Each context parameter is cloned with cloneIt, and the clone gets the value its presenter's
     * property now holds. Every code in context.getParameters() needs a presenter in the map;
     * otherwise get returns null and the call fails.
     */
    public ArrayList<ReportParameter> getParameters() {
        ArrayList<ReportParameter> parameters = Lists.newArrayList();
        for (ReportParameter param : context.getParameters()) {
            HasProperties.Property<?> property = parameterPresenters.get(param.getCode()).getProperty();
            ReportParameter newParameter = param.cloneIt();
            newParameter.setValue(property.getValue());
            parameters.add(newParameter);
        }
        return parameters;
    }

    @Override
    public void onHide() {
        display.setVisible(false);
    }

    @Override
    public void onReveal() {
        display.setVisible(true);
    }

    /**
     * Shows or hides each parameter widget according to its ReportParameter.isVisible(); like
     * getParameters, it needs a presenter for every code.
     */
    @Override
    public void refreshDisplay() {
        for (ReportParameter param : context.getParameters()) {
            Widget paramWidget =
                parameterPresenters.get(param.getCode()).getDisplay().asWidget();
            paramWidget.setVisible(param.isVisible());
        }
    }

    /**
     * Writes the template's parameter values back into the widgets; after onBind's response these
     * are the parameters the server returned.
     */
    public void resetParameters() {
        setParameters(context.getTemplate().getParameters());
    }

    /**
     * Parameters are matched to widgets by code, and only their values are used; the unchecked
     * cast lets a value of any type be written into the property.
     */
    public void setParameters(ArrayList<ReportParameter> parameters) {
        for (ReportParameter param : parameters) {
            @SuppressWarnings("unchecked") HasProperties.Property<Object> property =
                parameterPresenters.get(param.getCode()).getProperty();
            property.setValue(param.getValue());
        }
    }

    @Override
    protected void onBind() {
        // The template script is sent to the server to obtain the parameter list, and everything
        // else is built inside the callback because it needs that list.
        dispatch.execute(
            new GetReportParametersAction(context.getTemplate().getScript()),
            new BasicCallback<SimpleResult<ArrayList<ReportParameter>>>() {

                @Override
                public void handleSuccess(SimpleResult<ArrayList<ReportParameter>> parameters) {
                    // Stored on the template first so resetParameters can later restore values
                    // from it.
                    context.getTemplate().setParameters(parameters.get());
                    // bindReportProperties only starts another request here, so its widgets are
                    // added when that response arrives, which can be after the parameter widgets
                    // that bindParameters adds on the next line.
                    bindReportProperties();
                    bindParameters();
                    if (context.getContentUUID() != null)
                        bindToolPanel();
                }
            });
    }

    @Override
    protected void onUnbind() {
        parameterPresenters.clear();
    }

    private void bindParameters() {
        for (ReportParameter param : context.getParameters()) {
            ReportParameterPresenter presenter =
                parameterPresenterFactory.create(context, param);
            parameterPresenters.put(param.getCode(), presenter);
            presenter.bind();
            display.getPanel().add(presenter.getDisplay());
            registerChildPresenter(presenter);
        }
    }

    private void bindReportProperties() {
        // Without a report UUID there are no report properties to load, so no request is sent.
        if (null == context.getReportUUID())
            return;
        dispatch.execute(
            new GetReportPropertiesAction(context.getReportUUID()),
            new BasicCallback<SimpleResult<ArrayList<ReportParameter>>>() {
                @Override
                public void handleSuccess(SimpleResult<ArrayList<ReportParameter>> parameters) {
                    // Report properties get presenters and widgets like parameters but are left
                    // out of parameterPresenters, so getParameters, setParameters and
                    // refreshDisplay do not touch them.
                    for (ReportParameter param : parameters.get()) {
                        ReportParameterPresenter presenter =
                            parameterPresenterFactory.create(context, param);
                        presenter.bind();
                        display.getPanel().add(presenter.getDisplay());
                        registerChildPresenter(presenter);
                    }

                }
            });
    }

    /**
     * Строит панель с кнопками перестроения отчета и сброса параметров, и вставляет в DOM
     */
    @SuppressWarnings("unchecked")
    private void bindToolPanel() {
        contentFactory.build(toolPanel, context, new BasicCallback<ContentPresenter<ToolPanel, DynaContext>>(
                getDisplay()) {
            @Override
            protected void handleSuccess(ContentPresenter<ToolPanel, DynaContext> value) {
                final ToolPanelContentPresenter<DynaContext> toolPanelPresenter = (ToolPanelContentPresenter<DynaContext>) value;
                toolPanelPresenter.getDisplay().addStyleName(resources.reports().parametersToolPanel());
                // Child presenters are read only once the tool panel's context reports ready. The
                // one at index 1 is styled as the reset button; ReportParametersToolPanelProvider
                // puts that button on its second tool bar, so reordering the bars there must be
                // mirrored here.
                toolPanelPresenter.getContext().getReadyState().ready(new HasReadyState.ReadyCallback(this) {

                    @SuppressWarnings("synthetic-access")
					@Override
                    public void onReady() {
                        ((Presenter) toolPanelPresenter.getChildPresenters().get(1)).getDisplay().asWidget().
                                addStyleName(resources.reports().resetToDefaultValueButton());
                    }
                });
                display.getPanel().add(toolPanelPresenter.getDisplay());
                registerChildPresenter(toolPanelPresenter);
            }
        });
    }
}

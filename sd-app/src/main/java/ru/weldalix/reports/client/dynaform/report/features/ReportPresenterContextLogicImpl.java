/*
 * Ties report features to the report presenter's life cycle. After bind it waits until the report
 * context is ready, then creates, binds and stores one controller for each code from
 * ReportFeatureConstants. On unbind it unbinds each stored controller, and the map keyed by code
 * is shared state between these two steps.
 */
package ru.weldalix.reports.client.dynaform.report.features;

import com.google.common.collect.Maps;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.reports.client.dynaform.report.ReportDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;

/**
 * Реализация для работы с фичами отчета
 */
public class ReportPresenterContextLogicImpl extends BasicPresenter<ReportDisplay> implements ReportPresenterContextLogic
{
    @Inject
    ReportFeatureConstants constants;

    ReportDynaContextImpl context;
    @Inject
    ReportFeaturesFactory featuresFactory;
    /**
     * This map is keyed by feature code. A repeated code would overwrite the earlier entry, so
     * onUnbind would reach only the last controller for that code.
     */
    Map<String, ReportFeatureController> features = Maps.newHashMap();

    @Inject
    protected ReportPresenterContextLogicImpl(@Assisted ReportDisplay reportDisplay,
            @Assisted ReportDynaContextImpl context)
    {
        super(reportDisplay, context.getEventBus());
        this.context = context;
    }

    @Override
    protected void onBind()
    {
        // Features are created only once the context reports ready. If onUnbind runs earlier, the
        // map is still empty and no feature is unbound.
        context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                bindFeatures();
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        // The presenter's own unbind runs before the feature controllers are unbound.
        super.onUnbind();
        // The entries are not removed here. A later bind puts new controllers under the same codes
        // once the context is ready.
        for (ReportFeatureController controller : features.values())
        {
            controller.unbind();
        }
    }

    /**
     * Подключить все фичи
     */
    private void bindFeatures()
    {
        for (String code : constants.featureCodes())
        {
            // Each controller receives this presenter's display and context. A code without a
            // factory fails in the factory's null check before any controller is stored.
            ReportFeatureController controller = featuresFactory.create(code, display, context);
            controller.bind();
            features.put(code, controller);
        }
    }
}

/*
 * Creates report feature controllers by code. It looks up a GIN-injected controller factory in a
 * map filled in the constructor and calls it with the display and context.
 */
package ru.weldalix.reports.client.dynaform.report.features;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.reports.client.dynaform.report.ReportDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.parameters.ReportParametersController;

public class ReportFeaturesFactoryImpl implements ReportFeaturesFactory
{

    /**
     * This map is filled only in the constructor. Its "parametersFeature" key must equal the code
     * listed in ReportFeatureConstants.
     */
    Map<String, ReportFeaturesGinModule.ReportFeatureControllerFactory<? extends ReportFeatureController>> features = Maps.newHashMap();

    @Inject
    protected ReportFeaturesFactoryImpl(ReportFeaturesGinModule.ReportFeatureControllerFactory<ReportParametersController> parameters)
    {
        features.put("parametersFeature", parameters);
    }

    @Override
    public ReportFeatureController create(String code, ReportDisplay display, ReportDynaContextImpl context)
    {
        ReportFeaturesGinModule.ReportFeatureControllerFactory<? extends ReportFeatureController> factory = features.get(code);
        // An unknown code makes the lookup return null, so creation fails here with
        // NullPointerException instead of later.
        Preconditions.checkNotNull(factory);
        return factory.create(display, context);
    }

}

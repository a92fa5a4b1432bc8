/*
 * Supplies the feature codes to bind; each needs a ReportFeaturesFactoryImpl entry.
 */
package ru.weldalix.reports.client.dynaform.report.features;

public class ReportFeatureConstants
{
    private static final String[] FEATURE_CODES = {"parametersFeature"};

    public String[] featureCodes()
    {
        return FEATURE_CODES;
    }
}

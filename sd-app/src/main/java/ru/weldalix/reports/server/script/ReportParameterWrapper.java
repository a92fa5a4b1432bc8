/*
 * Wraps a ReportParameter as the handle that scripts get back from the parameters API.
 */
package ru.weldalix.reports.server.script;

import com.google.common.base.Function;

import ru.weldalix.reports.shared.ReportParameter;

public class ReportParameterWrapper implements IParametersApi.IReportParameterWrapper
{

    /**
     * Maps null to null, so the helper can pass results through without its own check.
     */
    static final Function<ReportParameter, IParametersApi.IReportParameterWrapper> WRAPPER = new Function<ReportParameter, IParametersApi.IReportParameterWrapper>()
    {
        @Override
        public IParametersApi.IReportParameterWrapper apply(ReportParameter input)
        {
            return null == input ? null : new ReportParameterWrapper(input);
        }
    };

    /**
     * Package-visible, so ParametersApi and the unwrapping function can reach the parameter behind
     * the handle.
     */
    ReportParameter reportParameter;

    public ReportParameterWrapper(ReportParameter reportParameter)
    {
        this.reportParameter = reportParameter;
    }
}

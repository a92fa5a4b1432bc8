/*
 * Dispatch action carrying an optional template code; its reply is a SimpleResult holding a list
 * of SimpleDtObject.
 */
package ru.weldalix.reports.shared.dispatch;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;

public class GetSimpleReportInstancesAction implements Action<SimpleResult<List<SimpleDtObject>>>
{
    String templateCode;

    /**
     * This public no-argument constructor leaves templateCode null, and it also serves the
     * serializer.
     */
    public GetSimpleReportInstancesAction()
    {
    }

    public GetSimpleReportInstancesAction(String templateCode)
    {
        this.templateCode = templateCode;
    }

    public String getTemplateCode()
    {
        return this.templateCode;
    }
}

/*
 * Dispatch action pairing a template code with a set of report identifiers; the reply is a
 * SimpleResult of Boolean.
 */
package ru.weldalix.reports.shared.dispatch;

import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

public class HasNewReportInstancesAction implements Action<SimpleResult<Boolean>>
{
    private String templateCode;
    /**
     * The set is stored as given, not copied, so later changes the caller makes to it show through
     * getOldNotReadyReports.
     */
    private Set<String> oldNotReadyReports;

    /**
     * This public no-argument constructor leaves both fields null.
     */
    public HasNewReportInstancesAction()
    {

    }

    public HasNewReportInstancesAction(String templateCode, Set<String> oldNotReadyReports)
    {
        this.templateCode = templateCode;
        this.oldNotReadyReports = oldNotReadyReports;
    }

    public Set<String> getOldNotReadyReports()
    {
        return this.oldNotReadyReports;
    }

    public String getTemplateCode()
    {
        return this.templateCode;
    }
}

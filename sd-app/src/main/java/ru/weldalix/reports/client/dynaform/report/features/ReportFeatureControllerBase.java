/*
 * Gives report features a shown/hidden flag. Each switchVisibility call runs onShow or onHide
 * according to the flag and then flips the flag, and subclasses supply both hooks.
 */
package ru.weldalix.reports.client.dynaform.report.features;

import ru.weldalix.reports.client.dynaform.report.ReportDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;

public abstract class ReportFeatureControllerBase implements ReportFeatureController
{
    /**
     * Because this starts as false, the first switchVisibility calls onShow and the second calls
     * onHide.
     */
    protected boolean visible = false;
    protected ReportDisplay reportDisplay;
    protected ReportDynaContextImpl context;

    protected ReportFeatureControllerBase(ReportDisplay reportDisplay, ReportDynaContextImpl context)
    {
        this.reportDisplay = reportDisplay;
        this.context = context;
    }

    /**
     * Если отображение фичи включено, то выключить, и наоборот
     */
    @Override
    public void switchVisibility()
    {
        if (visible)
        {
            onHide();
        }
        else
        {
            onShow();
        }
        // The flag flips only after the hook returns. If onShow or onHide throws, the flag keeps
        // its old value.
        visible = !visible;
    }

    /**
     * Вызывается при выключении фичи
     */
    protected abstract void onHide();

    /**
     * Вызывается при включении фичи
     */
    protected abstract void onShow();
}

/*
 * Runs the save-report toolbar action. It hands the tool button's DOM element to onClickElement
 * from SaveReportExecutorBase, which was built with the popup presenter and the parent context's
 * event bus.
 */
package ru.weldalix.reports.client.dynaform.report.content.toolbar;

import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutor;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportExecutorBase;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportPopupPresenter;

public class SaveReportActionExecutor extends SaveReportExecutorBase implements ActionExecutor<ToolBarActionSaveReport>
{

    private ActionToolContext context;

    @Inject
    public SaveReportActionExecutor(@Assisted ActionToolContext context, SaveReportPopupPresenter popupList)
    {
        // The event bus is read from the parent context while the object is being built, so that
        // context must already exist.
        super(popupList, context.getParentContext().getEventBus());
        this.context = context;
    }

    @Override
    public void execute(Set<DtObject> objects)
    {
        // The tool presenter must already have a display, because its widget's element is what
        // gets passed on.
        onClickElement(context.getActionToolPresenter().getDisplay().asWidget().getElement());
    }
}

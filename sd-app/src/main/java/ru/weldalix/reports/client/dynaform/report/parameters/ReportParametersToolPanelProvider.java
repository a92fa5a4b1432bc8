/*
 * Builds the ToolPanel metadata for the parameters area: two tool bars, the first holding a
 * rebuild action shown with the default presentation, the second a reset-to-defaults action shown
 * as a link.
 */
package ru.weldalix.reports.client.dynaform.report.parameters;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.reports.client.common.ReportsMessages;

/**
 * Провайдер группы кнопок, относящихся к изменению параметров отчета
 */
public class ReportParametersToolPanelProvider implements Provider<ToolPanel> {

    @Inject
    ReportsMessages messages;
    @Inject
    protected CommonMessages cmessages;

    @Override
    public ToolPanel get() {
        ToolPanel result = new ToolPanel();
        ToolBar toolBar1 = new ToolBar(result);
        // The second bar's position matters, because ReportParametersPresenter styles the tool
        // panel's child presenter at index 1 as the reset button.
        ToolBar toolBar2 = new ToolBar(result);
        result.getToolBars().add(toolBar1);
        result.getToolBars().add(toolBar2);

        ActionTool rebuildInPanel = new ActionTool(toolBar1);
        rebuildInPanel.setAction("rebuildReport");
        rebuildInPanel.setPresentationType("default");
        // Captions are added only under the ru locale, with text taken from ReportsMessages.
        rebuildInPanel.getCaption().add(new LocalizedString("ru",messages.rebuildReport()));
        toolBar1.addTool(rebuildInPanel);

        ActionTool resetToDefaultValues = new ActionTool(toolBar2);
        resetToDefaultValues.setAction("resetParameters");
        resetToDefaultValues.setPresentationType("link");
        resetToDefaultValues.getCaption().add(new LocalizedString("ru",messages.resetToDefaultValues()));
        toolBar2.addTool(resetToDefaultValues);

        return result;
    }
}

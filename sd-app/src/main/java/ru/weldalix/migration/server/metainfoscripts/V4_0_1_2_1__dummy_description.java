/*
 * Adds a "reportParameters" push button to report contents that lack one. Pairs of UI container
 * and content come from MetainfoMigrationUtils. They are filtered by isReportWithoutParametersTool
 * and changed by addParametersTool, and each affected container is then saved through
 * saveUIContainer.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Мигрируем отчеты, добавляя кнопку параметров на панель инструментов
 */
public class V4_0_1_2_1__dummy_description extends JavaMigrationScript
{
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        // Matches are collected into a list first, so the set to change is fixed before any
        // toolbar is changed.
        List<Pair<UIContainer, Content>> list = FunctionalIterables.make(metainfoMigrationUtils.getContents()).filter(isReportWithoutParametersTool()).toList();
        // Mapping to the left side and taking uniq saves a container only once, even when it holds
        // several matching reports.
        FunctionalIterables.make(list).each(addParametersTool()).transform(Pair.toLeft()).uniq().each(metainfoMigrationUtils.saveUIContainer());
    }

    private Block<Pair<UIContainer, Content>> addParametersTool()
    {
        return new Block<Pair<UIContainer, Content>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public void apply(Pair<UIContainer, Content> pair)
            {
                ReportContent reportContent = (ReportContent)pair.getRight();
                // The tool panel must hold at least one toolbar; with an empty list, get(0)
                // throws.
                ToolBar toolBar = reportContent.getToolPanel().getToolBars().get(0);
                ActionTool tool = new ActionTool(toolBar);
                tool.setAction("reportParameters");
                tool.setPresentationType("push");
                // The caption is the localized "parameters" message followed by "...": a message
                // "Parameters" gives "Parameters...".
                metainfoUtils.setCaption(tool.getCaption(), messages.getMessage("parameters")+ "...");
                // Inserting at index 0 makes the new button the first tool on the toolbar.
                toolBar.getTools().add(0, tool);
            }
        };
    }

    private Predicate<Pair<UIContainer, Content>> isReportWithoutParametersTool()
    {
        return new Predicate<Pair<UIContainer, Content>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Pair<UIContainer, Content> pair)
            {
                Content content = pair.getRight();
                if (content instanceof ReportContent)
                {
                    ReportContent reportContent = (ReportContent)content;
                    // A report matches only when no ActionTool on its tool panel has the code
                    // "reportParameters".
                    return FunctionalIterables.make(reportContent.getToolPanel().getTools()).
                            filter(Predicates.instanceOf(ActionTool.class)).
                            transform(FunctionUtils.newType(ActionTool.class)).
                            filter(Predicates.compose(Predicates.equalTo("reportParameters"), HasCode.CODE_EXTRACTOR)).isEmpty();
                }
                // Non-report contents are never matched.
                return false;
            }
        };
    }
}

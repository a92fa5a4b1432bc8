/*
 * Updates every report content: it renames the Russian export button caption and inserts a print
 * button into the first toolbar when one is not already fourth. migrate filters the contents to
 * reports and applies both blocks to each pair. It then maps the pairs to their containers,
 * applies uniq and saves the containers with the shared helper. Only deleteNS runs beforehand in
 * this script.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * отчеты: переименование кнопки «Выгрузить» в «Экспорт» и добавление кнопки печати
 */
public class V4_2_11_0__nsdprd2646 extends JavaMigrationScript
{
    private final Locale ruLocale = new Locale("ru");

    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);

        // Both blocks act on the same pair before saving. Pairs are reduced to their containers
        // before uniq, so duplicates are compared as containers and not as (container, content)
        // pairs.
        FunctionalIterables.make(metainfoMigrationUtils.getContents())
            .filter(isReport())
            .each(renameExport())
            .each(addPrintTool())
            .transform(Pair.<UIContainer, Content> toLeft())
            .uniq()
            .each(metainfoMigrationUtils.saveUIContainer());
    }

    /**
     * Добавляет в отчет кнопку печати, если ее еще нет
     */
    private Block<Pair<UIContainer, Content>> addPrintTool()
    {
        return new Block<Pair<UIContainer, Content>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public void apply(Pair<UIContainer, Content> pair)
            {
                ReportContent reportContent = (ReportContent)pair.getRight();
                // Only the first toolbar of the tool panel is inspected and extended.
                ToolBar toolBar = reportContent.getToolPanel().getToolBars().get(0);

                List<Tool> tools = toolBar.getTools();
                // The fourth tool (index 3) is read only when there are at least four tools, and
                // it is cast to ActionTool. Example: [a,b,c] gives an insert at index 3, which is
                // the end. [a,b,c,d] where d is not printReport gives an insert at 3, and d moves
                // to index 4. If d is printReport, nothing changes, so a repeated run adds no
                // duplicate.
                if (tools.size() <= 3 || !"printReport".equals(((ActionTool)tools.get(3)).getCode()))
                {
                    ActionTool tool = new ActionTool(toolBar);
                    tool.setAction("printReport");
                    // Unlike the rename, this message is looked up without an explicit locale.
                    metainfoUtils.setCaption(tool.getCaption(), messages.getMessage("print"));

                    // кнопка печати ставится на четвертое место, либо в конец, если кнопок меньше
                    int index = Math.min(3, tools.size());
                    // The tool is built with the toolbar but becomes part of it only through this
                    // add.
                    tools.add(index, tool);
                }
            }
        };
    }

    /**
     * Возвращает русское название кнопки выгрузки отчета, либо новую пустую строку, если оно не найдено
     */
    private LocalizedString getExportReportLocalizedString(ReportContent reportContent)
    {
        // The target is the Russian string holding the export text that the earlier rename script
        // wrote with key ReportContentRename.export. Candidates are compared to it with
        // LocalizedString.equals.
        LocalizedString oldValue = new LocalizedString("ru", //
                messages.getMessage("ReportContentRename.export", ruLocale));
        // The whole tool panel is searched, not just the first toolbar. Only tools that have a
        // code equal to saveReport are considered.
        for (Tool tool : reportContent.getToolPanel().getTools())
        {
            if (tool instanceof HasCode && "saveReport".equals(((HasCode)tool).getCode()))
            {
                for (LocalizedString str : tool.getCaption())
                {
                    if (oldValue.equals(str))
                    {
                        return str;
                    }
                }
            }
        }
        // With no match, a fresh unattached string is returned, so the setValue in renameExport
        // changes nothing stored.
        return new LocalizedString();
    }

    /**
     * Фильтр для отчетов
     * 
     * На вход Pair: содержимое
     */
    private Predicate<Pair<UIContainer, Content>> isReport()
    {
        // instanceOf is applied to the right element of the pair, which is the content.
        return Predicates.compose(Predicates.instanceOf(ReportContent.class), Pair.<Content> toRight());
    }

    /**
     * Переименовывает в отчетах кнопку Выгрузить в кнопу Экспорт на русском языке
     */
    private Block<Pair<UIContainer, Content>> renameExport()
    {
        return new Block<Pair<UIContainer, Content>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public void apply(Pair<UIContainer, Content> pair)
            {
                ReportContent reportContent = (ReportContent)pair.getRight();
                // The new text comes from the "export" key in the Russian locale.
                getExportReportLocalizedString(reportContent).setValue(messages.getMessage("export", ruLocale));
            }
        };
    }
}

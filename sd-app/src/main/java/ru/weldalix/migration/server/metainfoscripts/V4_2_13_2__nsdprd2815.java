/*
 * Renames the Russian caption of the "refreshReport" tool on report contents to the rebuild-report
 * text and saves the affected forms. migrate first runs deleteNS. It then takes (container,
 * content) pairs from getContents and keeps those whose content is a ReportContent. For each of
 * them it renames the caption in place, and it saves each owning container once.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Locale;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименование "Обновить" в "Построить отчет"
 *
 */
public class V4_2_13_2__nsdprd2815 extends JavaMigrationScript
{
    /**
     * Both the old text and the new one are looked up in Russian only.
     */
    private final Locale ruLocale = new Locale("ru");
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        //удаляем НС
        metainfoMigrationUtils.deleteNS(connection);
        Iterable<Pair<UIContainer, Content>> toCopy = metainfoMigrationUtils.getContents();
        // uniq keeps one copy of each container, so a form holding several reports is saved a
        // single time.
        FunctionalIterables.make(toCopy).filter(isReport()).each(renameRefresh()).transform(Pair.toLeft()).uniq().each(metainfoMigrationUtils.saveUIContainer());
    }

    private LocalizedString getRebuildReportLocalizedString(ReportContent reportContent)
    {
        // The entry to rename is the one equal to a "ru" string built from the old message.
        LocalizedString oldValue = new LocalizedString("ru", messages.getMessage("ReportContentRename.refresh", ruLocale));
        for (Tool tool : reportContent.getToolPanel().getTools())
        {
            // Only tools implementing HasCode can carry the code, so the others are skipped.
            if (tool instanceof HasCode && "refreshReport".equals(((HasCode)tool).getCode()))
            {
                for (LocalizedString str : tool.getCaption())
                {
                    if (oldValue.equals(str))
                    {
                        // The matched entry object itself is returned, so the setValue in
                        // renameRefresh changes that caption entry.
                        return str;
                    }
                }
            }
        }
        // With no match, a detached empty string is returned; setting its value affects no tool.
        return new LocalizedString();
    }

    private Predicate<Pair<UIContainer, Content>> isReport()
    {
        // Tests the content half of each pair.
        return Predicates.compose(Predicates.instanceOf(ReportContent.class), Pair.toRight());
    }

    //Преобразуем значение
    private Block<Pair<UIContainer, Content>> renameRefresh()
    {
        return new Block<Pair<UIContainer, Content>>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public void apply(Pair<UIContainer, Content> pair)
            {
                ReportContent reportContent = (ReportContent)pair.getRight();
                LocalizedString rebuildReportLocalizedString = getRebuildReportLocalizedString(reportContent);
                rebuildReportLocalizedString.setValue(messages.getMessage("rebuildReport", ruLocale));
            }
        };
    }
}

/*
 * Renames the Russian caption of report export buttons from the "save" text to the "export" text
 * in every UI container. migrate starts from all contents given by MetainfoMigrationUtils as
 * (container, content) pairs and keeps report contents. It then flattens them into toolbars, then
 * tools, then caption strings, and the owning container stays on the left of each pair. Finally it
 * keeps the Russian captions equal to the save message, rewrites them and saves the owning
 * container as a metaWindow.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.Locale;

import javax.inject.Inject;

import ru.weldalix.commons.server.utils.InjectorUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименовывает все кнопки выгрузки в отчетах: «Сохранить» -&gt; «Выгрузить»
 */
public class V4_2_0_5_1__ReportContentRename extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;
    @Inject
    MetaStorageService metaStorage;
    @Inject
    MessageFacade messages;

    /**
     * Both messages are looked up in this fixed Russian locale. The text compared and the text
     * written therefore do not depend on the default locale.
     */
    private final Locale ruLocale = new Locale("ru");

    /**
     * Keeps only pairs whose content is a ReportContent. The cast in the first flattening step
     * relies on this filter running first.
     */
    private final Predicate<Pair<UIContainer, Content>> REPORT_CONTENT_PREDICATE = new //
    Predicate<Pair<UIContainer, Content>>()
    {
        @Override
        public boolean apply(Pair<UIContainer, Content> input)
        {
            return input.getRight() instanceof ReportContent;
        }
    };
    private final Predicate<Pair<UIContainer, LocalizedString>> SAVE_REPORT_MESSAGE_FILTER = new //
    Predicate<Pair<UIContainer, LocalizedString>>()
    {
        @Override
        public boolean apply(Pair<UIContainer, LocalizedString> input)
        {
            LocalizedString str = input.getRight();
            // A caption matches only when its language is "ru" and its text equals the Russian
            // save message exactly. Other languages and other texts pass through unchanged.
            return "ru".equals(str.getLang())
                    && str.getValue().equals(messages.getMessage("ReportContentRename.save", ruLocale));
        }
    };

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // Each inject step starts from an empty iterable of the next pair type and uses a
        // FlatInjector with a function that lists an element's children. By the type parameters,
        // pairs with a Content on the right become pairs with a ToolBar, then a Tool, then a
        // LocalizedString, and the UIContainer is kept on the left.
        FunctionalIterables.make(metainfoMigrationUtils.getContents())
            .filter(REPORT_CONTENT_PREDICATE)
            .inject(FunctionalIterables.<Pair<UIContainer, ToolBar>> create(), new InjectorUtils.FlatInjector<UIContainer, Content, ToolBar>(
                new Function<Content, Collection<ToolBar>>()
                {
                    @Override
                    public Collection<ToolBar> apply(Content input)
                    {
                        return ((ReportContent)input).getToolPanel().getToolBars();
                    }
                }))
            .inject(FunctionalIterables.<Pair<UIContainer, Tool>> create(), new InjectorUtils.FlatInjector<UIContainer, ToolBar, Tool>(
                new Function<ToolBar, Collection<Tool>>()
                {
                    @Override
                    public Collection<Tool> apply(ToolBar input)
                    {
                        return input.getTools();
                    }
                }))
            .inject(FunctionalIterables.<Pair<UIContainer, LocalizedString>> create(), new InjectorUtils.FlatInjector<UIContainer, Tool, LocalizedString>(
                new Function<Tool, Collection<LocalizedString>>()
                {
                    @Override
                    public Collection<LocalizedString> apply(Tool input)
                    {
                        return input.getCaption();
                    }
                }))
            .filter(SAVE_REPORT_MESSAGE_FILTER)
            .each(new Block<Pair<UIContainer, LocalizedString>>()
            {
                @Override
                public void apply(Pair<UIContainer, LocalizedString> input)
                {
                    // The caption object is changed in place, so the container holding it carries
                    // the new text when it is saved.
                    input.getRight().setValue(messages.getMessage("ReportContentRename.export", ruLocale));
                    UIContainer ui = input.getLeft();
                    // The storage key is the FQN string, a colon and the container code. For
                    // example, an FQN string "serviceCall" with code "edit" gives
                    // "serviceCall:edit". A container with several matching captions is saved once
                    // per match.
                    metaStorage.save(ui, "metaWindow", ui.getFqn().toString() + ':' + ui.getCode());
                }
            });
    }
}

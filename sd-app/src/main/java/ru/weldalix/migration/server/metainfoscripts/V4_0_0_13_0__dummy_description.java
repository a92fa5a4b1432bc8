/*
 * Runs the shared metainfo migration steps, then makes sure that every stored window container
 * with code __window__ offers a copy action, except those of the root and serviceCall classes.
 * Each container's toolbars are scanned for an ActionTool whose action is copy. When none is
 * found, a new toolbar holding a single copy tool with a localized caption is appended, and only
 * that window is persisted. Windows that already have the action are left untouched, so a second
 * run adds nothing.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_13_0__dummy_description extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MetainfoServicePersister persister;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        // These four shared steps run before the script's own changes, in the same order every
        // script here uses.
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // добавление в окна действия копирования
        Collection<UIContainer> containers = metaStorageService.get("metaWindow");
        // Guava's Collections2.filter returns a lazy view, so the predicate is evaluated again
        // during the loop below rather than copied once.
        containers = Collections2.filter(containers, new Predicate<UIContainer>()
        {

            @Override
            public boolean apply(UIContainer input)
            {
                // The fqn id separates the excluded root and serviceCall windows from other
                // classes that share the __window__ code.
                String fqnId = input.getFqn().getId();
                return "__window__".equals(input.getCode())
                    && !"root".equals(fqnId)
                    && !"serviceCall".equals(fqnId);
            }
        });
        for (UIContainer container : containers)
        {
            boolean need = true;
            // The cast assumes that every metaWindow container holds a Window; any other content
            // throws ClassCastException.
            Window window = (Window)container.getContent();
            for (ToolBar toolBar : window.getToolPanel().getToolBars())
            {
                for (Tool tool : toolBar.getTools())
                {
                    if (tool instanceof ActionTool)
                    {
                        if ("copy".equals(((ActionTool)tool).getAction()))
                        {
                            need = false;
                            // This break leaves only the tool loop, so later toolbars are still
                            // scanned, but need stays false once any copy tool is seen.
                            break;
                        }
                    }
                }
            }
            if (need)
            {
                // A fresh toolbar is used instead of appending to an existing one, so the original
                // toolbars keep their tools unchanged.
                ToolBar newToolBar = new ToolBar(window.getToolPanel());
                ActionTool tool = new ActionTool(newToolBar);
                tool.setAction("copy");
                metainfoUtils.setCaption(tool.getCaption(), messages.getMessage("copy"));
                newToolBar.addTool(tool);
                window.getToolPanel().getToolBars().add(newToolBar);
                // Persisting happens only inside this branch, so containers that already had a
                // copy action are never rewritten.
                persister.persistUI(container.getFqn(), container.getCode(), window);
            }
        }
    }
}

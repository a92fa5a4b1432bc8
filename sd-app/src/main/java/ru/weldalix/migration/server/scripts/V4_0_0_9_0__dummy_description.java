/*
 * Adds a toolbar carrying the fastChangeState feature to the window form of each metaclass that
 * has a workflow, unless one of the window's toolbars already carries it. Forms are read from the
 * metainfo service and filtered by form id and by the declared metaclass's workflow flag. Each
 * changed window is written back through setUIForm, so a second run finds the feature and changes
 * nothing.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграция, добавляющая групповую смену состояния
 */
public class V4_0_0_9_0__dummy_description extends JavaMigrationScript
{
    @Inject
    MetainfoServiceBean metainfoService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        for(ContentInfo container : metainfoService.getUiForms())
        {
            if(!"__window__".equals(container.getFormId()))
            {
                // Требуется только для окна
                continue;
            }
            MetaClass metaClass = metainfoService.getMetaClass(container.getDeclaredMetaclass());
            if(!metaClass.isHasWorkflow())
            {
                //при отсутствии Workflow нечему миграцировать
                continue;
            }

            // need stays true only if no toolbar of the window lists the feature; the loop stops
            // at the first match.
            boolean need = true;
            Window window = (Window)container.getContent();
            for(ToolBar toolBar : window.getToolPanel().getToolBars())
            {
                if(toolBar.getFeatures().contains("fastChangeState"))
                {
                    // окно уже содержит требуемые элементы
                    need = false;
                    break;
                }
            }
            if(need)
            {
                // The new toolbar is built with the window's tool panel and appended after the
                // existing toolbars.
                ToolBar newToolBar = new ToolBar(window.getToolPanel());
                newToolBar.getFeatures().add("fastChangeState");
                window.getToolPanel().getToolBars().add(newToolBar);
                metainfoService.setUIForm(container.getDeclaredMetaclass(), container.getFormId(), window, true, false);
            }
        }
    }
}

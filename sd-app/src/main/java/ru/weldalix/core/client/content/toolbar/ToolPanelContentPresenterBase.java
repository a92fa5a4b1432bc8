/*
 * Presents a tool panel as a container of toolbars, with a child ToolBarContentPresenter for each
 * ToolBar in the panel content. The display of each child is added to the panel display. The
 * presenter also handles permission updates by refreshing the display. rebuild passes down to each
 * child toolbar presenter after the base rebuild.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

/** Базовый презентер для ToolPanel */
public class ToolPanelContentPresenterBase<R extends Context, D extends ToolPanelDisplay> extends
                                                                                           AbstractContainerContentPresenter<D, ToolPanel, R, ToolBar, ToolBarContentPresenter<R>>
        implements
        UpdatePermissionsHandler
{
    @Inject
    public ToolPanelContentPresenterBase(D display, EventBus eventBus, ContentFactory<R> factory)
    {
        super(display, eventBus, factory, "ToolPanel");
        // The style is added once in the constructor, so every panel display carries it before
        // binding.
        display.addStyleName("gwt-ToolPanel");
    }

    /**
     * Реализация для {@link UpdatePermissionsHandler}.
     */
    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        // при изменении правил доступа перестраиваем панель инструментов
        refreshDisplay();
    }

    /**
     * проваливаемся в каждый дочерний тулбар
     */
    @Override
    public void rebuild()
    {
        // The base rebuild runs first, and then each child in the presenters map is rebuilt, so
        // children that exist after the base rebuild are the ones refreshed.
        super.rebuild();
        for (ToolBarContentPresenter<R> tbp : this.presenters.values())
            tbp.rebuild();
    }

    /**
     * метод для отображения списка панелей из панели
     */
    @Override
    protected List<ToolBar> getContents()
    {
        // The panel's own list of toolbars is returned, so one child presenter corresponds to each
        // ToolBar, in list order.
        return getContent().getToolBars();
    }

    /**
     * метод для отображения панели внутри другой панели
     */
    @Override
    protected void processContent(ToolBar cnt, ToolBarContentPresenter<R> presenter)
    {
        // Child displays are appended in the order processContent is called, which sets the visual
        // order of the toolbars.
        display.add(presenter.getDisplay());
    }

}

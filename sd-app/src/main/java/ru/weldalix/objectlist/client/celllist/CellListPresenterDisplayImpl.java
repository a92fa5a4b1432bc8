package ru.weldalix.objectlist.client.celllist;

import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ListPresentationDisplay;

/**
 * Дисплей списка, отображаемого списком ячеек.<br>
 * Сверху вниз: панель заголовка, сообщение об ошибке, верхняя панель, список, нижняя панель.
 */
public class CellListPresenterDisplayImpl extends Composite implements ListPresentationDisplay
{
    /** Основная панель дисплея */
    protected final FlowPanel panel = new FlowPanel();
    /** Горизонтальная панель заголовка списка */
    protected final HorizontalPanel hPanel = new HorizontalPanel();
    /** Панель над списком */
    protected final FlowPanel topPanel = new FlowPanel();
    /** Панель под списком */
    protected final FlowPanel bottomPanel = new FlowPanel();

    /** Список ячеек */
    @Inject
    @Named("ObjectCellList")
    protected CellList<DtObject> list;
    @Inject
    protected WidgetResources resources;
    @Inject
    @Named("listPresenterError")
    protected AbstractAttentionWidget errorWidget;

    public CellListPresenterDisplayImpl()
    {
        // The panel is still empty here. Children are added in init, because injected fields are
        // not yet set while the constructor runs.
        initWidget(panel);
    }

    /**
     * Панель инструментов размещается в начале дисплея
     */
    @Override
    public void addToolPanelDisplay(Display toolPanelDisplay)
    {
        // Inserted at index 0 so the tool panel sits above the header panel, even though init has
        // already added the other children.
        panel.insert(toolPanelDisplay, 0);
    }

    @Override
    public void destroy()
    {
        // This only detaches the widget. Nothing else is released.
        removeFromParent();
    }

    /**
     * Собирает дисплей; вызывается после внедрения зависимостей
     */
    @Inject
    public void init()
    {
        // The order of these adds is the top-to-bottom layout: header, error, top panel, list,
        // bottom panel.
        panel.add(hPanel);
        panel.add(errorWidget);
        panel.add(topPanel);
        panel.add(list);
        panel.add(bottomPanel);
        // This must come after injection because it uses the injected list.
        setDefaultPageSize();
    }

    /**
     * This display has nothing to lock while data loads.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

    /**
     * Устанавливает размер страницы списка по умолчанию
     */
    protected void setDefaultPageSize()
    {
        list.setPageSize(DEFAULT_SIZE);
    }
}

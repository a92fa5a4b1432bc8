/*
 * Hosts the workflow graph drawing. A padded panel that starts hidden serves as the paper's
 * element and sits inside a panel that scrolls sideways. init must supply the graph and paper
 * before draw runs, because draw clears the paper and asks the graph to draw itself.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.core.client.content.AbstractContentDisplay;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.dynaform.client.DynaContext;

/**
 * Представление контента, рисующего граф перехода
 */
public class WorkflowContentDisplayImpl extends AbstractContentDisplay<DynaContext> implements
        WorkflowContentDisplay
{
    /**
     * Панель, в которую будет рисоваться граф
     */
    private final SimplePanel paperPanel = new SimplePanel();
    /** Панель со скроллингом для всего содержимого */
    private final ScrollPanel scrollPanel;
    /** Полотно, на котором будет вызываться метод рисования графа {@link GraphDrawable#draw() draw} */
    private Paper paper;
    /** Граф для перерисовки */
    GraphDrawable graph;

    /**
     * Конструктор
     */
    public WorkflowContentDisplayImpl()
    {
        paperPanel.addStyleName(WidgetResources.INSTANCE.additional().wide());
        // Stays hidden until draw has sized the container and cleared the paper.
        paperPanel.getElement().getStyle().setDisplay(Style.Display.NONE);
        paperPanel.getElement().getStyle().setPaddingLeft(20, Style.Unit.PX);

        scrollPanel = new ScrollPanel();
        scrollPanel.setWidth("100%");
        scrollPanel.add(paperPanel);
        // Wide graphs scroll sideways, and vertical overflow is clipped.
        scrollPanel.getElement().getStyle().setOverflowX(Style.Overflow.AUTO);
        scrollPanel.getElement().getStyle().setOverflowY(Style.Overflow.HIDDEN);

        addChildWidget(scrollPanel);
    }

    @Override
    public void draw()
    {
        // With display none, the paper takes no part in layout, so the scroll panel width is
        // measured without the old graph.
        paperPanel.getElement().getStyle().setDisplay(Style.Display.NONE);

        // Width is reset to 100% and then pinned to its measured pixels, e.g. 800px, so a wider
        // graph scrolls instead of widening the container; a measured width of 0 leaves it at
        // 100%.
        scrollPanel.setWidth("100%");
        Integer containerWidth = scrollPanel.getOffsetWidth();
        if (containerWidth != 0)
        {
            scrollPanel.setWidth(containerWidth.toString() + "px");
        }

        // Removes shapes from the previous draw before showing the panel and redrawing.
        paper.clear();
        paperPanel.getElement().getStyle().setDisplay(Style.Display.BLOCK);

        graph.draw();
    }

    @Override
    public SimplePanel getPaperPanel()
    {
        return paperPanel;
    }

    @Override
    public void init(GraphDrawable graph, Paper paper)
    {
        this.graph = graph;
        this.paper = paper;
    }

}

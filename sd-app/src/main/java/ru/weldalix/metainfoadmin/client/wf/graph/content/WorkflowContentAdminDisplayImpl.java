/*
 * Admin-tab view of the workflow diagram: a caption label above a horizontally scrolling panel
 * that holds the Raphael paper panel. setPaper and setGraph must be called before draw, because
 * draw clears the paper and then asks the graph to draw itself; until then both fields are null.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.content;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.UIObject;

import javax.inject.Inject;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;
import ru.weldalix.metainfoadmin.client.common.content.DraggableContentDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentTitles;
import ru.weldalix.metainfoadmin.client.wf.WorkflowMessages;

public class WorkflowContentAdminDisplayImpl extends DraggableContentDisplay implements
        WorkflowContentAdminDisplay
{
    WorkflowMessages messages = GWT.create(WorkflowMessages.class);

    ContentTitles titles = GWT.create(ContentTitles.class);

    private final SimplePanel paperPanel;

    private final ScrollPanel scrollPanel;

    private Paper paper;

    private GraphDrawable graph;

    @Inject
    public WorkflowContentAdminDisplayImpl(ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);

        paperPanel = new SimplePanel();
        paperPanel.addStyleName(WidgetResources.INSTANCE.additional().wide());
        // Hidden until the first draw, so the empty paper panel takes no layout space.
        paperPanel.getElement().getStyle().setDisplay(Style.Display.NONE);

        label.setText(titles.content("WorkflowContent"));
        addToMainPanel(label);

        scrollPanel = new ScrollPanel();
        scrollPanel.setWidth("100%");
        scrollPanel.add(paperPanel);
        // Wide diagrams scroll sideways, while vertical overflow is clipped instead of scrolled.
        scrollPanel.getElement().getStyle().setOverflowX(Style.Overflow.AUTO);
        scrollPanel.getElement().getStyle().setOverflowY(Style.Overflow.HIDDEN);
        addChildWidget(scrollPanel);
    }

    @Override
    public void draw()
    {
        // Hides the old diagram first, so the width measured below comes from the container and
        // not from the previous drawing.
        paperPanel.getElement().getStyle().setDisplay(Style.Display.NONE);

        scrollPanel.setWidth("100%");
        Integer containerWidth = scrollPanel.getOffsetWidth();

        // Копируем текущую ширину в стили, чтобы ширина панели с диаграммой не изменялась.
        if (containerWidth != 0)
        {
            // For example, a width of 640 becomes "640px". A width of 0, which the DOM reports for
            // an element that is not laid out, leaves the width at "100%".
            scrollPanel.setWidth(containerWidth.toString() + "px");
        }
        paper.clear();
        // Shown again before graph.draw, so the graph draws into a displayed element.
        paperPanel.getElement().getStyle().setDisplay(Style.Display.BLOCK);
        graph.draw();
    }

    @Override
    public UIObject getPaperPanel()
    {
        return paperPanel;
    }

    @Override
    public void setGraph(GraphDrawable graphDrawable)
    {
        this.graph = graphDrawable;
    }

    @Override
    public void setPaper(Paper paper)
    {
        this.paper = paper;
    }

}

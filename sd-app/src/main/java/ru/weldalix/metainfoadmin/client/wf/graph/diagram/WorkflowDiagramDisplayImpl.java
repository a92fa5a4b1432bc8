/*
 * Shows a workflow diagram inside a UiBinder-built block made of a title, a toolbar, a hidden
 * attention message and a resizable paper panel. The owner must call setPaper and setGraph before
 * draw, because draw and the resize handler use both fields directly. draw clears the paper, lays
 * a white background rectangle, lets the graph draw itself, widens the paper to fit it and redraws
 * the grid. The processing flag set by startProcessing and stopProcessing stops background clicks
 * from clearing the selection and is also passed on to the toolbar.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.ResizeLayoutPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Rect;
import org.sgx.raphael4gwt.raphael.event.MouseEventListener;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.wf.graph.GridDrawable;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Отображение диаграммы workflow
 *
 */
public class WorkflowDiagramDisplayImpl extends Composite implements WorkflowDiagramDisplay
{
    /**
     * Reacts only when the panel's width differs from the paper's, so height-only changes redraw
     * nothing; the paper keeps its own height.
     */
    ResizeHandler onPanelResize = new ResizeHandler()
    {
        @Override
        public void onResize(ResizeEvent event)
        {
            int containerWidth = panel.getOffsetWidth();
            if (containerWidth != paper.getWidth())
            {
                paper.setSize(containerWidth, paper.getHeight());
                grid.draw(paper);
                // The rectangle exists only after the first draw, so before that only the paper
                // and grid are resized.
                if (rect != null)
                {
                    rect.setAttribute("width", paper.getWidth());
                    rect.setAttribute("height", paper.getHeight());
                    // Keeps the background under every other shape on the paper.
                    rect.toBack();
                }
            }
        }
    };
    /**
     * UiBinder для {@link WorkflowDiagramDisplayImpl}.
     *
     */
    interface WorkflowDiagramDisplayImplUIBinder extends UiBinder<Widget, WorkflowDiagramDisplayImpl>
    {
    }
    private static WorkflowDiagramDisplayImplUIBinder uiBinder = GWT.create(WorkflowDiagramDisplayImplUIBinder.class);

    @Inject
    private EventBus eventBus;

    @UiField
    FlowPanel panel;

    @UiField
    BlockTitleImpl title;

    @UiField
    ButtonToolBarDisplayImpl toolBar;

    @UiField
    FlowPanel spacer;

    @UiField
    AttentionWidget attention;

    @UiField
    SimplePanel paperPanel;

    @UiField
    ResizeLayoutPanel resizePanel;

    /**
     * Stays null until setPaper is called.
     */
    private Paper paper = null;
    private GraphDrawable graph;

    private final GridDrawable grid = new GridDrawable();

    private Rect rect;

    /**
     * While true, clicks on the background rectangle fire no clear-selection event.
     */
    private boolean isProcessing;

    /**
     * Конструктор.
     */
    public WorkflowDiagramDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
        title.setControlledWidget(paperPanel, resizePanel);
        title.ensureDebugId("caption");

        spacer.setHeight("40px");
        spacer.setWidth("1px");
        spacer.getElement().getStyle().setFloat(Style.Float.LEFT);

        attention.getElement().getStyle().setHeight(40, Style.Unit.PX);
        // Hidden until showMessage supplies HTML; hideMessage hides it again.
        attention.setVisible(false);

        resizePanel.setWidth("100%");

        addStyleName(WidgetResources.INSTANCE.all().contentWithBlockTitle());
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void draw()
    {
        paper.clear();

        graph.setEditable(true);

        // Starts 2 px smaller than the paper and is resized to the paper's final size below. For
        // example, on an 800x600 paper it is first 798x598.
        rect = paper.rect(0, 0, paper.getWidth() - 2, paper.getHeight() - 2);
        rect.setAttribute("fill", "white");

        // A click on empty diagram space asks listeners on the event bus to clear the graph's
        // selection, unless processing is under way.
        rect.click(new MouseEventListener()
        {
            public void notifyMouseEvent(NativeEvent e)
            {
                if (!isProcessing)
                {
                    eventBus.fireEvent(new WorkflowClearSelectionEvent(graph));
                }
            }
        });

        // In development mode the rectangle gets a 1 px green border so its bounds can be seen;
        // otherwise it has no stroke.
        if (!GWT.isProdMode() && GWT.isClient())
        {
            rect.setAttribute("stroke", "green");
            rect.setAttribute("stroke-width", 1);
        }
        else
        {
            rect.setAttribute("stroke-width", 0);
        }

        graph.draw();

        // The paper only grows, with a 10 px margin. For example, an 800 px paper and a 900 px
        // graph give a 910 px paper; a 700 px graph leaves it at 800.
        if (graph.getMaxWidth() > paper.getWidth())
        {
            paper.setSize(graph.getMaxWidth() + 10, paper.getHeight());
        }

        grid.draw(paper);

        // Sizes the background to the whole paper, including any widening above.
        rect.setAttribute("width", paper.getWidth());
        rect.setAttribute("height", paper.getHeight());

        rect.toBack();
    }

    @Override
    public BlockTitle getBlockTitle()
    {
        return title;
    }

    @Override
    public Panel getPanel()
    {
        return panel;
    }

    /**
     * @return the paperPanel
     */
    @Override
    public SimplePanel getPaperPanel()
    {
        return paperPanel;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void hideMessage()
    {
        attention.setVisible(false);
    }

    @Override
    public boolean isProcessing()
    {
        return isProcessing;
    }

    @Override
    public void setGraph(GraphDrawable graph)
    {
        this.graph = graph;
    }

    @Override
    public void setPaper(Paper paper)
    {
        this.paper = paper;
        // Matches the paper to the panel's current width once; later width changes are handled by
        // onPanelResize.
        int containerWidth = panel.getOffsetWidth();
        if (containerWidth != paper.getWidth())
        {
            paper.setSize(containerWidth, paper.getHeight());
        }
        // Each call registers the handler again, so repeated setPaper calls make it run more than
        // once per resize.
        resizePanel.addResizeHandler(onPanelResize);
    }

    @Override
    public void setTitle(String text)
    {
        title.setText(text);
    }

    @Override
    public void showMessage(String htmlString)
    {
        attention.setHTML(htmlString);
        attention.setVisible(true);
    }

    @Override
    public void startProcessing()
    {
        // The flag is set before the toolbar is told, so background clicks are already blocked
        // while the toolbar switches state.
        isProcessing = true;
        getToolBar().startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        isProcessing = false;
        getToolBar().stopProcessing();
    }

}

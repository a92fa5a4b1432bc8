/*
 * Builds a section widget from a title label above a block that holds left and right column
 * panels, styled from the shared catalog resources. Items go into one of the two columns, and
 * clear empties both columns while keeping the title. The processing calls switch the enabled
 * state of the items.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация {@link Section}: заголовок и две колонки элементов
 */
public class SectionImpl extends Composite implements Section
{
    private final Label title = new Label();
    private final FlowPanel left = new FlowPanel();
    private final FlowPanel right = new FlowPanel();

    public SectionImpl()
    {
        FlowPanel panel = new FlowPanel();
        FlowPanel block = new FlowPanel();
        panel.add(title);
        block.add(left);
        block.add(right);
        panel.add(block);
        // Composite needs initWidget with the root panel before the widget is used; the children
        // are already in place, so the whole tree is wrapped at once.
        initWidget(panel);
        title.setStyleName(WidgetResources.INSTANCE.catalogs().gH3());
        block.setStyleName(WidgetResources.INSTANCE.catalogs().metaclassBlock());
        left.setStyleName(WidgetResources.INSTANCE.catalogs().metaclassBlockLeft());
        right.setStyleName(WidgetResources.INSTANCE.catalogs().metaclassBlockRight());
    }

    @Override
    public void addWidget(IsWidget widget, boolean left)
    {
        (left ? this.left : this.right).add(widget);
    }

    @Override
    public void clear()
    {
        // Only the columns are emptied; the title text stays until setTitle is called again.
        left.clear();
        right.clear();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void startProcessing()
    {
        setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        setEnabled(true);
    }

    private void setEnabled(boolean enabled)
    {
        for (FlowPanel column : new FlowPanel[] { left, right })
        {
            // Iterates only the direct children of each column; a widget nested inside a child
            // container, or one not implementing HasEnabled, is left unchanged.
            for (Widget w : column)
            {
                if (w instanceof HasEnabled)
                {
                    ((HasEnabled)w).setEnabled(enabled);
                }
            }
        }
    }
}

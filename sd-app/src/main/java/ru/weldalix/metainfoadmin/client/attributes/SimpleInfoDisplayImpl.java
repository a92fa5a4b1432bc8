/*
 * A collapsible block widget with a title bar over a single content slot. The constructor stacks
 * the title and the content in a flow panel and hands the content to the title, so opening and
 * closing go through the title. setProperty puts in only the property's value widget, without its
 * caption.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.SimplePanel;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.HasProperties;

/**
 * Реализация {@link SimpleInfoDisplay}
 */
public class SimpleInfoDisplayImpl extends Composite implements SimpleInfoDisplay
{
    private final BlockTitleImpl title = new BlockTitleImpl();
    /**
     * Holds at most one widget, so each setProperty call replaces the widget shown before.
     */
    private final SimplePanel content = new SimplePanel();

    @Inject
    public SimpleInfoDisplayImpl()
    {
        FlowPanel panel = new FlowPanel();
        panel.add(title);
        panel.add(content);
        initWidget(panel);
        // Заголовок сворачивает и раскрывает содержимое блока
        title.setControlledWidget(content);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void setOpened(boolean opened)
    {
        // Passed to the title, because the title controls the content's visibility.
        title.setOpened(opened);
    }

    @Override
    public void setProperty(HasProperties.Property<?> property)
    {
        content.setWidget(property.<IsWidget> getValueWidget());
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    /**
     * Left empty: the block has no busy state to show.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}

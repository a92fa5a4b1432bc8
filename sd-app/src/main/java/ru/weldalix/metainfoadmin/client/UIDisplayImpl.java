/*
 * A container widget with a button toolbar above a scroll panel that holds one content display.
 * The presenter fills the toolbar and sets the content. Processing requests reach only the
 * toolbar.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.ScrollPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

public class UIDisplayImpl extends Composite implements UIDisplay
{
    private ButtonToolBarDisplayImpl toolBar;
    private final ScrollPanel container;

    @Inject
    public UIDisplayImpl(DialogMessages messages)
    {
        toolBar = new ButtonToolBarDisplayImpl();
        // Applies the content-settings button style before the toolbar is put into the panel.
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsContentsSetting());
        container = new ScrollPanel();
        FlowPanel panel = new FlowPanel();
        panel.add(toolBar);
        panel.add(container);

        // The widget is initialised only after the toolbar and scroll container are assembled in
        // the panel.
        this.initWidget(panel);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void setContentDisplay(Display display)
    {
        // Replaces whatever display the scroll panel held before, so only one content display is
        // shown at a time.
        container.setWidget(display);
    }

    @Override
    public void startProcessing()
    {
        // Only the toolbar enters processing; the content display inside the container is left
        // alone.
        toolBar.startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        toolBar.stopProcessing();
    }
}

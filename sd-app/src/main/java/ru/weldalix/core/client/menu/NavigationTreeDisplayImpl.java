/*
 * UiBinder-built navigation tree view. The template supplies the outer and inner panels, while the
 * hide-navigation panel comes from injection. destroy detaches the widget, and the processing
 * hooks do nothing.
 */
package ru.weldalix.core.client.menu;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.navigation.HideNavigationPanel;

public class NavigationTreeDisplayImpl extends Composite implements NavigationTreeDisplay
{
    interface NavigationTreeDisplayImplUiBinder extends UiBinder<Widget, NavigationTreeDisplayImpl>
    {
    }

    private static NavigationTreeDisplayImplUiBinder uiBinder = GWT
            .create(NavigationTreeDisplayImplUiBinder.class);

    @UiField
    FlowPanel outerPanel;

    @UiField
    FlowPanel innerPanel;

    /**
     * Provided field: UiBinder uses this instance instead of creating one, so it must be set
     * before createAndBindUi.
     */
    @UiField(provided = true)
    HideNavigationPanel hideNavigationPanel;

    @Inject
    public NavigationTreeDisplayImpl(HideNavigationPanel hideNavigationPanel)
    {
        this.hideNavigationPanel = hideNavigationPanel;
        // Binding fills outerPanel and innerPanel, so getInnerPanel would return null before this
        // line runs.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HideNavigationPanel getHideNavigationPanel()
    {
        return hideNavigationPanel;
    }

    @Override
    public FlowPanel getInnerPanel()
    {
        return innerPanel;
    }

    /**
     * Nothing is shown or blocked while processing.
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

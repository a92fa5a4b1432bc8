package ru.weldalix.core.client.menu;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.navigation.HideNavigationPanel;

/**
 * Navigation tree view exposing the hide-navigation panel and the inner panel; Gin binds it to
 * NavigationTreeDisplayImpl by default.
 */
@ImplementedBy(NavigationTreeDisplayImpl.class)
public interface NavigationTreeDisplay extends Display, HasVisibility
{
    HideNavigationPanel getHideNavigationPanel();

    FlowPanel getInnerPanel();
}

package ru.weldalix.dynaform.client.navigation.menu;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Меню навигации...
 * 
 */
@ImplementedBy(NavigationMenuDisplayImpl.class)
public interface NavigationMenuDisplay extends Display, HasWidgets
{
}

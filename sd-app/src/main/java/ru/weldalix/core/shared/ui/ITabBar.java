/*
 * Describes a tab container component that exposes its tabs as a list.
 */
package ru.weldalix.core.shared.ui;

import java.util.ArrayList;

/**
 * Контейнер вкладок
 */
public interface ITabBar extends UIComponent
{
	ArrayList<? extends ITab> getTabs();
}

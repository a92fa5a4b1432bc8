package ru.weldalix.dynaform.client.content;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.TabDisplay;

/**
 * Display для формы с дочерними вкладками без возможности скрытия вкладок
 */
@ImplementedBy(TabBarContentDisplayImpl.class)
public interface TabBarContentDisplay extends TabDisplay, TabBarContentBaseDisplay
{

}

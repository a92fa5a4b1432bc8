package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили 
 * 
 */
public interface ActionsCss extends CssResource
{
	/**
	 * @return класс для списка действий
	 */
    @ClassName("actions")
    String actions();

}

/*
 * CSS resource whose methods return the class names used to style the pager.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили постраничной навигации
 */
public interface PagerCss extends CssResource
{
    String bPagerCurrent();

    String bPagerLink();

    String bPagerWrapper();

    String simplePager();
}

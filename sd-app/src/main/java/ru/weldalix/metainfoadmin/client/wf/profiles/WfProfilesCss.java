/*
 * Exposes the stylesheet's table and title classes to Java code.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.resources.client.CssResource;

/**
 * CSS-ресурс.
 */
public interface WfProfilesCss extends CssResource
{
    @ClassName("table")
    String table();

    @ClassName("title")
    String title();
}

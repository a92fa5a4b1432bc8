/*
 * Typed accessors for CSS class names of the special form; GWT may rename classes, so use these
 * methods.
 */
package ru.weldalix.core.client.content.massproblem;

import com.google.gwt.resources.client.CssResource;

/**
 * CSS для специальной формы
 */
public interface MassCallFormCss extends CssResource
{
    @ClassName("serviceFilterPanel")
    String serviceFilterPanel();
    
    @ClassName("listPart")
    String listPart();
    
    /**
     * The method is named content, but the stylesheet class is massContent.
     */
    @ClassName("massContent")
    String content();
    
    @ClassName("serviceLabel")
    String serviceLabel();
    
    @ClassName("form")
    String form();

    @ClassName("checkbox")
    String checkbox();
}

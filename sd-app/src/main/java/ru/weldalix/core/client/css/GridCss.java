/*
 * Supplies grid layout class names: a row class, a shared column class and numbered column
 * classes, with @ClassName mapping each hyphenated name to a camel-case method.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

/**
 * Styles which allow create grid cells
 */
public interface GridCss extends CssResource
{
    /**
     * Common style for row
     */
    @ClassName("grid-row")
    String gridRow();

    /**
     * Common style for column
     */
    @ClassName("grid-col")
    String gridCol();

    /**
     * Numbered classes run without gaps from grid-col-1 to grid-col-12, and gridColN() returns the
     * name for grid-col-N.
     */
    @ClassName("grid-col-1")
    String gridCol1();

    @ClassName("grid-col-2")
    String gridCol2();

    @ClassName("grid-col-3")
    String gridCol3();

    @ClassName("grid-col-4")
    String gridCol4();

    @ClassName("grid-col-5")
    String gridCol5();

    @ClassName("grid-col-6")
    String gridCol6();

    @ClassName("grid-col-7")
    String gridCol7();

    @ClassName("grid-col-8")
    String gridCol8();

    @ClassName("grid-col-9")
    String gridCol9();

    @ClassName("grid-col-10")
    String gridCol10();

    @ClassName("grid-col-11")
    String gridCol11();

    @ClassName("grid-col-12")
    String gridCol12();
}

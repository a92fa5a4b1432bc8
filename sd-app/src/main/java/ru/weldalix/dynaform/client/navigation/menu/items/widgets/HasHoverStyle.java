/*
 * Lets callers switch a widget between its hover and regular looks.
 */
package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

public interface HasHoverStyle
{
    public void setHoverStyle();
    public void setRegularStyle();
}

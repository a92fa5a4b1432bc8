/*
 * Base request addressing one menu item by its code and a linked list of codes for its path, with
 * a result wrapping NavigationSettings; the delete and edit requests inherit both fields.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import java.util.LinkedList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class NavigationMenuItemAction implements Action<SimpleResult<NavigationSettings>>
{
    /**
     * No constructor sets either field, so both stay null until their setters are called.
     */
    private String menuItemCode;    
    private LinkedList<String> pathToMenuItem;
    
    public String getMenuItemCode()
    {
        return menuItemCode;
    }
    
    public LinkedList<String> getPathToMenuItem()
    {
        return pathToMenuItem;
    }
    
    public void setMenuItemCode(String item)
    {
        menuItemCode = item;
    }
    
    public void setPathToMenuItem(LinkedList<String> path)
    {
        this.pathToMenuItem = path;
    }
    

}

/*
 * Extends the menu item request with the edited item, a new path and a creation flag.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import java.util.LinkedList;

import ru.weldalix.core.shared.navigationsettings.MenuItem;

public class EditNavigationMenuItemAction extends NavigationMenuItemAction
{
    /**
     * Kept separately from the inherited pathToMenuItem; all three fields stay null or false until
     * their setters run.
     */
    private LinkedList<String> newPath;
    private MenuItem item;
    private boolean isNew;
    
    public MenuItem getItem()
    {
        return item;
    }
    
    public LinkedList<String> getNewPath()
    {
        return newPath;
    }
    
    public boolean isNew()
    {
        return isNew;
    }
    
    public void setItem(MenuItem item)
    {
        this.item = item;
    }
        
    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }
    
    public void setNewPath(LinkedList<String> newPath)
    {
        this.newPath = newPath;
    }
}

/*
 * Holds the navigation display settings: three visibility flags, the top menu tree, a map from
 * each menu item code to its path of ancestor codes, and a list of breadcrumb entries. The
 * collection getters create empty collections on first use, so callers of them get an empty
 * collection rather than null. findMenuItem joins the map and the tree by using the stored path to
 * walk down from the top items.
 */
package ru.weldalix.core.shared.navigationsettings;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.HasCode;

public class NavigationSettings implements Serializable, IsSerializable
{
    /**
     * By default only the left menu is shown; the top menu and breadcrumb are off.
     */
    private boolean showTopMenu = false;    
    private boolean showLeftMenu = true;
    private boolean showBreadCrumb = false;
    
    private ArrayList<MenuItem> topMenuItems;
    /**
     * Each value lists ancestor codes from the top level downward, which is the order findMenuItem
     * walks them in.
     */
    private HashMap<String, LinkedList<String>> menuItemPaths;
    private ArrayList<Crumb> breadCrumb;
    
    /**
     * Assigns references, not copies, so afterwards both objects share the same lists and map and
     * a change made through one is seen by the other.
     */
    public void copyFrom(NavigationSettings settings)
    {
        this.topMenuItems = settings.topMenuItems;
        this.menuItemPaths = settings.menuItemPaths;
        this.showLeftMenu = settings.showLeftMenu;
        this.showTopMenu = settings.showTopMenu;
        this.showBreadCrumb = settings.showBreadCrumb;
        this.breadCrumb = settings.breadCrumb;
    }
    
    public Crumb findCrumb(String code)
    {
        // Linear scan that returns the first crumb with a matching code, or null; code must be
        // non-null because equals is called on it.
        for(Crumb crumb : getBreadCrumb())
            if(code.equals(crumb.getCode()))
                return crumb;
        return null;
    }
    
    /**
     * Returns null if the code has no path entry or any ancestor is not found; when several
     * siblings share a code, the first match wins. Example: path ["a","b"] for "c" picks top item
     * "a", then its child "b", then the child "c" of "b".
     */
    public MenuItem findMenuItem(String code)
    {
        List<MenuItem> parents = topMenuItems;            
        if(!getMenuItemPaths().containsKey(code))
            return null;

        for(String parentCode : getMenuItemPaths().get(code))
        {
            Collection<MenuItem> parentsWithCode = Collections2.filter(parents, new HasCode.HasCodeFilter(parentCode));
            if(parentsWithCode.isEmpty())
                return null;
            // Descend one level, so the next path code is looked up only among this ancestor's
            // children.
            parents = parentsWithCode.iterator().next().getChildren();
        }
        Collection<MenuItem> itemWithCode = Collections2.filter(parents, new HasCode.HasCodeFilter(code)); 
        if(itemWithCode.isEmpty())
            return null;
        return itemWithCode.iterator().next();
    }
    
    public List<Crumb> getBreadCrumb()
    {
        if(breadCrumb == null)
            breadCrumb = Lists.newArrayList();
        return this.breadCrumb;
    }
    
    public Map<String, LinkedList<String>> getMenuItemPaths()
    {
        if(menuItemPaths == null)
            menuItemPaths = Maps.newHashMap();
        return menuItemPaths;
    }
    
    public List<MenuItem> getTopMenuItems()
    {
        if(this.topMenuItems == null)
            this.topMenuItems = Lists.newArrayList();
        return this.topMenuItems;
    }
    
    public boolean isShowBreadCrumb()
    {
        return this.showBreadCrumb;
    }
    
    public boolean isShowLeftMenu()
    {
        return this.showLeftMenu;
    }
    
    public boolean isShowTopMenu()
    {
        return this.showTopMenu;
    }
    
    public void setShowBreadCrumb(boolean showBreadCrumb)
    {
        this.showBreadCrumb = showBreadCrumb;
    }
    
    public void setShowLeftMenu(boolean showLeftMenu)
    {
        this.showLeftMenu = showLeftMenu;
    }
    
    public void setShowTopMenu(boolean showTopMenu)
    {
        this.showTopMenu = showTopMenu;
    }
    
}

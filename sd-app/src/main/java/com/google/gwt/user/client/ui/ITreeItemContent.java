/*
 * Widget shown inside a tree item: text, enabled state, a navigation href or place, extra command
 * tools, and a link back to its NTreeItem.
 */
package com.google.gwt.user.client.ui;

import com.google.gwt.place.shared.Place;

public interface ITreeItemContent extends IsWidget, HasText, HasEnabled   
{
    
    void addCommandTool(IsWidget tool);
    
    boolean contains(String name);
    
    public String getHref();
    
    public <T extends Place> T getPlace();
    
    public void setHRef(String href);
    
    public void setPlace(Place place);
    
    public void setTreeItem(NTreeItem treeItem);

}

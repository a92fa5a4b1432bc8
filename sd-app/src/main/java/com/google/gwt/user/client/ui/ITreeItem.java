/*
 * Contract for a tree item that holds HTML or widget content and typed content, plus child items
 * and an open state. It also supports selection, with optional event firing and scrolling. The
 * ImplementedBy annotation names NTreeItem as the default injection binding.
 */
package com.google.gwt.user.client.ui;

import com.google.gwt.safehtml.client.HasSafeHtml;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.ImplementedBy;

import java.util.List;

@ImplementedBy(NTreeItem.class)
public interface ITreeItem extends HasHTML, HasSafeHtml
{

    /**
     * Each addItem variant returns the new child item, so callers can keep configuring it.
     */
    public abstract ITreeItem addItem(IsWidget widget);
    
    public abstract ITreeItem addItem(SafeHtml html);

    public abstract ITreeItem addItem(String html);

    public abstract ITreeItem addItem(Widget widget);
    
    public abstract ITreeItem addTextItem(String text);

    public abstract ITreeItem getChild(int index);

    public abstract int getChildCount();

    public abstract List<? extends ITreeItem> getChildrenList();

    /**
     * The type parameter is inferred at the call site. A wrong target type fails only at runtime.
     */
    public abstract <T extends ITreeItemContent> T getContent();

    public abstract ITreeItem getParentItem();

    public abstract boolean getState();

    public abstract boolean hasChildren();

    public abstract void setContent(ITreeItemContent content);

    public abstract void setItemSelected(boolean selected);

    public abstract void setItemSelected(boolean selected, boolean fireEvents);
    
    public abstract void setItemSelected(boolean selected, boolean fireEvents, boolean scroll);

    public abstract void setState(boolean open);

    public abstract void setState(boolean open, boolean fireEvents);

}

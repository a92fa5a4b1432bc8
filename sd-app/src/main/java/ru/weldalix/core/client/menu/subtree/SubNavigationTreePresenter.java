/*
 * Controls one navigation sub-tree. Items are added through addRootItem and addTreeItem, each
 * linked to a place, and two lookups map a place or a tree code key to its item. When the user
 * selects an item, the presenter navigates to that item's place through PlaceController. Selecting
 * the item for a place works the other way: once the shared ReadyState is ready, ancestors are
 * opened one at a time with a readiness wait after each, and then the item is selected. Parameters
 * are stripped from places before lookup, so places that differ only in parameters reach the same
 * item.
 */
package ru.weldalix.core.client.menu.subtree;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.gwt.user.client.ui.NTree;
import com.google.gwt.user.client.ui.NTreeItem;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.client.menu.NTreeItemContent;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;

public class SubNavigationTreePresenter<T extends SubNTree>
    extends BasicPresenter<SubNavigationTreeDisplay>
    implements SelectionHandler<TreeItem>
{
    /**
     * Appended to the selected-item style, so the selected item carries this fixed class name next
     * to the themed one.
     */
    private static final String GWT_DEBUG_SELECTED_ITEM = "gwt-debug-selected-item";
    private static final Logger LOG = Logger.getLogger(SubNavigationTreePresenter.class.getName());

    @Inject
    protected WidgetResources resources;
    
    @Inject
	protected PlaceHistoryMapper placeHistoryMapper;
    
    @Inject
    protected PlaceController placeController;

    @Inject
    protected SubNavigationTreeContentFactory<T> contentFactory;
    
    /**
     * Null until init is called; selectTreeItem and waitingOpenNodes dereference it, so init must
     * be called before them.
     */
    protected ReadyState readyState;
	
    /**
     * HashBiMap rejects an item that is already a value under another key, so each tree item must
     * belong to exactly one place; putting an equal place again replaces the old item. The inverse
     * views let remove drop entries by item.
     */
    protected BiMap<Place, ITreeItem> items = HashBiMap.<Place, ITreeItem>create();
    /**
     * Holds only items whose place has a non-null tree code; getTreeItem prefers this map for tree
     * places.
     */
    protected BiMap<String, ITreeItem> itemsByCode = HashBiMap.<String, ITreeItem>create();
    
    @Inject
    public SubNavigationTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    protected ITreeItem addRootItem(String text, AbstractTreePlace place, String debugId)
    {
        int beforeIndex = getDisplay().asTree().getItemCount();
        NTreeItemContent content = contentFactory.create(null, text, place);
		NTreeItem item = getDisplay().asTree().insertItem(beforeIndex, content);

		Element tblElement = DOM.getFirstChild(item.getElement());
		tblElement.addClassName(resources.navTreeCss().navTreeItem());
		items.put(place, item);
		
		String treeCode = place.getTreeCode();
		
		if (treeCode != null)
		{
			itemsByCode.put(place.getTreeCodeKey(), item);
		}
		
		tblElement.addClassName(resources.navTreeCss().navTreeItemRoot());
		
		// The debug id joins the caller's prefix with the history token recovered from the content
		// href, so root ids differ from place to place.
		DebugIdBuilder.ensureDebugId(item, debugId + "NavigationTree", StringUtilities.getTokenByHref(content.getHref()));
		
		return item;
    }
    
    protected ITreeItem addTreeItem(Object treeName, ITreeItem p, int beforeIndex, String text, AbstractTreePlace place)
    {
        // The parent must be an NTreeItem, such as one returned by addRootItem or addTreeItem, or
        // this cast fails.
        NTreeItem parent = (NTreeItem) p; 
        NTreeItemContent content = contentFactory.create(treeName, text, place);
        NTreeItem item = parent.insertItem(beforeIndex, content);
        
        Element tblElement = DOM.getFirstChild(item.getElement());
        tblElement.addClassName(resources.navTreeCss().navTreeItem());
        items.put(place, item);
        
        String treeCode = place.getTreeCode();
        
        if (treeCode != null)
        {
            itemsByCode.put(place.getTreeCodeKey(), item);
        }
        
        DebugIdBuilder.ensureDebugId(item, "NavigationTree", StringUtilities.getTokenByHref(content.getHref()));
        
        return item;
    }
	
	protected void clear ()
	{		
		getDisplay().asTree().clear();
		items.clear();
		itemsByCode.clear();
	}
	
	protected void expandTreeToItem(ITreeItem item, boolean select)
	{
	    // Ancestor places are collected from the root downward. For C under B under A, the path is
	    // [A, B], and C itself is not opened.
	    LinkedList<Place> path = new LinkedList<Place>();
        for (ITreeItem p = item.getParentItem(); p != null; p = p.getParentItem()) {
            path.addFirst(p.getContent().getPlace());
        }
        waitingOpenNodes(path.iterator(), select ? item.getContent().getPlace() : null);
	}
	
	protected ITreeItem getTreeItem(Place place)
	{
		// A tree place with a non-null code key is looked up only by that key, with no fallback to
		// the place map; other places are looked up by equality.
		String treeCodeKey = place instanceof AbstractTreePlace ?
				((AbstractTreePlace)place).getTreeCodeKey() : null;
		
		return treeCodeKey != null ?
				itemsByCode.get(treeCodeKey) : items.get(place);
	}
	
    /**
     * Задаёт состояние готовности, которого дожидаются выбор и раскрытие узлов дерева.
     */
    public void init(ReadyState readyState)
    {
        this.readyState = readyState;
    }

    protected Place normalizePlace(Place place)
    {
        Place newPlace = place;
        if (place instanceof AbstractPlace)
        {
            // The place is cloned before its parameters are cleared, so the place from the event
            // or controller is not modified.
            AbstractPlace p = ((AbstractPlace)place).cloneIt();
            if (null != p.getParameters())
            {
                p.setParameters(null);
            }
            newPlace = p;
        }
        return newPlace;
    }
    
    protected void normalizePlaceAndSelectCurrentItem(PlaceChangeEvent event)
    {
        LOG.finest("Normalize place and select item");
        selectTreeItem(normalizePlace(event.getNewPlace()));
    }

    @Override
    protected void onBind()
    {
        getDisplay().asTree().addSelectionHandler(this);
        getDisplay().asTree().setIndentSource
        (
            new NTree.NTreeIndentSource()
            {
                @Override
                public double getIndentForItem(NTreeItem item)
                {
                    int level = item.getLevel();
                    // Level 0 counts as 1 and levels above 7 count as 7. For example, level 1
                    // gives 16, level 3 gives 48 - 5 = 43, and level 7 or deeper gives 112 - 9 =
                    // 103.
                    level = level == 0 ? 1 : level;
                    level = level > 7 ? 7 : level;
                    return 16d * level - (level > 1 ? 2 + level : 0);
                }
            }
        );
        getDisplay().asTree().setSelectedItemStyleName(resources.navTreeCss().navTreeItemSelected() + " " + GWT_DEBUG_SELECTED_ITEM);
        getDisplay().asTree().setHasChildrenStyleName(resources.navTreeCss().navTreeItemHasChildren());
        getDisplay().asTree().setFontBoldStyleName(resources.all().fontBold());
    }
    
    public void onSelection(SelectionEvent<TreeItem> event)
    {
        TreeItem item = event.getSelectedItem();
        if (item != null)
        {
            // Every item's user object must be an NTreeItemContent, as created by the content
            // factory.
            NTreeItemContent content = (NTreeItemContent) item.getUserObject();
            Place place = content.getPlace();
            if (place != null)
            {
                processPlace(place);
            }
        }
    }

    protected void processPlace(Place place)
    {
        placeController.goTo(place);
    }

    @Override
    public void refreshDisplay()
    {
        selectTreeItem(normalizePlace(placeController.getWhere()));
    }

    public void remove(ITreeItem item)
    {
        removeChildren(item);
        ((NTreeItem)item).remove();
        
        // Entries are removed by value through the inverse views, so the item's place is not
        // needed.
        items.inverse().remove(item);
        itemsByCode.inverse().remove(item);
    }
    
    public void removeChildren(ITreeItem item)
    {
        ITreeItem child = null;
        // Relies on remove detaching each child from its parent; otherwise getChild(0) would keep
        // returning the same child.
        while ((child = item.getChild(0)) != null)
        {
            remove(child);
        }
    }

    public void selectTreeItem(final Place newPlace)
    {
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                LOG.finest("Select tree item (onready)");

                ITreeItem item = getTreeItem(newPlace);
                // A place with no item in this tree clears the selection, so the tree stops
                // highlighting an item that belongs to a different place.
                if (item == null)
                {
                    LOG.finest("Item doesn't exists");
                    getDisplay().asTree().setSelectedItem(null);
                    return;
                }
                ITreeItem oldSelected = getDisplay().asTree().getSelectedItem();
                // When the selected item already belongs to this place nothing changes, so
                // repeated refreshes do not reopen the path.
                if (oldSelected == null || !newPlace.equals(oldSelected.getContent().getPlace()))
                {            
                    expandTreeToItem(item, true);                    
                }
            }
        });
    }
    
    public void setSearchString(String searchString)
    {
        display.asTree().setSearchString(searchString);
    }
	
    /**
     * Раскрывает узлы пути по одному, дожидаясь готовности после каждого,
     * а затем выделяет узел указанного плейса.
     */
    protected void waitingOpenNodes(final Iterator<Place> it, final @Nullable Place place)
    {
        // Once the path is used up, the target is looked up again by place and selected; a null
        // place just ends after the opening.
        if (!it.hasNext())
        {
            if (place != null)
            {
                ITreeItem item = getTreeItem(place);
                if (item != null)
                {
                    item.setItemSelected(true, false, false);
                }
            }
            return;
        }
        ITreeItem anc = getTreeItem(it.next());
        // A missing ancestor ends the chain, which leaves the rest of the path closed and the
        // target unselected.
        if (anc != null)
        {
            anc.setState(true, true);
            readyState.ready(new HasReadyState.ReadyCallback(this)
            {
                @Override
                public void onReady()
                {
                    // The recursion runs inside the ready callback, so each next level is opened
                    // only after the previous one is ready.
                    waitingOpenNodes(it, place);
                }
            });
        }
    }
}

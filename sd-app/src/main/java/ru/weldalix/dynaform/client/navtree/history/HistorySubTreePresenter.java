/*
 * Presents the navigation subtree of previously visited places. refreshDisplay adds a root node
 * for HistoryPlace.INSTANCE and fills it from the history controller, and after binding every
 * change published by the controller refills that same node. Each child carries a new HistoryPlace
 * wrapping one visited place, and processPlace navigates to that wrapped place when the node is
 * chosen.
 */
package ru.weldalix.dynaform.client.navtree.history;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.inject.Singleton;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.AppHistoryController;
import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.client.HistoryPlace;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;

/**
 * Поддерево истории
 */
@Singleton
public class HistorySubTreePresenter extends SubNavigationTreePresenter<HistorySubNTree>
{
    @Inject
    PlaceController placeController;

    @Inject
    PlaceHistoryMapper placeHistoryMapper;

    @Inject
    AppHistoryController historyController;

    @Inject
    CommonMessages messages;

    @Inject
    public HistorySubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter#processPlace
     */
    @Override
    public void processPlace(Place place)
    {
        Place history = ((HistoryPlace)place).getHistory();
        // A null wrapped place leaves the current place unchanged.
        if(history != null)
            placeController.goTo(history);
    }

    /**
     * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter#refreshDisplay
     */
    @Override
    public void refreshDisplay()
    {
        // The root must be added first, because fillInited looks it up by HistoryPlace.INSTANCE
        // and does nothing if it is absent.
        addRootItem(messages.history(), HistoryPlace.INSTANCE, "history");
        fillInited(historyController.getHistoryItems());
    }

    /**
     * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter#onBind
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        // Each history change rebuilds the children from the new list.
        registerHandler(historyController.addValueChangeHandler(new ValueChangeHandler<List<AppHistoryItem>>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<List<AppHistoryItem>> event)
            {
                fillInited(event.getValue());
            }
        }));
    }

    /**
     * заполняет дерево истории
     * 
     * @param history
     */
    private void fillInited(List<AppHistoryItem> history)
    {
        // Until refreshDisplay has added the root, history updates are ignored.
        ITreeItem parentItem = getTreeItem(HistoryPlace.INSTANCE);
        if(parentItem == null)
            return;

        // Children are rebuilt from scratch, so the tree mirrors the whole list rather than
        // appending to it.
        removeChildren(parentItem);
        Iterator<AppHistoryItem> it = history.iterator();
        // For example a list of 4 items yields 3 child nodes, and an empty list yields none.
        if(it.hasNext())
            it.next(); //убираем самый верхний (текущий)
        while(it.hasNext())
        {
            AppHistoryItem item = it.next();
            // Using getChildCount() as the index appends each item after the previous one, keeping
            // the list order.
            addTreeItem(item, parentItem, parentItem.getChildCount(), item.getTitle(), new HistoryPlace(item.getPlace()));
        }
    }
}

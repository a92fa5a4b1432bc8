/*
 * Shows the user's favorite pages under one root item, fetched with GetFavoritesAction and kept in
 * title order. Add and delete events insert or remove a single item without refetching, while
 * place and parameter changes only move the selection. Opening or closing the root persists its
 * expanded state through SaveFavoritesStateAction, and each refresh restores that state with
 * GetFavoritesStateAction. Selecting an item leaves the page for a URL built from the host page
 * base, the current query parameters and the favorite's href.
 */
package ru.weldalix.dynaform.client.navtree.favorite;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.AddFavoritesEvent;
import ru.weldalix.core.client.events.AddFavoritesEventHandler;
import ru.weldalix.core.client.events.DeleteFavoritesEvent;
import ru.weldalix.core.client.events.DeleteFavoritesEventHandler;
import ru.weldalix.core.client.favorites.FavoritesPlace;
import ru.weldalix.core.client.menu.NTreeItemContent;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.favorites.FavoritesPage;
import ru.weldalix.core.shared.favorites.GetFavoritesAction;
import ru.weldalix.core.shared.favorites.GetFavoritesResponse;
import ru.weldalix.core.shared.favorites.GetFavoritesStateAction;
import ru.weldalix.core.shared.favorites.SaveFavoritesStateAction;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Дерево избранного.
 */
@Singleton
public class FavoriteSubTreePresenter extends SubNavigationTreePresenter<FavoriteSubNTree>
	implements AddFavoritesEventHandler, DeleteFavoritesEventHandler,
		OpenHandler<TreeItem>, CloseHandler<TreeItem>, PlacePrametersChangeHandler, PlaceChangeEvent.Handler
{
	@Inject
	CommonMessages messages;

	@Inject
	PlaceController placeController;

	@Inject
	DispatchAsync dispatch;

	@Inject
	@Named("defaultPlace")
	Provider<Place> defaultPlaceProvider;

	@Inject
	CoreGinjector.DelFavoritesCommandFactory delFavoritesCommandFactory;

	/**
	 * Root item of the tree. It is null until the first GetFavoritesAction reply and is reassigned
	 * on every refresh, so open and close events arriving earlier are ignored.
	 */
	private ITreeItem root;

	@Inject
	public FavoriteSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/**
	 * @see CloseHandler#onClose(CloseEvent)
	 */
	@Override
	public void onClose(CloseEvent<TreeItem> event)
	{
		// Only collapsing the root is persisted; closing any other item is not saved.
		if (root != null && root.equals(event.getTarget()))
		{
			saveFavoritesStateAction(false);
		}
	}

	@Override
	public void onFavoritesAdded(AddFavoritesEvent e)
	{
		FavoritesPage fav = e.getFavoritesPage();
		// Items are identified by href. Re-adding an href removes the old item first, so a renamed
		// favorite moves to its new sorted position.
		FavoritesPlace place = new FavoritesPlace(fav.getHref());
		ITreeItem item = getTreeItem(place);
		// This parent item must exist, because its children are read directly below.
		ITreeItem parentItem = getTreeItem(FavoritesPlace.INSTANCE);

		if (item != null)
		{
			remove(item);
		}

		// ищем нужное место с целью отсортировать дерево избранного
		List<? extends ITreeItem> childrenList = parentItem.getChildrenList();
		// Inserts before the first child whose text sorts after the title. For example, with
		// children "Alpha" and "Gamma", the title "Beta" gives i=1 and lands between them. A title
		// equal to an existing one goes after it.
		for (int i = 0; i < childrenList.size(); i++)
		{
			if (fav.getTitle().compareTo(childrenList.get(i).getText()) < 0)
			{
				FavoritesPlace newPlace = addFavoritesItem(fav, parentItem, fav.getTitle(), fav.getHref(), fav.getId(), i);
				selectTreeItem(newPlace);
				return;
			}
		}

		// No child sorts after the title, so -1 appends the item at the end.
		FavoritesPlace newPlace = addFavoritesItem(fav, parentItem, fav.getTitle(), fav.getHref(), fav.getId(), -1);
		selectTreeItem(newPlace);
	}

	@Override
	public void onFavoritesDeleted(DeleteFavoritesEvent e)
	{
		FavoritesPlace place = new FavoritesPlace(e.getHref());
		ITreeItem item = getTreeItem(place);

		if (item != null)
		{
			remove(item);
		}
	}

	/**
	 * @see OpenHandler#onOpen(OpenEvent)
	 */
	@Override
	public void onOpen(OpenEvent<TreeItem> event)
	{
		// Expanding the root saves the open state; other items are ignored.
		if (root != null && root.equals(event.getTarget()))
		{
			saveFavoritesStateAction(true);
		}
	}

	public void onPlaceChange(PlaceChangeEvent event)
	{
		// Navigation only changes the selection; the favorites are not reloaded.
		selectTreeItem(event.getNewPlace());
	}

	@Override
	public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
	{
		selectTreeItem(event.getPlace());
	}

	@Override
	public void processPlace(Place place)
	{
		// Every item in this tree must carry a FavoritesPlace for this cast to hold.
		String href = ((FavoritesPlace) place).getHref();
		// переходим на страницу избранного
		if (StringUtilities.isEmpty(href))
		{
			return;
		}
		// сохраняем текущий набор параметров в страничке
		StringBuilder url = new StringBuilder(GWT.getHostPageBaseURL());
		char prefix = '?';
		for (Map.Entry<String, List<String>> entry : Window.Location.getParameterMap().entrySet())
		{
			for (String val : entry.getValue())
			{
				url.append(prefix).append(entry.getKey()).append('=');
				if (val != null)
				{
					url.append(val);
				}
				prefix = '&';
			}
		}
		// добавляем хеш
		url.append(href);
		// переходим по новой ссылке
		Window.Location.assign(url.toString());
	}

	/**
	 * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter#refreshDisplay()
	 */
	@Override
	public void refreshDisplay()
	{
		// Marks the presenter not ready; readyState.ready() is reached only when the reply arrives
		// successfully.
		readyState.notReady();
		dispatch.execute(new GetFavoritesAction(), new BasicCallback<GetFavoritesResponse>()
		{

			@Override
			protected void handleSuccess(GetFavoritesResponse response)
			{
				// добавляем избранное
				root = addRootItem(messages.favorites(), new FavoritesPlace(null), "favorites");

				// The state request is sent only after root is assigned, because its callback
				// calls root.setState.
				setInitialFavoritesState();

				// добавляем подменю
				Collections.sort(response.get(), CommonUtils.ITITLED_COMPARATOR);
				for (FavoritesPage fav : response.get())
				{
					addFavoritesItem(fav, root, fav.getTitle(), fav.getHref(), fav.getId(), -1);
				}
				readyState.ready();
			}

		});
	}

	/**
	 * Creates the place for href and inserts the item at beforeIndex, or appends it when
	 * beforeIndex is negative. It then attaches a delete command bound to id and href, and returns
	 * the place so the caller can select it.
	 */
	protected FavoritesPlace addFavoritesItem(FavoritesPage fav, ITreeItem parentItem, String title, String href, Long id,
			int beforeIndex)
	{
		FavoritesPlace newPlace = new FavoritesPlace(href);
		ITreeItem item = beforeIndex < 0 ? addTreeItem(fav, parentItem, parentItem.getChildCount(), title, newPlace)
				: addTreeItem(fav, parentItem, beforeIndex, title, newPlace);
		((NTreeItemContent) item.getContent()).addCommand(delFavoritesCommandFactory.create(id, href));
		return newPlace;
	}

	/**
	 * @see SubNavigationTreePresenter#onBind()
	 */
	@Override
	protected void onBind()
	{
		super.onBind();
		registerHandler(eventBus.addHandler(AddFavoritesEvent.getType(), this));
		registerHandler(eventBus.addHandler(DeleteFavoritesEvent.getType(), this));
		registerHandler(eventBus.addHandler(PlaceChangeEvent.TYPE, this));
		registerHandler(getDisplay().asTree().addSelectionHandler(this));
		// The open and close handlers are what persist the root's expanded state.
		registerHandler(getDisplay().asTree().addOpenHandler(this));
		registerHandler(getDisplay().asTree().addCloseHandler(this));
		registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(), this));
	}

	private void saveFavoritesStateAction(boolean newState)
	{
		// Save request with a default callback; nothing here depends on its reply.
		dispatch.execute(new SaveFavoritesStateAction(newState), new BasicCallback<>());
	}

	private void setInitialFavoritesState()
	{
		dispatch.execute(new GetFavoritesStateAction(), new BasicCallback<SimpleResult<Boolean>>()
		{
			@Override
			public void onSuccess(SimpleResult<Boolean> result)
			{
				// Applies the stored expanded state to whatever root item is current when the
				// reply arrives.
				root.setState(result.get(), false);
			}
		});
	}
}

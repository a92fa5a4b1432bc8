/*
 * Shows a navigation subtree running from the structure root down to the object of the current
 * user place. refreshDisplay clears the tree, adds the injected root item, then asynchronously
 * fetches the current object's ancestor chain and inserts each link under the previous one. It
 * stops at the first object whose class matches none of the OU, Employee and Root constants. A
 * place change rebuilds the tree and reselects. Add and edit events rebuild only for displayed
 * objects, and delete events remove the matching item. Handlers are registered in onBind, and for
 * unlicensed users refreshDisplay returns without touching the tree.
 */
package ru.weldalix.dynaform.client.navtree.coreroot;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.events.AddObjectEvent;
import ru.weldalix.core.client.events.AddObjectEventHandler;
import ru.weldalix.core.client.events.DeleteObjectEvent;
import ru.weldalix.core.client.events.DeleteObjectEventHandler;
import ru.weldalix.core.client.events.EditObjectEvent;
import ru.weldalix.core.client.events.EditObjectEventHandler;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaformUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Поддерево навигации от корня структуры до текущего объекта.
 */
@Singleton
public class CoreRootSubTreePresenter extends SubNavigationTreePresenter<CoreRootSubNTree>
		implements EditObjectEventHandler, DeleteObjectEventHandler, AddObjectEventHandler, PlaceChangeEvent.Handler
{
	private static final Logger LOG = Logger.getLogger(CoreRootSubTreePresenter.class.getName());

	@Inject
	PlaceHistoryMapper placeHistoryMapper;

	@Inject
	PlaceController placeController;

	@Inject
	SecurityHelper securityHelper;

	@Inject
	ObjectService objectService;

	@Inject
	DynaformUtils utils;

	/**
	 * Singleton placeholder root bound by CoreRootSubNTreeGinModule. Only its place, title and
	 * card_caption property are read here.
	 */
	@Inject
	@Named(CoreRootSubNTreeGinModule.CORE_ROOT)
	DtObject root;

	@Inject
	public CoreRootSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/**
	 * @see ru.weldalix.core.client.events.AddObjectEventHandler#onObjectAdded(ru.weldalix.core.client.events.AddObjectEvent)
	 */
	@Override
	public void onObjectAdded(AddObjectEvent e)
	{
		LOG.fine("Object added handling");
		// Add and edit share one path: the tree is rebuilt only if the object's class is shown and
		// an item for its UUID already exists.
		onObjectAddedEdited(e.getDtObject());
	}

	/**
	 * @see ru.weldalix.core.client.events.DeleteObjectEventHandler#onObjectDeleted(ru.weldalix.core.client.events.DeleteObjectEvent)
	 */
	@Override
	public void onObjectDeleted(DeleteObjectEvent e)
	{
		// The item is looked up by a UserPlace built from the deleted UUID, so deleting an object
		// that has no item does nothing.
		UserPlace place = new UserPlace(e.getUUID());
		ITreeItem item = getTreeItem(place);
		if (item != null)
		{
			remove(item);
		}
	}

	/**
	 * @see ru.weldalix.core.client.events.EditObjectEventHandler#onObjectEdited(ru.weldalix.core.client.events.EditObjectEvent)
	 */
	@Override
	public void onObjectEdited(EditObjectEvent e)
	{
		// An edit can carry several objects, and each matching one calls refreshDisplay
		// separately. Three matching objects therefore mean three rebuilds and three hierarchy
		// requests.
		for (DtObject object : e.getDtObjects())
		{
			onObjectAddedEdited(object);
		}
	}

	public void onPlaceChange(PlaceChangeEvent event)
	{
		// The tree is rebuilt before selecting. The asynchronous hierarchy callback selects again
		// once the path items exist, because at this point they may not have been added yet.
		refreshDisplay();
		selectTreeItem(event.getNewPlace());
	}

	@Override
	public void processPlace(Place place)
	{
		// Navigation goes through the PlaceController, whose resulting PlaceChangeEvent reaches
		// onPlaceChange and rebuilds this tree.
		placeController.goTo(place);
	}

	/**
	 * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter#refreshDisplay()
	 */
	@Override
	public void refreshDisplay()
	{
		LOG.fine("Filling core root tree");
		// For unlicensed users the tree is not even cleared, so whatever it showed stays.
		if (!securityHelper.getCurrentUser().isLicensed())
		{
			return;
		}
		clear();

		// The root caption is the card_caption property when it is non-empty, otherwise the root
		// title.
		AbstractTreePlace rootPlace = UserPlace.get(root);
		String caption = (String) root.getProperty("card_caption");
		caption = StringUtilities.isEmpty(caption) ? root.getTitle() : caption;
		addRootItem(caption, rootPlace, "userRoot");

		// Only a user place carries a UUID to build a path for. Any other place leaves just the
		// root item.
		Place place = placeController.getWhere();
		LOG.finest("refresh tree for place: " + place);
		if (!(place instanceof UserPlace))
		{
			return;
		}
		// Нужно сначала построить путь от нужного объекта до корня, поэтому сначала ищем предков,
		// после начинаем добавлять их в порядке убывания в дерево, начиная с корня,
		// т.к. добавить дочерний узел можно только когда добавлен его родитель.

		objectService.getObjectHierarchy(((UserPlace) place).getUUID(),new BasicCallback<List<DtObject>>()
		{

			@Override
			public void onSuccess(List<DtObject> value)
			{
				// Copied before reversing so the callback's list is left unchanged. After reversal
				// the list runs from the topmost ancestor down to the current object.
				List<DtObject> list = Lists.newArrayList(value);
				Collections.reverse(list);
				// добавляем объекты цепочки, каждый под предыдущим
				DtObject parent = null;
				for (DtObject currentObject : list)
				{
					// Stops at the first object of a class not shown, and skips everything below
					// it too, since each item needs its parent item. For example, root → OU →
					// employee → another class adds items down to the employee and nothing more.
					if (!isNecessaryToUpdateNavigationTree(currentObject.getMetaClass()))
					{
						break;
					}
					// The first object is not added. It is expected to be the root already in the
					// tree; if no item is found for it, every later addItem finds no parent item
					// and returns.
					if (null != parent)
					{
						addItem(currentObject, parent);
					}
					else
					{
						// удаляем дочерние узлы первого объекта, чтобы обновить их
						ITreeItem item = getTreeItem(UserPlace.get(currentObject));
						if (null != item)
						{
							removeChildren(item);
							// открываем список дочерних элементов, чтобы инициализировался загрузчик
							item.setState(true, true);
						}
					}
					// parent advances even when addItem returned early, so one missing link blocks
					// all deeper links.
					parent = currentObject;
				}

				// Runs after the path has been inserted, so the current object's item can now be
				// found.
				selectCurrentPlace();
			}

			// On failure the tree keeps only the root item and the selection is not updated.
			@Override
			protected void handleFailure(String msg, @Nullable String details)
			{
				// ошибки загрузки иерархии игнорируются
			}

		});

	}

	/**
	 * @see ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter#onBind()
	 */
	@Override
	protected void onBind()
	{
		super.onBind();
		// Listening to PlaceChangeEvent means every navigation, including ones started by
		// processPlace, rebuilds this tree.
		registerHandler(eventBus.addHandler(PlaceChangeEvent.TYPE, this));
		registerHandler(eventBus.addHandler(AddObjectEvent.getType(), this));
		registerHandler(eventBus.addHandler(EditObjectEvent.getType(), this));
		registerHandler(eventBus.addHandler(DeleteObjectEvent.getType(), this));
		registerHandler(getDisplay().asTree().addSelectionHandler(this));
	}

	/**
	 * Добавляет переданный в качестве параметра объект в дерево
	 *
	 * @param obj добавляемый объект
	 * @param parent родительский объект
	 */
	private void addItem(DtObject obj, DtObject parent)
	{
		// Lookup by the object's place prevents a second item for the same object.
		ITreeItem item = getTreeItem(UserPlace.get(obj));
		// если объект уже есть в дереве
		if (item != null)
		{
			return;
		}

		// Without the parent's item the object has no place in the tree and is skipped without
		// error.
		ITreeItem parentItem = parent != null ? getTreeItem(UserPlace.get(parent)) : null;
		if (parentItem == null)
		{
			return;
		}
		String caption = utils.getObjectCardCaption(obj);
		// Appended as the parent's last child, using the card caption from DynaformUtils.
		addTreeItem(obj, parentItem, parentItem.getChildCount(), caption, UserPlace.get(obj));
		// открываем список дочерних элементов, чтобы инициализировался загрузчик
		parentItem.setState(true, true);
	}

	/**
	 * Отображаются ли в дереве объекты данного класса (отдел, сотрудник, корень)
	 */
	private boolean isNecessaryToUpdateNavigationTree(ClassFqn fqn)
	{
		// True when fqn satisfies isSomeClass for at least one of the OU, Employee and Root
		// constants.
		if (!Constants.OU.FQN.isSomeClass(fqn) &&
				!Constants.Employee.FQN.isSomeClass(fqn) &&
				!Constants.Root.FQN.isSomeClass(fqn))
		{
			return false;
		}
		return true;
	}

	/**
	 * Обновляет дерево, если добавленный или изменённый объект в нём отображается
	 *
	 * @param obj добавленный или изменённый объект
	 */
	private void onObjectAddedEdited(DtObject obj)
	{
		LOG.fine("Object edit/add handling");
		// Objects of other classes never appear in this tree, so they cannot require a rebuild.
		if (!isNecessaryToUpdateNavigationTree(obj.getMetainfo()))
		{
			return;
		}
		UserPlace place = new UserPlace(obj.getUUID());
		ITreeItem item = getTreeItem(place);
		// если объекта нет в дереве
		if (item == null)
		{
			return;
		}
		// Rebuilds the whole tree rather than one item, which also refetches the path for the
		// current place.
		refreshDisplay();
	}

	/**
	 * Выделяет элемент дерева текущего места, если он существует
	 */
	private void selectCurrentPlace()
	{
		LOG.finest("try select item current user place");
		// A non-user place clears the selection so that no stale item stays highlighted.
		if (!(placeController.getWhere() instanceof UserPlace))
		{
			LOG.finest("not user place");
			getDisplay().asTree().setSelectedItem(null);
			return;
		}
		// The lookup place is built from the UUID alone, the same way onObjectDeleted and
		// onObjectAddedEdited build theirs.
		UserPlace currentUserPlace = new UserPlace(((UserPlace) placeController.getWhere()).getUUID());

		ITreeItem currentPlaceTreeItem = getTreeItem(currentUserPlace);
		if (null != currentPlaceTreeItem)
		{
			LOG.finest("select item: " + currentPlaceTreeItem.getText());
			currentPlaceTreeItem.setItemSelected(true, false, false);
		}
	}
}

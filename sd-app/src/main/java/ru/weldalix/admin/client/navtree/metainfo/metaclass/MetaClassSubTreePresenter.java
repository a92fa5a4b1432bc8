/*
 * Maintains the classes subtree of the admin navigation tree. On bind it listens for add, update
 * and delete metaclass events, adds the root item, and loads all metaclasses asynchronously to
 * fill the tree. Additions and updates rebuild the affected item's descendants: it fetches them
 * from the metainfo service, drops the old children and adds them again. Deletions just remove the
 * item. Tree items are found through a MetaClassPlace built from the class FQN.
 */
package ru.weldalix.admin.client.navtree.metainfo.metaclass;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.gwt.user.client.ui.NTreeItem;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import ru.weldalix.admin.client.navtree.metainfo.AdminMetainfoSubTreePresenter;
import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.client.menu.NTreeItemContent;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.AddClassMetainfoEvent;
import ru.weldalix.metainfo.client.AddClassMetainfoHandler;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.events.DeleteMetaClassEvent;
import ru.weldalix.metainfo.client.events.DeleteMetaClassEventHandler;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.VisibleMetaClassHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.ClassesPlace;

/**
 * Поддерево классов
 *
 */
public class MetaClassSubTreePresenter extends AdminMetainfoSubTreePresenter<MetaClassSubNTree> implements
		AddClassMetainfoHandler, MetainfoUpdatedHandler, DeleteMetaClassEventHandler
{
	@Inject
	public MetaClassSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void onAddClassMetainfo(final AddClassMetainfoEvent e)
	{
		// Catalog-item classes never appear in this subtree. Events for them, or for classes whose
		// parent is one, are ignored.
		if (Constants.CatalogItem.FQN.isSomeClass(e.getMetainfo().getParent())
				|| Constants.CatalogItem.FQN.isSomeClass(e.getMetainfo().getFqn()))
		{
			return;
		}
		// The new class is attached by rebuilding the children of its visible parent. Once that
		// finishes, the tree is expanded to the new item.
		refreshDescendantMetaClassItems(e.getMetainfo().getParentVisible(), new BasicCallback<Void>()
		{

			@Override
			protected void handleSuccess(Void value)
			{
				expandTreeToItem(getTreeItem(new MetaClassPlace(e.getMetainfo().getFqn())), false);
			}
		});

	}

	@Override
	public void onMetaClassDeleted(DeleteMetaClassEvent e)
	{
		// Only the deleted class's own item is removed. If the class has no item in the tree,
		// nothing happens.
		Place place = new MetaClassPlace(e.getClassFqn());
		ITreeItem item = getTreeItem(place);
		if (item != null)
		{
			remove(item);
		}
	}

	@Override
	public void onMetainfoUpdated(MetainfoUpdatedEvent e)
	{
		MetaClass mc = e.getMetainfo();
		MetaClassPlace place = new MetaClassPlace(mc.getFqn());
		ITreeItem item = getTreeItem(place);
		if (item != null)
		{
			String title = mc.getTitle();
			// The content is recreated through the factory, so the title and the add command match
			// the updated class. The widget and the tree item are then linked both ways.
			NTreeItemContent content = contentFactory.create(mc, title, place);
			item.setContent(content);
			((NTreeItem) item).setWidget(content.asWidget());
			content.setTreeItem((NTreeItem) item);
		}

		// название могло поменяться, перестроим дочерние элементы дерева
		refreshDescendantMetaClassItems(mc.getFqn(), new BasicCallback<Void>()
		{

			@Override
			protected void handleSuccess(Void value)
			{
				// после обновления ничего делать не нужно
			}
		});
	}

	@Override
	protected void onBind()
	{
		super.onBind();

		registerHandler(eventBus.addHandler(AddClassMetainfoEvent.getType(), this));
		registerHandler(eventBus.addHandler(MetainfoUpdatedEvent.getType(), this));
		registerHandler(eventBus.addHandler(DeleteMetaClassEvent.getType(), this));

		// The root item must exist before filling starts, because classes without a visible parent
		// are attached under ClassesPlace.INSTANCE.
		addRootItem(messages.menuItemClasses(), ClassesPlace.INSTANCE, "classes");
		metainfoService.getMetaClasses(new BasicCallback<List<MetaClassLite>>(readyState)
		{

			@Override
			protected void handleSuccess(List<MetaClassLite> metaClasses)
			{
				fillMetaClassItems(metaClasses);
			}
		});
	}

	private void fillMetaClassItems(List<MetaClassLite> metaClasses)
	{

		// Catalog items are filtered out and copied into a new mutable list, so the sort does not
		// act on a filtered view.
		metaClasses = Lists.newArrayList(Collections2.filter(metaClasses,
				Predicates.not(MetaClassLite.MetaClassLitePredicates.catalogItem())));

		Collections.sort(metaClasses, CommonUtils.METACLASSLITE_COMPARATOR);
		// When a class is reached, its parent's item must already be in items, because
		// getChildCount is called on it. Each class is appended as the last child of its visible
		// parent, or of the root if it has none.
		VisibleMetaClassHierarchy<MetaClassLite> hierarchy = new VisibleMetaClassHierarchy<MetaClassLite>(metaClasses);
		for (MetaClassLite mc : hierarchy)
		{
			ClassFqn fqn = mc.getFqn();
			ClassFqn parentFqn = mc.getParentVisible();
			AbstractTreePlace place = new MetaClassPlace(fqn);
			AbstractTreePlace parentPlace = parentFqn != null ? new MetaClassPlace(parentFqn) : ClassesPlace.INSTANCE;
			ITreeItem parent = items.get(parentPlace);
			addTreeItem(mc, parent, parent.getChildCount(), mc.getTitle(), place);
		}
	}

	private void refreshDescendantMetaClassItems(ClassFqn fqn, final AsyncCallback<Void> callback)
	{
		// If the class has no tree item, the callback succeeds at once without calling the server.
		final ITreeItem item = getTreeItem(new MetaClassPlace(fqn));
		if (item == null)
		{
			callback.onSuccess(null);
			return;
		}
		metainfoService.getDescendantClasses(fqn, false, new BasicCallback<List<MetaClassLite>>(readyState)
		{
			@Override
			protected void handleSuccess(List<MetaClassLite> metaClasses)
			{
				// The old children are removed before refilling, so descendants that are added
				// again do not appear twice.
				removeChildren(item);
				fillMetaClassItems(metaClasses);

				callback.onSuccess(null);
			}
		});
	}
}

/*
 * Shows a catalog item's properties together with a toolbar of edit, copy, restore, remove and
 * delete buttons. onBind sets the title, adds one property widget per description from the
 * provider and builds the toolbar. refreshDisplay then pushes the shared context into every
 * description and refreshes the toolbar with the current item. The context object is shared with
 * whoever created it: the refresh callback writes the item returned by a command back into it and
 * redraws, while the delete callback navigates to the item's catalog page.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProvider;

/**
 * Презентер свойств элемента справочника.
 */
public class CatalogItemInfoPresenter<C extends CatalogItemContext> extends BasicPresenter<CatalogItemInfoDisplay>
{
	@Inject
	CatalogItemInfoPropertyDescProvider<C> propertyDescProvider;
	@Inject
	protected CatalogMessages messages;
	@Inject
	protected CommonMessages cmessages;
	@Inject
	protected ButtonFactory buttonFactory;
	@Inject
	protected PlaceController placeController;

	/**
	 * Evaluated on each call, so commands act on the item currently held in the context, not on
	 * the one present at construction.
	 */
	protected final FactoryParam.ValueSource<DtObject> valueSource = new FactoryParam.ValueSource<DtObject>()
	{
		@Override
		public DtObject getValue()
		{
			return context.getCatalogItem();
		}
	};

	protected final ToolBarDisplayMediator<DtObject> toolBar;
	private List<AttributePropertyDescription<?, C>> propertyDescs;
	protected final C context;

	/**
	 * Created in a field initializer, which runs after the superclass constructor has stored the
	 * display, so getDisplay() is already usable; context is only read when a command completes.
	 */
	protected OnStartCallback<DtObject> refreshCallback = new SafeOnStartBasicCallback<DtObject>(getDisplay())
	{
		@Override
		protected void handleSuccess(DtObject value)
		{
			context.setCatalogItem(value);
			refreshDisplay();
		}
	};

	/**
	 * После удаления элемента переходит к справочнику.
	 */
	protected OnStartCallback<String> deleteCallback = new OnStartBasicCallback<String>(getDisplay())
	{
		@Override
		protected void handleSuccess(String uuid)
		{
			placeController.goTo(new CatalogPlace(context.getCatalog()));
		}
	};

	@Inject
	public CatalogItemInfoPresenter(CatalogItemInfoDisplay display, EventBus eventBus, @Assisted C context)
	{
		super(display, eventBus);
		toolBar = new ToolBarDisplayMediator<DtObject>(getDisplay().getToolBar());
		this.context = context;
	}

	@Override
	public void refreshDisplay()
	{
		setPropertyValues();
		toolBar.refresh(context.getCatalogItem());
	}

	@SuppressWarnings("unchecked")
	protected void addTool(String btn, String title, String cmd, CommandParam<?, ?> param)
	{
		ButtonPresenter<DtObject> button = (ButtonPresenter<DtObject>)buttonFactory.create(btn, title, cmd, param);
		toolBar.add(button);
	}

	protected void bindProperties()
	{
		// propertyDescs is assigned only here, so setPropertyValues and therefore refreshDisplay
		// need onBind to have run first.
		propertyDescs = propertyDescProvider.get();
		for (AttributePropertyDescription<?, C> propertyDesc : propertyDescs)
		{
			getDisplay().add(propertyDesc.getProperty());
			DebugIdBuilder.ensureDebugId(propertyDesc.getProperty(), propertyDesc.getDebugId());
		}
	}

	protected void initToolBar()
	{
		// Edit, restore and remove share param and redraw the panel with the returned item; copy
		// passes no callback, so nothing is refreshed; delete uses a String-typed callback that
		// receives the uuid and leaves for the catalog page.
		CatalogItemCommandParam<DtObject> param = new CatalogItemCommandParam<DtObject>(valueSource, refreshCallback,
                context.getCatalog(), false);
		CatalogItemCommandParam<DtObject> paramNoRefresh = new CatalogItemCommandParam<DtObject>(valueSource, null,
                context.getCatalog(), false);
		CatalogItemCommandParam<String> paramDelete = new CatalogItemCommandParam<String>(valueSource, deleteCallback,
                context.getCatalog(), false);

		addTool("edit", cmessages.edit(), "editCatalogItem", param);
		addTool("copy", cmessages.copy(), "copyCatalogItem", paramNoRefresh);
		addTool("restore", cmessages.restore(), "objectRestore", param);
		addTool("remove", cmessages.remove(), "objectRemove", param);
		addTool("del", cmessages.delete(), "objectDelete", paramDelete);
		toolBar.bind();
	}

	@Override
	protected void onBind()
	{
		getDisplay().setTitle(cmessages.properties());
		bindProperties();
		initToolBar();
	}

	@Override
	protected void onUnbind()
	{
		// Removes the widgets added by bindProperties, so a later bind starts from an empty panel
		// instead of duplicating them.
		getDisplay().clearProperties();
		toolBar.unbind();
	}

	@SuppressWarnings("unchecked")
	protected void setPropertyValues()
	{
		// The cast to an Object value type lets a single call serve descriptions of any value
		// type; each reads its own value from the context.
		for (AttributePropertyDescription<?, C> propertyDesc : propertyDescs)
		{
			((AttributePropertyDescription<Object, C>)propertyDesc).setValue(context);
		}
	}
}

/*
 * Top-level presenter for a catalog item tab. init stores the place and, when the place lacks its
 * item, loads the object by uuid and then its catalog, storing both on the place. The ReadyState
 * ties those loads to onBind, whose ready callback registers handlers, builds a context plus info
 * and content sub-presenters through the factory chosen for the item, binds them and refreshes.
 * Afterwards an ObjectLoadedEvent containing the current item replaces it in the context and
 * redraws, while a CatalogItemUpdatedEvent about a different item navigates to that item's place.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.events.ObjectLoadedHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemFactorySelector;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogFormFactoryProvider;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;

/**
 * Presenter элемента справочника. Отвечает за инициализацию при переходе (в том числе по истории)
 */
public class CatalogItemPresenter extends AdminTabPresenter
		implements
			ObjectLoadedHandler,
			CatalogItemUpdatedHandler,
			ActivityPresenter<CatalogItemPlace>
{
	@Inject
	CatalogFormFactoryProvider factoryProvider;
	@Inject
	ObjectService objectService;
	@Inject
	PlaceController placeController;
	@Inject
	CatalogMessages messages;
	@Inject
	CommonMessages cmessages;
	@Inject
	AdminMetainfoServiceAsync metainfoService;
	@Inject
	DisplayHolder displayHolder;
	@Inject
	CatalogItemFactorySelector factorySelector;

	@Inject
	@Named("new")
	EventBus localEventBus;

	private Presenter catalogItemInfoPresenter;
	private Presenter catalogItemContentPresenter;
	/**
	 * Passed to both load callbacks so that the ready callback in onBind waits for them; when the
	 * place already carries its item, no loads are started.
	 */
	ReadyState readyState = new ReadyState(this);
	CatalogItemPlace place;
	private CatalogItemContext context;

	@Inject
	public CatalogItemPresenter(AdminTabDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void init(CatalogItemPlace place)
	{
		this.place = place;
		initPlace();
	}

	@Override
	public String mayStop()
	{
		return null;
	}

	@Override
	public void onObjectLoaded(ObjectLoadedEvent event)
	{
		// Finds the current item in the loaded set by DtObject equality, then takes the fresh copy
		// keyed by its uuid.
		if (event.getObjects().contains(context.getCatalogItem()))
		{
			DtObject newCatalogItem = event.getObjectsAsMap().get(context.getCatalogItem().getUUID());
			context.setCatalogItem(newCatalogItem);
			refreshDisplay();
		}
	}

	@Override
	public void onUpdate(CatalogItemUpdatedEvent event)
	{
		// Only an update about a different object causes navigation; an update of the item already
		// shown is ignored here.
		if (!(context.getCatalogItem().equals(event.getObject())))
		{
			placeController.goTo(new CatalogItemPlace(context.getCatalog(), event.getObject()));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void refreshDisplay()
	{
		// context stays null until bindPresenters creates it, and remains null when the place had
		// no catalog or item, so such refreshes are skipped.
		if (null == context)
		{
			return;
		}
		getDisplay().refresh();
		getDisplay().setTitle(context.getCatalogItem().getTitle());

		catalogItemInfoPresenter.refreshDisplay();
		catalogItemContentPresenter.refreshDisplay();
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		//вложенные презентеры связываются после загрузки элемента справочника
		readyState.ready(new HasReadyState.ReadyCallback(this)
		{
			@Override
			public void onReady()
			{
				registerHandlers();
				bindPresenters();
				refreshDisplay();
			}
		});
	}

	@Override
	protected void onUnbind()
	{
		if (null != catalogItemInfoPresenter)
		{
			catalogItemInfoPresenter.unbind();
		}
		if (null != catalogItemContentPresenter)
		{
			catalogItemContentPresenter.unbind();
		}
	}

	private void bindPresenters()
	{
		// The tab holder is added before the check below, so it stays in the tab even when the
		// method returns early.
		display.addTabDisplay("", displayHolder, "CatalogItem");

		Catalog catalog = this.place.getCatalog();
		DtObject catalogItem = this.place.getCatalogItem();
		if (catalog == null || catalogItem == null)
		{
			return;
		}

		// Assigns both sub-presenter fields as a side effect; they must be set before the bind
		// calls that follow.
		context = createSubPresenters(catalog, catalogItem,
				factorySelector.getSubPresenterFactory(catalog.getCode(), catalogItem));

		catalogItemInfoPresenter.bind();
		catalogItemContentPresenter.bind();

		displayHolder.add(catalogItemInfoPresenter.getDisplay());
		displayHolder.add(catalogItemContentPresenter.getDisplay());

		// Escalation items of the rulesSettings catalog get a back link to the escalation value
		// maps; every other item links to its catalog, labelled as toCatalog() followed by the
		// title in quotes, for a catalog titled Priorities giving toCatalog() + "\"Priorities\"".
		if ("rulesSettings".equals(context.getCatalog().getCode())
			&& "esc".equals(context.getCatalogItem().getProperty("type")))
		{
			prevPageLinkPresenter.bind(messages.toEscalationVMaps(),
                    new EscalationPlace("Escalation.ValueMaps"), true);
		}
		else
		{
			prevPageLinkPresenter.bind(messages.toCatalog() + "\"" + context.getCatalog().getTitle() + "\"",
                    new CatalogPlace(context.getCatalog()), true);
		}
	}

	/**
	 * The type parameter ties the context type produced by the factory to the presenters the same
	 * factory creates from it.
	 */
	private <C extends CatalogItemContext>
			C
			createSubPresenters(Catalog catalog, DtObject catalogItem,
					CatalogItemsGinModule.CatalogItemSubPresenterFactory<C> subPresenterFactory)
	{
		C context = subPresenterFactory.createContext(catalog, catalogItem, getDisplay(), localEventBus);

		catalogItemInfoPresenter = subPresenterFactory.createInfoPresenter(context);
		catalogItemContentPresenter = subPresenterFactory.createContentPresenter(context);
		return context;
	}

	private void initPlace()
	{
		// A place built from an item and catalog needs no loading; a place decoded from a history
		// token carries only the uuid.
		if (place.getCatalogItem() != null) return;

		objectService.getObject(this.place.getUUID(), new ResourceCallback<DtObject>(readyState, getDisplay(), cmessages)
		{
			@Override
			protected void handleSuccess(final DtObject catalogItem)
			{
				// The item's metainfo class identifies which catalog to fetch.
				ClassFqn catalogFqn = catalogItem.getMetainfo().fqnOfClass();
				metainfoService.getCatalog(catalogFqn, new BasicCallback<Catalog>(CatalogItemPresenter.this.readyState,
						CatalogItemPresenter.this.getDisplay())
				{
					@Override
					protected void handleSuccess(Catalog catalog)
					{
						// Both values are set together only when the second call succeeds; if
						// either load fails they stay null, which bindPresenters checks for.
						place.setCatalog(catalog);
						place.setCatalogItem(catalogItem);
					}
				});
			}
		});
	}

	private void registerHandlers()
	{
		registerHandler(eventBus.addHandler(CatalogItemUpdatedEvent.getType(), this));
		registerHandler(eventBus.addHandler(ObjectLoadedEvent.getType(), this));
		// PresenterCommandEvent is listened for on the local bus that is also handed to
		// createContext, not on the global bus.
		registerHandler(localEventBus.addHandler(PresenterCommandEvent.getType(), this));
	}
}

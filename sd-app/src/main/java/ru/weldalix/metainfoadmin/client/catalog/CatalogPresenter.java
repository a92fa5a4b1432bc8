/*
 * Shows one catalog as an admin tab. It works from a place that carries either the catalog itself
 * or only its code, in which case the catalog is fetched from the metainfo service. With the
 * catalog in hand it loads the metaclass of its items. It then picks a sub-presenter factory by
 * catalog code, builds a context shared by the child presenters and adds their displays to the
 * holder. init must run before bind, since onBind reads the place.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.common.base.Objects;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.client.events.CatalogUpdatedEvent;
import ru.weldalix.metainfo.client.events.CatalogUpdatedHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;

public class CatalogPresenter extends BaseAdminTabPresenter<AdminTabDisplay> implements CatalogUpdatedHandler, ActivityPresenter<CatalogPlace>
{
  /**
   * Used for two calls: the catalog by code, then its item metaclass.
   */
  @SuppressWarnings("null")
  @Inject
  private AdminMetainfoServiceAsync metainfoService;
  
  @SuppressWarnings("null")
  @Inject
  private CommonMessages cmessages;
  
  @Inject
  private CatalogFactorySelector factorySelector;
  
  @SuppressWarnings("null")
  @Inject
  private DisplayHolder displayHolder;
  
  @SuppressWarnings("null")
  @Inject
  private Dialogs dialogs;
  
  /**
   * Passed into the context for the child presenters; update events are still listened for on the
   * constructor's eventBus.
   */
  @SuppressWarnings("null")
  @Inject
  @Named("new")
  private EventBus localEventBus;
  
  @Inject
  private CatalogPresenterSettings settings;
  
  /**
   * Stays null until the metaclass callback in haveCatalog runs.
   */
  private CatalogContext context;
  private CatalogPlace place;
  
  @Inject
  public CatalogPresenter(AdminTabDisplay display, EventBus eventBus)
  {
    super(display, eventBus);
  }
  
  @Override
  public void init(CatalogPlace place)
  {
    this.place = place;
  }
  
  @SuppressWarnings("null")
  @Override
  public String mayStop()
  {
    return null;
  }
  
  @Override
  public void onCatalogUpdated(CatalogUpdatedEvent e)
  {
    // Only events about the shown catalog matter; the event's instance is stored so the title read
    // below comes from the event.
    if (Objects.equal(context.getCatalog(), e.getCatalog()))
    {
      context.setCatalog(e.getCatalog());
      getDisplay().refresh();
      getDisplay().setTitle(context.getCatalog().getTitle());
    }
  }
  
  @Override
  public void refreshDisplay()
  {
    super.refreshDisplay();
    getDisplay().refresh();
  }
  
  @Override
  protected void onBind()
  {
    super.onBind();
    // The holder starts empty; child displays are added to it in haveCatalog.
    getDisplay().addTabDisplay("", displayHolder, "Catalog");
    // Places built from a Catalog object, as CatalogsPresenter's items are, skip the server round
    // trip.
    if (null != place.getCatalog())
    {
      // catalog is already there
      haveCatalog(place.getCatalog());
    }
    else
    {
      metainfoService.getCatalog(place.getCode(), new ResourceCallback<Catalog>(cmessages)
      {
        @Override
        protected void handleSuccess(Catalog value)
        {
          if (value != null)
          {
            haveCatalog(value);
          }
          else
          {
            // A null result means no catalog has that code, so no context or child presenter is
            // ever created.
            dialogs.error(cmessages.resourceNotFoundUserMessage(), Dialogs.Buttons.OK);
          }
        }
      });
    }
  }
  
  /**
   * createContext needs the item metaclass, so all setup waits for this second asynchronous call.
   */
  @SuppressWarnings("null")
  private void haveCatalog(final Catalog catalog)
  {
    ClassFqn itemFqn = catalog.getItemMetaClass().getFqn();
    metainfoService.getMetaClass(itemFqn, new BasicCallback<MetaClass>()
    {
      @Override
      protected void handleSuccess(MetaClass metaClass)
      {
        getDisplay().setTitle(catalog.getTitle());
        
        // Registered only here, after the catalog is known, and just before the context is built.
        registerHandler(eventBus.addHandler(CatalogUpdatedEvent.getType(), CatalogPresenter.this));
        
        // The factory depends on the catalog code, so different catalogs may get their own context
        // and presenters.
        CatalogSubPresenterFactory subPresenterFactory = factorySelector.getSubPresenterFactory(catalog.getCode());
        context = subPresenterFactory.createContext(catalog, localEventBus, metaClass);
        
        // When enabled, the info display goes into the holder before the content display.
        if (settings.isWithInfo())
        {
          CatalogInfoPresenter<?> catalogInfoPresenter = subPresenterFactory.createInfoPresenter(context);
          registerChildPresenter(catalogInfoPresenter);
          displayHolder.add(catalogInfoPresenter.getDisplay());
        }
        
        CatalogContentPresenter<?> catalogContentPresenter = subPresenterFactory.createContentPresenter(context);
        registerChildPresenter(catalogContentPresenter);
        displayHolder.add(catalogContentPresenter.getDisplay());
        
        // Refreshes once the children are registered, so the new tab is filled.
        refreshDisplay();
      }
    });
  }
}

/*
 * Lists catalogs as clickable items in two sections: system catalogs, which are the hardcoded
 * ones, and user catalogs, each split over two columns. On bind it listens for AddCatalogEvent,
 * sets the title, creates the sections the settings allow and refreshes. Each refresh fetches the
 * catalogs that are not hidden, clears both sections, filters them by the settings predicate,
 * sorts them and refills. Each item links to a CatalogPlace built from the catalog itself.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.columns.CheckBoxDisabledCell;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.client.events.AddCatalogEvent;
import ru.weldalix.metainfo.client.events.AddCatalogEventHandler;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.filters.CatalogFilters;
import ru.weldalix.metainfoadmin.client.BaseSectionsPresenter;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.Section;
import ru.weldalix.metainfoadmin.client.SectionItem;
import ru.weldalix.metainfoadmin.client.SectionsDisplay;

public class CatalogsPresenter extends BaseSectionsPresenter implements AddCatalogEventHandler,
    ActivityPresenter<CatalogsPlace>
{
  final static Cell<Boolean> readOnlyCheckboxCell = new CheckBoxDisabledCell();
  
  @Inject
  private CatalogsPresenterSettings settings;
  
  @SuppressWarnings("null")
  @Inject
  private AdminMetainfoServiceAsync metainfoService;
  
  @SuppressWarnings("null")
  @Inject
  private MetainfoUtils metainfoUtils;
  
  @SuppressWarnings("null")
  @Inject
  private CatalogMessages messages;
  
  @SuppressWarnings("null")
  @Inject
  private CommonMessages cmessages;
  
  @SuppressWarnings("null")
  @Inject
  private MGinjector injector;
  
  /**
   * The injected section is replaced in onBind by one taken from the display when the settings
   * enable it.
   */
  @SuppressWarnings("null")
  @Inject
  private Section systemCatalogs;
  @SuppressWarnings("null")
  @Inject
  private Section userCatalogs;
  
  @Inject
  public CatalogsPresenter(SectionsDisplay display, EventBus eventBus)
  {
    super(display, eventBus);
  }
  
  @Override
  public void init(CatalogsPlace place)
  {
    // nothing here
  }
  
  @SuppressWarnings("null")
  @Override
  public String mayStop()
  {
    return null;
  }
  
  /**
   * Any newly added catalog reloads the whole list.
   */
  @Override
  public void onAddCatalog(AddCatalogEvent event)
  {
    refreshDisplay();
  }
  
  @Override
  public void refreshDisplay()
  {
    super.refreshDisplay();
    refreshContent();
  }
  
  @Override
  protected void onBind()
  {
    super.onBind();
    registerHandler(eventBus.addHandler(AddCatalogEvent.getType(), this));
    getDisplay().setTitle(cmessages.catalogs());
    if (settings.isWithSystem())
    {
      systemCatalogs = getDisplay().addSection(messages.systemCatalogs());
    }
    if (settings.isWithUser())
    {
      userCatalogs = getDisplay().addSection(messages.userCatalogs());
    }
    refreshDisplay();
    // Debug ids are set after the sections are chosen, on whichever Section each field then holds.
    DebugIdBuilder.ensureDebugId(systemCatalogs, "systemCatalogs");
    DebugIdBuilder.ensureDebugId(userCatalogs, "userCatalogs");
  }
  
  @Override
  protected void onUnbind()
  {
    // nothing
  }
  
  protected void refreshContent()
  {
    metainfoService.getCatalogs(CatalogFilters.notHidden(), new BasicCallback<List<Catalog>>(getDisplay())
    {
      @Override
      protected void handleSuccess(List<Catalog> catalogs)
      {
        // Clearing first keeps repeated refreshes from adding duplicate items.
        CatalogsPresenter.this.systemCatalogs.clear();
        CatalogsPresenter.this.userCatalogs.clear();
        // Collections2.filter returns a live Collection view, not a List; copying gives the
        // mutable list that is sorted below.
        catalogs = Lists.newArrayList(Collections2.filter(catalogs, settings.getCatalogsPredicate()));
        // sc and uc count system and user catalogs; si and ui track each item's position within
        // its section.
        int sc = 0, si = 0;
        int uc = 0, ui = 0;
        for (Catalog catalog : catalogs)
        {
          if (catalog.isHardcoded())
          {
            sc++;
          }
          else
          {
            uc++;
          }
        }
        // Counts are taken before sorting, which leaves them unchanged; sorting decides which
        // items land in the first column.
        metainfoUtils.sort(catalogs);
        // the first half (rounded up) of each section goes to the first column
        sc = sc - (sc >>> 1);
        // Example: 5 user catalogs give 5 - (5 >>> 1) = 5 - 2 = 3, so positions 0 to 2 get true
        // and 3 to 4 get false; 4 give 2 and 2.
        uc = uc - (uc >>> 1);
        for (Catalog catalog : catalogs)
        {
          if (catalog.isHardcoded())
          {
            // The flag is true while the position is below the rounded-up half.
            CatalogsPresenter.this.systemCatalogs.addWidget(createSectionItem(catalog), si < sc);
            si++;
          }
          else
          {
            CatalogsPresenter.this.userCatalogs.addWidget(createSectionItem(catalog), ui < uc);
            ui++;
          }
        }
      }
    });
  }
  
  /**
   * Each call builds a new SectionItem from the injector, with the catalog's title and
   * description.
   */
  @SuppressWarnings("null")
  private IsWidget createSectionItem(Catalog catalog)
  {
    SectionItem item = injector.sectionDisplayItem();
    item.setTitle(catalog.getTitle());
    item.setDescription(catalog.getDescription());
    item.setPlace(new CatalogPlace(catalog));
    return item;
  }
}

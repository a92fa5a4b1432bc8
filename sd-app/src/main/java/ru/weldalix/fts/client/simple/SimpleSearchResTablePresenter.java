/*
 * Presents one class's block in the simple search results. An assisted factory creates it with a
 * metaclass and the search text. onBind sets the title and adds one column for each attribute in a
 * group that depends on the user's license. It then points the "all results" link at a full
 * extended-search place. setData fills the rows and stores the class's uuid list, and onBind reads
 * that list, so the link carries whatever setData stored before binding, or null if setData has
 * not yet run.
 */
package ru.weldalix.fts.client.simple;

import com.google.common.collect.ImmutableList;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.fts.client.extended.result.ExtendedSearchResultsPlace;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnFactoryInj;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumnOutOfContext;

/**
 * Простая таблица результатов поиска
 */
public class SimpleSearchResTablePresenter extends BasicPresenter<SimpleSearchResTableDisplay>
{
	@Inject MetainfoUtils metainfoUtils;
	@Inject MetainfoServiceAsync metainfoService;
	@Inject ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnOutOfContext> attrFactory;
	@Inject PlaceController placeController;
	@Inject PlaceHistoryMapper historyMapper;
    @Inject PresentationFactories prsFactories;
    @Inject CommonMessages messages;
	@Inject WidgetResources resources;
	@Inject SecurityHelper securityHelper;
	
	/**
	 * Uuids of every object of this class found by the search, taken from the map in setData; null
	 * when the map has no entry for the class.
	 */
	private List<String> uuids;
    
    private final MetaClass metaClass;
    private final String searchText;

    @Inject
    public SimpleSearchResTablePresenter(@Assisted MetaClass metaClass, @Assisted String searchText, SimpleSearchResTableDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.metaClass = metaClass;
        this.searchText = searchText;
    }

    /**
     * Looks up this class's uuids by fqn and lets CommonUtils.sort arrange the visible objects
     * against that list. It sets the row count to the sorted size, so the table holds exactly
     * those rows. The link text uses the full uuid count, so 3 shown rows out of 25 found give a
     * label built from 25. The label is skipped when the class has no entry.
     */
    public void setData(List<DtObject> visibleObjects, Map<ClassFqn, List<String>> allUuids)
    {
        uuids = allUuids.get(metaClass.getFqn());
        List<DtObject> sorted = CommonUtils.sort(uuids, visibleObjects);
        getDisplay().getHasData().setRowData(0, sorted);
        getDisplay().getHasData().setRowCount(sorted.size());
        if(null != uuids)
        {
            getDisplay().setAllResultsLinkText(messages.allResults(uuids.size()));
        }
        getDisplay().getTable().asWidget().ensureDebugId(metaClass.getFqn().toString());
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(metaClass.getTitle());
        // Licensed users get the "search" attribute group and all other users get "search_unlic",
        // so the column set depends on the license.
        String attrsGroup = securityHelper.getCurrentUser().isLicensed() ? "search" : "search_unlic";
        for (Attribute attr : metaClass.getGroupAttributes(attrsGroup))
        {
            // Each column wraps the attribute's view cell and is initialised with the event bus, a
            // one-element class list and this class's fqn.
            IsColumn<DtObject, Object> column = attrFactory.create(createCell(attr), attr).init(eventBus, ImmutableList.<ClassFqn>of(metaClass.getFqn()), metaClass.getFqn());
            column.asColumn().setCellStyleNames(getCellStyles(attr.getCode()));
            getDisplay().addColumn(column.asColumn(), attr.getTitle());
        }
        // The place carries the full uuid list and the search text. Its history token becomes the
        // href, so the link works as plain navigation.
        Place place = new ExtendedSearchResultsPlace(ExtendedSearchResultsPlace.ExtendedType.full, metaClass.getFqn(), uuids).setSearchText(searchText);
        String href = StringUtilities.getHrefByToken(historyMapper.getToken(place));
        getDisplay().getAllResultsLink().setHref(href);
        getDisplay().getAllResultsLink().ensureDebugId(metaClass.getCode());
    }

    private Cell<Object> createCell(Attribute attr)
    {
        // The view presentation factory is chosen by the code of the attribute's view
        // presentation, and the cell is built from it.
        PresentationFactoryView<Object, ?> prf = prsFactories.getViewPresentationFactory(attr.getViewPresentation().getCode());
        Cell<Object> cell = prf.createCell(new PresentationContext(attr));
        DebugIdBuilder.tryEnsureDebugId(cell, attr.getCode());
        return cell;
    }

    /** ШИРИНА БЕРЕТСЯ ИЗ CSS */
    private String getCellStyles(String attrCode)
    {
        // Every cell gets the base class. The "title" attribute also gets a second class, giving
        // "base titleClass", while any other code returns the base alone.
        StringBuilder styles = new StringBuilder(resources.additional().pageZaprosSimpleTableCell());
        if ("title".equals(attrCode))
        {
            styles.append(' ').append(resources.additional().pageZaprosSimpleTableTitleCell());
        }
        return styles.toString();
    }
}

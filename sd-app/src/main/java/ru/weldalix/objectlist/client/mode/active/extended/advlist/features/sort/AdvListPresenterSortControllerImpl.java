/*
 * Keeps the advanced list's stored sort settings, the list sort panel and the table's column sort
 * consistent by reacting to local event bus events subscribed in bind(). A column header sort
 * replaces the stored sort with one element for that attribute and returns to the first page. A
 * settings change drops sort elements whose attributes the mode no longer has, and a reset
 * restores the default sort and page size. When no sort is stored, performColumnOriginalSort picks
 * a default column and fires an original sort on the table. The ListSortPresenter is created,
 * bound and added to the page lazily by getListSortPresenter on first use.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.inject.name.Named;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ListSort;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.InitColumnOriginalSortEvent;
import ru.weldalix.objectlist.client.extended.advlist.OriginalColumnSortEvent;
import ru.weldalix.objectlist.client.extended.advlist.PerformColumnOriginalSortEvent;
import ru.weldalix.objectlist.client.extended.advlist.PerformColumnOriginalSortEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListColumnSortEvent;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListColumnSortHandler;
import ru.weldalix.objectlist.client.extended.advlist.columns.AttributeSortHelper;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortPresenter;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Базовый класс для представлений расширенного списка с сортировкой. Пока сортировка используется только в активном списке.
 *
 * @param <R> с каким контекстом работаем
 */
public class AdvListPresenterSortControllerImpl<R extends ObjectListContext> extends AdvListPresenterControllerImpl<R>
    implements AdvlistSettingsHasChangedEventHandler, ResetAdvlistSettingsEventHandler, AdvListColumnSortHandler,
    SwitchVisibleListSortEventHandler, PerformColumnOriginalSortEventHandler
{
    @Inject
    private Provider<ListSortPresenter<R>> listSortPresenterProvider;
    @Inject
    private AttributeSortHelper sortHelper;
    @Inject
    @Named("extendedListTable")
    private DtoCellTableImpl table;
    /**
     * Maps table columns to attribute codes; getAttrColumn searches it by value to find the column
     * for an attribute code.
     */
    @Inject
    @Named("attributeColumns")
    private Map<Column<DtObject, ?>, String> attrColumns;

    /**
     * This stays null until getListSortPresenter first runs; handlers test the field directly so
     * they do not create the presenter as a side effect.
     */
    protected ListSortPresenter<R> listSortPresenter;

	@Override
	public void bind()
	{
		super.bind();
		// Each registration goes into hrs, next to those added by super.bind().
		hrs.add(localEventBus.addHandler(ResetAdvlistSettingsEvent.getType(), this));
		hrs.add(localEventBus.addHandler(AdvlistSettingsHasChangedEvent.getType(), this));
		hrs.add(localEventBus.addHandler(AdvListColumnSortEvent.TYPE, this));
		hrs.add(localEventBus.addHandler(SwitchVisibleListSortEvent.getType(), this));
		hrs.add(localEventBus.addHandler(PerformColumnOriginalSortEvent.getType(), this));
	}

    /**
     * Обработчик события сортировки по колонке. Обновляет настройки сортировки в списке, а также обновляет список
     * сортировок с текущей настройкой.
     */
    @Override
    public void onAdvListColumnSort(AdvListColumnSortEvent event)
    {
        ColumnSortList sortList = event.getSortList();
        // This local map from the event shadows the injected attrColumns field; only the event's
        // mapping is consulted in this method.
        Map<Column<DtObject, ?>, String> attrColumns = event.getAttrColumns();
        List<ListSortElement> sortElements = settings.get().getListSort().getElements();

        // Only the primary (first) column sort is used, so the event must carry at least one sort
        // entry.
        ColumnSortList.ColumnSortInfo sortInfo = sortList.get(0);

        // A column with no attribute code, or a code the mode does not know, leaves the stored
        // sort unchanged.
        if (!attrColumns.containsKey(sortInfo.getColumn()))
            return;

        String attrCode = attrColumns.get(sortInfo.getColumn());
        Attribute attr = getMode().getAttributes().get(attrCode);

        if (null == attr)
            return;

        // The stored sort is replaced, not extended: for example, [title asc, date desc] followed
        // by a descending click on the state column becomes [state desc].
        sortElements.clear();
        ListSortElement sortElement = new ListSortElement();
        sortElement.setAttr(attr);
        sortElement.setAttrTitle(attr.getTitle());
        sortElement.setAscending(sortInfo.isAscending());

        sortElements.add(sortElement);

        // The pager returns to page 0 so the newly ordered list is shown from its start.
        pager.toPage(0, false);

        // Only an existing presenter is refreshed; none is created here.
        if (null != listSortPresenter)
        {
            getListSortPresenter().refreshDisplay();
        }
        // Content is refreshed only for non-original sorts; an original sort updates the settings
        // and the panel only.
        if (!event.isOriginal())
        {
            fireRefreshContentEvent(event);
        }
    }
    
    @Override
    public void onAdvlistSettingsChanged(AdvlistSettingsHasChangedEvent event)
    {
        // Nothing is reconciled until the sort panel exists.
        if (null != listSortPresenter)
        {
            // With exactly one element whose attribute is gone, the whole sort is reset to
            // defaults. With one valid element, or with several, unknown elements are purged and
            // the rest kept: for example, [a, gone, b] becomes [a, b]. With zero elements, neither
            // branch runs.
            int sortElementsAmount = settings.get().getListSort().getElements().size();
            if (sortElementsAmount == 1 && isAttributeAbsent())
            {
                //сброс сортировки
                onResetAdvlistSettings();
            }
            else if (sortElementsAmount > 1 || (sortElementsAmount == 1 && !isAttributeAbsent()))
            {
                //в настройках сортировки остаются элементы, для которых известен атрибут
                //(остальные - удаляются из сортировки)
                purgeSortElements();
                getListSortPresenter().init(settings.get().getListSort(), context);
                getListSortPresenter().refreshDisplay();
            }
        }

        // After a modifying change, a hidden panel is made visible whenever a sort is stored.
        if (event.isModified() && !visible && !settings.get().isListSortEmpty())
            switchVisibility();
    }

    @Override
    public void onResetAdvlistSettings()
    {
        // A fresh AdvlistSettings supplies the default sort, so the reset matches a newly created
        // settings object.
        ListSort defaultListSort = new AdvlistSettings().getListSort();
        settings.get().setListSort(defaultListSort);
        settings.get().setPageSize(AdvlistConstants.DEFAULT_PAGE_SIZE);

        // getListSortPresenter may create and bind the presenter here if it does not exist yet.
        getListSortPresenter().init(settings.get().getListSort(), context);
        getListSortPresenter().initMetainfo();
        // Listeners are asked to set up the original column sort for the now-default sort.
        localEventBus.fireEvent(new InitColumnOriginalSortEvent());
    }

    @Override
    public void onSwitchListSortVisible()
    {
        switchVisibility();
    }

    @Override
    public void performColumnOriginalSort(PerformColumnOriginalSortEvent event)
    {
        // A stored sort takes precedence: it is only cleaned of unknown attributes, and no default
        // column sort is applied.
        if (settings.get().getListSort().getElements().size() != 0)
        {
            purgeSortElements();
            return;
        }
        // The candidates are the mode's attribute codes or, when the settings list columns, the
        // attribute codes of those columns in their order.
        List<String> attrCodes = getMode().getAttributeCodes();

        if (settings.get().getColumnList() != null && !settings.get().getColumnList().isEmpty())
            attrCodes = Lists.transform(settings.get().getColumnList(), AdvlistSettings.ATTR_EXTRACTOR);

		// The default direction is descending; event lists and file lists always sort descending
		// by their date attribute.
		boolean ascendingSort = false;
        String attrCode;
        
        if (content instanceof EventList)
		{
			attrCode = "event@eventDate";
		}
		else if (content instanceof FileList)
		{
			attrCode = "file@creationDate";
		}
		else
		{
	        // Other lists use the first sortable attribute among the candidates; it sorts
	        // ascending unless its type code is in TYPES_FOR_DESCENDING_SORT.
	        attrCode = sortHelper.findFirstSortableAttribute(attrCodes, getMode().getAttributes());
	        if (!attrCode.isEmpty())
	        {
	            String attrType = getMode().getAttributes().get(attrCode).getType().getCode();
	            ascendingSort = !AdvlistConstants.TYPES_FOR_DESCENDING_SORT.contains(attrType);
	        }
		}
        // An empty code means no sortable attribute was found, and the table is left unsorted.
        if (attrCode.isEmpty())
            return;

        // The chosen attribute also needs a table column in attrColumns; otherwise nothing is
        // sorted.
        Column<DtObject, ?> column = getAttrColumn(attrCode);

        if (column == null)
            return;

        // Добавляем текущую сортировку в начало списка для сортировки
        ColumnSortList sortList = table.getColumnSortList();
        // push puts this entry first in the table's sort list and removes any earlier entry for
        // the same column, so it becomes the primary sort.
        sortList.push(new ColumnSortList.ColumnSortInfo(column, ascendingSort));
        OriginalColumnSortEvent.fire(table,sortList);
    }

	@Override
	public void refresh()
	{
	}

    @Override
    protected void onHide()
    {
        // Hiding also creates the presenter if it does not exist, because getListSortPresenter
        // builds it lazily.
        getListSortPresenter().hideDisplay();
    }

    @Override
    protected void onShow()
    {
        getListSortPresenter().revealDisplay();

        // With no stored sort, the original column sort is initialised instead of redrawing an
        // empty panel.
        if (settings.get().getListSort().getElements().size() == 0)
        {
            localEventBus.fireEvent(new InitColumnOriginalSortEvent());
        }
        else
        {
            getListSortPresenter().refreshDisplay();
        }
    }

    /**
     * Called only from getListSortPresenter, right after the presenter is created. The presenter's
     * display is added to the feature container for every list except file lists, and it starts
     * hidden.
     */
    void bindPresenter()
    {

        listSortPresenter.init(settings.get().getListSort(), context);
        listSortPresenter.bind();
        if (!(this.content instanceof FileList))
            featureContainer.add(listSortPresenter.getDisplay());
        listSortPresenter.hideDisplay();
        listSortPresenter.initMetainfo();
    }

    /**
     * Guards isAttributeAbsent and purgeSortElements against a missing mode, settings provider,
     * settings object or list sort.
     */
    private boolean checkSettingsNotNull()
    {
        ObjectListActive mode = getMode();

        if (mode == null || settings == null || settings.get() == null || settings.get().getListSort() == null)
            return false;
        return true;
    }

    /**
     * Does a linear scan by value and returns the first column mapped to the code, or null if
     * there is none.
     */
    private Column<DtObject, ?> getAttrColumn(String attrCode)
    {
        for (Map.Entry<Column<DtObject, ?>, String> entry : attrColumns.entrySet())
        {
            if (entry.getValue().equals(attrCode))
                return entry.getKey();
        }
        return null;
    }

    /**
     * The first call builds the presenter from the current column map and binds it; later calls
     * return the cached instance.
     */
    private ListSortPresenter<R> getListSortPresenter()
    {
        if (listSortPresenter != null)
            return listSortPresenter;

        listSortPresenter = listSortPresenterProvider.get().init(getSettingsColumn());
        bindPresenter();
        return listSortPresenter;
    }

    /**
     * Получает текущую карту колонок из настроек.
     */
    private HashMap<String, AdvlistColumn> getSettingsColumn()
    {
		// The keys come from AdvlistSettings.ATTR_EXTRACTOR, the same extractor that
		// performColumnOriginalSort uses to get attribute codes.
		return CollectionUtils.convertToMap(settings.get().getColumnList(),AdvlistSettings.ATTR_EXTRACTOR, new CommonUtils.NoFunction<AdvlistColumn>());
    }
    
    /**
     * Returns true only if some stored element's attribute code is missing from the mode's codes;
     * it returns false when the settings are incomplete or either list is empty.
     */
    private boolean isAttributeAbsent()
    {
        if (!checkSettingsNotNull())
            return false;

        ObjectListActive mode = getMode();

        List<String> existingAttributes = mode.getAttributeCodes();
        List<ListSortElement> elements = settings.get().getListSort().getElements();

        if (CollectionUtils.isEmpty(existingAttributes) || CollectionUtils.isEmpty(elements))
            return false;

        for (ListSortElement element : elements)
        {
            if (!existingAttributes.contains(element.getAttrCode()))
                return true;
        }
        return false;
    }
    
    private void purgeSortElements()
    {
        if (!checkSettingsNotNull())
            return;

        ObjectListActive mode = getMode();

        List<String> existingAttributes = mode.getAttributeCodes();
        List<ListSortElement> elements = settings.get().getListSort().getElements();

        if (CollectionUtils.isEmpty(existingAttributes) || CollectionUtils.isEmpty(elements))
            return;

        // Elements are removed through the iterator, so the settings' own element list is edited
        // in place: codes [a, b] with elements [a, x, b] leave [a, b].
        Iterator<ListSortElement> iter = elements.listIterator();
        while (iter.hasNext())
        {
            if (!existingAttributes.contains(iter.next().getAttrCode()))
                iter.remove();
        }
    }
}

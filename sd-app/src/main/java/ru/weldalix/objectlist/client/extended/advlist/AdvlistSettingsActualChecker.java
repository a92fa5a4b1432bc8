/*
 * Removes sort and filter entries whose attribute is missing from the current list mode, in two
 * kinds of settings. actualizeSessionSettings prunes temporary session settings in place and
 * writes them back through the session helper only if something was removed. actualizeSettings
 * prunes a saved view's filters and sort and drops emptied AND groups. If the sort ended up empty,
 * it adds a sort on the first sortable attribute. It returns true only when something was removed
 * and the view has a title.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.inject.Singleton;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.shared.autobean.wrappers.IListFilterOrWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IListSortItem;
import ru.weldalix.core.shared.autobean.wrappers.ListFilterOrWrapper;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.columns.AttributeSortHelper;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.ITempListSettings;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Хелпер для проверки настроек представлений списка на актуальность
 */
@Singleton
public class AdvlistSettingsActualChecker
{

    @Inject
    private AttributeSortHelper sortHelper;

    @Inject
    private AdvlistSessionSettingsHelper helper;

    /**
     * Проверяет содержащиеся в настройках атрибуты на актуальность с перечнем текущих атрибутов списка <br/>
     * Если какой-то из атрибутов не найден, сохраняет скорректированные настройки в сессионную память
     */
    public void actualizeSessionSettings(String settingId, ObjectListMode mode, ITempListSettings settings)
    {
        // нужно ли сохранить скорректированные настройки в сессионное хранилище
        boolean needSaveInSessionStorage = false;
        // атрибуты, описанные в текущей конфигурации
        Set<String> attrs = mode.getAttributes().keySet();

        // Null sort or filter lists are skipped. Entries are removed through the iterator so the
        // list can change while it is being walked.
        if (settings.getListSortItems() != null)
        {
            for (Iterator<IListSortItem> it = settings.getListSortItems().iterator(); it.hasNext();)
            {
                IListSortItem item = it.next();
                if (!attrs.contains(item.getAttrCode()))
                {
                    needSaveInSessionStorage = true;
                    it.remove();
                }
            }
        }

        if (settings.getListFilterItems() != null)
        {
            for (List<IListFilterOrWrapper> ors : settings.getListFilterItems())
            {
                for (Iterator<IListFilterOrWrapper> it = ors.iterator(); it.hasNext();)
                {
                    IListFilterOrWrapper or = it.next();
                    // An entry whose unwrap gives null is kept. Otherwise its "attributeFqn"
                    // property is looked up among the mode's attribute keys. Inner lists left
                    // empty are kept here, unlike the AND groups in actualizeSettings.
                    ListFilterOrElement<?> orElement = ListFilterOrWrapper.unwrap(or);

                    if (orElement != null && !attrs.contains(orElement.getProperty("attributeFqn")))
                    {
                        needSaveInSessionStorage = true;
                        it.remove();
                    }
                }
            }
        }

        // Saves only after at least one removal. For example, sort items [a, x] with mode
        // attributes {a} become [a] and are saved.
        if (needSaveInSessionStorage)
        {
            helper.saveOverridedSettings(settingId, settings);
        }
    }

    /**
     * Проверяет представление на актуальность атрибутов в сортировке и фильтрах<br/>
     * Если найдено нарушение, то вносит соответствующие изменения в объект настроек и возвращает true при наличии
     * названия представления, иначе false
     */
    public boolean actualizeSettings(ObjectListContext context, AdvlistSettingsClient settings, String contentUuid)
    {
        boolean needSave = false;

        ListFilter filters = settings.getListFilter();
        for (Iterator<ListFilterAndElement> andElementIt = filters.getElements().iterator(); andElementIt.hasNext();)
        {
            ListFilterAndElement andElement = andElementIt.next();
            for (Iterator<ListFilterOrElement<?>> it = andElement.getElements().iterator(); it.hasNext();)
            {
                ListFilterOrElement<?> orElement = it.next();
                if (!context.getMode().getAttributes().containsKey(orElement.getAttributeFqn()))
                {
                    it.remove();
                    needSave = true;
                }
            }
            // An AND group is removed only when it is empty and some entry has been removed in
            // this group or an earlier one. needSave is not reset for each group, so a group that
            // was already empty is kept if no removal has happened yet.
            if (needSave && andElement.getElements().isEmpty())
            {
                andElementIt.remove();
            }
        }
        for (Iterator<ListSortElement> it = settings.getListSort().getElements().iterator(); it.hasNext();)
        {
            ListSortElement element = it.next();
            if (!context.getMode().getAttributes().containsKey(element.getAttrCode()))
            {
                it.remove();
                needSave = true;
            }
        }

        // When nothing was removed, the settings stay untouched and the result is false, even if
        // the sort is empty.
        if (!needSave)
        {
            return false;
        }

        // Сортировка опустела - добавим сортировку по первому сортируемому атрибуту
        if (settings.getListSort().getElements().isEmpty())
        {
            // Walks the attribute codes in mode order and adds a sort on the first attribute the
            // sort helper accepts for the list's class. If none qualifies, the sort stays empty.
            for (String code : context.getMode().getAttributeCodes())
            {
                Attribute attr = context.getMode().getAttributes().get(code);
                if (sortHelper.isAttrSortable(attr, context.getObjectList().getFqnOfClass()))
                {
                    settings.getListSort().getElements().add(new ListSortElement(attr));
                    break;
                }
            }
        }

        // An untitled view is still changed in memory but reported as false.
        return settings.getTitle() != null;
    }
}

/*
 * Keeps temporary list settings in the browser's session storage, keyed by the current user's UUID
 * and the list content UUID. Settings are encoded to JSON with the AutoBean factory on save and
 * decoded on read. overrideSettings then copies them onto the list's client settings object. A
 * separate key ending in ':wasOpened' records whether the list has already been opened in this
 * session. Saving carries over the modified flag from any stored entry and removes the entry when
 * the encoded payload is empty.
 */
package ru.weldalix.objectlist.client.extended.advlist.tempsettings;

import com.google.gwt.storage.client.Storage;
import com.google.inject.Singleton;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.google.web.bindery.autobean.shared.Splittable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.shared.autobean.wrappers.IListColumn;
import ru.weldalix.core.shared.autobean.wrappers.IListFilterOrWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IListSortItem;
import ru.weldalix.core.shared.autobean.wrappers.ListFilterOrWrapper;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

@Singleton
public class AdvlistSessionSettingsHelper
{
    @Inject
    private AdvlistSettingsAutoBeanFactory factory;
    @Inject
    SecurityHelper securityHelper;
    @Inject
    @Named("sessionStorage")
    Storage sessionStorage;

    /**
     * The key has the form '<userUUID>:<contentUUID>', for example 'u1:c7', so each user's
     * settings for a list are stored under their own key.
     */
    public String getSessionSettingId(String contentUUID)
    {
        return securityHelper.getCurrentUser().getUUID() + ":" + contentUUID;
    }

    /**
     * Получение временных настроек списка из sessionStorage
     * @param contentUUID - uuid контента списка
     * @return прочитанные из sessionStorage настройки или null, если их нет
     */
    public ITempListSettings getSessionSettings(String contentUUID)
    {
        String settingsId = getSessionSettingId(contentUUID);
        String requestData = sessionStorage.getItem(settingsId);
        // getItem returns null for a missing key, meaning there are no temporary settings;
        // otherwise the JSON written by saveOverridedSettings is decoded back into the interface.
        if (requestData != null)
        {
            AutoBean<ITempListSettings> bean = AutoBeanCodex.decode(factory, ITempListSettings.class, requestData);
            return bean.as();
        }
        return null;
    }

    /**
     * Проверка, что список с данным contentUUID ещё не открывался за данную сессию
     * @param contentUUID - uuid контента списка
     * @return true, если отметки об открытии списка с данным contentUUID нет
     */
    public boolean isAdvlistOpenedForFirstTimeInSession(String contentUUID)
    {
        // Uses the same user:content prefix plus ':wasOpened', so this marker sits next to the
        // settings entry but is not deleted by removeSettingsFromSession.
        return sessionStorage.getItem(securityHelper.getCurrentUser().getUUID() + ":" + contentUUID + ":wasOpened")
                == null;
    }

    /**
     * Перезаписывает настройки списка временными настройками
     * @param tempSettings временные настройки
     * @param settings перезаписываемые настройки списка
     */
    public void overrideSettings(ITempListSettings tempSettings, AdvlistSettingsClient settings)
    {
        // These three values are copied whatever they hold, so even zeros from the stored settings
        // overwrite the list's own.
        settings.setPageSize(tempSettings.getPageSize());
        settings.setCurrentPage(tempSettings.getCurrentPage());
        settings.setShowRelated(tempSettings.isShowRelated());

        // The same rule applies to sort, columns and filters. A null stored list clears the
        // current elements. A non-null but empty list leaves them unchanged, because the
        // replacement is set only when it has elements.
        if (tempSettings.getListSortItems() != null)
        {
            List<ListSortElement> sortElements = new ArrayList<ListSortElement>();
            for (IListSortItem item : tempSettings.getListSortItems())
            {
                sortElements.add(new ListSortElement(item.getAttrCode(), item.getAttrTitle(), item.isAscending()));
            }
            if (!sortElements.isEmpty())
            {
                settings.getListSort().setElements(sortElements);
            }
        }
        else if (!ObjectUtils.isEmpty(settings.getListSort().getElements()))
        {
            settings.getListSort().getElements().clear();
        }
        if (tempSettings.getListColumns() != null)
        {
            ArrayList<AdvlistColumn> listColumns = new ArrayList<AdvlistColumn>();
            for (IListColumn item : tempSettings.getListColumns())
            {
                listColumns.add(new AdvlistColumn(item.getAttrCode(), item.getPresentationCode()));
            }
            if (!listColumns.isEmpty())
            {
                settings.setColumnList(listColumns);
            }
        }
        else if (!ObjectUtils.isEmpty(settings.getColumnList()))
        {
            settings.getColumnList().clear();
        }
        if (tempSettings.getListFilterItems() != null)
        {
            ArrayList<ListFilterAndElement> andElements = new ArrayList<ListFilterAndElement>();
            // Each inner list becomes one AND element made of OR elements. Wrappers that unwrap to
            // null are skipped, so an AND element can end up empty and is still added.
            for (List<IListFilterOrWrapper> ors : tempSettings.getListFilterItems())
            {
                ListFilterAndElement element = new ListFilterAndElement();
                andElements.add(element);
                for (IListFilterOrWrapper or : ors)
                {
                    ListFilterOrElement<?> orElement = ListFilterOrWrapper.unwrap(or);
                    if (orElement != null)
                    {
                        element.getElements().add(orElement);
                    }
                }
            }
            if (!andElements.isEmpty())
            {
                settings.getListFilter().setElements(andElements);
            }
        }
        else if (!ObjectUtils.isEmpty(settings.getListFilter().getElements()))
        {
            settings.getListFilter().getElements().clear();
        }
    }

    /**
     * Удаляет настройки из sessionStorage
     * @param contentUUID - uuid контента списка
     */
    public void removeSettingsFromSession(String contentUUID)
    {
        String settingsId = getSessionSettingId(contentUUID);
        sessionStorage.removeItem(settingsId);
    }

    /**
     * The modified flag only ever turns on: once a stored entry says modified, later saves keep it
     * true even when the caller passes false.
     */
    public void saveOverridedSettings(String contentUUID, boolean removed, boolean showRelated, boolean modified,
            AdvlistSettingsClient settings)
    {
        String settingsId = getSessionSettingId(contentUUID);
        ITempListSettings old = getSessionSettings(contentUUID);
        if (old != null)
        {
            modified = modified || old.isModified();
        }
        saveOverridedSettings(settingsId, new TempListSettings(settings, removed, showRelated, modified, factory));
    }

    /**
     * Сохранение настроек в sessionStorage по ключу id, если список настроек не пустой, иначе удаление настроек
     * @param settingsId - id для сохранения записи
     * @param settings - настройки
     */
    public void saveOverridedSettings(String settingsId, ITempListSettings settings)
    {
        // create with an existing object wraps it in an AutoBean so that AutoBeanCodex can encode
        // it.
        AutoBean<ITempListSettings> bean = factory.create(ITempListSettings.class, settings);
        Splittable data = AutoBeanCodex.encode(bean);
        // A payload of two characters or fewer, such as an empty JSON object '{}', carries nothing
        // to keep, so the key is removed instead.
        if (data.getPayload().length() > 2)
        {
            String payload = data.getPayload();
            sessionStorage.setItem(settingsId, payload);
        }
        else
        {
            sessionStorage.removeItem(settingsId);
        }
    }

    public void setWasAdvlistOpenedForFirstTime(String contentUUID)
    {
        // The stored value is always "true"; isAdvlistOpenedForFirstTimeInSession checks only
        // whether the key is present.
        sessionStorage.setItem(securityHelper.getCurrentUser().getUUID() + ":" + contentUUID + ":wasOpened", "true");
    }
}

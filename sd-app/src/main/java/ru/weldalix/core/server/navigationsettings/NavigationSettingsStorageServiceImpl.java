/*
 * Stores the navigation settings as one entry in the metastorage and validates menu trees before
 * they are saved. Reads through getSettings migrate the legacy create-objects list into a top-menu
 * addButton item and save the result, so the old format is rewritten on first load. Validation
 * walks the menu tree depth-first and checks each item by its type against a lazily built cache of
 * all metaclass FQNs, then checks that item codes are unique across the whole tree. A fair lock
 * guards the cache, which is rebuilt when validation starts and when another cluster node reports
 * metaclass changes or rejoins.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import org.jgroups.Address;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.MetastorageModifiedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.UIContainer;

/**
 * Реализация сервиса доступа к навигационным настройкам, сохраненным в метахранилище <br>
 *
 */
@SuppressWarnings("nls")
@Component
@Transactional(propagation = Propagation.REQUIRED)
public class NavigationSettingsStorageServiceImpl implements NavigationSettingsStorageService, ClusteredService
{

    /**
     * Метахранилище с меткой метакласса
     */
    @Inject
    MetaStorageService metaStorageService;

    /**
     * Сервис работы с локализованной информацией
     */
    @Inject
    MessageFacade messages;

    /**
     * Вспомогательный сервис для получения данных из метаклассов
     */
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Кэш всех метаклассов в системе.
     */
    private Collection<ClassFqn> metaClassesCache = null;

    /**
     * Обеспечивает блокировку для одновременного обновления
     */
    private final ReentrantLock updateLock = new ReentrantLock(true);

    /**
     * Both handlers skip events raised by this node itself, so only changes reported by other
     * nodes trigger a cache reload.
     */
    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {
        bus.registerEventHandler(MetastorageModifiedEvent.class, new ClusterEventHandler<MetastorageModifiedEvent>()
        {
            @Override
            public void handleEvent(MetastorageModifiedEvent event, Address eventSource, boolean selfEvent)
            {
                if (selfEvent)
                {
                    return;
                }
                // Only metastorage changes of type "metaClass" affect the cached FQN list; other
                // types are ignored.
                if (event.getType().equals("metaClass"))
                {
                    init0();
                }
            }
        });
        // When a node comes back, the cache is reloaded regardless of the event contents.
        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>()
        {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                if (selfEvent)
                {
                    return;
                }
                init0();
            }
        });
    }

    @Override
    public NavigationSettingsValue getSettings()
    {
        // Key and subkey are both "navigationSettings"; when nothing is stored, the fresh default
        // object is returned, with the top menu off, the left menu on and breadcrumbs off.
        NavigationSettingsValue settings = metaStorageService.get("navigationSettings", "navigationSettings",
                                                                  new NavigationSettingsValue());
        // A non-empty legacy create-objects list marks the old format; saveSettings moves it into
        // an addButton item and persists the result, so the returned object is already migrated
        // and later reads skip this branch.
        if (!settings.getCreateObjects().isEmpty())
        {
            // надо сделать апгрейд формата
            saveSettings(settings);
        }
        return settings;
    }

    @Override
    public void importSettings(NavigationSettingsValue settings)
    {
        // Reusing getSettings means any pending format migration of the stored settings is saved
        // before the import overwrites them.
        NavigationSettingsValue oldSettings = getSettings();
        if (oldSettings != null)
        {
            // Visibility flags missing from the imported settings keep the currently stored values
            // instead of being saved as null; showBreadCrumb is not merged and is saved as
            // imported.
            if (settings.isShowLeftMenu() == null)
            {
                settings.setShowLeftMenu(oldSettings.isShowLeftMenu());
            }
            if (settings.isShowTopMenu() == null)
            {
                settings.setShowTopMenu(oldSettings.isShowTopMenu());
            }
        }

        saveSettings(settings);
    }

    @Override
    public void saveSettings(NavigationSettingsValue settings)
    {
        // Migration runs before every save, so settings passed in with legacy create-objects are
        // never persisted in the old form.
        if (!settings.getCreateObjects().isEmpty())
        {
            updateCreateObjects(settings);
        }
        metaStorageService.save(settings, "navigationSettings", "navigationSettings");
    }

    @Override
    public void validate(NavigationSettingsValue ns)
    {
        // Rebuilds the metaclass cache first, so FQN checks run against the current metaclasses
        // and not a stale list.
        init0();
        validate(ns.getTopMenuItems());
        // This must run after the tree validation, which assigns generated codes to items whose
        // code is null; otherwise two code-less items would both map to the null key and be
        // reported as duplicates. A fresh map covers the whole tree.
        checkItemsCodeUnique(ns.getTopMenuItems(), Maps.<String, MenuItemValue> newHashMap());
    }

    /**
     * Валидация для {@link MenuItem.MenuItemType#addButton}.
     * 
     * @param value
     *            параметры {@code addButton} элемента для валидации
     */
    private void checkAddButtonValue(MenuItemValue menuItem, List<ClassFqn> value)
    {
        // A missing list is an error, but an empty list passes, since the loop below then has
        // nothing to check.
        if (value == null)
        {
            throw new ClassMetainfoServiceException(
                                                    messages.getMessage("NavigationSettingsValidate.absentAddButtonValue",
                                                                        menuItem.getCode()));
        }
        for (ClassFqn fqn : value)
        {
            if (fqn == null)
            {
                throw new ClassMetainfoServiceException(
                                                        messages.getMessage("NavigationSettingsValidate.absentAddButtonValueFqn",
                                                                            menuItem.getCode()));
            }
            // Each FQN must match an existing metaclass; the first unknown one aborts with its own
            // message code.
            checkFqn(menuItem, fqn, "NavigationSettingsValidate.incorrectAddButtonValueFqn");
        }
    }

    /**
     * Валидация для {@link MenuItem.MenuItemType#chapter}.
     * 
     * @param menuItem
     *            элемент {@code chapter} для валидации
     */
    private void checkChapter(MenuItemValue menuItem)
    {
        // Only the presence of the children list is checked, so a chapter with an empty list is
        // accepted.
        if (menuItem.getChildren() == null)
        {
            throw new ClassMetainfoServiceException(
                                                    messages.getMessage("NavigationSettingsValidate.absentChildrenInChapter",
                                                                        menuItem.getCode()));
        }
    }

    /**
     * Проверка метакласса на существование в системе.
     * 
     * @param menuItem
     *            проверяемый элемент меню
     * @param fqn
     *            проверяемый метакласс
     * @param messageCode
     *            код ошибки
     * @throws ClassMetainfoServiceException
     *             если класс не был найден
     */
    private void checkFqn(MenuItemValue menuItem, final ClassFqn fqn, String messageCode)
    {
        // Linear scan over the cached list: the filtered view is empty exactly when no cached FQN
        // equals the given one.
        boolean badClassFqn = Collections2.filter(getMetaClasses(), new Predicate<ClassFqn>()
        {

            @Override
            public boolean apply(ClassFqn input)
            {
                return ObjectUtils.equals(input, fqn);
            }
        }).isEmpty();
        if (badClassFqn)
        {
            throw new ClassMetainfoServiceException(messages.getMessage(messageCode, menuItem.getCode(), fqn));
        }
    }

    /**
     * Проверяет уникальность кода элемента меню.
     * MenuItem.code должен быть уникальным в рамках одной настройки.
     * Обходит дерево рекурсивно.
     * 
     * @param items
     *            текущий обрабатываемый список
     */
    private void checkItemsCodeUnique(List<MenuItemValue> items, Map<String, MenuItemValue> map)
    {
        // The map is shared across the recursion, so codes must be unique in the whole tree and
        // not just among siblings; an item is recorded before its children, so a child repeating
        // its parent's code fails as well.
        if (items == null)
            return;

        for (MenuItemValue item: items)
        {
            MenuItemValue doubl = map.get(item.getCode());
            if (doubl != null)
            {
                throw new ClassMetainfoServiceException(
                                                        messages.getMessage("NavigationSettingsValidate.nonUniqueMenuItemCode",
                                                                            item.getCode()));
            }
            map.put(item.getCode(), item);
            checkItemsCodeUnique(item.getChildren(), map);
        }
    }

    /**
     * Валидация названия пункта меню.
     * 
     * @param item
     *            элемент меню, название которого проверяется
     */
    private void checkItemTitle(MenuItemValue item)
    {
        // A null or empty list of localized titles fails at once.
        if (ObjectUtils.isEmpty(item.getTitle_3()))
        {
            throw new ClassMetainfoServiceException(
                                                    messages.getMessage("NavigationSettingsValidate.absentMenuItemTitle",
                                                                        item.getCode()));
        }

        // название не должно быть пустым и длиннее 64 символов
        for (LocalizedString lStr: item.getTitle_3())
        {
            // A blank language is replaced with "ru" in place, so validation also normalizes the
            // item that will be saved.
            if (StringUtilities.isEmptyTrim(lStr.getLang()))
                lStr.setLang("ru");
            // Each value must contain non-whitespace and be at most 64 characters long: a
            // 64-character title passes, a 65-character one fails.
            if (StringUtilities.isEmptyTrim(lStr.getValue()) || lStr.getValue().length() > 64)
            {
                throw new ClassMetainfoServiceException(
                                                        messages.getMessage("NavigationSettingsValidate.incorrectMenuItemTitle",
                                                                            item.getCode(), lStr.getLang(),
                                                                            lStr.getValue()));
            }
        }
    }

    /**
     * Проверяет, можно ли открыть все указанные в ссылке вкладки.
     */
    private void checkReferenceTabs(ClassFqn classFqn, ArrayList<String> tabUUIDs, MenuItemValue menuItem)
    {
        // Works on a copy, so the reference's own list is not consumed; the head of the copy is
        // always the next UUID to find.
        LinkedList<String> uuids = Lists.newLinkedList(tabUUIDs);
        // Looks up the class's window layout under the key "<fqn>:__window__"; with no stored
        // window there is nothing to check against, and the reference is accepted.
        UIContainer uiContainer = metaStorageService.get("metaWindow", classFqn.toString() + ":"
                + "__window__", null);
        if (uiContainer == null)
            return; // окна может не быть
        LinkedList<Content> contents = Lists.newLinkedList();
        contents.push(uiContainer.getContent());

        // The contents list acts as a queue: pop takes from the head and addAll appends children
        // at the tail, giving a breadth-first search for the next UUID. On a match, the queue is
        // cleared before that content's children are added, so the next UUID is searched only
        // inside the matched element. The loop ends when every UUID is found or the current
        // subtree is exhausted.
        while (!contents.isEmpty() && !uuids.isEmpty())
        {
            Content content = contents.pop();
            if (ObjectUtils.equals(content.getUuid(), uuids.peek()))
            {
                contents.clear();
                uuids.pop();
            }
            contents.addAll(content.getChilds());
        }
        // Reaching this point with UUIDs left means the head UUID was not found below the last
        // match.
        if (contents.isEmpty() && !uuids.isEmpty())
        {
            // diff counts the UUIDs matched so far, and its parity picks the message. For three
            // tabUUIDs with only the first found, uuids holds 2, diff is 1 and the tab-panel
            // message is thrown; with none found, diff is 0 and the tab message is thrown.
            int diff = tabUUIDs.size() - uuids.size();
            if (diff % 2 == 0)
                throw new ClassMetainfoServiceException(
                                                        messages.getMessage("NavigationSettingsValidate.absentTab",
                                                                            metainfoUtils.getLocalizedValue(menuItem.getTitle_3()),
                                                                            menuItem.getCode(), uuids.peek()));
            else
                throw new ClassMetainfoServiceException(
                                                        messages.getMessage("NavigationSettingsValidate.absentTabPanel",
                                                                            metainfoUtils.getLocalizedValue(menuItem.getTitle_3()),
                                                                            menuItem.getCode(), uuids.peek()));
        }
    }

    /**
     * Валидация для {@link MenuItem.MenuItemType#reference}.
     * 
     * @param value
     *            параметры {@code reference} элемента для валидации
     */
    private void checkReferenceValue(MenuItemValue menuItem, ReferenceValue value)
    {
        // A null value, then a null FQN, then an unknown FQN are checked in that order, each with
        // its own message.
        if (value == null)
        {
            throw new ClassMetainfoServiceException(
                                                    messages.getMessage("NavigationSettingsValidate.absentReferenceValue",
                                                                        menuItem.getCode()));
        }
        if (value.getClassFqn() == null)
        {
            throw new ClassMetainfoServiceException(
                                                    messages.getMessage("NavigationSettingsValidate.absentReferenceClassFqn",
                                                                        menuItem.getCode()));
        }
        checkFqn(menuItem, value.getClassFqn(), "NavigationSettingsValidate.incorrentReferenceClassFqn");
        // Tab UUIDs are optional; a null or empty list skips the window check.
        if (!ObjectUtils.isEmpty(value.getTabUUIDs()))
        {
            checkReferenceTabs(value.getClassFqn(), value.getTabUUIDs(), menuItem);
        }
    }

    /**
     * Возвращает все fqn классов в метахранилище
     *
     * @return коллекция в списке {@link ClassFqn} всех классов в метахранилище
     */
    private Collection<ClassFqn> getMetaClasses()
    {
        // The list loads at most once until init0 clears it. The cached list itself is returned,
        // and callers iterate it after the lock is released; init0 replaces the reference rather
        // than changing the list, so such a caller keeps a consistent old list.
        try
        {
            updateLock.lock();
            if (metaClassesCache == null)
            {
                // Copying the transformed view into an ArrayList fixes the FQNs at load time; a
                // plain Collections2.transform view would rerun the extractor on every iteration.
                metaClassesCache = new ArrayList<ClassFqn>(Collections2.transform(metaStorageService.get("metaClass"),
                                                                                  MetainfoClass.FQN_EXTRACTOR));
            }
            return metaClassesCache;
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /**
     * Сбрасывает и заново загружает кэш метаклассов
     */
    private void init0()
    {
        try
        {
            // The lock is reentrant, so the nested getMetaClasses call acquires it again; holding
            // it across the reset and the reload makes other threads wait in getMetaClasses
            // instead of starting their own load.
            updateLock.lock();
            metaClassesCache = null;
            getMetaClasses();
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /**
     * Переносит список кнопок добавления из старого формата (create-objects)
     * в элемент верхнего меню с типом addButton.
     */
    private void updateCreateObjects(NavigationSettingsValue settings)
    {
        // The new item is enabled, titled with the localized "window.Add" message and given a
        // fresh UUID code.
        MenuItemValue migratedAddButton = new MenuItemValue();
        metainfoUtils.setLocalizedValue(migratedAddButton.getTitle_3(), messages.getMessage("window.Add"));
        migratedAddButton.setCode(UUIDGenerator.get().nextUUID());
        migratedAddButton.setEnabled(true);
        migratedAddButton.setType(MenuItem.MenuItemType.addButton);
        // The legacy list is copied because it is cleared below; the item's value keeps the
        // original order of the classes.
        migratedAddButton.setValue(Lists.newArrayList(settings.getCreateObjects()));
        // Appended after any existing top-menu items.
        settings.getTopMenuItems().add(migratedAddButton);

        // The top menu is switched on so the migrated buttons are shown.
        settings.setShowTopMenu(true);
        // Clearing the legacy list marks the settings as migrated, so getSettings and saveSettings
        // add no second addButton item.
        settings.getCreateObjects().clear();
    }

    /**
     * Валидация вновь созданного/отредактированного дерева меню.
     * 
     * @param items
     *            список элементов меню для проверки
     */
    private void validate(List<MenuItemValue> items)
    {
        // Depth-first pre-order: each item is validated before its children, and a null children
        // list ends that branch.
        if (items == null)
            return;
        for (MenuItemValue item: items)
        {
            validateInner(item);
            validate(item.getChildren());
        }

    }

    /**
     * Валидация полей элемента меню
     */
    private void validateInner(MenuItemValue menuItem)
    {
        // The type is checked before any code is generated, so this message gets the item's code
        // as given, possibly null.
        if (menuItem.getType() == null)
        {
            throw new ClassMetainfoServiceException(messages.getMessage("NavigationSettingsValidate.incorrectMenuItemType",
                                                                        menuItem.getCode()));
        }
        if (menuItem.getCode() == null)
        {
            // Missing codes are filled in place with a generated UUID, so every validated item
            // carries a code.
            menuItem.setCode(UUIDGenerator.get().nextUUID());
        }

        checkItemTitle(menuItem);

        // The value is cast according to the type; only addButton, reference and chapter get extra
        // checks, and other types need only a valid title.
        switch (menuItem.getType())
        {
            case addButton:
                checkAddButtonValue(menuItem, (List<ClassFqn>)menuItem.getValue());
                break;
            case reference:
                checkReferenceValue(menuItem, (ReferenceValue)menuItem.getValue());
                break;
            case chapter:
                checkChapter(menuItem);
            default:
        }
    }
}

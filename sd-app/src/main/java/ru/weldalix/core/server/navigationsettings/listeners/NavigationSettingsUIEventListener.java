package ru.weldalix.core.server.navigationsettings.listeners;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.ReferenceValue;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;

/**
 * Базовый класс для проверки изменяемых и удаляемых контентов пользовательского интерфейса
 * 
 */
public abstract class NavigationSettingsUIEventListener
{
    /**
     * Фильтр для поиска кнопок, использующих отсутствующие контенты
     * 
     */
    class NotUseFilter implements Function<MenuItemValue, Set<String>>
    {
        /** Классы/кейсы, для которых ищутся не используемые контенты */
        private final Set<ClassFqn> fqns;
        /** Идентификаторы всех сохраняемых вкладок и панелей вкладок */
        private final Set<String> tabUUIDs;

        /**
         * Создает фильтр
         * 
         * @param fqns
         *            - классы/кейсы, для которых ищутся не используемые контенты
         * @param tabUUIDs
         *            - идентификаторы всех сохраняемых/оставшихся вкладок и панелей вкладок
         */
        public NotUseFilter(Set<ClassFqn> fqns, Set<String> tabUUIDs)
        {
            this.fqns = fqns;
            this.tabUUIDs = tabUUIDs;
        }

        @Override
        public Set<String> apply(MenuItemValue item)
        {
            if (!MenuItem.MenuItemType.reference.equals(item.getType()))
            {
                return Collections.emptySet();
            }
            ReferenceValue ref = (ReferenceValue)item.getValue();
            // Only references to one of the checked classes with tabs set can break. The result
            // holds their tab UUIDs that are absent from the new layout.
            if (fqns.contains(ref.getClassFqn()) && !ObjectUtils.isEmpty(ref.getTabUUIDs()))
            {
                return Sets.difference(Sets.newHashSet(ref.getTabUUIDs()), tabUUIDs);
            }
            return Collections.emptySet();
        }
    }

    @Inject
    MetainfoService metainfoService;

    @Inject
    MessageFacade messages;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    private MetainfoUtils metainfoUtils;

    /**
     * Составляет сообщение об ошибке
     * 
     * @param context
     *            Контекст настройки UI
     * @param event
     *            Событие сохранения интерфейса или удаления контента
     */
    protected void buildErrorMessage(NavSettingsUIContext context, AbstractCancelMessage event)
    {
        // Nested contents whose ancestor is also missing are dropped, so each broken branch is
        // reported once.
        List<String> badUuids = keepParentOnly(context);

        for (String contentUuid : badUuids)
        {
            Content content = context.getContents().get(contentUuid);

            // сортировка заголовков
            List<String> titles = Lists
                    .newArrayList(Collections2.transform(context.getItems().get(contentUuid), i18nUtil.getTitleExtractor()));
            // Titles are sorted so the message does not depend on tree order.
            Collections.sort(titles);
            String menuItemTitles = StringUtilities.join(titles);

            if (content instanceof Tab)
            {
                event.addMessage(
                        messages.getMessage(
                                "NavigationSettingsUIEventListener.tabUsedInTopMenuElements",
                                context.getMetaClass().getTitle(),
                                metainfoUtils.getLocalizedValue(content.getCaption()),
                                menuItemTitles));
            }
            else if (content instanceof TabBar)
            {
                event.addMessage(messages.getMessage(
                        "NavigationSettingsUIEventListener.contentUsedInTopMenuElements",
                        context.getMetaClass().getTitle(),
                        metainfoUtils.getLocalizedValue(((TabBar)content).getTab().get(0).getCaption()),
                        menuItemTitles));
            }
        }
    }

    /**
     * Поиск всех классов, использующих карточку класса root
     * 
     * @param root
     *            Класс, от которого ведется поиск
     * @param fqn
     *            Текущий класс
     * @param fqns
     *            Выходная коллекция классов
     */
    protected void collectDescendants(ClassFqn root, ClassFqn fqn, Set<ClassFqn> fqns)
    {
        // A descendant shares the card only when its window form is declared on root. Recursion
        // stops at the first class with its own form, which also cuts off that class's subtree.
        ContentInfo ci = metainfoService.getUiForm(fqn, "__window__");
        if (root.equals(ci.getDeclaredMetaclass()))
        {
            fqns.add(fqn);
            for (ClassFqn childFqn : metainfoService.getMetaClass(fqn).getChildren())
            {
                collectDescendants(root, childFqn, fqns);
            }
        }
    }

    /**
     * Находит все TabBar и Tab, содержащиеся в начальном контенте
     * 
     * @param start
     *            Начальный контент
     * @return Мапа найденных контентов (ключ - их идентификатор)
     */
    protected Map<String, Content> getAllTabAndTabBarUuids(Content start)
    {
        Map<String, Content> result = Maps.newHashMap();
        LinkedList<Content> queue = Lists.newLinkedList();
        queue.add(start);
        // A breadth-first walk over the whole content tree, visiting every tab and tab bar at any
        // depth.
        while (!queue.isEmpty())
        {
            Content content = queue.pop();
            if (content instanceof TabBar || content instanceof Tab)
            {
                result.put(content.getUuid(), content);
            }
            queue.addAll(content.getChilds());
        }
        return result;
    }

    /**
     * Рекурсивный поиск кнопок в {@link ru.weldalix.core.server.navigationsettings.MenuItemValue}, ссылающихся на
     * отсутствующие контенты
     * 
     * @param filter
     *            фильтр для поиска
     * @param items
     *            коллекция объектов, которые фильтруются
     * @param context
     *            Контекст настройки UI
     */
    void searchUse(Function<MenuItemValue, Set<String>> filter, Iterable<MenuItemValue> items,
            NavSettingsUIContext context)
    {
        if (items == null)
        {
            return;
        }
        for (MenuItemValue item : items)
        {
            Set<String> missingTabs = filter.apply(item);
            for (String missingTab : missingTabs)
            {
                context.getItems().put(missingTab, item);
            }
            searchUse(filter, item.getChildren(), context);
        }
    }
    
    /**
     * Убирает из списка дочерние контенты, родитель которых тоже есть в списке
     * 
     * @param context
     *            Контекст данного пользовательского интерфейса
     */
    private List<String> keepParentOnly(NavSettingsUIContext context)
    {
        List<String> badUuids = Lists.newArrayList(context.getItems().keySet());
        
        
        // Убираем из оповещения контенты, один из предков которых тоже попадает в оповещение
        for (int i = 0; i < badUuids.size(); i++)
        {
            Content content = context.getContents().get(badUuids.get(i));
            // The contents are looked up in the old layout, so every missing UUID must be in
            // context.getContents(). Otherwise content is null.
            while (content.getParent() != null)
            {
                content = content.getParent();
                if (badUuids.contains(content.getUuid()))
                {
                    // After removing, i is stepped back so the element that moved into this slot
                    // is not skipped.
                    badUuids.remove(i);
                    i--;
                    break;
                }
            }
        }
        return badUuids;
    }
}

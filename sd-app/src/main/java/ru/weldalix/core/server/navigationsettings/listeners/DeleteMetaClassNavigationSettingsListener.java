package ru.weldalix.core.server.navigationsettings.listeners;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.navigationsettings.CrumbValue;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.navigationsettings.ReferenceValue;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Слушатель удаления класса/кейса. Проверяет намечающееся удаление на корректность с настройками навигации.
 * 
 */
@Component
public class DeleteMetaClassNavigationSettingsListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    /**
     * Фильтр для поиска использования удаляемого класса/кейса в {@link ru.weldalix.core.server.navigationsettings.MenuItemValue}
     * 
     */
    class ClassFqnUseFilter implements Predicate<MenuItemValue>
    {
        /** Класс/кейс, который ищется в MenuItemValue */
        private final ClassFqn fqn;

        /**
         * Создает фильтр для поиска заданного класса
         * 
         * @param fqn
         *            - класс/кейс, который ищется в MenuItemValue
         */
        public ClassFqnUseFilter(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        /**
         * Проверяет, использует ли элемент меню удаляемый класс. Если у элемента найден этот класс среди тех, которые
         * он использует - возвращается true. Возвращается false в любом другом случае
         */
        @Override
        public boolean apply(MenuItemValue item)
        {
            switch (item.getType())
            {
                case addButton:
                {
                    // Add buttons keep a list of class FQNs as their value.
                    @SuppressWarnings("unchecked")
                    List<ClassFqn> fqns = (List<ClassFqn>)item.getValue();
                    return fqns.contains(fqn);
                }
                case reference:
                {
                    ReferenceValue reference = (ReferenceValue)item.getValue();
                    return fqn.equals(reference.getClassFqn());
                }
                // остальные типы не могут использовать класс в настройках хранящихся
                default:
                    return false;
            }
        }
    }

    @Inject
    NavigationSettingsStorageService storageService;

    @Inject
    MetainfoService service;

    @Inject
    MessageFacade messages;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Событие удаления класса/кейса. Проверяется использование класса/кейса в существующих настройках. Если есть
     * использование - данный класс нельзя удалить
     */
    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass mc = (MetaClass)event.getSource();
        NavigationSettingsValue settings = service.getNavigationSettings();
        List<MenuItemValue> items = Lists.newArrayList();
        // Menu items are searched at every depth. All matches are gathered so they can be named in
        // a single message.
        searchUse(new ClassFqnUseFilter(mc.getFqn()), settings.getTopMenuItems(), items);
        if (!items.isEmpty())
        {
            // Cancelling here does not stop the breadcrumb check below, so both messages can be
            // added.
            event.cancel();
            event.addMessage(messages.getMessage(
                    "DeleteMetaClassNavigationSettingsListener.usedInTopMenuElements",
                    StringUtilities.join(items, i18nUtil.getTitleExtractor())));
        }
        // Crumbs are stored under the class FQN, so deleting a case looks at the crumbs of its
        // class.
        Collection<CrumbValue> crumbs = settings.getBreadCrumb().get(mc.getFqn().fqnOfClass());
        for (CrumbValue crumb : crumbs)
        {
            boolean error = isNotDelMetaClass(crumb, mc.getFqn());
            // When a case is deleted directly, the breadcrumb check also covers its descendant
            // cases, which go with it. For child events the check has already been done on each of
            // them.
            if (!error && !event.isChild() && mc.getFqn().isCase())
            {
                for (ClassFqn fqn : service.getMetaClassDescendants(mc.getFqn(), false))
                {
                    if (isNotDelMetaClass(crumb, fqn))
                    {
                        error = true;
                        break;
                    }
                }
            }
            if (error)
            {
                event.cancel();
                // Only the event for the metaclass the user started to delete gets a message.
                // Child events only cancel, so the message is not repeated.
                if (!event.isChild())
                {
                    String msg = event.getInittMetaclass().getFqn().isClass() ? "DeleteMetaClassNavigationSettingsListener.usedClassInBreadCrumb"
                            : "DeleteMetaClassNavigationSettingsListener.usedCaseInBreadCrumb";
                    event.addMessage(messages.getMessage(msg));
                }
            }
        }
    }

    /**
     * Рекурсивный поиск объектов класса в {@link ru.weldalix.core.server.navigationsettings.MenuItemValue}
     * 
     * @param filter
     *            фильтр для поиска
     * @param items
     *            коллекция объектов, которые фильтруются
     * @param result
     *            результат фильтрации
     */
    void searchUse(Predicate<MenuItemValue> filter, Iterable<MenuItemValue> items, List<MenuItemValue> result)
    {
        if (items == null)
        {
            return;
        }
        for (MenuItemValue item : items)
        {
            if (filter.apply(item))
            {
                result.add(item);
            }
            searchUse(filter, item.getChildren(), result);
        }
    }

    /**
     * Проверяет, препятствует ли элемент breadcrumb удалению класса/кейса: класс удалить нельзя, кейс - если элемент
     * настроен не на весь класс и этот кейс в нём выбран
     */
    private boolean isNotDelMetaClass(CrumbValue crumb, ClassFqn fqn)
    {
        // Any crumb of a class blocks deleting the class. A case is blocked only when a crumb
        // lists it explicitly, since crumbs covering the whole class stay valid without it.
        return fqn.isClass() || (!crumb.isSelectedClass() && crumb.getCases().contains(fqn.asString()));
    }
}

/*
 * Copies navigation settings from the shared form into the stored form: the three visibility flags
 * directly, top-menu items through the mapping service, and breadcrumbs grouped by metaclass.
 */
package ru.weldalix.core.server.navigationsettings;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Маппер для преобразования объекта представления дерева меню в DTO.
 *
 */
@Component
public class NavigationSettingsToMetaStorageMapper extends AbstractMapper<NavigationSettings, NavigationSettingsValue>
{
    /**
     * Создает маппер для преобразования объекта представления дерева меню в DTO.
     */
    public NavigationSettingsToMetaStorageMapper()
    {
        super(NavigationSettings.class, NavigationSettingsValue.class);
    }

    /**
     * Сервис маппинга объектов.
     */
    @Inject
    private MappingService mappingService;

    @Override
    public void transform(NavigationSettings from, NavigationSettingsValue to, DtoProperties properties)
    {
        to.setShowLeftMenu(from.isShowLeftMenu());
        to.setShowTopMenu(from.isShowTopMenu());
        to.setShowBreadCrumb(from.isShowBreadCrumb());
        // Items are appended, so any items already in the target stay ahead of the mapped ones.
        to.getTopMenuItems().addAll(mappingService.transform(from.getTopMenuItems(), MenuItemToMetaStorageMapper.MENU_ITEM_TO_CREATOR));

        for (Crumb crumb: from.getBreadCrumb())
        {
            // The multimap keeps every crumb under its metaclass, so several crumbs for one
            // metaclass are all stored.
            to.getBreadCrumb().put(crumb.getMetaClass(),
                                   mappingService.transform(crumb, new CrumbValue()));
        }
    }
}

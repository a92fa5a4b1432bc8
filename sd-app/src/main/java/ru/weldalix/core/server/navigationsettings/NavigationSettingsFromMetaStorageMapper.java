/*
 * Builds client-side NavigationSettings from the stored value: visibility flags with defaults, all
 * breadcrumbs flattened from their class grouping, and the mapped top menu tree. It then records,
 * for each menu item code, the codes of its ancestors, and links every mapped item to its parent.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Маппер отображающий NavigationSettingsValue из MetaStorage в NavigationSettings
 */
@Component
public class NavigationSettingsFromMetaStorageMapper extends AbstractMapper<NavigationSettingsValue, NavigationSettings>
{
    @Inject
    private MappingService mappingService;

    public NavigationSettingsFromMetaStorageMapper()
    {
        super(NavigationSettingsValue.class, NavigationSettings.class);
    }

    @Override
    public void transform(NavigationSettingsValue from, NavigationSettings to, DtoProperties properties)
    {
        // Unset flags fall back to defaults: left menu shown, top menu and breadcrumbs hidden.
        if (from.isShowLeftMenu() == null)
        {
            to.setShowLeftMenu(true);
        }
        else
        {
            to.setShowLeftMenu(from.isShowLeftMenu());
        }
        if (from.isShowTopMenu() == null)
        {
            to.setShowTopMenu(false);
        }
        else
        {
            to.setShowTopMenu(from.isShowTopMenu());
        }
        if (from.isShowBreadCrumb() == null)
        {
            to.setShowBreadCrumb(false);
        }
        else
        {
            to.setShowBreadCrumb(from.isShowBreadCrumb());
        }

        // values() flattens the class grouping, so crumbs of all classes land in one collection.
        to.getBreadCrumb().addAll(mappingService.transform(from.getBreadCrumb().values(), BreadCrumbFromMetaStorageMapper.CRUMB_FROM_CREATOR));
        to.getTopMenuItems().addAll(mappingService.transform(from.getTopMenuItems(), MenuItemFromMetaStorageMapper.MENU_ITEM_FROM_CREATOR));
        fillItemPaths(to.getMenuItemPaths(), from.getTopMenuItems(), Lists.<String>newLinkedList());
        fillParents(null, to.getTopMenuItems());
    }

    /**
     * Maps each code to the codes of its ancestors from the top down. For A with child B holding
     * C: A gives [], B gives [A], C gives [A, B]. Siblings share one list object, which stays
     * intact because children get a fresh copy; a repeated code keeps the last path.
     */
    private void fillItemPaths(Map<String, LinkedList<String>> itemPaths, Collection<MenuItemValue> menuItems, LinkedList<String> currentPath)
    {
        if (menuItems == null)
        {
            return;
        }
        for (MenuItemValue menuItem : menuItems)
        {
            itemPaths.put(menuItem.getCode(), currentPath);
            LinkedList<String> nextPath = Lists.newLinkedList(currentPath);
            nextPath.add(menuItem.getCode());
            fillItemPaths(itemPaths, menuItem.getChildren(), nextPath);
        }
    }

    /**
     * Top-level items get a null parent and each child the item that holds it, depth first.
     */
    private void fillParents(MenuItem parent, Collection<MenuItem> items)
    {
        for (MenuItem item : items)
        {
            item.setParent(parent);
            fillParents(item, item.getChildren());
        }
    }
}

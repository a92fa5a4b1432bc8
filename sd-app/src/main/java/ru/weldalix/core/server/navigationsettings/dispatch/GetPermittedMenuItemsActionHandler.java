/*
 * Returns the top menu items for the current session from a per-session cache. getMenuItems takes
 * the session id of the current request, waits on the cache for that session, and reads the cached
 * list. If the cache holds nothing, it logs an error, builds the list from the navigation settings
 * through calculateMenuItem, and stores the list back under that session.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.cache.session.TopMenuSessionCache;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.menu.MenuItemDtTransfer;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetPermittedMenuItemsAction;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Обработчик для получения списка пунктов верхнего меню, доступных текущему пользователю
 *
 */

@Component
public class GetPermittedMenuItemsActionHandler extends
        TransactionalReadActionHandler<GetPermittedMenuItemsAction, SimpleResult<ArrayList<MenuItemDto>>>
{
    private static final Logger LOG = LoggerFactory.getLogger(GetPermittedMenuItemsActionHandler.class);

    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MenuItemDtTransfer menuItemDtTransfer;

    /** The menu cache. */
    @Inject
    private TopMenuSessionCache menuCache;

    @Override
    public SimpleResult<ArrayList<MenuItemDto>> executeInTransaction(GetPermittedMenuItemsAction action,
            ExecutionContext context) throws DispatchException
    {
        ArrayList<MenuItemDto> dtos = getMenuItems();
        return new SimpleResult<ArrayList<MenuItemDto>>(dtos);
    }

    /**
     * Converts the stored top-level items into DTOs through menuItemDtTransfer and flags each of
     * them as a head entry.
     */
    private ArrayList<MenuItemDto> calculateMenuItem()
    {
        ArrayList<MenuItemValue> topMenuItems = metainfoService.getNavigationSettings()
            .getTopMenuItems();
        ArrayList<MenuItemDto> dtos = menuItemDtTransfer.transfer(topMenuItems);
        // Помечаем пункты как корневые
        for (MenuItemDto dto : dtos)
        {
            dto.setHead(true);
        }
        return dtos;
    }

    /** Gets the menu items cache (aka top menu). */
    private ArrayList<MenuItemDto> getMenuItems()
    {
        // The session id comes from the request attributes bound to the current thread, so this
        // must run while a request is being handled.
        String sessionId = RequestContextHolder.getRequestAttributes().getSessionId();
        // Called before reading so that a calculation already under way for this session can
        // complete first.
        menuCache.checkAndWaitToCompleteCalculation(sessionId);

        ArrayList<MenuItemDto> dtos = menuCache.getCachedData(sessionId);
        // A null here is treated as a broken cache. The new FxException only carries a stack trace
        // into the log; the list is then recalculated and stored with setCachedDataLegacy.
        if (dtos == null)
        {
            LOG.error("Top menu cache is broken", new FxException());
            dtos = calculateMenuItem();
            menuCache.setCachedDataLegacy(sessionId, dtos);
        }
        return dtos;
    }
}

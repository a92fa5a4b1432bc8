/*
 * Computes the href of a reference menu item that points to an object card, optionally down a path
 * of tabs, and shows the item only when that href is not empty. The target object is picked from
 * the reference's class: the root, the current employee or the employee's parent. Its window form
 * is fetched through the dispatcher and cached per object UUID in formsCache. The form's
 * permissions then decide whether the card, every tab on the path and at least one content at its
 * end may be seen. Without a target object or the needed rights the href is empty, except for a
 * placeholder given to the superuser.
 */
package ru.weldalix.core.server.navigationsettings.menu.strategies;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.transaction.TransactionManager;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.TransactionWithUserPrincipalCache;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.ReferenceValue;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.sec.server.UserPrincipal;
import ru.weldalix.sec.server.employee.EmployeeUser;

@Component
public class ReferenceDtTransferStrategy implements MenuItemDtTransferStrategy
{
    @Inject
    private RootDao rootDao;
    @Inject
    private Dispatch dispatch;
    /**
     * Получение информации о контексте приложения.
     */
    @Inject
    private SpringContext springContext;
    /**
     * Менеджер транзакций.
     */
    @Inject
    private TransactionManager txManager;
    /**
     * Общий сервис для работы с метаинформацией.
     */
    @Inject
    private MetainfoUtils metainfoUtils;
    /**
     * Кэш форм объектов.
     */
    private TransactionWithUserPrincipalCache<Map<String, GetFormActionResponse>> formsCache;

    /**
     * Инициализация.
     */
    @PostConstruct
    public void init()
    {
        // Built after injection because the cache needs txManager and springContext, which are
        // still null while fields are initialized.
        this.formsCache = new TransactionWithUserPrincipalCache<>(txManager, springContext);
    }

    @Override
    public boolean isVisible(final MenuItemDto dto)
    {
        // An empty href hides the item; the superuser placeholder "#uuid:unaccessible" is not
        // empty, so it stays visible.
        return !StringUtilities.isEmpty(dto.getHref());
    }

    @Override
    public void transfer(final MenuItemValue item, final MenuItemDto dto)
    {
        dto.setHref(getReferenceHref(item));
    }

    /**
     * Проверка наличия видимого контента по пути вкладок ссылки.
     */
    private boolean containsVisibleContent(final GetFormActionResponse form, final ReferenceValue ref)
    {
        Content content = form.getContentInfo().getContent();
        // Each UUID is searched starting from the content found at the previous step, beginning
        // with the form's root content; any miss returns false.
        for (int i = 0; i < ref.getTabUUIDs().size(); i++)
        {
            content = metainfoUtils.contentBFS(content, ref.getTabUUIDs().get(i));
            if (content == null) return false;
        }

        // The path alternates tab, tab bar, tab and so on, so an odd length ends on a Tab and an
        // even one on a TabBar; for example, [t1, b1, t2] ends on t2 and [t1, b1] ends on b1.
        if (ref.getTabUUIDs().size() % 2 == 1)
        {
            return tabHasVisibleContents(((Tab)content), form.getPermissions());
        }
        else
        {
            return tabBarHasVisibleContents(((TabBar)content), form.getPermissions());
        }
    }

    private Tab findFirstVisibleTabWithContent(final PermissionHolder permissions, final Window window)
    {
        for (final Tab tab : window.getTabBar().getTab())
        {
            // Returns the first tab in bar order with visible content, or null if there is none.
            if (tabHasVisibleContents(tab, permissions)) return tab;
        }
        return null;
    }

    /**
     * Форматирование ссылки.
     */
    private String formatReference(final AbstractBO bo, final List<String> tabUuids)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("#uuid:").append(bo.getUUID()).append("!{\"tab\":\"");
        final List<String> tabContentUuids = Lists.newArrayList();
        // Only even positions, which hold tab UUIDs, go into the link; for example, [t1, b1, t2]
        // gives "#uuid:<object uuid>!{\"tab\":\"t1,t2\"}".
        for (int i = 0; i < tabUuids.size(); i += 2)
        {
            tabContentUuids.add(tabUuids.get(i));
        }
        sb.append(StringUtilities.join(tabContentUuids, ",")).append("\"}");
        return sb.toString();
    }

    private AbstractBO getBO(final ReferenceValue ref)
    {
        // The principal is cast to UserPrincipal; only an EmployeeUser supplies an employee.
        final UserPrincipal user = (UserPrincipal)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        final ClassFqn fqn = ref.getClassFqn();
        final Employee employee = user instanceof EmployeeUser ? ((EmployeeUser)user).getEmployee() : null;
        // The root class resolves to the core root whatever the user.
        if (Constants.Root.FQN.isSomeClass(fqn))
        {
            return rootDao.getCoreRoot();
        }
        else
        {
            if (employee == null) return null;

            // The employee is checked before its parent; the generic Employee FQN selects the
            // employee whatever its own metaclass.
            if (ObjectUtils.equals(employee.getMetaClass(), fqn) || Constants.Employee.FQN.equals(fqn))
            {
                return employee;
            }
            else if (ObjectUtils.equals(employee.getParent_2().getMetaClass(), fqn) || Constants.OU.FQN.equals(fqn))
            {
                return employee.getParent_2();
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Получение формы.
     */
    private GetFormActionResponse getForm(final AbstractBO bo)
    {
        // If the cache holds no map yet, a fresh one is stored before use so later lookups find
        // it.
        Map<String, GetFormActionResponse> map = formsCache.get();
        if (map == null)
        {
            formsCache.put(map = Maps.<String, GetFormActionResponse> newHashMap());
        }
        // Forms are kept per object UUID, so several references to one object cost one
        // GetFormAction call while the cache holds the map.
        GetFormActionResponse response = map.get(bo.getUUID());
        try
        {
            if (response == null)
            {
                response =
                        dispatch.execute(new GetFormAction(true, bo.getUUID(), "__window__"));
                map.put(bo.getUUID(), response);
            }
            return response;
        }
        catch (final DispatchException e)
        {
            // A DispatchException is rethrown unchecked as FxException, keeping its message and
            // cause.
            throw new FxException(e.getMessage(), e);
        }
    }

    /**
     * Формирование ссылки пункта меню.
     */
    private String getReferenceHref(final MenuItemValue item)
    {
        final ReferenceValue ref = (ReferenceValue)item.getValue();
        final AbstractBO bo = getBO(ref);
        // With no matching object the superuser gets a placeholder href that keeps the item
        // visible, while other users get "" and the item is hidden.
        if (bo == null)
        {
            if (springContext.isSuperUser())
            {
                return "#uuid:unaccessible";
            }
            return "";
        }
        final GetFormActionResponse form = getForm(bo);
        // Without ViewObjectCard on the form's root content, every branch falls through to "".
        if (hasViewObjectCardPermission(form))
        {
            // With no tab path the link opens the object card, but only if some top-level tab of
            // the window has visible content.
            if (ObjectUtils.isEmpty(ref.getTabUUIDs()))
            {
                final Tab tab =
                        findFirstVisibleTabWithContent(form.getPermissions(), (Window)form.getContentInfo()
                                .getContent());
                if (tab != null)
                {
                    return "#uuid:" + bo.getUUID();
                }
            }
            else
            {
                // With a path, every UUID on it must carry the visibility permission and the end
                // of the path must hold visible content.
                if (hasTabViewPermission(form, ref) && containsVisibleContent(form, ref))
                {
                    return formatReference(bo, ref.getTabUUIDs());
                }
            }
        }
        return "";
    }

    /**
     * Проверка прав на просмотр вкладок ссылки.
     */
    private boolean hasTabViewPermission(final GetFormActionResponse form, final ReferenceValue ref)
    {
        // Checks "___content_visible__" for each UUID on the path, tabs and tab bars alike; the
        // caller passes only non-empty paths.
        return Iterables.all(ref.getTabUUIDs(),
                new PermissionHolder.ContentPermissionFilter(form.getPermissions(), "___content_visible__", true));
    }

    /**
     * Проверка права на просмотр карточки объекта.
     */
    private boolean hasViewObjectCardPermission(final GetFormActionResponse form)
    {
        // The permission is checked against the UUID of the form's root content.
        return form.getPermissions().hasPermission(form.getContentInfo().getContent().getUuid(),
                "ViewObjectCard");
    }

    /**
     * Условие видимости для панели вкладок.
     *
     */
    private boolean tabBarHasVisibleContents(final TabBar tabBar, final PermissionHolder permissions)
    {
        // One tab with visible content is enough; a bar with no tabs yields false.
        for (final Tab tab : tabBar.getTab())
        {
            if (tabHasVisibleContents(tab, permissions)) return true;
        }
        return false;
    }

    /**
     * Условие для видимости вкладки.
     *
     */
    private boolean tabHasVisibleContents(final Tab tab, final PermissionHolder permissions)
    {
        // A tab without its own visibility permission hides everything inside it.
        if (!permissions.hasPermission(tab.getUuid(), "___content_visible__")) return false;
        for (final FlowContent tabContent : tab.getLayout().getContent())
        {
            boolean visible = permissions.hasPermission(tabContent.getUuid(), "___content_visible__");
            // A nested tab bar counts only if it is visible itself and one of its tabs has visible
            // content, recursing through tabHasVisibleContents.
            if (tabContent instanceof TabBar)
            {
                visible &= tabBarHasVisibleContents((TabBar)tabContent, permissions);
            }
            if (visible) return true;
        }
        // An empty layout, or one with no visible content, makes the tab invisible.
        return false;
    }
}

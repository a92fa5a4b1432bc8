/*
 * Builds the children of an "add object" menu item: one entry per top-level metaclass from the
 * item's settings, each linking to an add form for the cases the current user may create. The
 * configured FQN list is widened with class descendants and cut down to non-removed metaclasses.
 * That set is reduced to its topmost members, and separately to the cases that pass an AddObject
 * permission check through the dispatcher. The two sets are then joined per top FQN, and the item
 * is shown only if at least one entry remains.
 */
package ru.weldalix.core.server.navigationsettings.menu.strategies;

import com.google.common.base.Functions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.cache.AuthorizeUserCacheService;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.CheckAddObjectPermissionAction;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class AddButtonDtTransferStrategy implements MenuItemDtTransferStrategy
{
    @Inject
    private Dispatch dispatch;
    /**
     * Провайдер для метаинформации.
     */
    @Inject
    private MetainfoServiceBean service;
    /**
     * Получение информации о контексте приложения.
     */
    @Inject
    private SpringContext springContext;
    /**
     * Кэш для связи сессии пользователя и пользователя.
     */
    @Inject
    private AuthorizeUserCacheService authUserCacheService;

    @Override
    public boolean isVisible(final MenuItemDto dto)
    {
        // Hidden when no top FQN kept a permitted case, since only non-empty groups become
        // children.
        return !ObjectUtils.isEmpty(dto.getChildren());
    }

    @Override
    public void transfer(final MenuItemValue item, final MenuItemDto dto)
    {
        dto.setChildren(getAddButtonItems(item));
    }

    private ArrayList<MenuItemDto> getAddButtonItems(final MenuItemValue item)
    {
        final ArrayList<MenuItemDto> result = Lists.newArrayList();
        // The item's value is cast, unchecked, to a list of ClassFqn.
        final List<ClassFqn> settingsFqns = (List<ClassFqn>)item.getValue();
        final Set<ClassFqn> filteredFqns = getFilteredAddFqns(settingsFqns);
        // Top FQNs decide which entries appear.
        final Set<ClassFqn> menuFqns = getTopAddFqns(filteredFqns);
        // The permission check takes the whole filtered set, so cases under every top FQN are
        // checked in a single dispatcher call.
        final Set<ClassFqn> permittedFqns = getPermittedAddCaseFqns(filteredFqns);
        // Example: top class A with permitted cases A1 and A2 yields one entry for A listing both;
        // a top FQN with no permitted case is left out.
        final HashMap<ClassFqn, ArrayList<ClassFqn>> map = getAddMenuFqns(menuFqns, permittedFqns);
        // Entries follow HashMap iteration order, not the order of the settings.
        for (final Map.Entry<ClassFqn, ArrayList<ClassFqn>> entry : map.entrySet())
        {
            final ClassFqn fqn = entry.getKey();
            final ArrayList<ClassFqn> fqns = entry.getValue();
            final ArrayList<String> caseCodes = Lists.newArrayList(CollectionUtils.transform(fqns,
                    ClassFqn.CASE_EXTRACTOR));
            // если доступен единственный тип, ссылка ведёт сразу на его добавление
            final ClassFqn fqnToAdd = fqns.size() == 1 ? fqns.get(0) : fqn;
            // The href is "#add:", the chosen FQN, "::", the comma-joined case codes and a fast
            // flag; one permitted case C under class A links straight to C, while two cases link
            // to A with both codes.
            final String href = "#add:" + fqnToAdd.toString() + "::"
                    + StringUtilities.join(caseCodes, ",", Functions.toStringFunction()) + "!{\"fast\":\"true\"}";
            // The title comes from the top FQN's metaclass even when the link targets its single
            // case.
            final MetaClass metaClass = service.getMetaClass(fqn);
            result.add(MenuItemDto.createAddButton(fqn, metaClass.getTitle(), href));
        }
        return result;
    }

    private HashMap<ClassFqn, ArrayList<ClassFqn>> getAddMenuFqns(final Set<ClassFqn> menuFqns,
            final Set<ClassFqn> permittedFqns)
    {
        final HashMap<ClassFqn, ArrayList<ClassFqn>> res = Maps.newHashMap();
        for (final ClassFqn fqn : menuFqns)
        {
            // The include flag is true only for a case; the permitted set holds only cases, so a
            // class top FQN is matched through its descendants alone.
            final boolean includeFqn = fqn.isCase();
            final Set<ClassFqn> fqnsForCreate =
                    Sets.intersection(permittedFqns, Sets.newHashSet(service.getMetaClassDescendants(fqn,
                            includeFqn)));
            if (!fqnsForCreate.isEmpty())
            {
                // Copies the intersection view into a list so it stays fixed as a value in the
                // map.
                res.put(fqn, Lists.newArrayList(fqnsForCreate));
            }
        }
        return res;
    }

    private Set<ClassFqn> getFilteredAddFqns(final List<ClassFqn> settingsFqns)
    {
        final HashSet<ClassFqn> fqns = Sets.newHashSet();
        // Configured FQNs are kept as given, cases included.
        fqns.addAll(settingsFqns);
        // Only class entries are expanded; their descendants are added without the class itself,
        // which is already present.
        for (final ClassFqn classFqn : Collections2.filter(settingsFqns, ClassFqn.CLASS_PREDICATE))
        {
            fqns.addAll(service.getMetaClassDescendants(classFqn, false));
        }
        // Keeps only FQNs of metaclasses not marked removed, so entries for removed metaclasses,
        // or FQNs not listed by getMetaClasses, drop out.
        return FunctionalIterables.make(service.getMetaClasses()).//
                filter(Predicates.not(MetaClassLite.MetaClassLitePredicates.removed())).//
                transform(MetaClassLite.FQN_EXTRACTOR).filter(Predicates.in(fqns)).toSet();
    }

    private Set<ClassFqn> getPermittedAddCaseFqns(Set<ClassFqn> fqns)
    {
        // Only cases go to the permission check; an input with no cases returns empty without
        // calling the dispatcher.
        fqns = Sets.filter(fqns, ClassFqn.CASE_PREDICATE);
        if (!fqns.isEmpty())
        {
            try
            {
                final MapProperties properties = new MapProperties();
                // учет лицензирования при проверке диспетчером
                if (springContext.getCurrentEmployee() != null
                        && authUserCacheService.isUnLicencesCurrentUser(Constants.ServiceCall.FQN)
                        && fqns.iterator().next().isCaseOf(Constants.ServiceCall.FQN))
                {
                    properties.put("source", springContext.getCurrentEmployee());
                }
                // The set is replaced by the subset the dispatcher reports as permitted for
                // "AddObject".
                fqns = dispatch.execute(new CheckAddObjectPermissionAction(fqns,
                        "AddObject", properties)).get();
            }
            catch (final DispatchException e)
            {
                // A DispatchException is rethrown unchecked as FxException, keeping its message
                // and cause.
                throw new FxException(e.getMessage(), e);
            }
        }
        return fqns;
    }

    private Set<ClassFqn> getTopAddFqns(final Set<ClassFqn> fqns)
    {
        final Set<ClassFqn> topFqns = Sets.newHashSet(fqns);
        for (final ClassFqn fqn : fqns)
        {
            // Removes every FQN that descends from another member; for example, {A, A1, B} with A1
            // under A leaves {A, B}.
            topFqns.removeAll(service.getMetaClassDescendants(fqn, false));
        }
        return topFqns;
    }
}

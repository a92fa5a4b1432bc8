/*
 * Validates and applies one breadcrumb entry of the navigation settings, whose entries sit in a
 * multimap keyed by metaclass. Both steps map the action's crumb into a fresh CrumbValue.
 * Validation raises FxException when the entry's cases overlap another saved entry of the same
 * metaclass, or when a relation attribute is absent from the metaclass of its first case. Applying
 * either adds the entry or swaps it for the stored entry equal to it.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.navigationsettings.CrumbValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.navigationsettings.dispatch.SaveBreadCrumbAction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Хэндлер настройки BreadCrumb
 * 
 */
@Component
public class SaveBreadCrumbActionHandler extends NavigationMenuItemActionHandler<SaveBreadCrumbAction>
{
    @Inject
    protected MetainfoService service;

    @Inject
    protected NavigationSettingsStorageService storageService;

    @Inject
    private MappingService mappingService;

    @Override
    protected void processAction(NavigationSettingsValue settings, SaveBreadCrumbAction action)
    {
        CrumbValue value = mappingService.transform(action.getCrumb(), new CrumbValue());
        if (action.isAdd())
        {
            settings.getBreadCrumb().put(value.getMetaClass(), value);
        }
        else
        {
            // Copies the entries of this metaclass so the one equal to value can be replaced at
            // its own index, keeping the order of the others; indexOf relies on equals matching a
            // stored entry.
            List<CrumbValue> crumbs = Lists.newArrayList(settings.getBreadCrumb().get(value.getMetaClass()));
            crumbs.set(crumbs.indexOf(value), value);
            settings.getBreadCrumb().replaceValues(value.getMetaClass(), crumbs);
        }
    }

    @Override
    protected void validateSettings(SaveBreadCrumbAction action, NavigationSettingsValue settings)
    {
        CrumbValue newItem = mappingService.transform(action.getCrumb(), new CrumbValue());
        Collection<CrumbValue> savedCrumbs = settings.getBreadCrumb().get(newItem.getMetaClass());
        for (CrumbValue crumbValue : savedCrumbs)
        {
            // The stored entry equal to the new one is the entry being edited, so it is not
            // compared with itself.
            if (crumbValue.equals(newItem))
            {
                continue;
            }
            Collection<ClassFqn> intersection = getIntersectionCases(crumbValue, newItem);
            if (!intersection.isEmpty())
            {
                // The message lists the titles of the overlapping metaclasses: saved cases {x, y}
                // against new cases {y, z} leave {y}, so only the title of y is listed.
                throw new FxException(
                        messages.getMessage("SaveBreadCrumbActionHandler.validateUniqueCrumb", StringUtilities.join(
                                intersection, new Function<ClassFqn, String>()
                                {
                                    @Override
                                    public String apply(ClassFqn fqn)
                                    {
                                        return service.getMetaClass(fqn).getTitle();
                                    }
                                })));
            }
        }

        
        // Attributes are looked up on the metaclass of the first case only, so the entry needs at
        // least one case string.
        MetaClass mc = service.getMetaClass(ClassFqn.parse(newItem.getCases().iterator().next()));
        for (String rel : newItem.getRelationAttributes())
        {
            if (!mc.hasAttribute(rel))
            {
                String cases = service.getMetaClass(newItem.getMetaClass()).getTitle();
                // The case titles are appended unless the entry has exactly one case and that case
                // is a whole class, since then the class title alone names it.
                if (newItem.getCases().size() != 1 || !ClassFqn.parse(newItem.getCases().iterator().next()).isClass())
                {
                    cases += ":" + StringUtilities.join(newItem.getCases(), new Function<String, String>()
                    {
                        @Override
                        public String apply(String input)
                        {
                            MetaClass mc = service.getMetaClass(ClassFqn.parse(input));
                            if (mc.getFqn().isClass())
                            {
                                // Class fqns contribute an empty title so that only case titles
                                // appear after the colon.
                                return "";
                            }
                            return mc.getTitle();
                        }
                    });
                }
                // An '@' in the attribute code is shown as ':' in the message.
                throw new FxException(messages.getMessage(
                        "SaveBreadCrumbActionHandler.validateExistAttributes", rel.replace('@', ':'), cases));
            }
        }
    }

    /**
     * Получить коллекцию кейсов элемента breadcrumb. Если элемент настроен на весь класс - возвращаются все
     * наследники класса, иначе - выбранные кейсы
     * 
     * @param crumb
     *            элемент breadcrumb
     * @return коллекция кейсов
     */
    private Collection<ClassFqn> getCases(CrumbValue crumb)
    {
        if (crumb.isSelectedClass())
        {
            // An entry set on the whole class covers every descendant the metainfo service returns
            // for its metaclass.
            return service.getMetaClassDescendants(crumb.getMetaClass(), false);
        }
        else
        {
            return CollectionUtils.transform(crumb.getCases(), ClassFqn.FROM_STRING_CONVERTER);
        }

    }

    /**
     * Получить пересечение классов для двух элементов breadcrumb, если они оба настроены на весь класс, в
     * таком случае пересечение это метакласс
     * 
     * @param savedCrumb
     *            сохраненный элемент breadcrumb
     * @param newCrumb
     *            выбранный элемент breadrumb
     * @return коллекция пересечения классов для элементов breadcrumb
     */
    private Collection<ClassFqn> getIntersectionCases(CrumbValue savedCrumb, CrumbValue newCrumb)
    {
        if (savedCrumb.isSelectedClass() && newCrumb.isSelectedClass())
        {
            // When both entries cover the whole class, the overlap is the metaclass itself and no
            // descendant lookup is needed.
            return Sets.newHashSet(savedCrumb.getMetaClass());
        }
        // A new set is built so that retainAll does not change the collection returned by
        // getCases.
        Collection<ClassFqn> intersection = Sets.newHashSet(getCases(newCrumb));
        intersection.retainAll(getCases(savedCrumb));
        return intersection;
    }
}

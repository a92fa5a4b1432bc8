/*
 * Checks deletion of a metaclass or type against value-map catalog items. getExistedItems first
 * collects blocking items: those linked to the class and accepted by ValueMapNoLinkedClassFilter,
 * plus those found by a row-value search for the FQN with the flag false. If any exist, sendError
 * cancels the event with a message listing them. Only when none exist does clearSourceAttrs strip
 * the FQN from the target attribute values and linked-class sets of items that still mention it.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик события удаления МК \ ВФ. </br>
 * Если на данную МК имеется ссылка в элементах таблиц соответствий, то удаление данной МК
 * невозможно, иначе ссылки на нее удаляются из таблиц соответствий.
 */
@Component("DelMetaClassEventListenerForValueMapCatalogItemLinkedClass")
public class DelMetaClassEventListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    MessageFacade messages;

    @Inject
    MetainfoService metainfoService;

    @Inject
    DaoFactory daoFactory;

    @Inject
    FormattersSrv formatters;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass mc = (MetaClass)event.getSource();
        List<ValueMapCatalogItemImpl> items = getExistedItems(mc.getFqn());
        // Blocking and cleanup exclude each other: a cancelled deletion leaves every value map
        // untouched.
        if (!items.isEmpty())
        {
            sendError(mc, event, items);
        }
        else
        {
            clearSourceAttrs(mc.getFqn());
        }
    }

    private void clearSourceAttrs(ClassFqn fqn)
    {
        ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao =
                (ValueMapCatalogItemDao)daoFactory.get(Constants.ValueMapCatalogItem.FQN);
        // Unlike getExistedItems, this search passes true, and linked classes are looked up by
        // fqn.fqnOfClass() rather than by fqn itself.
        List<ValueMapCatalogItemImpl> vmapsWithFqnAsTargetAttr = dao.searchByRowValue(fqn.toString(), true);
        List<ValueMapCatalogItemImpl> vmapsWithFqnAsLinkedClass = dao.getByLinkedClass(fqn.fqnOfClass());
        // The set merges an item found by both queries so it is processed once.
        Set<ValueMapCatalogItemImpl> totalItems = Sets.newHashSet();
        totalItems.addAll(vmapsWithFqnAsTargetAttr);
        totalItems.addAll(vmapsWithFqnAsLinkedClass);

        for (ValueMapCatalogItemImpl vmap : totalItems)
        {
            // удаляем fqn удаляемого класса\ВФ из значений определяемых атрибутов
            for (ValueMapRow vmapRow : vmap.getRowSet())
            {
                for (Map.Entry<AttrReference, AttrValue> entry : vmapRow.asMap().entrySet())
                {
                    // contains is only a substring prefilter. removeFqnFromAttrValue then drops
                    // whole comma-separated entries equal to the FQN, so a longer FQN that merely
                    // contains it keeps its text.
                    if (entry.getKey().isTarget() && entry.getValue().getValue() != null
                        && entry.getValue().getValue().contains(fqn.toString()))
                    {
                        entry.getValue()
                                .setValue(removeFqnFromAttrValue(entry.getValue().getValue(), fqn.toString()));
                    }
                }
            }
            // зачищаем вхождения в привязанные классы удаленного класса\ВФ
            vmap.getLinkedClasses().remove(fqn);
        }
    }

    private List<ValueMapCatalogItemImpl> getExistedItems(ClassFqn fqn)
    {
        ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao =
                (ValueMapCatalogItemDao)daoFactory.get(Constants.ValueMapCatalogItem.FQN);
        List<ValueMapCatalogItemImpl> existedItemsInLinkedClasses = dao.getByLinkedClass(fqn);
        List<ValueMapCatalogItemImpl> existedItemsInRowValue = dao.searchByRowValue(fqn.toString(), false);
        // Linked-class matches count only when ValueMapNoLinkedClassFilter accepts them, while
        // every row-value match counts; the set removes items found by both.
        Set<ValueMapCatalogItemImpl> totalItems = Sets.newHashSet();
        totalItems.addAll(Collections2.filter(existedItemsInLinkedClasses,
                new ValueMapCatalogItem.ValueMapNoLinkedClassFilter(fqn)));
        totalItems.addAll(existedItemsInRowValue);
        return Lists.newArrayList(totalItems);
    }

    /**
     * Removes one exact entry: ("a,b,c", "b") gives "a,c", and a value equal to the FQN becomes
     * null. Entries are split on commas without trimming, and only the first equal entry is
     * removed.
     */
    private String removeFqnFromAttrValue(String attrValue, String fqn)
    {
        if (ObjectUtils.equals(attrValue, fqn))
        {
            return null;
        }
        List<String> values = Lists.newArrayList(attrValue.split(","));
        values.remove(fqn);
        return StringUtilities.join(values, ",");
    }

    private void sendError(MetaClass mc, BeforeMetaClassDeleteEvent event,
            List<ValueMapCatalogItemImpl> items)
    {
        String existedObjects = formatters.formatObjectsExistingInValueMaps(items);
        event.cancel();
        // Flags the event when more items were found than ErrorDetails.MAX_FOUND_OBJECTS.
        event.setManyFoundReasons(items.size() > ErrorDetails.MAX_FOUND_OBJECTS);
        // The message words the deleted element as a class or a type depending on its FQN.
        String messageCode = mc.getFqn().isClass()
                ? "metainfo.clazzLower"
                : "metainfo.typeLower";
        String title = messages.getMessage(messageCode, mc.getTitle());
        String msg = messages.getMessage("hasReferencedValueMapCatalogItems",
                metainfoService.getCatalog("rulesSettings").getTitle(), existedObjects, title);
        event.addMessage(msg);
    }

}

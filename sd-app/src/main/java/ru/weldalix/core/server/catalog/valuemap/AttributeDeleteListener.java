/*
 * Vetoes deletion of an attribute while value-map catalog items still refer to it. When the
 * before-delete event arrives, it gathers the attribute's declaring metaclass together with all
 * its descendants. It then asks the value-map DAO for items that use the attribute code in any of
 * those classes and formats them. When that text is empty the deletion goes ahead; otherwise the
 * event is cancelled with a message.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.BeforeAttributeDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ClassFqnHierarchy;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик удаления атрибута. <br>
 * Запрещает удаление, если атрибут используется в элементах справочника таблиц соответствия
 * для его метакласса или потомков.
 *
 */
@Component("attributeDeleteListenerForValueMapCatalogItem")
public class AttributeDeleteListener implements ApplicationListener<BeforeAttributeDeleteEvent>
{
    @Inject
    MetainfoService metainfoService;

    @Inject
    DaoFactory daoFactory;

    @Inject
    MessageFacade messages;

    @Inject
    FormattersSrv formatters;

    @Override
    public void onApplicationEvent(BeforeAttributeDeleteEvent event)
    {
        Attribute attr = (Attribute)event.getSource();
        // Descendants are searched along with the declaring class appended after them, so an item
        // on any subclass or type below the declaring class also blocks deletion.
        List<ClassFqn> fqns = new ClassFqnHierarchy(metainfoService.getMetaClasses())
                .getDescendants(attr.getDeclaredMetaClass());
        fqns.add(attr.getDeclaredMetaClass());
        List<ValueMapCatalogItemImpl> items =
                ((ValueMapCatalogItemDao)daoFactory.get(Constants.ValueMapCatalogItem.FQN))
                        .searchByAttrCodeAndMetaClasses(fqns, attr.getCode());
        items = Lists.newArrayList(items);
        String existedObjects = formatters.formatObjectsExistingInValueMaps(items);
        // The decision uses the formatted text, not the list size, so an item list that formats to
        // an empty string lets deletion proceed.
        if (existedObjects.isEmpty())
        {
            return;
        }
        event.cancel();
        String msg = messages.getMessage("attrUsedInValueMapCatalogItems",
                metainfoService.getCatalog("rulesSettings").getTitle(), existedObjects);
        event.addMessage(msg);
    }

}

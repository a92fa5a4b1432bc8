/*
 * Finds every list of event records or files that uses the attribute group "search" and switches
 * it to a new group holding a fixed set of attributes. migrate walks the content tree of each
 * stored "metaWindow" container. The first matching list of each kind makes addAttributeGroup
 * create the group in the metaclass with that FQN and save it. Each matching list is then pointed
 * at the group's code, and its container is saved. The two group codes are generated once per run,
 * so all affected event lists share one code and all affected file lists share the other.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupDeclaration;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * В списках служебных записей и файлов, использующих группу атрибутов search, заменяет её на новую группу
 * атрибутов, добавляемую в соответствующий метакласс.
 */
public class V4_2_15_1__nsdprd2812 extends JavaMigrationScript
{

    @Inject
    private MetaStorageService metaStorageService;
    @SuppressWarnings("all")
    @Inject
    MetainfoUtils metainfoUtils;
    @SuppressWarnings("all")
    @Inject
    private MessageFacade messages;

    @SuppressWarnings("unchecked")
    @Override
    public void migrate(Connection connection) throws Exception
    {

        // Attribute codes copied into the new group for events and for files.
        Set<String> attributesEvent = Sets.newHashSet("eventDate", "senderTitle", "eventMessages");
        Set<String> attributesFile = Sets.newHashSet("title", "creationDate", "author");
        // Remember per class whether the group was already added, so later matches do not add it
        // again. They stay FALSE while no metaclass with the FQN has been found, so the next match
        // tries again.
        Boolean isInEventAddedAttributeGroup = Boolean.FALSE;
        Boolean isInFileAddeddAttributeGroup = Boolean.FALSE;
        // One random code per class for the whole run. Every matching list of that kind is pointed
        // at this same code.
        String codeEvent = UUIDGetter.get();
        String codeFile = UUIDGetter.get();

        // push and pop work at the head and addAll appends at the tail, so the list acts as a
        // queue and each container's content tree is visited breadth-first.
        LinkedList<Content> contents = Lists.newLinkedList();
        Collection<UIContainer> containers = metaStorageService.<UIContainer> get("metaWindow");
        for (UIContainer container : containers)
        {

            // The inner loop drains the list before the next container starts, so only this
            // container's root is queued here.
            contents.push(container.getContent());

            while (!contents.isEmpty())
            {

                Content content = contents.pop();

                if (content instanceof EventList)
                {
                    ObjectListBase objectListBase = (ObjectListBase)content;
                    if (hasAttributeGroupSearch(objectListBase))
                    {
                        isInEventAddedAttributeGroup = addAttributeGroup(codeEvent, attributesEvent,
                                Constants.Event.FQN, isInEventAddedAttributeGroup);
                        objectListBase.setAttributeGroup(codeEvent);
                        // The whole container is saved under key FQN + ":__window__" after each
                        // changed list, so a container with two matching lists is saved twice.
                        metaStorageService.save(container, "metaWindow", container.getFqn() + ":" + "__window__");
                    }
                }
                else if (content instanceof FileList)
                {
                    ObjectListBase objectListBase = (ObjectListBase)content;
                    if (hasAttributeGroupSearch(objectListBase))
                    {
                        isInFileAddeddAttributeGroup = addAttributeGroup(codeFile, attributesFile,
                                Constants.File.FQN, isInFileAddeddAttributeGroup);
                        objectListBase.setAttributeGroup(codeFile);
                        metaStorageService.save(container, "metaWindow", container.getFqn() + ":" + "__window__");
                    }
                }
                // Children are queued whether or not this node matched, so lists nested anywhere
                // below are reached.
                contents.addAll(content.getChilds());
            }
        }
    }

    /**
     * If the flag is already true it is returned unchanged. Otherwise every stored metaclass is
     * scanned, and each one whose FQN equals fqn gets a new group with the given code, attributes
     * and localized caption, and is saved. The result is TRUE when at least one class matched.
     */
    private Boolean addAttributeGroup(String code, Set<String> attributes, ClassFqn fqn, Boolean isAddedAttributeGroup)
    {

        if (isAddedAttributeGroup)
        {
            return isAddedAttributeGroup;
        }

        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        for (MetainfoClass metaClass : metaClasses)
        {
            MetaClass clazz = metaClass.getClazz();
            if (ObjectUtils.equals(fqn, clazz.getFqn()))
            {
                isAddedAttributeGroup = Boolean.TRUE;
                AttributeGroup attributeGroup = new AttributeGroupDeclaration();
                // The group is added to the class before its fields are set; the setters change
                // the same object, so the later save includes them.
                clazz.getAttributeGroup().add(attributeGroup);
                attributeGroup.setCode(code);
                attributeGroup.getAttribute().addAll(attributes);
                metainfoUtils.setCaption(attributeGroup.getTitle(), messages.getMessage("AttributesForSearchResults"));
                // Saved under the class FQN string as its storage key.
                metaStorageService.save(metaClass, "metaClass", metaClass.getClazz().getFqn().toString());
            }
        }
        return isAddedAttributeGroup;
    }

    private boolean hasAttributeGroupSearch(ObjectListBase objectListBase)
    {
        String usedAttributeGroup = objectListBase.getAttributeGroup();
        // Only the exact code "search" counts.
        return ObjectUtils.equals(usedAttributeGroup, "search");
    }
}

/*
 * Renames references to the "author" attribute inside stored UI window containers, given a map
 * from metaclass to that attribute's new code. migrateContent loads every "metaWindow" container
 * and keeps those whose content tree holds a matching content. It then walks each kept tree again
 * to collect the matches. Matching and rewriting are dispatched on a content's exact runtime class
 * through two static maps, one of predicates and one of swappers, and each receives the content
 * paired with its container's fqn. All rewrites happen in memory first, and then every kept
 * container is saved back under its fqn and code.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfo.shared.ui.UIContainer;

@Component
public class V4_0_0_6_0_contentMigrator__dummy_description
{   
    @Inject
    MetaStorageService metaStorage;
    
    /**
     * Rewrites one content in place; input pairs the content with its container's fqn, and
     * newAuthorCodes is keyed by metaclass id rather than by fqn.
     */
    private interface AuthorAttributeSwap
    {
        public void swap(Pair<Content, ClassFqn> input, Map<String, String> newAuthorCodes);
    }
    
    /**
     * Walks the container's content tree breadth-first from the root, asking the predicate
     * registered for each content's exact class, and stops at the first match. Contents of
     * unregistered classes are not tested, but their children are still visited.
     */
    private static final Predicate<UIContainer> CONTAINER_HAS_AUTHOR_FILTER = new Predicate<UIContainer>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(UIContainer input)
        {
            Preconditions.checkNotNull(input);
            LinkedList<Content> parentContents = Lists.newLinkedList();
            parentContents.addLast(input.getContent());
            while (!parentContents.isEmpty())
            {
                Content content = parentContents.pollFirst();
                @SuppressWarnings("unchecked")
                Class<? extends Content> contentClass = content.getClass();
                // Lookup uses getClass(), so a subclass of a registered content type has no
                // predicate and is not matched.
                if (CONTENT_PREDICATE_MAP.containsKey(contentClass) && CONTENT_PREDICATE_MAP.get(contentClass).apply(
                            new Pair<Content, ClassFqn>(content, input.getFqn())))
                {
                    return true;
                }
                parentContents.addAll(content.getChilds());
            }
            return false;
        }
    };
    
    /**
     * Same breadth-first walk and test as CONTAINER_HAS_AUTHOR_FILTER, but it visits the whole
     * tree and returns every matching content, root level first.
     */
    private static final Function<UIContainer, Collection<Content>> HAS_AUTHOR_CONTENT_EXTRACTOR =
        new Function<UIContainer, Collection<Content>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public Collection<Content> apply(UIContainer input)
            {
                Preconditions.checkNotNull(input);
                List<Content> result = Lists.newArrayList();
                LinkedList<Content> parentContents = Lists.newLinkedList();
                parentContents.addLast(input.getContent());
                while (!parentContents.isEmpty())
                {
                    Content content = parentContents.pollFirst();
                    @SuppressWarnings("unchecked")
                    Class<? extends Content> contentClass = content.getClass();
                    if (CONTENT_PREDICATE_MAP.containsKey(contentClass) && CONTENT_PREDICATE_MAP.get(contentClass).apply(
                                new Pair<Content, ClassFqn>(content, input.getFqn())))
                    {
                        result.add(content);
                    }
                    parentContents.addAll(content.getChilds());
                }
                return result;
            }
        };
    
    /**
     * Matches a related-object list when any reference in its attribute chain passes
     * ATTR_REFERENCE_AUTHOR_FILTER.
     */
    private static final Predicate<Pair<Content, ClassFqn>> REL_OBJECT_LIST_HAS_AUTHOR_PREDICATE =
        new Predicate<Pair<Content, ClassFqn>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Pair<Content, ClassFqn> input)
            {
                Preconditions.checkNotNull(input);
                RelObjectList content = (RelObjectList)input.getLeft();
                return !Collections2.filter(content.getAttributesChain(), ATTR_REFERENCE_AUTHOR_FILTER).isEmpty();
            }
        };
        
    /**
     * Matches a property list showing "author" unless the container's own fqn id is "serviceCall";
     * here the container's class is tested, unlike the chain filter, which tests each reference's
     * own class.
     */
    private static final Predicate<Pair<Content, ClassFqn>> REL_OBJ_PROPERTY_LIST_HAS_AUTHOR_PREDICATE =
        new Predicate<Pair<Content, ClassFqn>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Pair<Content, ClassFqn> input)
            {
                Preconditions.checkNotNull(input);
                RelObjPropertyList content = (RelObjPropertyList)input.getLeft();
                return "author".equals(content.getAttrCode()) &&
                        !"serviceCall".equals(input.getRight().getId());
            }
        };
    
    /**
     * Always returns false, so SelectContacts contents are never picked by the filter or the
     * extractor, and their swapper is not reached from migrateContent.
     */
    private static final Predicate<Pair<Content, ClassFqn>> SELECT_CONTACTS_HAS_AUTHOR_PREDICATE =
        new Predicate<Pair<Content, ClassFqn>>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Pair<Content, ClassFqn> input)
            {
                Preconditions.checkNotNull(input);
                return false;
            }
        };
    
    /**
     * Accepts a reference to an attribute coded "author" whose own class id is not "serviceCall";
     * for example, author on "employee" matches, but author on "serviceCall" does not.
     */
    private static final Predicate<AttrReference> ATTR_REFERENCE_AUTHOR_FILTER = new Predicate<AttrReference>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(AttrReference input)
        {
            Preconditions.checkNotNull(input);
            return "author".equals(input.getAttrCode()) &&
                    !"serviceCall".equals(input.getClassFqn().getId());
        }
    };
    
    private static final AuthorAttributeSwap SELECT_CONTACTS_AUTHOR_SWAP = new AuthorAttributeSwap()
    {
        @Override
        public void swap(Pair<Content, ClassFqn> input, Map<String, String> newAuthorCodes)
        {
            String newAuthorCode = getNewAuthorCode(newAuthorCodes);
            if (newAuthorCode.isEmpty())
            {
                return;
            }
        }
        
        // Prefers the code mapped to id "employee", falls back to "team", and returns "" when
        // neither key is present.
        private String getNewAuthorCode(Map<String, String> newAuthorCodes)
        {
            if (newAuthorCodes.containsKey("employee"))
            {
                return newAuthorCodes.get("employee");
            }
            else if (newAuthorCodes.containsKey("team"))
            {
                return newAuthorCodes.get("team");
            }
            return "";
        }
    };
    
    private static final AuthorAttributeSwap REL_OBJECT_LIST_AUTHOR_SWAP = new AuthorAttributeSwap()
    {
        @Override
        public void swap(Pair<Content, ClassFqn> input, Map<String, String> newAuthorCodes)
        {
            RelObjectList content = (RelObjectList)input.getLeft();
            // Walks by index so that matching entries can be replaced in place with set, which
            // keeps the chain's order and length.
            for (int i = 0; i < content.getAttributesChain().size(); ++i)
            {
                AttrReference attrReference = content.getAttributesChain().get(i);
                if (ATTR_REFERENCE_AUTHOR_FILTER.apply(attrReference))
                {
                    // The replacement keeps the reference's class and takes the new code from the
                    // map by that class's id, so a chain spanning several metaclasses gets each
                    // one's own new code.
                    content.getAttributesChain().set(i, new AttrReference(attrReference.getClassFqn(), newAuthorCodes
                            .get(attrReference.getClassFqn().getId())));
                }
            }
        }
    };
    
    private static final AuthorAttributeSwap REL_OBJ_PROPERTY_LIST_AUTHOR_SWAP = new AuthorAttributeSwap()
    {
        @Override
        public void swap(Pair<Content, ClassFqn> input, Map<String, String> newAuthorCodes)
        {
            RelObjPropertyList content = (RelObjPropertyList)input.getLeft();
            // The new code is looked up by the container's fqn id, which is the same class the
            // predicate tested.
            content.setAttrCode(newAuthorCodes.get(input.getRight().getId()));
        }
    };
    
    /**
     * Filled in the static block below. Static initialisers run in source order, so these blocks
     * must stay after the constants they store, or null values would be registered.
     */
    private static final Map<Class<? extends Content>, Predicate<Pair<Content, ClassFqn>>> CONTENT_PREDICATE_MAP =
        Maps.newHashMap();
    static
    {
        CONTENT_PREDICATE_MAP.put(SelectContacts.class, SELECT_CONTACTS_HAS_AUTHOR_PREDICATE);
        CONTENT_PREDICATE_MAP.put(RelObjectList.class, REL_OBJECT_LIST_HAS_AUTHOR_PREDICATE);
        CONTENT_PREDICATE_MAP.put(RelObjPropertyList.class, REL_OBJ_PROPERTY_LIST_HAS_AUTHOR_PREDICATE);
    }
    
    private static final Map<Class<? extends Content>, AuthorAttributeSwap> CONTENT_AUTHOR_ATTTRIBUTE_SWAPPERS_MAP =
        Maps.newHashMap();
    static
    {
        CONTENT_AUTHOR_ATTTRIBUTE_SWAPPERS_MAP.put(SelectContacts.class, SELECT_CONTACTS_AUTHOR_SWAP);
        CONTENT_AUTHOR_ATTTRIBUTE_SWAPPERS_MAP.put(RelObjectList.class, REL_OBJECT_LIST_AUTHOR_SWAP);
        CONTENT_AUTHOR_ATTTRIBUTE_SWAPPERS_MAP.put(RelObjPropertyList.class, REL_OBJ_PROPERTY_LIST_AUTHOR_SWAP);
    }
    
    public void migrateContent(Map<ClassFqn, String> migratedAttributes)
    {
        // The swappers look codes up by metaclass id, so the map is rekeyed from ClassFqn to its
        // id first.
        Map<String, String> migratedAttributesById = CollectionUtils.convertKeys(migratedAttributes,
                ClassFqn.ID_EXTRACTOR);
        Collection<UIContainer> containers = metaStorage.get("metaWindow");
        // Copied into a list because Collections2.filter returns a live view that re-tests the
        // predicate on each iteration. Once the swaps replace the author codes, a view would no
        // longer yield these containers for saving.
        Collection<UIContainer> hasAuthorContainers = Lists.newArrayList(Collections2.filter(containers,
                CONTAINER_HAS_AUTHOR_FILTER));
        // Contents are collected per container, so containers sharing an fqn are each handled.
        for (UIContainer container: hasAuthorContainers)
        {
            for (Content content: HAS_AUTHOR_CONTENT_EXTRACTOR.apply(container))
            {
                @SuppressWarnings("unchecked")
                Class<? extends Content> contentClass = content.getClass();
                // Every content reaching here passed a registered predicate, so a swapper exists
                // for its class.
                CONTENT_AUTHOR_ATTTRIBUTE_SWAPPERS_MAP.get(contentClass).swap(new Pair<Content, ClassFqn>(content,
                        container.getFqn()), migratedAttributesById);
            }
        }
        for (UIContainer container: hasAuthorContainers)
        {
            // Saving starts only after every container has been rewritten. The key is the fqn
            // string, a colon and the container code; for example, fqn "employee" with code "card"
            // gives "employee:card".
            metaStorage.save(container, "metaWindow", container.getFqn().toString() + ":" + container
                    .getCode());
        }
    }
}

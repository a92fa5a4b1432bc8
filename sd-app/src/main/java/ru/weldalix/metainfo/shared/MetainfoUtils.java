/*
 * Utility component for metaclass metadata. Its static predicates classify attributes as editable,
 * hardcoded (system) or flex, and other helpers validate class, attribute and role codes. It walks
 * class hierarchies down to descendants, up to ancestors, or into an indented tree. It also
 * selects relations by type and endpoints, and reads or writes localized strings by language. Most
 * filters return Guava `Collections2.filter` views, which stay live over the passed collection,
 * rather than copies. The language-less localized overloads read the injected `localeInfo`. The
 * public `fillMetaClassHierarchy` starts at level 0 and alternates between the collection
 * overload, which sorts siblings by title, and the single-fqn overload, which adds cases with an
 * indent.
 */
package ru.weldalix.metainfo.shared;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.HasItems;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.ManyToManyRelation;
import ru.weldalix.metainfo.shared.elements.ManyToOneRelation;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@Component
public class MetainfoUtils
{
    /**
     * Accepts an attribute only when it is editable and the object grants write permission on its
     * code. For an existing object it must also not be the "content" attribute of a File-class
     * object or the "private" attribute of a Comment-class object, so those two are writable only
     * while the object is still being created.
     */
    public static class EditableAttrsPredicate implements Predicate<Attribute>
    {
        private final DtObject object;

        public EditableAttrsPredicate(DtObject object)
        {
            this.object = object;
        }

        @Override
        public boolean apply(Attribute attribute)
        {
            // `hwp` lets the permission be tested for null before it is unboxed, so a null
            // permission counts as denied instead of throwing.
            Boolean hwp = null;
            String code = attribute.getCode();
            // `&&` binds tighter than `||`, so the last clause reads as isNewObject() || (not file
            // content && not comment private).
            return attribute.isEditable()
                    && (null != (hwp = object.hasWritePermission(code)) && hwp)
                    && (isNewObject() || !isSpecialFileAttrCode(attribute) && !isSpecialCommentAttrCode(attribute));
        }

        private boolean isNewObject()
        {
            // An object counts as new when its UUID carries the "tempUuid" prefix.
            return object.getUUID().startsWith("tempUuid");
        }

        private boolean isSpecialCommentAttrCode(Attribute attribute)
        {
            return object.getMetaClass().isSomeClass(ru.weldalix.core.shared.Constants.Comment.FQN)
                    && attribute.getCode().equals("private");
        }

        private boolean isSpecialFileAttrCode(Attribute attribute)
        {
            return object.getMetaClass().isSomeClass(ru.weldalix.core.shared.Constants.File.FQN)
                    && attribute.getCode().equals("content");
        }
    }

    /**
     * Matches a metaclass whose fqn is contained in the given fqns; the single-fqn constructor
     * wraps it in a one-element list.
     */
    public static class FqnEqualsPredicate implements Predicate<MetaClassLite>
    {
        Collection<ClassFqn> fqns;

        public FqnEqualsPredicate(ClassFqn fqn)
        {
            this.fqns = Arrays.asList(fqn);
        }

        public FqnEqualsPredicate(Collection<ClassFqn> fqns)
        {
            this.fqns = fqns;
        }

        @Override
        public boolean apply(MetaClassLite input)
        {
            return CollectionUtils.contains(fqns, input.getFqn());
        }
    }

    public interface LocalizedStringFactory<T>
    {
        T create();
    }

    // Предикат на наличие parent-а у метакласса
    public static final Predicate<MetaClass> PARENT_ATTRIBUTE_PREDICATE = new Predicate<MetaClass>()
    {

        // Fails with NullPointerException on null input; true when the metaclass defines an
        // attribute coded "parent".
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(MetaClass input)
        {
            Preconditions.checkNotNull(input);
            return input.getAttribute("parent") != null;
        }
    };

    /**
     * Immutable set read by both `isServiceAttribute` overloads.
     */
    public static final Set<String> SERVICE_ATTRIBUTES =
            ImmutableSet.of("UUID", "metaClass", "title", "removed",
                    "parent", "state");
    /**
     * Null input gives false here and in `FLEX_ATTR_PREDICATE`, so for non-null attributes the two
     * predicates are exact complements.
     */
    public static final Predicate<Attribute> SYSTEM_ATTR_PREDICATE = new Predicate<Attribute>()
    {
        @Override
        public boolean apply(Attribute input)
        {
            return null != input && input.isHardcoded();
        }
    };
    /**
     * Unlike the system and flex predicates, this one throws on a null attribute instead of
     * returning false.
     */
    public static final Predicate<Attribute> EDITABLE_PREDICATE = new Predicate<Attribute>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(Attribute input)
        {
            Preconditions.checkNotNull(input);
            return input.isEditable();
        }
    };
    public static final Predicate<Attribute> FLEX_ATTR_PREDICATE = new Predicate<Attribute>()
    {
        @Override
        public boolean apply(Attribute input)
        {
            return null != input && !input.isHardcoded();
        }
    };
    /**
     * Must be injected before `getLocalizedValue(Iterable)` or `setLocalizedValue(List, String)`
     * is called, since both read the current language from it.
     */
    @Inject
    ILocaleInfo localeInfo;

    /**
     * Keeps the iteration order of the input; the list is presized to the input size.
     */
    public static Collection<ClassFqn> extractFqns(Collection<MetaClassLite> metaclasses)
    {
        ArrayList<ClassFqn> result = Lists.newArrayListWithCapacity(metaclasses.size());

        for (MetaClassLite metaClass : metaclasses)
        {
            result.add(metaClass.getFqn());
        }
        return result;
    }

    /**
     * Returns the "selectSorting" property of the edit presentation, cast to String; a null
     * attribute yields null.
     */
    public static String getAttrForSortFromAttr(Attribute attribute)
    {
        if (null == attribute)
        {
            return null;
        }
        return (String)attribute.getEditPresentation().getProperty("selectSorting");
    }

    /**
     * The owner part of the fqn comes from the attribute's own metaclass, not from any class that
     * inherits it.
     */
    public static AttributeFqn getAttrFqnByAttrMetaclass(Attribute attr)
    {
        return new AttributeFqn(attr.getMetaClassLite().getFqn(), attr.getCode());
    }

    /**
     * Возвращает мапу вида: код атрибута -> список fqn классов, в которых этот атрибут редактируется в списках
     */
    public static Map<String, Collection<ClassFqn>> getEditableInListsOverridesMap(List<MetaClass> metaClasses,
                                                                Map<String, Attribute> attributes)
    {
        // Keys come from each attribute's own code, not the map key, so two entries with one code
        // overwrite each other. Every attribute gets a list even when it is empty, and the fqns
        // follow the order of `metaClasses`. Example: attribute "title" with classes A (title
        // editable in lists) and B (not) gives {"title": [A]}.
        Map<String, Collection<ClassFqn>> editableInListsOverridesMap = Maps.newHashMap();
        for (Map.Entry<String, Attribute> entry : attributes.entrySet())
        {
            String attributeCode = entry.getValue().getCode();
            List<ClassFqn> editableInListsOverrides = new ArrayList<>();
            for (MetaClass metaClazz : metaClasses)
            {
                if (metaClazz.hasAttribute(attributeCode)
                        && metaClazz.getAttribute(attributeCode).isEditableInLists())
                {
                    editableInListsOverrides.add(metaClazz.getFqn());
                }
            }
            editableInListsOverridesMap.put(attributeCode, editableInListsOverrides);
        }
        return editableInListsOverridesMap;
    }

    public static ClassFqn getStateResponsibleEventFqn(ClassFqn fqn)
    {
        // The event class id is the class id plus "__Evt", e.g. id "x" gives "x__Evt".
        return ClassFqn.parse(fqn.getId() + "__Evt");
    }

    public static boolean hasSearch(MetaClass metainfo)
    {
        // Only the class ids "comment" and "file" are excluded from search.
        return !"comment".equals(metainfo.getFqn().getId())
                && !"file".equals(metainfo.getFqn().getId());
    }

    /**
     * Возвращает признак того, является ли класс делом
     * @param metainfo метакласс
     */
    public static boolean isCase(MetaClassLite metainfo)
    {
        return metainfo.getFqn().isCase();
    }

    /**
     * Проверяет, может ли код использоваться как код класса или атрибута (не длиннее 14 символов)
     * @param code код
     * @return true, если код class/attr может быть использован
     */
    public static boolean isValideCode(String code)
    {
        // Class and attribute codes are limited to 14 characters.
        return isValidCode(code, 14);
    }

    // То же, что isValideCode, но с допустимой длиной до 64 символов
    public static boolean isValideDefaultCode(String code)
    {
        return isValidCode(code, 64);
    }

    /**
     * Возвращает признак допустимости кода роли.
     * Код состоит из набора групп букв или цифр, разделенных дефисом.
     *
     * @param id идентификатор роли
     * @return признак валидности кода роли
     */
    public static boolean isValidRoleCode(String id)
    {
        // Empty or blank ids fail first, so the loop below always sees at least one character.
        if (StringUtilities.isEmptyTrim(id))
        {
            return false;
        }

        // The length limit applies to the untrimmed id, and any space fails the character test
        // anyway.
        int length = 64;
        if (length < id.length())
        {
            return false;
        }

        // `divided` is true at the start and right after a hyphen. Starting true rejects a leading
        // hyphen, a hyphen while it is true rejects "--", and the check after the loop rejects a
        // trailing one. Example: "a-1" passes, while "-a", "a--b" and "a-" fail.
        boolean divided = true;
        for (int i = 0; i < id.length(); i++)
        {
            char ch = id.charAt(i);

            if ('-' == ch)
            {
                if (divided)
                {
                    return false;
                }
                divided = true;
                continue;
            }

            divided = false;

            if (!StringUtilities.isLatinLetter(ch) && !StringUtilities.isDigit(ch))
            {
                return false;
            }
        }

        if (divided)
        {
            return false;
        }

        return true;
    }

    /**
     * A code must start with a Latin letter, continue with Latin letters or digits only, and fit
     * in `length` characters. Example: "a1" passes and "1a" fails; a 15-character code fails
     * `isValideCode` but passes `isValideDefaultCode`.
     */
    private static boolean isValidCode(String code, int length)
    {
        if (StringUtilities.isEmptyTrim(code))
        {
            return false;
        }
        if (length < code.length())
        {
            return false;
        }
        char firstChar = code.charAt(0);
        if (!StringUtilities.isLatinLetter(firstChar))
        {
            return false;
        }
        char nextChar;
        for (int i = 1; i < code.length(); i++)
        {
            nextChar = code.charAt(i);
            if ((!StringUtilities.isLatinLetter(nextChar)) && (!StringUtilities.isDigit(nextChar)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Breadth-first search from `parent`, comparing UUIDs with `ObjectUtils.equals`. A match
     * nearer the root wins over a deeper one, and the result is null when no content matches.
     */
    public Content contentBFS(Content parent, String uuid)
    {
        LinkedList<Content> contents = Lists.newLinkedList();
        contents.add(parent);

        while (!contents.isEmpty())
        {
            Content content = contents.removeFirst();
            if (ObjectUtils.equals(content.getUuid(), uuid))
            {
                return content;
            }
            contents.addAll(content.getChilds());
        }
        return null;
    }

    public void fillMetaClassHierarchy(HasItems<ClassFqn> hasItems, Collection<ClassFqn> fqns,
                                       Map<ClassFqn, MetaClassLite> metaClassesMap)
    {
        // The top level of the tree starts at indent 0.
        fillMetaClassHierarchy(hasItems, fqns, 0, metaClassesMap);
    }

    public String getAttrCode(Relation rel)
    {
        // Stays empty for relation types other than manyToOne and manyToMany. The casts rely on
        // `getType()` matching the concrete relation class.
        String attrCode = "";
        if ("manyToOne".equals(rel.getType()))
        {
            attrCode = ((ManyToOneRelation)rel).getAttribute();
        }
        else if ("manyToMany".equals(rel.getType()))
        {
            attrCode = ((ManyToManyRelation)rel).getAttribute();
        }
        return attrCode;
    }

    public Attribute getAttributeOfParent(MetaClass metainfo)
    {
        return metainfo.getAttribute("parent");
    }

    public HashMap<String, Attribute> getAttributesMap(MetaClass metainfo)
    {
        // Keyed by attribute code; a later attribute with the same code replaces the earlier one.
        HashMap<String, Attribute> attributes = Maps.newHashMap();

        for (Attribute attr : metainfo.getAttributes())
        {
            attributes.put(attr.getCode(), attr);
        }

        return attributes;
    }

    /**
     * Выдает список из fqn + fqn детей + fqn детей детей ....
     * @param fqn исходный fqn
     * @param list метаклассы, по которым строится иерархия
     */
    public List<ClassFqn> getChildrenClassHierarchy(ClassFqn fqn, Collection<? extends MetaClass> list)
    {
        // The result is the fqn followed by all its descendants. Each class's direct children are
        // added before any grandchildren beneath them. Example: A has [B, C] and B has [D], giving
        // [A, B, C, D]. Every fqn reached, including `fqn` itself, needs an entry in `list`,
        // because `collectChildren` passes the index lookup straight to `addAll`.
        if (null == fqn || list.isEmpty())
        {
            return Collections.emptyList();
        }
        Map<ClassFqn, Collection<ClassFqn>> index = Maps.newHashMap();

        for (MetaClass mc : list)
        {
            index.put(mc.getFqn(), mc.getChildren());
        }

        List<ClassFqn> result = Lists.newArrayList();
        result.add(fqn);
        collectChildren(fqn, index, result);

        return result;
    }

    /**
     * Возвращает цепочку метаклассов от fqn вверх по родителям
     * @param fqn исходный fqn
     * @param list метаклассы, среди которых ищется цепочка
     */
    public List<MetaClassLite> getClassHierarchy(ClassFqn fqn, Collection<? extends MetaClassLite> list)
    {
        // One pass works for any order of `list`. Classes seen before the current match are
        // indexed in `map`. On a match, the chain climbs through parents already indexed. When a
        // parent is not yet indexed, `fqn` has already been moved to that parent, so a later
        // element equal to it resumes the climb. Example: [Child, Root] with fqn Child adds Child,
        // misses Root in the map, then matches Root on the next element, giving [Child, Root]. A
        // parent absent from the list leaves a partial chain.
        if (null == fqn || list.isEmpty())
        {
            return Collections.emptyList();
        }
        List<MetaClassLite> result = Lists.newArrayList();
        Map<ClassFqn, MetaClassLite> map = Maps.newHashMap();
        for (MetaClassLite mi : list)
        {
            if (fqn.equals(mi.getFqn()))
            {
                for (; null != mi; mi = map.get(fqn))
                {
                    result.add(mi);
                    if (null == (fqn = mi.getParent()))
                    {
                        return result;
                    }
                }
            }
            else
            {
                map.put(mi.getFqn(), mi);
            }
        }
        return result;
    }

    /**
     * Scans the whole list so a duplicate fqn is detected. Exactly one match is required,
     * otherwise an FxException is thrown; only a null fqn yields null.
     */
    public MetaClass getClassMetainfo(ClassFqn fqn, Collection<MetaClass> list)
    {
        if (null == fqn)
        {
            return null;
        }
        MetaClass result = null;
        for (MetaClass mi : list)
        {
            if (fqn.equals(mi.getFqn()))
            {
                if (null != result)
                {
                    throw new FxException("Class is duplicated: " + fqn);
                }
                result = mi;
            }
        }
        if (null == result)
        {
            throw new FxException("Class not found: " + fqn);
        }
        return result;
    }

    /**
     * Врзвращает список только редактируемых атрибутов.
     * @param metaClass класс
     * @param groupCode код группы атрибутов
     */
    public List<Attribute> getEditableGroupAttributes(MetaClass metaClass, String groupCode)
    {
        // Copies the filtered attributes into a new list, unlike the three-argument overload,
        // which returns a live view.
        return Lists.newArrayList(
                Collections2.filter(metaClass.getGroupAttributes(groupCode),
                                                             EDITABLE_PREDICATE));
    }

    public Collection<Attribute> getEditableGroupAttributes(MetaClass metaClass, String groupCode, DtObject object)
    {
        // The predicate checks the object's permissions each time the view is iterated.
        return Collections2.filter(metaClass.getGroupAttributes(groupCode),
                new EditableAttrsPredicate(object));
    }

    public Collection<Attribute> getFlexAttributes(MetaClass cls)
    {
        return Collections2.filter(cls.getAttributes(), FLEX_ATTR_PREDICATE);
    }

    public <T extends Relation> Collection<T> getIncomingParentRelations(Collection<Relation> relations, ClassFqn right)
    {
        // Compares relation ends with `right.fqnOfClass()` rather than `right` itself. The cast to
        // T is unchecked, so a wrongly chosen T fails only when elements are used.
        return (Collection<T>)Collections2.filter(relations,
                Predicates.<Relation>and(RelationFilters.right(right.fqnOfClass()), RelationFilters.isParent()));
    }

    public <T extends Relation> Collection<T> getIncomingRelations(Collection<Relation> relations, final String type,
                                                                   final ClassFqn right)
    {
        return (Collection<T>)Collections2.filter(relations, new Predicate<Relation>()
        {
            @Override
            public boolean apply(Relation input)
            {
                // Exact equality on both type and right end, with no `fqnOfClass` conversion.
                return type.equals(input.getType()) && right.equals(input.getRight());
            }
        });
    }

    /**
     * Возвращает связи заданного типа между left и right
     */
    public <T extends Relation> Collection<T> getIncomingRelations(Collection<Relation> relations, final String type,
                                                                   final ClassFqn left, final ClassFqn right)
    {
        return (Collection<T>)Collections2.filter(relations, new Predicate<Relation>()
        {
            @Override
            public boolean apply(Relation input)
            {
                return type.equals(input.getType()) && left.equals(input.getLeft()) && right.equals(input.getRight());
            }
        });
    }

    public Collection<Relation> getLinkRelations(Collection<Relation> allRelations, String leftClassId)
    {
        // Link relations are the manyToOne relations whose left end equals the parsed class id.
        return getRelations(allRelations, "manyToOne", ClassFqn.parse(leftClassId));
    }

    public String getLocalizedValue(Iterable<? extends LocalizedString> lStrings)
    {
        return getLocalizedValue(lStrings, localeInfo.getCurrentLang());
    }

    /**
     * Picks the first non-blank value in `lang`; blank entries in that language are skipped
     * entirely. Failing that it takes the first "ru" value if non-blank, then the first non-blank
     * value in any other language, and otherwise returns "". Example with lang "en":
     * [{ru,"A"},{de,"B"}] gives "A", and with ru blank gives "B". When `lang` is "ru" the fallback
     * to "ru" never applies.
     */
    public String getLocalizedValue(Iterable<? extends LocalizedString> lStrings, String lang)
    {
        String defValue = null;
        String notEmpty = null;

        for (LocalizedString lstr : lStrings)
        {
            String l = lstr.getLang();
            String v = lstr.getValue();

            if (lang.equals(l))
            {
                if (!StringUtilities.isEmptyTrim(v))
                {
                    return v;
                }
                continue;
            }

            // Only the first "ru" entry is kept, even when blank; further "ru" entries fall
            // through to the any-language candidate.
            if (null == defValue && "ru".equals(l))
            {
                defValue = v;
                continue;
            }

            if (null == notEmpty && !StringUtilities.isEmptyTrim(v))
            {
                notEmpty = v;
            }
        }

        if (!StringUtilities.isEmptyTrim(defValue))
        {
            return defValue;
        }
        if (null != notEmpty)
        {
            return notEmpty;
        }
        return "";
    }

    public Map<ClassFqn, MetaClassLite> getMetaClassesMap(Collection<MetaClassLite> metaClasses)
    {
        // A later metaclass with the same fqn replaces the earlier one.
        Map<ClassFqn, MetaClassLite> map = Maps.newHashMap();
        for (MetaClassLite mc : metaClasses)
        {
            map.put(mc.getFqn(), mc);
        }
        return map;
    }

    public Relation getNotNullParentRelation(Collection<Relation> allRelations, String leftClassId)
    {
        // Returns the first parent relation, in iteration order, whose left end is the parsed
        // class id and which is not a null-parent relation. Returns null when none matches.
        Collection<Relation> relations =
                Collections2.filter(allRelations, Predicates.<Relation>and(RelationFilters.left(ClassFqn
                        .parse(leftClassId)), RelationFilters.isParent(), Predicates
                        .not(RelationFilters.isNullParent())));
        if (relations.isEmpty())
        {
            return null;
        }
        return relations.iterator().next();
    }

    public Relation getParentRelation(Collection<Relation> allRelations, String leftClassId)
    {
        Collection<Relation> relations =
                Collections2.filter(allRelations, Predicates.<Relation>and(RelationFilters.left(ClassFqn
                        .parse(leftClassId)), RelationFilters.isParent()));
        if (relations.isEmpty())
        {
            return null;
        }
        return relations.iterator().next();
    }

    public Relation getParentRelationWithCheck(Collection<Relation> allRelations, ClassFqn left, ClassFqn right)
    {
        // Both ends are compared through `fqnOfClass()`, and exactly one matching parent relation
        // is required. Calling `size()` on the filtered view walks the whole collection.
        Collection<Relation> filtered =
                Collections2.filter(allRelations, Predicates.<Relation>and(RelationFilters.left(left.fqnOfClass()),
                        RelationFilters.right(right.fqnOfClass()), RelationFilters.isParent()));
        if (filtered.isEmpty())
        {
            throw new FxException("Parent relation not exists for " + left + " and " + right);
        }
        else if (1 < filtered.size())
        {
            throw new FxException("Many parent relation exists for " + left + " and " + right);
        }
        return filtered.iterator().next();
    }

    public <T extends MetaClassLite> Collection<T> getPossible(Collection<T> from, final boolean showArchive)
    {
        // A live view; archived classes are excluded unless `showArchive` is true.
        return Collections2.filter(from, new Predicate<T>()
        {
            @Override
            public boolean apply(T cls)
            {
                return isPossible(cls, showArchive);
            }
        });
    }

    public <T extends Relation> Collection<T> getRelations(Collection<Relation> relations, final String type,
                                                           final ClassFqn left)
    {
        return (Collection<T>)Collections2.filter(relations, new Predicate<Relation>()
        {
            @Override
            public boolean apply(Relation input)
            {
                return type.equals(input.getType()) && left.equals(input.getLeft());
            }
        });

    }

    public <T extends Relation> Collection<T> getRelations(Collection<Relation> relations, String type,
                                                           String left, String right)
    {
        // Delegates to the four-argument `getIncomingRelations`, matching type, left and right
        // exactly.
        return getIncomingRelations(relations, type, ClassFqn.parse(left), ClassFqn.parse(right));
    }

    public Collection<Attribute> getSystemAttributes(MetaClass cls)
    {
        return Collections2.filter(cls.getAttributes(), SYSTEM_ATTR_PREDICATE);
    }

    public boolean isGroupEditable(MetaClass metaClass, String groupCode, DtObject object)
    {
        // An unknown group code yields false before its attributes are requested.
        if (!metaClass.getAttributeGroupCodes().contains(groupCode))
        {
            return false;
        }

        return CollectionUtils.contains(metaClass.getGroupAttributes(groupCode),
                new EditableAttrsPredicate(object));
    }

    /**
     * Возвращает признак ссылочного типа атрибута для значений с метаклассом
     * "Отдел" или "Сотрудник"
     * @param attribute атрибут
     * @return признак принадлежности ссылочного типа атрибута метаклассам OU или Employee
     */
    public boolean isObjAttrTypeRelatedToOuOrEmpl(Attribute attribute)
    {
        AttributeType type = attribute.getType();
        // Only link attribute types are cast to `ObjectAttributeType`, so the cast below is
        // reached just for codes in `LINK_ATTRIBUTE_TYPES`.
        if (!Constants.LINK_ATTRIBUTE_TYPES.contains(type.getCode()))
            return false;

        ObjectAttributeType attrType = type.cast();
        ClassFqn relatedMetaClass = attrType.getRelatedMetaClass();

        // `isSomeClass` is applied to the related metaclass for both the OU and the Employee
        // classes.
        if (!(relatedMetaClass.isSomeClass(ru.weldalix.core.shared.Constants.OU.FQN)
            || relatedMetaClass.isSomeClass(ru.weldalix.core.shared.Constants.Employee.FQN)))
        {
            return false;
        }
        return true;
    }

    public boolean isPossible(MetaClassLite cls, boolean isRemovedPossible)
    {
        // The `isPossible` filter always applies, while the active-status filter is waived only
        // when removed classes are allowed.
        return (isRemovedPossible || MetaClassFilters.isActive().apply(cls))
                && MetaClassFilters.isPossible().apply(cls);
    }

    public boolean isRemoved(Catalog catalog)
    {
        return isRemoved(catalog.getItemMetaClass());
    }

    public boolean isRemoved(MetaClassLite cls)
    {
        // A null status counts as not removed.
        return MetaClassLite.Status.REMOVED.equals(cls.getStatus());
    }

    public boolean isRequired(Attribute attr)
    {
        // A null flag counts as not required.
        return Boolean.TRUE.equals(attr.isRequired());
    }

    public boolean isRootPossibleParent(MetaClass metaClass)
    {
        // True when any outgoing relation is a null-parent relation, using null as the not-found
        // default of `Iterables.find`.
        return null != Iterables.find(metaClass.getOutgoingRelation(), RelationFilters.isNullParent(), null);
    }

    public boolean isServiceAttribute(Attribute attr)
    {
        return SERVICE_ATTRIBUTES.contains(attr.getCode());
    }

    public boolean isServiceAttribute(MetaClass metaClass, String attrCode)
    {
        return SERVICE_ATTRIBUTES.contains(attrCode);
    }

    public void setCaption(List<LocalizedString> captions, String value)
    {
        setLocalizedValue(captions, value);
    }

    public void setLocalizedValue(List<LocalizedString> strs, String value)
    {
        setLocalizedValue(strs, localeInfo.getCurrentLang(), value);
    }

    /**
     * Overwrites the value of the first entry already in `locale` and stops; otherwise appends a
     * new entry, so `strs` must be modifiable.
     */
    public void setLocalizedValue(List<LocalizedString> strs, String locale, String value)
    {
        for (LocalizedString lstr : strs)
        {
            if (locale.equals(lstr.getLang()))
            {
                lstr.setValue(value);
                return;
            }
        }
        LocalizedString lstr = new LocalizedString();
        lstr.setLang(locale);
        lstr.setValue(value);
        strs.add(lstr);
    }

    public void sort(List<? extends ITitled> titled)
    {
        // Sorts the list in place by title via `ITITLED_COMPARATOR`.
        Collections.sort(titled, CommonUtils.ITITLED_COMPARATOR);
    }

    /**
     * An fqn missing from the map ends this branch silently. A case is added at the current level
     * and its children go one level deeper. A non-case class is not added, but its children are
     * still walked at the same level. Example: class K with cases P and Q, where Q has child R,
     * fills P at 0, Q at 0 and R at 1.
     */
    protected void fillMetaClassHierarchy(HasItems<ClassFqn> hasItems, ClassFqn fqn, int level,
                                          Map<ClassFqn, MetaClassLite> metaClasses)
    {
        MetaClassLite mc = metaClasses.get(fqn);
        if (null == mc)
        {
            return;
        }
        //не добавляем класс объекта - он является не делом, а вырожденным
        if (fqn.isCase())
        {
            hasItems.addItemWithIndent(mc.getFqn(), level);
            ++level;
        }
        fillMetaClassHierarchy(hasItems, mc.getChildren(), level, metaClasses);
    }

    protected void fillMetaClassHierarchy(HasItems<ClassFqn> hasItems, Collection<ClassFqn> fqns, int level,
                                          Map<ClassFqn, MetaClassLite> metaClassesMap)
    {
        // Siblings are resolved to metaclasses and sorted by title so each level of the tree
        // appears in title order.
        List<MetaClassLite> metaClasses = Lists.newArrayListWithCapacity(fqns.size());
        for (ClassFqn fqn : fqns)
        {
            metaClasses.add(metaClassesMap.get(fqn));
        }
        sort(metaClasses);

        for (MetaClassLite mc : metaClasses)
        {
            fillMetaClassHierarchy(hasItems, mc.getFqn(), level, metaClassesMap);
        }
    }

    private void collectChildren(ClassFqn fqn, Map<ClassFqn, Collection<ClassFqn>> index, Collection<ClassFqn> result)
    {
        // Adds all direct children before recursing, which puts each class's children together
        // ahead of the grandchildren beneath them.
        Collection<ClassFqn> children = index.get(fqn);
        result.addAll(children);
        for (ClassFqn child : children)
        {
            collectChildren(child, index, result);
        }
    }
}

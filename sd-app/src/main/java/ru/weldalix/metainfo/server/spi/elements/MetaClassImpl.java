/*
 * Presents one metaclass as a view over a hierarchical cache node: nearly all of its state (flags,
 * titles, attributes, overrides, groups, search settings, hierarchy sets, the responsibility
 * transfer table) lives in that node as properties or child nodes under the string keys declared
 * here, and only the fqn, the parent and the workflow are cached in fields. Other metaclasses are
 * reached through the service by fqn. setParent builds the precomputed sets: HIERACHY_CAL (this
 * class plus its ancestors), the parent's CHILDREN, and the DESENDANT_CAL of every ancestor.
 * hasAttribute, getAttribute by AttributeFqn, getIncomingRelations and the catalog checks read
 * those sets instead of walking the tree. Attribute and group code sets are pushed to all
 * descendants through travels. A cache node must be attached first, and setFqn must precede
 * setParent, which also copies the parent's hierarchy and so needs the parent already wired.
 */
package ru.weldalix.metainfo.server.spi.elements;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassAllSearchSettingsAdapter;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.elements.UUIDRelationImpl;
import ru.weldalix.metainfo.shared.elements.adapters.GroupAttributesAdapter;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Equality and hash code both go by getFqn alone, so two instances over different cache nodes with
 * the same fqn are equal.
 */
public class MetaClassImpl implements MetaClass, Serializable, HasCacheNodeAdapter<HierarchicalCacheNodeAdapter>, HasLocalizedTitleAsPropterties
{
    /**
     * Извлекает из узла кеша значение по заданному ключу кода
     */
    public static class CodeExtractor implements Function<CacheNodeAdapter, String>
    {
        /**
         * Property key whose value apply reads; set once by the constructor.
         */
        private String codeKey;

        public CodeExtractor(String codeKey)
        {
            this.codeKey = codeKey;
        }

        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public String apply(CacheNodeAdapter node)
        {
            // A null node fails here with NullPointerException instead of further down inside
            // getProperty.
            Preconditions.checkNotNull(node);
            // The value stored under codeKey must be a String or null; any other type raises
            // ClassCastException.
            return (String)node.getProperty(codeKey);
        }
    }

    /**
     * Предикат для выбора из метаинформации связей Outgoing
     */
    public static class OutgoingRelationPredicate implements Predicate<Relation>
    {
        /**
         * Classes whose relations count as outgoing; contains is called once per tested relation.
         */
        private final Collection<ClassFqn> fqns;

        public OutgoingRelationPredicate(Collection<ClassFqn> fqns)
        {
            this.fqns = fqns;
        }

        @Override
        public boolean apply(@Nonnull Relation relation)
        {
            // Only the left end is checked; the right end of the relation is ignored.
            return fqns.contains(relation.getLeft());
        }

    }

    /**
     * Accepts relations whose right end is in the given class set. getIncomingRelations passes the
     * full hierarchy, so relations that point at any ancestor also count as incoming. UUID
     * relations whose attribute is listed in RELATION_EXCEPTIONS for their left class are left
     * out.
     */
    private static class IncomingRelationPredicate implements Predicate<Relation>
    {
        /**
         * Static and shared by all instances: maps a left-end class to the attribute codes whose
         * relations are dropped.
         */
        public static final Map<ClassFqn, Set<String>> RELATION_EXCEPTIONS = Maps.newHashMap();
        static
        {
            // атрибут copiedToFrom комментария исключается из выборки входящих связей
            RELATION_EXCEPTIONS.put(Constants.Comment.FQN, Sets.newHashSet("copiedToFrom"));
        }

        private final Collection<ClassFqn> fqns;

        public IncomingRelationPredicate(Collection<ClassFqn> fqns)
        {
            this.fqns = fqns;
        }

        @Override
        public boolean apply(@Nonnull Relation object)
        {
            // The right-end test runs first, so relations into other classes are rejected before
            // any map lookup.
            if (!fqns.contains(object.getRight()))
            {
                return false;
            }

            // Only UUIDRelationImpl carries an attribute code, so other relation kinds pass as
            // soon as the right end matches.
            if (!(object instanceof UUIDRelationImpl))
            {
                return true;
            }

            // For example, a UUIDRelationImpl from Constants.Comment.FQN with attribute
            // "copiedToFrom" is rejected, while a relation with the same attribute from any other
            // left class passes.
            Set<String> skipCodes = RELATION_EXCEPTIONS.get(object.getLeft());
            if (skipCodes != null && skipCodes.contains(((UUIDRelationImpl)object).getAttribute()))
            {
                return false;
            }

            return true;
        }

    }
    /**
     * Функция извлечения атрибутов, определенных только в указанном классе (исключение атрибутов, унаследованных от
     * родительских классов)
     */
    public static final Function<MetaClassImpl, Collection<Attribute>> DECLARED_ATTRIBUTES_EXTRACTOR = new Function<MetaClassImpl, Collection<Attribute>>()
    {
        // Walks the node's declared attributes, takes each one's code, and resolves it through
        // getAttribute(String). The result therefore holds AttributeImpl views, not the raw
        // declarations. A declared code missing from ATTRS_CODES_CAL makes getAttribute throw
        // ClassMetainfoServiceException.
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public Collection<Attribute> apply(MetaClassImpl metaClass)
        {
            Preconditions.checkNotNull(metaClass);
            Collection<Attribute> attributes = Lists.newArrayList();
            for (DeclaredAttributeImpl declaredAttribute : metaClass.getDeclaredAttributes())
            {
                attributes.add(metaClass.getAttribute(declaredAttribute.getCode()));
            }
            return attributes;
        }
    };
    /**
     * Поле даннх в кеше в котором хранится указатель на метаклассы-непосредственные потомки данного класса
     */
    private static final String CHILDREN = "childrens";
    /**
     * Поле даннх - потомки расчитанные
     */
    private static final String DESENDANT_CAL = "desendentCal";
    /**
     * Поле даннх - все родители с учетом иерархии
     */
    private static final String HIERACHY_CAL = "hierachyCal";

    /**
     * Three child-node containers for group declarations, user overrides and system overrides,
     * each keyed by the lowercased group code.
     */
    private static final String GROUPS_SYSTEM_OVERRIDE = "groupsSystemOverride";
    private static final String GROUPS_OVERRIDE = "groupsOverride";
    private static final String GROUPS = "groups";

    /**
     * Multi-property holding SearchSettingImpl values keyed by the lowercased setting code.
     */
    private static final String SEARCH_SETTINGS = "searchSetting";

    /**
     * Set of the group codes visible in this class, own and inherited, kept in step by travels in
     * addAttributeGroupDeclaration.
     */
    private static final String GROUPS_CODES_CAL = "groupsCodeCal";
    private static final String SINGLETON = "singleton";
    private static final String HAS_USER_CLASSES = "hasUserClasses";
    private static final String HAS_CASES = "hasCases";
    /**
     * Признак класса, как захардкоженой сущности
     */
    private static final String HARDCODED = "hardcoded";
    /**
     * canCopy reads an absent value as true; only a stored false disables copying.
     */
    private static final String CAN_COPY = "canCopy";
    private static final String SYSTEM_CASE = "systemCase";
    /**
     * Поле даннх - признак скрытого класса
     */
    private static final String HIDDEN = "hidden";
    /**
     * Поле даннх - признак генерируемых классов
     */
    private static final String LOCALCLASS = "localclass";
    /**
     * Поле даннх - признак абстрактности класса
     */
    private static final String ABSTRACT = "abstract";
    private static final String TITLE_OVERRIDE = "titleOverride";
    /**
     * Поле даннх - статус класса
     */
    private static final String STATUS = "status";
    /**
     * Поле даннх - идентификатор класса
     */
    private static final String CLASS_FQN = "classFqn";
    /**
     * ATTR_SYS_OVERRIDES, ATTRS_OVERRIDES and ATTRS are child containers keyed by the lowercased
     * code. ATTRS_CAL holds resolved attribute nodes keyed by the code exactly as passed to
     * getAttributeInt. ATTRS_CODES_CAL is the set of codes in their original case.
     */
    private static final String ATTR_SYS_OVERRIDES = "attrSysOverrides";
    private static final String ATTRS_OVERRIDES = "attrsOverrides";
    private static final String ATTRS = "attrs";
    private static final String ATTRS_CAL = "attrsCal";
    private static final String ATTRS_CODES_CAL = "attrsCodesCal";
    private static final String WORKFLOW = "workflow";
    private static final String PROPERTIES_CODE = "properties";
    /**
     * Поле даннх - заголовок класса
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION_OVERRIDE = "descriptionOverride";
    /**
     * Поле даннх - описание класса
     */
    private static final String DESCRIPTION = "description";
    /**
     * Both keys only get their multi-property containers set up in initCacheNode; nothing else
     * here reads them.
     */
    public static final String USER_FORM_FQN = "uiuser";
    public static final String SYSTEM_FORM_FQN = "uisystem";

    /**
     * Таблица переносов обслуживания и переносов обязанностей
     */
    private static final String RESPONSIBILITY_TRANSFER_TABLE_KEY = "responsibilityTransferTable";
    /**
     * Определение таблицы переносов обслуживания и переносов обязанностей
     */
    private static final String RESPONSIBILITY_TRANSFER_DEF_KEY = "responsibilityTransferDef";

    private static final long serialVersionUID = -1516462973776847940L;
    private static final String PARENT_KEY = "parent";

    /**
     * This key is stored not in cacheNode but in the service's local storage, inside a
     * multi-property named by the fqn string.
     */
    private static final String JAVA_CLASS_KEY = "javaClass";

    /**
     * Used to resolve parents, children and descendants by fqn, and to get the current language
     * and the local storage.
     */
    private final MetainfoServiceBean service;
    /**
     * Filled lazily by getParentMetaClass, which never changes it once set; setParent refuses to
     * change an existing parent.
     */
    private MetaClassImpl parentMetaClass;
    private final MessageFacade messages;
    private HierarchicalCacheNodeAdapter cacheNode;
    private WorkflowImpl workflowImpl;
    /**
     * Filled lazily from CLASS_FQN by getFqn, or directly by setFqn.
     */
    private ClassFqn fqn;

    public MetaClassImpl(MetainfoServiceBean service, HierarchicalCacheNodeAdapter cacheNode, MessageFacade messages)
    {
        // initWorkflow reads cacheNode, so the node must be assigned before the call.
        this(service, messages);
        this.cacheNode = cacheNode;
        initWorkflow();
    }

    /**
     * Leaves cacheNode null; initCacheNode must run before any method that touches the node.
     */
    public MetaClassImpl(MetainfoServiceBean service, MessageFacade messages)
    {
        this.service = service;
        this.messages = messages;
    }

    public AttributeGroupDeclarationImpl addAttributeGroupDeclaration(final String code)
    {
        // The code is added to GROUPS_CODES_CAL of this class and every descendant, because
        // subclasses see inherited groups. The set is copied first, since getAsSetValue returns an
        // unmodifiable view.
        travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nonnull MetaClassImpl input)
            {
                Collection<String> codes = Sets.newHashSet(input.getAttributeGroupCodes());
                codes.add(code);
                input.setAttributeGroupCodes(codes);
            }
        });
        // The declaration node itself is created only on this class.
        return addAttributeGroupInt(code, GROUPS);
    }

    public AttributeGroupDeclarationImpl addAttributeGroupOverride(String code)
    {
        // Unlike a declaration, the override node is added only here and does not change any
        // class's group code set.
        return addAttributeGroupInt(code, GROUPS_OVERRIDE);
    }

    public AttributeGroupDeclarationImpl addAttributeGroupSystemOverride(String code)
    {
        return addAttributeGroupInt(code, GROUPS_SYSTEM_OVERRIDE);
    }

    public AttributeOverrideImpl addAttributeOverride(String code)
    {
        // Adds only the override node; ATTRS_CODES_CAL is left as it is, since the code must
        // already be visible.
        return addAttributeOverrideInt(code, ATTRS_OVERRIDES);
    }

    public AttributeOverrideImpl addAttributeSystemOverride(String code)
    {
        return addAttributeOverrideInt(code, ATTR_SYS_OVERRIDES);
    }

    public void addChild(ClassFqn childFqn)
    {
        // Keyed by childFqn.toString(), the same key that delChild removes by; getChildren returns
        // the stored ClassFqn values.
        cacheNode.putMultiProperty(CHILDREN, childFqn.toString(), childFqn);
    }

    public DeclaredAttributeImpl addDeclaredAttribute(final String code)
    {
        // All checks run before any write, so a duplicate leaves the cache unchanged. The code is
        // tested against this class's visible codes, inherited ones included.
        if (ElementHelper.containsIgnoreCase(getAttributeCodes(), code))
        {
            throwCodeDuplicationException(code, getFqn());
        }

        // For example, if class A has a child B that already has "x", adding "x" to A throws here,
        // naming B's fqn in the message.
        checkChildrenForAttribute(code);

        DeclaredAttributeImpl attr = new DeclaredAttributeImpl(this);
        // The node key is lowercased so getDeclaredAttribute finds it whatever case the lookup
        // uses; setCode keeps the original spelling.
        cacheNode.addAsCacheChild(attr, ATTRS, code.toLowerCase());
        attr.setCode(code);
        // Makes the new code visible in this class and in every descendant, so hasAttribute and
        // getAttribute succeed there.
        travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nonnull MetaClassImpl input)
            {
                Set<String> codes = Sets.newHashSet(input.getAttributeCodes());
                codes.add(code);
                input.setAttributeCodes(codes);
            }
        });
        return attr;
    }

    public void addDescription(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, DESCRIPTION, lang, value);
    }

    public void addDescriptionOverride(String lang, String value)
    {
        ElementHelper.addLocalizedValueOverride(cacheNode, DESCRIPTION_OVERRIDE, lang, value);
    }

    /**
     * Copy, change, put: the stored set is only exposed read-only, so a new set replaces it under
     * DESENDANT_CAL.
     */
    public void addDesendant(ClassFqn childFqn)
    {
        Collection<ClassFqn> fqns = Sets.newHashSet(this.<ClassFqn> getAsSetValue(DESENDANT_CAL));
        fqns.add(childFqn);
        cacheNode.putProperty(DESENDANT_CAL, fqns);
    }

    public SearchSettingImpl addSearchSetting(final String code, ClassFqn declaredMetaClass,
            final List<LocalizedString> titles, String attrCode)
    {
        // Titles are added one by one, so titles must be non-null; the setting is stored under the
        // lowercased code, matching getSearchSetting's lookup.
        SearchSettingImpl ss = new SearchSettingImpl(ClassFqn.parse(getFqn().getId()));
        ss.setCode(code);
        ss.setAttrCode(attrCode);
        ss.setDeclaredMetaClass(declaredMetaClass);
        for (LocalizedString title : titles)
        {
            ss.addTitle(title.getLang(), title.getValue());
        }
        cacheNode.putMultiProperty(SEARCH_SETTINGS, code.toLowerCase(), ss);
        return ss;
    }

    public void addTitle(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, value);
    }

    public void addTitleOverride(String lang, String value)
    {
        ElementHelper.addLocalizedValueOverride(cacheNode, TITLE_OVERRIDE, lang, value);
    }

    @Override
    public boolean canCopy()
    {
        // Both an absent value and TRUE yield true.
        return !Boolean.FALSE.equals(cacheNode.getProperty(CAN_COPY));
    }

    public boolean delAttribute(String code)
    {
        // Removes only the resolved node, keyed by the code as given, the same key getAttributeInt
        // uses; ATTRS_CODES_CAL is untouched.
        return cacheNode.removeChild(ATTRS_CAL, code);
    }

    public boolean delAttributeOverride(String code)
    {
        // Only user overrides are removed here; system overrides under ATTR_SYS_OVERRIDES stay.
        return cacheNode.removeChild(ATTRS_OVERRIDES, code.toLowerCase());
    }

    public void delChild(ClassFqn childFqn)
    {
        cacheNode.removeFromMultiProperty(CHILDREN, childFqn.toString());
    }

    public boolean delDeclaredAttribute(final String code)
    {
        // The code is removed from the visible sets of this class and all descendants before the
        // declaration node is dropped. The return value reports only whether the node existed.
        travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nonnull MetaClassImpl input)
            {
                Set<String> codes = Sets.newHashSet(input.getAttributeCodes());
                codes.remove(code);
                input.setAttributeCodes(codes);
            }
        });
        return cacheNode.removeChild(ATTRS, code.toLowerCase());
    }

    public void delDesendant(ClassFqn childFqn)
    {
        Collection<ClassFqn> fqns = Sets.newHashSet(this.<ClassFqn> getAsSetValue(DESENDANT_CAL));
        fqns.remove(childFqn);
        cacheNode.putProperty(DESENDANT_CAL, fqns);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any MetaClass implementation with the same fqn counts as equal, which keeps this
        // consistent with hashCode.
        if (!(obj instanceof MetaClass))
        {
            return false;
        }

        return getFqn().equals(((MetaClass)obj).getFqn());
    }

    @Override
    public Collection<SearchSetting> getAllSearchSettings()
    {
        return MetaClassAllSearchSettingsAdapter.process(this);
    }

    @Override
    public AttributeImpl getAttribute(String code)
    {
        // Strings in attribute-fqn form go to the private overload, which can also resolve
        // attributes of descendants.
        if (AttributeFqn.isAttributeFqn(code))
        {
            return getAttribute(AttributeFqn.parse(code));
        }

        // Only codes in ATTRS_CODES_CAL resolve; anything else throws with a localized message
        // naming this class and the code.
        if (getAttributeCodes().contains(code))
        {
            return getAttributeInt(code);
        }

        throw new ClassMetainfoServiceException(messages.getMessage("MetaClassImpl.attributeNotFound",
            getFqn(),
            code));
    }

    @Override
    public Set<String> getAttributeCodes()
    {
        return this.<String> getAsSetValue(ATTRS_CODES_CAL);
    }

    @Override
    public Set<AttributeFqn> getAttributeFqns()
    {
        // Builds every attribute through getAttributeInt, which also creates missing ATTRS_CAL
        // nodes as a side effect.
        return Sets.newHashSet(Collections2.transform(getAttributes(), Attribute.ATTTRIBUTE_FQN_EXTRACTOR));
    }

    @Override
    public AttributeGroupImpl getAttributeGroup(String code)
    {
        // Checked against GROUPS_CODES_CAL, which includes inherited groups; the returned
        // AttributeGroupImpl is a fresh object and no node is looked up.
        if (!getAttributeGroupCodes().contains(code))
        {
            throw new ClassMetainfoServiceException("Attribute group not exists: " + code);
        }
        return getAttributeGroupInt(code);
    }

    @Override
    public Collection<String> getAttributeGroupCodes()
    {
        return this.<String> getAsSetValue(GROUPS_CODES_CAL);
    }

    public AttributeGroupDeclarationImpl getAttributeGroupDeclaration(String code)
    {
        // Returns null when the group is not declared on this class itself, for example when it is
        // only inherited.
        return getAttributeGroupInt(code, GROUPS);
    }

    public AttributeGroupImpl getAttributeGroupInt(String code)
    {
        // Performs no existence check; getAttributeGroup is the checked entry point.
        return new AttributeGroupImpl(this, code);
    }

    public AttributeGroupDeclarationImpl getAttributeGroupOverride(String code)
    {
        return getAttributeGroupInt(code, GROUPS_OVERRIDE);
    }

    @Override
    public Collection<AttributeGroup> getAttributeGroups()
    {
        Collection<String> codes = getAttributeGroupCodes();
        List<AttributeGroup> result = new ArrayList<AttributeGroup>(codes.size());
        // Builds one new AttributeGroupImpl per visible code, in the iteration order of the code
        // set.
        CollectionUtils.transform(codes, new Function<String, AttributeGroup>()
        {
            @Override
            public AttributeGroup apply(String input)
            {
                return getAttributeGroupInt(input);
            }
        }, result);
        return result;
    }

    public Collection<AttributeGroupDeclarationImpl> getAttributeGroupsOverride()
    {
        // Returns an eager list, whereas getAttributeOverrides returns a lazy Collections2 view
        // that builds new objects on each iteration.
        List<AttributeGroupDeclarationImpl> result = new ArrayList<AttributeGroupDeclarationImpl>();
        for (CacheNodeAdapter node : cacheNode.getChildren(GROUPS_OVERRIDE))
        {
            result.add(new AttributeGroupDeclarationImpl(this, node));
        }
        return result;
    }

    public AttributeGroupDeclarationImpl getAttributeGroupSystemOverride(String code)
    {
        return getAttributeGroupInt(code, GROUPS_SYSTEM_OVERRIDE);
    }

    public AbstractAttributeInfo getAttributeInfo(String code)
    {
        // A user override on this class wins; otherwise the declaration on this class is used. The
        // result is null when neither exists, and system overrides are never consulted here.
        AttributeOverrideImpl override = getAttributeOverride(code);
        return override != null ? override : getDeclaredAttribute(code);
    }

    public AttributeImpl getAttributeInt(String code)
    {
        // The first call for a code attaches a new ATTRS_CAL node under that exact code; later
        // calls bind a new AttributeImpl to the existing node. ATTRS_CODES_CAL is not checked
        // here.
        AttributeImpl attr = new AttributeImpl(service, this, code);

        CacheNodeAdapter node = cacheNode.getAsCacheNode(ATTRS_CAL, code);
        if (null == node)
        {
            cacheNode.addAsCacheChild(attr, ATTRS_CAL, code);
        }
        else
        {
            attr.initCacheNode(node);
        }
        return attr;
    }

    public AttributeOverrideImpl getAttributeOverride(String code)
    {
        // Returns null when this class has no user override for the code; the lookup key is
        // lowercased.
        CacheNodeAdapter overrideNode = cacheNode.getAsCacheNode(ATTRS_OVERRIDES, code.toLowerCase());
        if (null == overrideNode)
        {
            return null;
        }
        return new AttributeOverrideImpl(this, overrideNode);
    }

    public Collection<AttributeOverrideImpl> getAttributeOverrides()
    {
        // A live view: each iteration wraps the current child nodes in new AttributeOverrideImpl
        // objects.
        return Collections2.transform(cacheNode.getChildren(ATTRS_OVERRIDES),
            new Function<CacheNodeAdapter, AttributeOverrideImpl>()
            {
                @Override
                public AttributeOverrideImpl apply(CacheNodeAdapter from)
                {
                    return new AttributeOverrideImpl(MetaClassImpl.this, from);
                }
            });
    }

    @Override
    public Collection<Attribute> getAttributes()
    {
        List<Attribute> result = Lists.newArrayList();
        CollectionUtils.transform(getAttributeCodes(), new Function<String, Attribute>()
        {
            @Override
            public Attribute apply(String input)
            {
                return getAttributeInt(input);
            }
        }, result);
        return result;
    }

    public Collection<Attribute> getAttributesWithoutParentAttr()
    {
        // Only codes matter here; user and system overrides together give the set of codes touched
        // by this class.
        HashSet<AttributeOverrideImpl> includedAttrs = Sets.newHashSet();
        includedAttrs.addAll(getAttributeOverrides());
        includedAttrs.addAll(getAttributeSystemOverrides());
        Collection<String> includedCodes = Sets.newHashSet(CollectionUtils.transform(includedAttrs,
            HasCode.CODE_EXTRACTOR));
        ArrayList<Attribute> result = Lists.newArrayList();
        // Keeps attributes overridden here or declared here. For example, if the parent declares
        // "a" and "b", this class overrides "b" and declares "c", the result holds b and c.
        for (Attribute attr : getAttributes())
        {
            if (includedCodes.contains(attr.getCode()) || attr.getDeclaredMetaClass().equals(getFqn()))
            {
                result.add(attr);
            }
        }
        return result;
    }

    public AttributeOverrideImpl getAttributeSystemOverride(String code)
    {
        // Same as getAttributeOverride, but reads the system override container.
        CacheNodeAdapter overrideNode = cacheNode.getAsCacheNode(ATTR_SYS_OVERRIDES, code.toLowerCase());
        if (null == overrideNode)
        {
            return null;
        }
        return new AttributeOverrideImpl(this, overrideNode);
    }

    public Collection<AttributeOverrideImpl> getAttributeSystemOverrides()
    {
        return Collections2.transform(cacheNode.getChildren(ATTR_SYS_OVERRIDES),
            new Function<CacheNodeAdapter, AttributeOverrideImpl>()
            {
                @Override
                public AttributeOverrideImpl apply(CacheNodeAdapter from)
                {
                    return new AttributeOverrideImpl(MetaClassImpl.this, from);
                }
            });
    }

    @Override
    public HierarchicalCacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public Collection<ClassFqn> getChildren()
    {
        // Only direct children; the full set of all levels is in DESENDANT_CAL.
        return Collections.unmodifiableCollection(cacheNode.<String, ClassFqn>getMultiPropertyData(CHILDREN).values());
    }

    @Override
    public String getCode()
    {
        return getFqn().toString();
    }

    public DeclaredAttributeImpl getDeclaredAttribute(String code)
    {
        // Null when the attribute is not declared on this class itself, even if it is inherited.
        CacheNodeAdapter attributeNode = cacheNode.getAsCacheNode(ATTRS, code.toLowerCase());
        if (null == attributeNode)
        {
            return null;
        }
        return new DeclaredAttributeImpl(this, attributeNode);
    }

    public Collection<AttributeGroupDeclarationImpl> getDeclaredAttributeGroups()
    {
        List<AttributeGroupDeclarationImpl> result = Lists.newArrayList();
        for (CacheNodeAdapter node : cacheNode.getChildren(GROUPS))
        {
            result.add(new AttributeGroupDeclarationImpl(this, node));
        }
        return result;
    }

    public Collection<DeclaredAttributeImpl> getDeclaredAttributes()
    {
        // A live view over the ATTRS children, rebuilt on each iteration.
        return Collections2.transform(cacheNode.getChildren(ATTRS),
            new Function<CacheNodeAdapter, DeclaredAttributeImpl>()
            {
                @Override
                public DeclaredAttributeImpl apply(CacheNodeAdapter from)
                {
                    return new DeclaredAttributeImpl(MetaClassImpl.this, from);
                }
            });
    }

    public Collection<MetaClassImpl> getDescendantClasses(boolean includeThis)
    {
        Collection<ClassFqn> fqns = getDescendants(includeThis);
        List<MetaClassImpl> result = Lists.newArrayList();
        for (ClassFqn fqn : fqns)
        {
            // Each fqn is resolved through the service, so every descendant must be registered
            // there.
            result.add(service.getMetaClass(fqn));
        }
        return result;
    }

    public Collection<ClassFqn> getDescendants(boolean includeThis)
    {
        // DESENDANT_CAL holds all levels, because setParent adds the new class to every ancestor.
        Collection<ClassFqn> des = this.<ClassFqn> getAsSetValue(DESENDANT_CAL);
        // With includeThis, Lists.asList returns a fixed-size list with this fqn first, followed
        // by a snapshot array of the descendants; otherwise the result is a read-only view.
        return includeThis
                ? Lists.asList(getFqn(), des.toArray(new ClassFqn[des.size()]))
                : Collections.unmodifiableCollection((des));
    }

    @Override
    public String getDescription()
    {
        // The value is derived by ElementHelper.getLocalizedValue from the base and override
        // properties.
        return ElementHelper.getLocalizedValue(getDescriptionAsProperties(), getDescriptionOverrideAsProperties());
    }

    public IProperties getDescriptionAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, DESCRIPTION);
    }

    public IProperties getDescriptionOverrideAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, DESCRIPTION_OVERRIDE);
    }

    @Override
    public ClassFqn getFqn()
    {
        // Cached after the first non-null read; while CLASS_FQN is absent, the property is read
        // again on every call.
        if (null == fqn)
        {
            fqn = (ClassFqn)cacheNode.getProperty(CLASS_FQN);
        }

        return fqn;
    }

    public Collection<ClassFqn> getFqnHierarchy()
    {
        // Holds this class plus all its ancestors once setParent has run; it is empty before that.
        return this.<ClassFqn> getAsSetValue(HIERACHY_CAL);
    }

    @Override
    public List<Attribute> getGroupAttributes(String groupCode)
    {
        return GroupAttributesAdapter.process(this, groupCode);
    }

    @Override
    public Collection<Relation> getIncomingRelations()
    {
        // Scans every relation the service knows and passes the full hierarchy, so relations into
        // ancestors are included.
        Collection<Relation> relations = service.getRelations();
        return CollectionUtils.select(relations, new IncomingRelationPredicate(getFqnHierarchy()));
    }

    public Class<?> getJavaClass()
    {
        Class<?> clazz = null;
        // The local-storage container for this fqn is created on demand before reading, as setFqn
        // and setJavaClass also do.
        if (!service.getStorageLocal().hasMultiProperty(getFqn().toString()))
        {
            service.getStorageLocal().initMultiProperties(getFqn().toString());
        }

        try
        {
            String name = (String)service.getStorageLocal().getMultiProperty(getFqn().toString(), JAVA_CLASS_KEY);
            // An empty or missing name yields null and triggers the fallback below; an unknown
            // class name is wrapped in FxException.
            clazz = StringUtilities.isEmpty(name) ? null : Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new FxException(e);
        }

        if (null != clazz)
        {
            return clazz;
        }

        // Falls back to the nearest ancestor that has a stored class name.
        return getParentMetaClass().getJavaClass();
    }

    @Override
    public Collection<Relation> getOutgoingRelation()
    {
        // Passes only this class's fqn, whereas getIncomingRelations passes the whole hierarchy.
        return service.getOutgoingRelation(getFqn());
    }

    @Override
    public ClassFqn getParent()
    {
        return (ClassFqn)cacheNode.getProperty(PARENT_KEY);
    }

    public MetaClassImpl getParentMetaClass()
    {
        // The parent is cached once found; a null parent is not cached, so the property is read
        // again on each call.
        if (null == parentMetaClass)
        {
            ClassFqn parentClassFqn = getParent();
            if (null == parentClassFqn)
            {
                return null;
            }
            parentMetaClass = service.getMetaClass(parentClassFqn);
        }
        return parentMetaClass;
    }

    @Override
    public ClassFqn getParentVisible()
    {
        MetaClassImpl parent = getParentMetaClass();
        if (parent == null)
        {
            return null;
        }

        // Skips hidden ancestors. For example, with C under a hidden B under A, C gets A; if all
        // ancestors are hidden, the result is null.
        return !parent.isHidden() ? parent.getFqn() : parent.getParentVisible();
    }

    @Override
    public CachePropertiesAdapter getProperties()
    {
        return new CachePropertiesAdapter(cacheNode, PROPERTIES_CODE);
    }

    public Collection<ResponsibilityTransferItem> getResponsibilityTransferDef()
    {
        // Returns the stored collection as is, or null if it was never set.
        return (Collection<ResponsibilityTransferItem>)cacheNode.getProperty(RESPONSIBILITY_TRANSFER_DEF_KEY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<ResponsibilityTransferItem> getResponsibilityTransferTable()
    {
        // setResponsibilityTransferTable stores a HashMap from each item to itself, so the keys
        // are the items.
        HashMap<ResponsibilityTransferItem, ResponsibilityTransferItem> index = (HashMap<ResponsibilityTransferItem, ResponsibilityTransferItem>)cacheNode.getProperty(RESPONSIBILITY_TRANSFER_TABLE_KEY);

        return index != null ? Collections.unmodifiableCollection(index.keySet()) : null;
    }

    @Override
    public SearchSettingImpl getSearchSetting(String code)
    {
        // On a miss, an empty setting for this fqn is created and stored through setSearchSetting,
        // so later reads find an entry.
        SearchSettingImpl ss = (SearchSettingImpl)cacheNode.getMultiProperty(SEARCH_SETTINGS, code.toLowerCase());
        if (ss == null)
        {
            ss = new SearchSettingImpl(getFqn());
            setSearchSetting(code.toLowerCase(), ss);
        }
        return ss;
    }

    @Override
    public Collection<SearchSetting> getSearchSettings()
    {
        List<SearchSetting> searchSettings = Lists.newArrayList();
        // Copied into a list typed as SearchSetting to match the interface signature.
        searchSettings.addAll(getSearchSettings(getFqn()));
        return searchSettings;
    }

    public Collection<SearchSettingImpl> getSearchSettingsImpl()
    {
        return getSearchSettings(getFqn());
    }

    @Override
    public Status getStatus()
    {
        // An absent status is reported as Status.DEFAULT rather than null.
        Status status = (Status)cacheNode.getProperty(STATUS);
        if (null == status)
        {
            return Status.DEFAULT;
        }
        return status;
    }

    @Override
    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), getTitleOverrideAsProperties());
    }

    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), getTitleOverrideAsProperties(), lang);
    }

    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, TITLE);
    }

    public IProperties getTitleOverrideAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, TITLE_OVERRIDE);
    }

    @Override
    public WorkflowImpl getWorkflow()
    {
        // Binds lazily to the existing WORKFLOW child; initWorkflow guarantees that child exists
        // once a node is attached.
        if (workflowImpl == null)
        {
            workflowImpl = new WorkflowImpl(this, cacheNode.getAsHierarchicalCacheNode(WORKFLOW));
        }
        return workflowImpl;
    }

    @Override
    public boolean hasAttribute(AttributeFqn fqn)
    {
        ClassFqn classFqn = fqn.getClassFqn();
        // The attribute's class must be this class, an ancestor, or a descendant; any other class
        // gives false without looking at codes.
        if (!getDescendants(false).contains(classFqn) && !getFqnHierarchy().contains(classFqn))
        {
            return false;
        }

        // For a descendant, the question goes to that descendant. For example, class A asked about
        // an attribute of its child B checks B's codes.
        if (!getFqnHierarchy().contains(classFqn))
        {
            return service.getMetaClass(classFqn).hasAttribute(fqn.getCode());
        }

        // Ancestors need no lookup: their codes are already in this class's set through travels.
        return hasAttribute(fqn.getCode());
    }

    @Override
    public boolean hasAttribute(String code)
    {
        if (AttributeFqn.isAttributeFqn(code))
        {
            return hasAttribute(AttributeFqn.parse(code));
        }

        // Plain codes are matched exactly against ATTRS_CODES_CAL, inherited codes included.
        return getAttributeCodes().contains(code);
    }

    @Override
    public int hashCode()
    {
        ClassFqn fqn = getFqn();
        // Returns 0 while no fqn is stored, matching equals, which also goes by fqn.
        return fqn == null ? 0 : fqn.hashCode();
    }

    @Override
    public boolean hasResponsibilityTransfer(IUUIDIdentifiable from, IUUIDIdentifiable to)
    {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        // перенос на тот же объект допустим всегда
        if (to.equals(from))
        {
            return true;
        }

        @SuppressWarnings("unchecked")
        HashMap<ResponsibilityTransferItem, ResponsibilityTransferItem> index = (HashMap<ResponsibilityTransferItem, ResponsibilityTransferItem>)cacheNode.getProperty(RESPONSIBILITY_TRANSFER_TABLE_KEY);
        if (index == null || index.isEmpty())
        {
            return false;
        }

        // The probe item uses the two UUIDs, and the lookup relies on ResponsibilityTransferItem
        // equality to find the stored item. The stored item's isActive flag decides the result,
        // and a missing or empty table gives false.
        ResponsibilityTransferItem item = index.get(new ResponsibilityTransferItem(from.getUUID(),
            to.getUUID(),
            true,
            false));
        return null != item && item.isActive();
    }

    @Override
    public void initCacheNode(HierarchicalCacheNodeAdapter cacheNode)
    {
        // The containers are initialized before initWorkflow, so reads and puts on
        // multi-properties find them in place.
        this.cacheNode = cacheNode;
        cacheNode.initMultiProperties(CHILDREN, DESCRIPTION, DESCRIPTION_OVERRIDE, TITLE, TITLE_OVERRIDE);
        cacheNode.initMultiProperties(ATTRS_CAL,
            ATTRS,
            ATTRS_OVERRIDES,
            ATTR_SYS_OVERRIDES,
            GROUPS,
            GROUPS_OVERRIDE,
            GROUPS_SYSTEM_OVERRIDE,
            USER_FORM_FQN,
            SYSTEM_FORM_FQN,
            SEARCH_SETTINGS);
        initWorkflow();
    }

    @Override
    public boolean isAbstract()
    {
        // An absent value means not abstract.
        return Boolean.TRUE.equals(cacheNode.getProperty(ABSTRACT));
    }

    public boolean isAssignableTo(ClassFqn fqn)
    {
        // Includes this class itself, unlike isChildForClassFqn. For example, C under B under A is
        // assignable to C, B and A.
        return getFqn().equals(fqn) || getParentMetaClass() != null && getParentMetaClass().isAssignableTo(fqn);
    }

    @Override
    public boolean isCatalogItem()
    {
        // The hierarchy includes this class itself, so the CatalogItem class also counts as a
        // catalog item.
        return getFqnHierarchy().contains(Constants.CatalogItem.FQN);
    }

    @Override
    public boolean isChildForClassFqn(ClassFqn parentFqn)
    {
        MetaClassImpl parentMetaclass = getParentMetaClass();
        if (parentMetaclass != null)
        {
            // A strict ancestor check: a class is never a child for its own fqn.
            return parentFqn.equals(parentMetaclass.getFqn()) ? true : parentMetaclass.isChildForClassFqn(parentFqn);
        }
        return false;
    }

    @Override
    public boolean isFolder()
    {
        return getFqnHierarchy().contains(Constants.FolderCatalog.FQN);
    }

    @Override
    public boolean isHardcoded()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(HARDCODED));
    }

    @Override
    public boolean isHasCases()
    {
        // An explicit value, false included, stops the walk; otherwise the nearest ancestor's
        // setting applies.
        Object value = cacheNode.getProperty(HAS_CASES);
        if (null != value)
        {
            return Boolean.TRUE.equals(value);
        }

        return getParentMetaClass().isHasCases();
    }

    @Override
    public boolean isHasFolders()
    {
        // All four conditions must hold: a class and not a case, not abstract, not the root class,
        // and a descendant of the AbstractBO class.
        return getFqn().isClass()
               && !isAbstract()
               && !getFqn().isSomeClass(Constants.Root.FQN)
               && getFqnHierarchy().contains(Constants.AbstractBO.FQN);
    }

    @Override
    public boolean isHasParentRelation()
    {
        // True if any outgoing relation of this class matches RelationFilters.isParent().
        return !Collections2.filter(getOutgoingRelation(), RelationFilters.isParent()).isEmpty();
    }

    @Override
    public boolean isHasResponsible()
    {
        // True when the class has a "responsible" attribute, unless
        // Constants.SlmService.FQN.isSomeClass(getFqn()) holds.
        return !Constants.SlmService.FQN.isSomeClass(getFqn()) && hasAttribute("responsible");
    }

    @Override
    public boolean isHasUserClasses()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(HAS_USER_CLASSES));
    }

    @Override
    public boolean isHasWorkflow()
    {
        // The presence of a "state" attribute code is what marks a class as having a workflow.
        return hasAttribute("state"); // NOSONAR
    }

    @Override
    public boolean isHidden()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(HIDDEN));
    }

    /**
     * Результат +true+, если этот метакласс является локальным
     */
    public boolean isLocalClass()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(LOCALCLASS));
    }

    @Override
    public boolean isParentForClassFqn(ClassFqn childFqn)
    {
        // A class fqn gives false at once; only non-class fqns go on to the ancestor check.
        if (childFqn.isClass())
        {
            return false;
        }
        MetaClass ChildMetaclass = service.getMetaClass(childFqn);
        // The child decides, by walking its own parents and looking for this class's fqn.
        return ChildMetaclass.isChildForClassFqn(getFqn());
    }

    @Override
    public boolean isSingleton()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(SINGLETON));
    }

    @Override
    public boolean isSystemCase()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(SYSTEM_CASE));
    }

    public void setAbstract(boolean abst)
    {
        cacheNode.putProperty(ABSTRACT, abst);
    }

    public void setAttributeCodes(Collection<String> codes)
    {
        // Replaces the whole set; callers such as the travels blocks pass a fresh copy.
        cacheNode.putProperty(ATTRS_CODES_CAL, codes);
    }

    public void setAttributeGroupCodes(Collection<String> groups)
    {
        cacheNode.putProperty(GROUPS_CODES_CAL, groups);
    }

    public void setCanCopy(boolean value)
    {
        cacheNode.putProperty(CAN_COPY, value);
    }

    public void setDescription(String description)
    {
        // Writes the value for the service's current language only; other languages stay as they
        // are.
        addDescription(service.getCurrentLang(), description);
    }

    public void setDescriptionOverride(String description)
    {
        addDescriptionOverride(service.getCurrentLang(), description);
    }

    public void setFqn(ClassFqn fqn)
    {
        // Updates the cached field and the node together, then creates the local-storage container
        // that getJavaClass and setJavaClass use.
        this.fqn = fqn;
        cacheNode.putProperty(CLASS_FQN, fqn);
        service.getStorageLocal().initMultiProperties(fqn.toString());
    }

    public void setGeneratedClass(boolean value)
    {
        // Writes the LOCALCLASS flag that isLocalClass reads.
        cacheNode.putProperty(LOCALCLASS, value);
    }

    public void setHardcoded(boolean value)
    {
        cacheNode.putProperty(HARDCODED, value);
    }

    public void setHasCases(boolean value)
    {
        cacheNode.putProperty(HAS_CASES, value);
    }

    public void setHasUserClasses(boolean value)
    {
        cacheNode.putProperty(HAS_USER_CLASSES, value);
    }

    public void setHidden(boolean value)
    {
        cacheNode.putProperty(HIDDEN, value);
    }

    public void setJavaClass(Class<?> clazz)
    {
        if (!service.getStorageLocal().hasMultiProperty(getFqn().toString()))
        {
            service.getStorageLocal().initMultiProperties(getFqn().toString());
        }

        // Stores only the class name; getJavaClass loads it back with Class.forName.
        service.getStorageLocal().putMultiProperty(getFqn().toString(), JAVA_CLASS_KEY, clazz.getName());
    }

    public void setParent(@Nullable ClassFqn parentFqn)
    {
        ClassFqn oldParent = getParent();
        // если пытаются установить тоже значение, то считаем что уже ничего не надо делать
        if (null != parentFqn && ObjectUtils.equals(oldParent, parentFqn))
        {
            return;
        }

        // A parent can be set only once; any attempt to change it throws.
        if (null != oldParent)
        {
            throw new ClassMetainfoServiceException("Can't change parent for metaClass");
        }

        cacheNode.putProperty(PARENT_KEY, parentFqn);
        // define fqn hierachy
        Set<ClassFqn> hierachy = Sets.newHashSet();
        // The hierarchy always contains this class itself, which the checks in getAttribute and
        // hasAttribute rely on.
        hierachy.add(getFqn());
        // при наличии родителя регистрируем у него этот класс и берем его иерархию
        if (null != parentFqn)
        {
            // The parent's hierarchy is copied as it stands now, so the parent must already have
            // its own parent set.
            MetaClassImpl parent = service.getMetaClass(parentFqn);
            parent.addChild(getFqn());
            parent.addDesendant(getFqn());
            hierachy.addAll(parent.getFqnHierarchy());
        }

        cacheNode.putProperty(HIERACHY_CAL, hierachy);

        MetaClassImpl parent;
        // send mesage to parent class about child
        while (null != parentFqn)
        {
            parent = service.getMetaClass(parentFqn);
            parent.addDesendant(getFqn());
            parentFqn = parent.getParent();
        }
    }

    public void setResponsibilityTransferDef(Collection<ResponsibilityTransferItem> value)
    {
        cacheNode.putProperty(RESPONSIBILITY_TRANSFER_DEF_KEY, value);
    }

    public void setResponsibilityTransferTable(Collection<ResponsibilityTransferItem> value)
    {
        // Indexes each item by itself so hasResponsibilityTransfer can look one up; null clears
        // the table.
        @SuppressWarnings("unchecked")
        Object index = value != null
                ? CollectionUtils.index(value, Functions.<ResponsibilityTransferItem> identity())
                : null;
        cacheNode.putProperty(RESPONSIBILITY_TRANSFER_TABLE_KEY, index);
    }

    public void setSearchSetting(String code, SearchSetting ss)
    {
        // Stored under the lowercased code, wrapped in a new SearchSettingImpl, so any
        // SearchSetting implementation is accepted.
        cacheNode.putMultiProperty(SEARCH_SETTINGS, code.toLowerCase(), new SearchSettingImpl(ss));
    }

    public void setSingleton(boolean value)
    {
        cacheNode.putProperty(SINGLETON, value);
    }

    public void setStatus(Status status)
    {
        cacheNode.putProperty(STATUS, status);
    }

    public void setSystemCase(boolean value)
    {
        cacheNode.putProperty(SYSTEM_CASE, value);
    }

    public void setTitle(String title)
    {
        addTitle(service.getCurrentLang(), title);
    }

    public void setTitleOverride(String title)
    {
        addTitleOverride(service.getCurrentLang(), title);
    }

    @Override
    public String toString()
    {
        return "MetaClass [fqn=" + getFqn() + "]";
    }

    public void travels(Block<MetaClassImpl> block)
    {
        // Applies the block to this class first, then to descendants in breadth-first order: pop
        // takes from the head and addAll appends to the tail. Children come from CHILDREN, each
        // resolved through the service.
        block.apply(this);
        ArrayDeque<ClassFqn> queue = new ArrayDeque<ClassFqn>();
        queue.addAll(getChildren());
        while (!queue.isEmpty())
        {
            ClassFqn item = queue.pop();
            MetaClassImpl metaClass = service.getMetaClass(item);
            queue.addAll(metaClass.getChildren());
            block.apply(metaClass);
        }
    }

    protected AttributeGroupDeclarationImpl addAttributeGroupInt(String code, String containerFqn)
    {
        AttributeGroupDeclarationImpl grp = new AttributeGroupDeclarationImpl(this);
        // The container key is lowercased while setCode keeps the original spelling; an existing
        // child under the same key is handled by addAsCacheChild.
        cacheNode.addAsCacheChild(grp, containerFqn, code.toLowerCase());
        grp.setCode(code);
        return grp;
    }

    protected AttributeOverrideImpl addAttributeOverrideInt(String code, String attrFqn)
    {
        AttributeOverrideImpl override = new AttributeOverrideImpl(this);
        // Used for both user and system overrides; attrFqn is the container key, ATTRS_OVERRIDES
        // or ATTR_SYS_OVERRIDES.
        cacheNode.addAsCacheChild(override, attrFqn, code.toLowerCase());
        override.setCode(code);
        return override;
    }

    protected void checkChildrenForAttribute(String code)
    {
        // A depth-first walk over all descendants; the first one that already has the code ends it
        // with an exception.
        for (ClassFqn childFqn : getChildren())
        {
            MetaClassImpl child = service.getMetaClass(childFqn);
            if (ElementHelper.containsIgnoreCase(child.getAttributeCodes(), code))
            {
                throwCodeDuplicationException(code, child.getFqn());
            }

            child.checkChildrenForAttribute(code);
        }
    }

    protected AttributeGroupDeclarationImpl getAttributeGroupInt(String code, String containerFqn)
    {
        // Returns null when no group with that code exists in the given container.
        CacheNodeAdapter node = cacheNode.getAsCacheNode(containerFqn, code.toLowerCase());
        if (null == node)
        {
            return null;
        }
        return new AttributeGroupDeclarationImpl(this, node);
    }

    @SuppressWarnings("unchecked")
    private <T> Set<T> getAsSetValue(String key)
    {
        // The stored value must be a Set. Absent gives an immutable empty set, otherwise a
        // read-only view, so callers copy it before making changes.
        Set<T> value = (Set<T>)cacheNode.getProperty(key);
        if (null == value)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(value);
    }

    private AttributeImpl getAttribute(AttributeFqn fqn)
    {
        ClassFqn classFqn = fqn.getClassFqn();
        // Ancestors and this class resolve locally; a code missing from ATTRS_CODES_CAL still gets
        // a node through getAttributeInt.
        if (getFqnHierarchy().contains(classFqn))
        {
            return getAttributeInt(fqn.getCode());
        }

        // Descendants resolve through their own metaclass. An fqn outside both the hierarchy and
        // the descendants throws.
        if (getDescendants(false).contains(classFqn))
        {
            return service.getMetaClass(classFqn).getAttribute(fqn.getCode());
        }

        throw new ClassMetainfoServiceException(messages.getMessage("MetaClassImpl.attributeNotFound",
            getFqn(),
            fqn.toString()));
    }

    private Collection<SearchSettingImpl> getSearchSettings(ClassFqn fqn)
    {
        // A case holds no settings of its own: the call climbs to the parent chain but keeps the
        // original fqn, so the results are tagged with the requested metaclass.
        if (getFqn().isCase())
        {
            return getParentMetaClass().getSearchSettings(fqn);
        }

        Collection<String> codes = cacheNode.getMultiPropertyKeys(SEARCH_SETTINGS);
        List<SearchSettingImpl> searchSettings = Lists.newArrayList();
        for (String code : codes)
        {
            // Each result is a new SearchSettingImpl built from the stored one and tagged through
            // setMetaclass with the requested fqn.
            SearchSettingImpl ss = new SearchSettingImpl((SearchSettingImpl)cacheNode.getMultiProperty(SEARCH_SETTINGS,
                code));
            ss.setMetaclass(fqn);
            searchSettings.add(ss);
        }
        return searchSettings;
    }

    private void initWorkflow()
    {
        // Creates and attaches a workflow only when none exists. When the child is already
        // present, workflowImpl stays unset until getWorkflow fills it.
        if (!cacheNode.hasChild(WORKFLOW))
        {
            workflowImpl = new WorkflowImpl(this);
            cacheNode.addAsHierarchicalCacheChild(workflowImpl, WORKFLOW);
        }
    }

    private void throwCodeDuplicationException(String code, ClassFqn fqn)
    {
        // The message key is chosen by whether the fqn is a case; its text is inserted into the
        // duplicate-code message along with the code, and the method always throws.
        String classOrTypeCode = fqn.isCase() ?
                "MetaClassImpl.addDeclaredAttribute.ofType"
                : "MetaClassImpl.addDeclaredAttribute.ofClass";

        String clsOrType = messages.getMessage(classOrTypeCode);
        throw new ClassMetainfoServiceException(messages.getMessage("MetaClassImpl.addDeclaredAttribute.duplicateCode",
            code,
            clsOrType));
    }
}

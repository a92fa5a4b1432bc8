/*
 * Builds and serves a cache of form metadata per metaclass: the attribute groups shown on each
 * class's card window and on its edit form, the computable attributes inside those groups, the
 * related-object attribute codes, the card caption attribute code, and a map of visible attribute
 * codes. init goes through the cluster synchronization service, and init0 then, inside a
 * transaction, walks the metaclasses and stores six maps as properties of one cache node. The
 * public getters read those properties back, often merging the entry of fqn.fqnOfClass() with the
 * entry of fqn itself. The update methods recompute one class and write the affected maps back.
 * setFilteringProperties and setEditFormFilteringProperties narrow a DtoCriteria to the attribute
 * codes allowed for the metaclasses of the objects it names.
 */
package ru.weldalix.core.server.common;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderServiceImpl;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PropertyList;
import ru.weldalix.metainfo.shared.ui.PropertyListBase;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Сервис, кэширующий сведения о группах атрибутов и атрибутах, отображаемых на формах классов
 */
@Component("attributeGroupService")
public class AttributeGroupService implements HasCacheNodeAdapter<HierarchicalCacheNodeAdapter>, ClusterInitializationService
{
    /**
     * Compared with DtoProperties.toString() in isSelectionSpecified; properties that print as "*"
     * count as no specific selection, the same as null properties.
     */
    private static final String ALL = "*";

    /**
     * Name of the child that the constructor creates under the cache root; every map of this
     * service is a property of that child.
     */
    public static final String ATTRGROUP_CARD_ROOT_KEY = "attrGroups";

    /**
     * Property keys on cacheNode. Each property holds a map keyed by ClassFqn, and
     * initVisibleAttrGroupsOnForm writes all six of them together.
     */
    private static final String VISIBLE_ATTRGROUPS_ON_FORM = "visibleAttrGroupsOnForm";
    private static final String VISIBLE_ATTRGROUPS_ON_EDIT_FORM = "visibleAttrGroupsOnEditForm";
    private static final String RELATED_OBJECT_PROP_ATTRCODES = "relatedObjectAttrCodes";
    private static final String COMP_ATTRS_IN_VISIBLE_ATTRGROUPS = "compAttrsInVisibleAttrGroups";
    private static final String OBJECT_CARD_CAPTION_ATTRCODES = "objectCardCaptionAttrCodes";
    private static final String VISIBLE_ATTRS_ON_FORM = "visibleAttrsOnForm";

    /**
     * Passed only to initMultiProperties in initCacheNode.
     */
    private static final String METACLASS_FQNS = "metaClassFqns";
    private static final String ATTRGROUP_UUIDS = "attrGroupUuids";

    private static final Logger LOG = LoggerFactory.getLogger(AttributeGroupService.class);

    /**
     * Created once in the constructor and shared by every read and write in this class. The cached
     * maps are fetched from it, changed and put back under the same key.
     */
    private final HierarchicalCacheNodeAdapter cacheNode;

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private PrefixObjectLoaderServiceImpl loader;
    @Inject
    private MetaStorageService storageService;
    @Inject
    private ClusterServiceSynchronization initSync;
    @Inject
    private PlatformTransactionManager txManager;

    /**
     * Конструктор
     */
    @Inject
    public AttributeGroupService(@Named("jbCache") CacheAdapter cacheAdapter)
    {
        // Creating the child here means cacheNode is never null once the bean exists, even before
        // init0 has filled its properties.
        cacheNode = cacheAdapter.createRootChild(ATTRGROUP_CARD_ROOT_KEY);
    }

    /**
     * Возвращает список идентификаторов атрибутных групп, которые отображаются на форме и содержат вычисляемый
     * атрибут <code>attrCode</code>
     */
    @SuppressWarnings("unchecked")
    public Collection<String> getAttrGroupsUuidsVisibleOnFormWithCompAttr(final ClassFqn fqn, final String attrCode)
    {
        // The cached value maps a class fqn to (attribute group uuid -> codes of the computable
        // attributes in that group). The cast and the isEmpty call assume the property has already
        // been put by initVisibleAttrGroupsOnForm.
        Map<ClassFqn, Map<String, Collection<String>>> compAttrsInVisibleAttrGroups = (Map<ClassFqn, //
                Map<String, Collection<String>>>)cacheNode.getProperty(COMP_ATTRS_IN_VISIBLE_ATTRGROUPS);
        Collection<String> attrGroupUuids = new HashSet<String>();
        // The lookup runs only when fqn itself has an entry. initVisibleAttrGroupsOnForm stores an
        // entry, possibly an empty map, for every concrete class it visits, while
        // updateVisibleAttrGroupsOnForm removes the entry when the class has no visible groups.
        if(!compAttrsInVisibleAttrGroups.isEmpty() && compAttrsInVisibleAttrGroups.containsKey(fqn))
        {
            // Entries of the class-level fqn and of fqn are merged. Example: the class-level map
            // has g1 -> {x, y} and the fqn map has g2 -> {x}; for attrCode "x" the result is {g1,
            // g2}, and for "y" it is {g1}.
            for(ClassFqn classFqn : new ClassFqn[]{fqn.fqnOfClass(), fqn})
            {
                Map<String, Collection<String>> attrGroupsInfo = compAttrsInVisibleAttrGroups.get(classFqn);
                if(attrGroupsInfo == null)
                {
                    continue;
                }
                for(Map.Entry<String, Collection<String>> entry : attrGroupsInfo.entrySet())
                {
                    Collection<String> attrCodesInGroup = entry.getValue();
                    if(!CollectionUtils.isEmpty(attrCodesInGroup) && attrCodesInGroup.contains(attrCode))
                    {
                        attrGroupUuids.add(entry.getKey());
                    }
                }
            }
            return attrGroupUuids;
        }
        return attrGroupUuids;
    }

    /**
     * @see ru.weldalix.core.server.cache.HasCacheNodeAdapter#getCacheNode()
     */
    @Override
    public HierarchicalCacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    /** Возвращает код атрибута заголовка карточки объекта класса <code>fqn</code> */
    @SuppressWarnings("unchecked")
    public String getObjectCardCaptionAttrCode(ClassFqn fqn)
    {
        // Default for classes without a cached entry, such as classes skipped by
        // initVisibleAttrGroupsOnForm.
        String resultCode = "";
        Map<ClassFqn, String> objectCardCaptionAttrCodes = (Map<ClassFqn, String>)cacheNode
                .getProperty(OBJECT_CARD_CAPTION_ATTRCODES);
        // initVisibleAttrGroupsOnForm and updateVisibleAttrGroupsOnForm both store "" when no
        // caption code is configured, so this method returns "" in either case.
        if(objectCardCaptionAttrCodes.containsKey(fqn))
        {
            resultCode = objectCardCaptionAttrCodes.get(fqn);
        }

        return resultCode;
    }

    /**
     * Возвращает множество кодов атрибутов связанных объектов, показанных на карточке объектов класса
     * <code>fqn</code> и его класса верхнего уровня.
     */
    @SuppressWarnings("unchecked")
    public Collection<String> getRelObjectPropAttrCode(ClassFqn fqn)
    {
        // A set, so a code listed both for the class-level fqn and for fqn appears once.
        Collection<String> attrCodes = new HashSet<String>();
        Map<ClassFqn, Collection<String>> relatedObjectPropertiesAttrCodes = (Map<ClassFqn, Collection<String>>)cacheNode
                .getProperty(RELATED_OBJECT_PROP_ATTRCODES);
        // Only fqn.fqnOfClass() and fqn itself are consulted. Intermediate ancestors are not.
        for(ClassFqn classFqn : new ClassFqn[]{fqn.fqnOfClass(), fqn})
        {
            if(relatedObjectPropertiesAttrCodes.containsKey(classFqn))
            {
                attrCodes.addAll(relatedObjectPropertiesAttrCodes.get(classFqn));
            }
        }
        return attrCodes;
    }

    /**
     * Возвращает список идентификаторов атрибутных групп, которые отображаются на форме объекта класса <code>fqn</code>
     */
    public Collection<String> getVisibleAttrGroupsOnForm(ClassFqn fqn)
    {
        // false selects VISIBLE_ATTRGROUPS_ON_FORM, the groups of the "__window__" card, not those
        // of the edit form.
        return getVisibleAttrGroupsOnForm(fqn, false);
    }

    /**
     * Возвращает карту атрибутов которые видны на форме для заданного класса
     * @return Карта содержит ключи - коды аттрибутов, видимых на форме, и булевые значения
     */
    @SuppressWarnings("unchecked")
    public Map<String, Boolean> getVisibleAttributesOnForm(ClassFqn fqn)
    {
        // Map.get gives null when fqn has no entry, for example for an abstract class or after
        // updateVisibleAttributesOnForm found nothing visible for it.
        return ((Map<ClassFqn, Map<String, Boolean>>)cacheNode.getProperty(VISIBLE_ATTRS_ON_FORM)).get(fqn);
    }

    /**
     * The initializer returns without building anything when the synchronization service reports
     * that some node already initialized this service. init0 runs only when no node has.
     */
    @Override
    public void init()
    {
        initSync.sync("attributeGroupService", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                if(isServiceInitializedOnAnyNode)
                {
                    return;
                }
                init0();
            }
        });
    }

    /**
     * Собственно логика инициализации кэша
     */
    public void init0()
    {
        // Runs both steps through TransactionTemplate, so every metadata and storage read in the
        // build happens inside the transaction that txManager opens.
        TransactionTemplate tt = new TransactionTemplate(txManager);

        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(final TransactionStatus status)
            {
                // The node properties are set up first; only then are the six maps computed and
                // put.
                initCacheNode(cacheNode);
                initVisibleAttrGroupsOnForm();
                return null;
            }
        }
        );

    }

    /** Инициализирует свойства узла кэша */
    @Override
    public void initCacheNode(HierarchicalCacheNodeAdapter cacheNode)
    {
        // Registers METACLASS_FQNS and ATTRGROUP_UUIDS as multi-properties of the given node.
        cacheNode.initMultiProperties(METACLASS_FQNS, ATTRGROUP_UUIDS);
    }

    /** Иницализация информации об attrGroups на формах */
    public void initVisibleAttrGroupsOnForm()
    {
        // All six maps are filled locally and published with putProperty only after the loop. A
        // rebuild therefore replaces each whole map rather than merging into the old one.
        Map<ClassFqn, Collection<String>> visibleAttrGroups = Maps.newHashMap();

        // группы атрибутов на форме редактирования
        Map<ClassFqn, Collection<String>> visibleAttrGroupsEditForm = Maps.newHashMap();

        // коды атрибутов связанных объектов, показанных на карточке класса
        Map<ClassFqn, Collection<String>> relatedObjectPropertiesAttrCodes = Maps.newHashMap();

        // все вычисляемые аттрибуты, входящие в группы на формах всех классов отдельно
        Map<ClassFqn, Map<String, Collection<String>>> compAttrsInVisibleAttrGroups = Maps.newHashMap();

        Map<ClassFqn, String> objectCardCaptionAttrCodes = Maps.newHashMap();

        Map<ClassFqn, Map<String, Boolean>> visibleAttrsOnForm = Maps.newHashMap();

        // Each concrete metaclass gets its entries from the same retrieval helpers that the update
        // methods use.
        for(MetaClass metaClass : metainfoService.getMetaClasses())
        {
            ClassFqn fqn = metaClass.getFqn();
            // Skipped classes get no entry in any of the six maps, so the getters return empty
            // collections, "" or null for them.
            if(metaClass.isAbstract() || metaClass.isFolder() || metaClass.isCatalogItem())
            {
                continue;
            }

            Collection<String> attrGroupUuids = retrieveAllAttributeGroupUuids(fqn);
            // Empty group sets are not stored, so present entries in visibleAttrGroups are
            // non-empty. The computable-attribute map below is stored even when it is empty.
            if(!CollectionUtils.isEmpty(attrGroupUuids))
            {
                visibleAttrGroups.put(fqn, attrGroupUuids);
            }

            // Uses the MetaClass overload, because the metaclass is already at hand and does not
            // have to be looked up again by fqn.
            compAttrsInVisibleAttrGroups.put(fqn,
                retrieveAllCompAttrsOnVisibleAttrGroups(metaClass, attrGroupUuids));

            Collection<String> attrGroupUuidsEditForm = retrieveAllAttributeGroupUuidsEditForm(fqn);
            if(!CollectionUtils.isEmpty(attrGroupUuidsEditForm))
            {
                visibleAttrGroupsEditForm.put(fqn, attrGroupUuidsEditForm);
            }

            Collection<String> relatedObjectAttrCodes = retrieveAllRelatedObjectPropertiesAttrCodes(fqn);
            if(!CollectionUtils.isEmpty(relatedObjectAttrCodes))
            {
                relatedObjectPropertiesAttrCodes.put(fqn, relatedObjectAttrCodes);
            }

            // Always stored, "" when the card has no caption attribute.
            objectCardCaptionAttrCodes.put(fqn, retrieveObjectCardCaptionAttrCode(fqn));

            // Always stored. The value is empty when the class has no "__window__" form content,
            // and empty and immutable when the metaclass lookup fails.
            visibleAttrsOnForm.put(fqn, retrieveAllVisibleAttributes(fqn));
        }

        // Each put replaces the whole map under its key.
        cacheNode.putProperty(VISIBLE_ATTRGROUPS_ON_FORM, visibleAttrGroups);
        cacheNode.putProperty(VISIBLE_ATTRGROUPS_ON_EDIT_FORM, visibleAttrGroupsEditForm);
        cacheNode.putProperty(RELATED_OBJECT_PROP_ATTRCODES, relatedObjectPropertiesAttrCodes);
        cacheNode.putProperty(COMP_ATTRS_IN_VISIBLE_ATTRGROUPS, compAttrsInVisibleAttrGroups);
        cacheNode.putProperty(OBJECT_CARD_CAPTION_ATTRCODES, objectCardCaptionAttrCodes);
        cacheNode.putProperty(VISIBLE_ATTRS_ON_FORM, visibleAttrsOnForm);
    }

    /** Удаляет из кэша коды атрибутов связанных объектов для класса <code>fqn</code> */
    @SuppressWarnings("unchecked")
    public void removeRelatedObjectPropertiesAttrs(ClassFqn fqn)
    {
        // Read, change, write back: the removal is stored through putProperty after the map is
        // changed, not left only in the map object that was read.
        Map<ClassFqn, Collection<String>> relatedObjectPropertiesAttrCodes = (Map<ClassFqn, //
                Collection<String>>)cacheNode.getProperty(RELATED_OBJECT_PROP_ATTRCODES);
        relatedObjectPropertiesAttrCodes.remove(fqn);
        cacheNode.putProperty(RELATED_OBJECT_PROP_ATTRCODES, relatedObjectPropertiesAttrCodes);
    }

    /** Получить данные фильтрации аттрибутов для формы редактирования */
    public DtoCriteria setEditFormFilteringProperties(DtoCriteria dtoCriteria)
    {
        // The argument itself is changed and returned, not a copy.
        DtoCriteria resultCriteria = dtoCriteria;
        List<String> uuids = dtoCriteria.getUuids();
        // When no uuids are given, the criteria are returned unchanged with their properties
        // untouched.
        if(CollectionUtils.isEmpty(uuids))
        {
            return resultCriteria;
        }
        Set<String> allowedAttrCodes = new HashSet<String>();
        for(String uuid : uuids)
        {
            // The allowed codes are unioned over all objects. Example: a metaclass with plain
            // attribute a, computable b in an edit-form group and computable c in no edit-form
            // group contributes {a, b}.
            IUUIDIdentifiable obj = loader.getSafe(uuid);
            MetaClass metaClass = metainfoService.getMetaClass(obj);
            Collection<String> computableAttrCodesOnEditForm = getComputableAttrsOnEditForm(metaClass);

            allowedAttrCodes.addAll(getNotComputableAttrCodes(metaClass));
            allowedAttrCodes.addAll(computableAttrCodesOnEditForm);
        }

        resultCriteria.setProperties(allowedAttrCodes);
        return resultCriteria;
    }

    /** Получить данные фильтрации аттрибутов для формы просмотра */
    public DtoCriteria setFilteringProperties(DtoCriteria dtoCriteria)
    {
        // The criteria are left unchanged when there are no uuids, or when the caller already
        // asked for specific properties other than "*".
        DtoCriteria resultCriteria = dtoCriteria;
        List<String> uuids = dtoCriteria.getUuids();
        if(uuids.isEmpty() || isSelectionSpecified(dtoCriteria))
        {
            return resultCriteria;
        }
        Set<String> allowedAttrCodes = new HashSet<String>();
        for(String uuid : uuids)
        {
            IUUIDIdentifiable obj = loader.getSafe(uuid);
            MetaClass metaClass = metainfoService.getMetaClass(obj);
            // Only non-computable attributes are allowed here. Unlike the edit-form variant, no
            // computable attribute is added.
            allowedAttrCodes.addAll(getNotComputableAttrCodes(metaClass));
        }
        resultCriteria.setProperties(allowedAttrCodes);
        return resultCriteria;
    }

    /**
     * Обновляет в кэше коды атрибутов связанных объектов, показанных на карточке класса <code>fqn</code>
     * @param fqn - класс объекта
     */
    @SuppressWarnings("unchecked")
    public void updateRelObjectPropAttrCode(ClassFqn fqn)
    {
        // Recomputes the codes from the stored "__window__" card of fqn, replacing whatever the
        // cache held for it.
        Map<ClassFqn, Collection<String>> relatedObjectPropertiesAttrCodes = (Map<ClassFqn, //
                Collection<String>>)cacheNode.getProperty(RELATED_OBJECT_PROP_ATTRCODES);
        Collection<String> attrCodes = new HashSet<String>();
        attrCodes.addAll(retrieveAllRelatedObjectPropertiesAttrCodes(fqn));
        // An empty result removes the entry instead of storing an empty set, which keeps stored
        // collections non-empty as initVisibleAttrGroupsOnForm does.
        if(CollectionUtils.isEmpty(attrCodes))
        {
            relatedObjectPropertiesAttrCodes.remove(fqn);
        }
        else
        {
            relatedObjectPropertiesAttrCodes.put(fqn, attrCodes);
        }
        cacheNode.putProperty(RELATED_OBJECT_PROP_ATTRCODES, relatedObjectPropertiesAttrCodes);
    }

    /**
     * Обновляет список идентификаторов аттрибутных групп,
     * которые отображаются на форме объекта класса <code>fqn</code>
     * @param fqn -- класс редактируемого объекта
     */
    @SuppressWarnings("unchecked")
    public void updateVisibleAttrGroupsOnForm(ClassFqn fqn)
    {
        // Reads five of the cached maps, recomputes the entries for fqn only, then writes all five
        // back. The sixth map is handled by updateVisibleAttributesOnForm.
        Map<ClassFqn, Collection<String>> visibleAttrGroups =
            (Map<ClassFqn, Collection<String>>)cacheNode.getProperty(VISIBLE_ATTRGROUPS_ON_FORM);

        Map<ClassFqn, Collection<String>> visibleAttrGroupsOnEditForm =
            (Map<ClassFqn, Collection<String>>)cacheNode.getProperty(VISIBLE_ATTRGROUPS_ON_EDIT_FORM);

        Map<ClassFqn, Map<String, Collection<String>>> compAttrsInVisibleAttrGroups = (Map<ClassFqn, //
                Map<String, Collection<String>>>)cacheNode.getProperty(COMP_ATTRS_IN_VISIBLE_ATTRGROUPS);

        Map<ClassFqn, Collection<String>> relatedObjectPropertiesAttrCodes = (Map<ClassFqn, //
                Collection<String>>)cacheNode.getProperty(RELATED_OBJECT_PROP_ATTRCODES);

        Map<ClassFqn, String> objectCardCaptionAttrCodes =
            (Map<ClassFqn, String>)cacheNode.getProperty(OBJECT_CARD_CAPTION_ATTRCODES);

        Collection<String> attrGroupUuids = new HashSet<String>();
        attrGroupUuids.addAll(retrieveAllAttributeGroupUuids(fqn));

        Collection<String> attrGroupUuidsOnEditForm = new HashSet<String>();
        attrGroupUuidsOnEditForm.addAll(retrieveAllAttributeGroupUuidsEditForm(fqn));

        Collection<String> relObjectPropertiesAttrCodes = new HashSet<String>();
        relObjectPropertiesAttrCodes.addAll(retrieveAllRelatedObjectPropertiesAttrCodes(fqn));

        // Unlike initVisibleAttrGroupsOnForm, which stores an empty computable-attribute map, this
        // drops the computable-attribute entry when fqn has no visible groups.
        // getAttrGroupsUuidsVisibleOnFormWithCompAttr then returns empty for fqn.
        if(CollectionUtils.isEmpty(attrGroupUuids))
        {
            visibleAttrGroups.remove(fqn);
            compAttrsInVisibleAttrGroups.remove(fqn);
        }
        else
        {
            visibleAttrGroups.put(fqn, attrGroupUuids);

            // The fqn overload looks the metaclass up again and yields an empty map if it is not
            // found.
            compAttrsInVisibleAttrGroups.put(fqn,
                retrieveAllCompAttrsOnVisibleAttrGroups(fqn, attrGroupUuids));
        }

        if(CollectionUtils.isEmpty(attrGroupUuidsOnEditForm))
        {
            visibleAttrGroupsOnEditForm.remove(fqn);
        }
        else
        {
            visibleAttrGroupsOnEditForm.put(fqn, attrGroupUuidsOnEditForm);
        }

        if(CollectionUtils.isEmpty(relObjectPropertiesAttrCodes))
        {
            relatedObjectPropertiesAttrCodes.remove(fqn);
        }
        else
        {
            relatedObjectPropertiesAttrCodes.put(fqn, relObjectPropertiesAttrCodes);
        }

        objectCardCaptionAttrCodes.put(fqn, retrieveObjectCardCaptionAttrCode(fqn));

        // Writes VISIBLE_ATTRS_ON_FORM itself, recursively for the children, which is why that key
        // is missing from the puts below.
        updateVisibleAttributesOnForm(fqn);

        // Publishes the changed maps, replacing the stored ones under the same keys.
        cacheNode.putProperty(VISIBLE_ATTRGROUPS_ON_FORM, visibleAttrGroups);
        cacheNode.putProperty(VISIBLE_ATTRGROUPS_ON_EDIT_FORM, visibleAttrGroupsOnEditForm);
        cacheNode.putProperty(COMP_ATTRS_IN_VISIBLE_ATTRGROUPS, compAttrsInVisibleAttrGroups);
        cacheNode.putProperty(OBJECT_CARD_CAPTION_ATTRCODES, objectCardCaptionAttrCodes);
        cacheNode.putProperty(RELATED_OBJECT_PROP_ATTRCODES, relatedObjectPropertiesAttrCodes);
    }

    /**
     * Обновляет аттрибуты видимые на форме для класса и, рекурсивно, для его потомков
     */
    @SuppressWarnings("unchecked")
    public void updateVisibleAttributesOnForm(ClassFqn fqn)
    {
        // Each recursive call reads and writes the property on its own, so a child sees the map as
        // written by its parent's call.
        Map<ClassFqn, Map<String, Boolean>> visibleAttributesOnForm =
            (Map<ClassFqn, Map<String, Boolean>>)cacheNode.getProperty(VISIBLE_ATTRS_ON_FORM);
        Map<String, Boolean> attrCodes = new HashMap<String, Boolean>(retrieveAllVisibleAttributes(fqn));
        // An empty result removes the entry and stops here: the children of fqn are not refreshed
        // in that case.
        if(attrCodes.isEmpty())
        {
            visibleAttributesOnForm.remove(fqn);
        }
        else
        {
            visibleAttributesOnForm.put(fqn, attrCodes);
            // Depth-first over metainfoService's children of fqn. Each child recomputes from its
            // own "__window__" form.
            Collection<ClassFqn> children = metainfoService.getMetaClass(fqn).getChildren();
            for(ClassFqn classFqn : children)
            {
                updateVisibleAttributesOnForm(classFqn);
            }
        }
        cacheNode.putProperty(VISIBLE_ATTRS_ON_FORM, visibleAttributesOnForm);
    }

    /** Добавляет в разрешенные аттрибуты сервисные
     * @param attrCodes
     */
    private void addServiceAttributes(Map<String, Boolean> attrCodes)
    {
        // Every service code is put with false. Because put overwrites, a code marked true from a
        // related-object chain ends up false if it is also in this list.
        attrCodes.put("massProblem", false);
        attrCodes.put("hasMasterProblem", false);
        attrCodes.put("hasSlaveProblems", false);
        attrCodes.put("massProblemSlaves", false);
        attrCodes.put("masterMassProblem", false);
        attrCodes.put("wfProfile", false);
        // The inheritable attributes listed in Constants.ServiceCall get the same false mark.
        List<String> inheritableAttrs = Constants.ServiceCall.WF_PROFILE_INHERITABLE_ATTRS;
        for(String attr : inheritableAttrs)
        {
            attrCodes.put(attr, false);
        }

        attrCodes.put("state", false);

        attrCodes.put("responsible", false);
        attrCodes.put("responsibleEmployee", false);
        attrCodes.put("responsibleTeam", false);
        // timers
        attrCodes.put("processingTimeTimer", false);
        attrCodes.put("timeAllowanceTimer", false);
        attrCodes.put("totalTime", false);
    }

    /**
     * Возвращает множество идентификаторов атрибутных групп, на которые ссылаются <code>PropertyList</code> коллекции
     * <code>layouts</code>, а также из "вложенных" <code>PropertyList</code><br/>
     * <br/>
     * Так, например, если дан <code>Layout</code> с информацией:<br/>
     * <code>PropertyList attrGroup="a" ...<br/>
     * PropertyList attrGroup="b" ...<br/>
     * TabBar ...<br/>
     * <br/>
     * PropertyList attrGroup="a" ...<br/>
     * PropertyList attrGroup="c" ...<br/>
     * TabBar ...<br/>
     * <br/>
     * PropertyList attrGroup="a" ...<br/>
     * PropertyList attrGroup="e" ...<br/>
     * </code><br/>
     * то получается множество {"a", "b", "c", "e"}
     */
    private Collection<String> collectAttrGroupUuids(Collection<Layout> layouts)
    {
        // The queue is seeded with the given layouts and never grows, so each layout is polled
        // once. Nested layouts inside a TabBar are handled by the recursive call instead.
        Collection<String> attrGroupUuids = new HashSet<String>();
        Queue<Content> contents = new LinkedList<Content>();
        contents.addAll(layouts);
        while(!contents.isEmpty())
        {
            Content content = contents.poll();
            if(content instanceof Layout)
            {
                // Copies the children into a list before iterating them.
                Collection<Content> internalContents = Lists.newArrayList(content.getChilds());
                for(Content internalContent : internalContents)
                {
                    // An else-if chain: the first type check whose group is non-blank adds that
                    // group. A content whose group is blank falls through to the later checks.
                    if(internalContent instanceof PropertyList
                            && !StringUtilities.isEmptyTrim(((PropertyList)internalContent).getAttributeGroup()))
                    {
                        attrGroupUuids.add(((PropertyList)internalContent).getAttributeGroup());
                    }
                    else if(internalContent instanceof RelObjectList
                            && !StringUtilities.isEmptyTrim(((RelObjectList)internalContent).getAttributeGroup()))
                    {
                        attrGroupUuids.add(((RelObjectList)internalContent).getAttributeGroup());
                    }
                    else if(internalContent instanceof RelObjPropertyList
                            && !StringUtilities.isEmptyTrim(((RelObjPropertyList)internalContent).getAttributeGroup()))
                    {
                        attrGroupUuids.add(((RelObjPropertyList)internalContent).getAttributeGroup());
                    }
                    else if(internalContent instanceof ObjectListBase
                            && !StringUtilities.isEmptyTrim(((ObjectListBase)internalContent).getAttributeGroup()))
                    {
                        attrGroupUuids.add(((ObjectListBase)internalContent).getAttributeGroup());
                    }
                    else if(internalContent instanceof TabBar)
                    {
                        // Layouts of the bar's tabs are collected recursively, so groups in tabs
                        // nested at any depth are included.
                        Collection<Layout> tabBarLayouts = getLayoutsFromTabBar((TabBar)internalContent);
                        if(!CollectionUtils.isEmpty(tabBarLayouts))
                        {
                            attrGroupUuids.addAll(collectAttrGroupUuids(tabBarLayouts));
                        }
                    }
                }
            }
        }

        return attrGroupUuids;
    }

    /**
     * Извлекает из контентов информацию и атрибутах, показанных на форме.<br>
     * Для PropertyListBase, RelObjPropertyList, RelObjectList берет атрибуты непосредственно и из групп.<br>
     * TabBar и Layout рекурсивно проходит через дочерние элементы и извлекает атрибуты оттуда.
     * @param metaClass - метакласс на чем форма
     * @param attrCodes - результат, сюда складываем все обнаруженные коды атрибутов
     * @param contents - контенты
     */
    private void extractAttributeCodesFromContents(MetaClassImpl metaClass, Map<String, Boolean> attrCodes,
            Collection<Content> contents)
    {
        // The boolean marks where a code came from: true only for codes first seen in a
        // RelObjectList chain. Every other source puts false and overwrites.
        for(Content content : contents)
        {
            if(content instanceof RelObjectList)
            {
                RelObjectList relObjList = (RelObjectList)content;
                List<AttrReference> attrChains = relObjList.getAttributesChain();
                if(CollectionUtils.isEmpty(attrChains))
                {
                    continue;
                }
                for(AttrReference reference : attrChains)
                {
                    String attrCode = reference.getAttrCode();
                    // A code already present keeps its mark here, while the later false puts
                    // overwrite a true. Example: "title" in a chain and in a property group ends
                    // up false in either order.
                    if(!attrCodes.containsKey(attrCode))
                    {
                        attrCodes.put(attrCode, true);
                    }
                }
            }
            else if(content instanceof RelObjPropertyList
                    && !StringUtilities.isEmptyTrim(((RelObjPropertyList)content).getAttrCode()))
            {
                attrCodes.put(((RelObjPropertyList)content).getAttrCode(), false);
            }
            else if(content instanceof PropertyListBase)
            {
                PropertyListBase propListContent = (PropertyListBase)content;
                String attributeGroup = propListContent.getAttributeGroup();
                // All attribute codes of the referenced group are added, computable or not.
                Collection<String> codes = Collections2.transform(metaClass.getGroupAttributes(attributeGroup),
                    Attribute.ATTTRIBUTE_CODE_EXTRACTOR);
                for(String code : codes)
                {
                    attrCodes.put(code, false);
                }
            }
            else if(content instanceof TabBar)
            {
                // The children of all non-null tabs are pooled, then processed in one recursive
                // call.
                Collection<Content> innerContents = new ArrayList<Content>();
                TabBar tabBarContent = (TabBar)content;
                for(Tab tab : tabBarContent.getTab())
                {
                    if(tab != null && tab.getChilds() != null)
                    {
                        innerContents.addAll(tab.getChilds());
                    }
                }
                extractAttributeCodesFromContents(metaClass, attrCodes, innerContents);
            }
            else if(content instanceof Layout)
            {
                Layout layoutContent = (Layout)content;
                extractAttributeCodesFromContents(metaClass, attrCodes, layoutContent.getChilds());
            }
        }
    }

    /**
     * Возвращает множество идентификаторов атрибутных групп, которые отображаются на форме <code>cardCode</code>
     * класса <code>fqn</code>.<br/>
     * Если описание окна карточки не найдено, для класса берётся группа "system", а для типа - группы его класса.
     */
    private Collection<String> getAttrGroupUuids(ClassFqn fqn, String cardCode)
    {
        // Holds only the fallback groups. It is returned only when no layouts are found.
        Collection<String> attrGroupUuids = new HashSet<String>();

        Collection<Layout> layouts = new HashSet<Layout>();
        try
        {
            // The card is read from the meta storage under type "metaWindow" with key
            // "<fqn>:<cardCode>", for example "<fqn>:editForm".
            UIContainer window = (UIContainer)storageService.get("metaWindow", fqn.toString() + ":"
                + cardCode);
            layouts = getLayouts(window);
        }
        catch(MetaStorageException e)
        {
            LOG.debug(e.getMessage());
            // The fallback applies only to the "__window__" card. A missing edit form yields an
            // empty set.
            if(StringUtilities.equalsIgnoreCase(cardCode, "__window__"))
            {
                if(StringUtilities.isEmptyTrim(fqn.getCase()))
                {
                    // для класса берём группу system
                    attrGroupUuids.add("system");
                }
                else
                {
                    // For a case, the groups are those of the fqn parsed from fqn.getId(), found
                    // by the same lookup and fallback, which ends in {"system"} once an fqn with
                    // an empty case is reached.
                    attrGroupUuids.addAll(getAttrGroupUuids(ClassFqn.parse(fqn.getId()), cardCode));
                }
            }
        }

        // Also reached when a stored window yields no layouts; the fallback set is then empty, so
        // the result is empty.
        if(CollectionUtils.isEmpty(layouts))
        {
            return attrGroupUuids;
        }

        return collectAttrGroupUuids(layouts);
    }

    /**
     * Возвращает вычисляемые атрибуты из карточки редактирования объекта.<br/>
     * Сначала собираются атрибутные группы для заданного класса, затем из них уже вычисляемые атрибуты.
     */
    @SuppressWarnings("unchecked")
    private Collection<String> getComputableAttrsOnEditForm(MetaClass objMetaClass)
    {
        // The cache lookup uses the metaclass on which the "editForm" is declared, as reported by
        // getDeclaredMetaclass, while the groups are resolved on the object's own metaclass.
        Collection<String> attrCodes = new HashSet<String>();
        ClassFqn editFormDeclaredFqn = metainfoService.getUiForm(objMetaClass.getFqn(),
            "editForm").getDeclaredMetaclass();
        Map<ClassFqn, Collection<String>> editFormAttrGroups =
            (Map<ClassFqn, Collection<String>>)cacheNode.getProperty(VISIBLE_ATTRGROUPS_ON_EDIT_FORM);
        if(!editFormAttrGroups.containsKey(editFormDeclaredFqn))
        {
            return attrCodes;
        }
        Collection<String> attrGroupsUuids = editFormAttrGroups.get(editFormDeclaredFqn);
        if(CollectionUtils.isEmpty(attrGroupsUuids))
        {
            return attrCodes;
        }
        // Groups that the object's metaclass cannot resolve are logged at debug level and skipped.
        Collection<AttributeGroup> groups = new HashSet<AttributeGroup>();
        for(String attrGroupUuid : attrGroupsUuids)
        {
            try
            {
                AttributeGroup attrGroup = objMetaClass.getAttributeGroup(attrGroupUuid);
                groups.add(attrGroup);
            }
            catch(ClassMetainfoServiceException e)
            {
                LOG.debug(e.getMessage());
            }
        }
        if(CollectionUtils.isEmpty(groups))
        {
            return attrCodes;
        }
        for(AttributeGroup group : groups)
        {
            for(Attribute attr : group.getAttributes())
            {
                if(attr.isComputable())
                {
                    attrCodes.add(attr.getCode());
                }
            }
        }
        return attrCodes;
    }

    /**
     * Возвращает множество <code>Layout</code>: для <code>Window</code> - из вкладок его <code>TabBar</code>,
     * для <code>Form</code> - непосредственно вложенные.
     */
    private Collection<Layout> getLayouts(UIContainer window)
    {
        // Only the window's top-level content is queued. A Window yields the layouts of its direct
        // TabBar children, a Form yields its direct Layout children, and any other content yields
        // nothing.
        Collection<Layout> layouts = Sets.newHashSet();
        Queue<Content> contents = new LinkedList<Content>();
        contents.add(window.getContent());
        while(!contents.isEmpty())
        {
            Content content = contents.poll();
            if(content instanceof Window)
            {
                Collection<Content> internalContents = Lists.newArrayList(content.getChilds());
                for(Content internalContent : internalContents)
                {
                    if(internalContent instanceof TabBar)
                    {
                        layouts.addAll(getLayoutsFromTabBar((TabBar)internalContent));
                    }
                }
            }
            else if(content instanceof Form)
            {
                Collection<Content> internalContents = Lists.newArrayList(content.getChilds());
                for(Content internalContent : internalContents)
                {
                    if(internalContent instanceof Layout)
                    {
                        layouts.add((Layout)internalContent);
                    }
                }
            }
        }

        return layouts;
    }

    /** Возвращает множество <code>Layout</code>, которые содержатся в <code>TabBar</code> */
    private Collection<Layout> getLayoutsFromTabBar(TabBar tabBar)
    {
        // Null tabs and tabs without a layout are skipped; an empty or null tab collection gives
        // an empty set.
        Collection<Layout> layouts = new HashSet<Layout>();
        Collection<Tab> internalTabs = tabBar.getTab();
        if(!CollectionUtils.isEmpty(internalTabs))
        {
            for(Tab internalTab : internalTabs)
            {
                if(internalTab != null && internalTab.getLayout() != null)
                {
                    layouts.add(internalTab.getLayout());
                }
            }
        }
        return layouts;
    }

    /** Получает коды не вычисляемых атрибутов для заданного класса */
    private Collection<String> getNotComputableAttrCodes(MetaClass metaClass)
    {
        // A null metaclass gives an empty set, so the callers can addAll without a check.
        if(metaClass == null)
        {
            return new HashSet<String>();
        }

        // Guava's filter and transform return lazy views over metaClass.getAttributes(), evaluated
        // when iterated. The callers copy them at once with addAll.
        return Collections2.transform(Collections2.filter(//
            metaClass.getAttributes(), new Predicate<Attribute>()
            {
                @Override
                public boolean apply(Attribute input)
                {
                    return !input.isComputable();
                }
            }),
            new Function<Attribute, String>()
            {
                @Override
                public String apply(Attribute input)
                {
                    return input.getCode();
                }
            }
        );
    }

    /**
     * Возвращает список идентификаторов атрибутных групп. <br>
     * @param fqn -- класс редактируемого объекта
     * @param isEditForm -- признак редактирования формы. Если {@code isEditForm = true}, тогда метод вернет группы
     * атрибутов на форме редактировании, в противном случае {@code isEditForm = false} будет возвращена информация
     * которая записана в кеш "visibleAttrGroupsOnForm"
     * @return Множество идентификаторов атрибутных групп
     */
    @SuppressWarnings("unchecked")
    private Collection<String> getVisibleAttrGroupsOnForm(ClassFqn fqn, boolean isEditForm)
    {
        // Selects which cached map to read; with true it reads the edit-form groups.
        String property = isEditForm ? VISIBLE_ATTRGROUPS_ON_EDIT_FORM : VISIBLE_ATTRGROUPS_ON_FORM;
        Collection<String> visibleAttrGroupsOnForm = new HashSet<String>();

        Map<ClassFqn, Collection<String>> visibleAttrGroups =
            (Map<ClassFqn, Collection<String>>)cacheNode.getProperty(property);

        // A property that was never put gives an empty result here rather than an exception.
        if(null == visibleAttrGroups)
        {
            return visibleAttrGroupsOnForm;
        }

        // Groups of the class-level fqn and of fqn are unioned into a fresh set, so changing the
        // result does not touch the cached collections.
        for(ClassFqn someFqn : new ClassFqn[]{fqn.fqnOfClass(), fqn})
        {
            Collection<String> visAttrGroups = visibleAttrGroups.get(someFqn);
            if(null != visAttrGroups)
            {
                visibleAttrGroupsOnForm.addAll(visAttrGroups);
            }
        }

        return visibleAttrGroupsOnForm;
    }

    /** Возвращает коллекцию контэнтов, которые отображаются на окне */
    private Collection<Content> getWindowContents(ClassFqn fqn)
    {
        Collection<Content> contents = new ArrayList<Content>();
        // A missing "__window__" form gives an empty list, which makes
        // retrieveAllVisibleAttributes return an empty map.
        ContentInfo uiForm = metainfoService.getNullableUiForm(fqn, "__window__");
        if(uiForm != null)
        {
            contents.addAll(uiForm.getContent().getChilds());
        }
        return contents;
    }

    /** @return Задана ли хоть одна конкретная выборка (если null, то все) */
    private boolean isSelectionSpecified(DtoCriteria dtoCriteria)
    {
        // Examples: null properties -> false; properties printing "*" -> false; any other
        // properties -> true, and setFilteringProperties then leaves the criteria as given.
        DtoProperties dtoProperties = dtoCriteria.getProperties();
        if(dtoProperties == null)
        {
            return false;
        }
        if(ALL.equals(dtoProperties.toString()))
        {
            return false;
        }
        return true;
    }

    /** Возвращает множество идентификаторов атрибутных групп */
    private Collection<String> retrieveAllAttributeGroupUuids(ClassFqn fqn)
    {
        // The result of getAttrGroupUuids is copied into a fresh set, so callers own the returned
        // collection.
        Collection<String> attrGroupUuids = Sets.newHashSet();
        attrGroupUuids.addAll(getAttrGroupUuids(fqn, "__window__"));
        return attrGroupUuids;
    }

    /** Возвращает множество идентификаторов атрибутных групп на форме редактирования */
    private Collection<String> retrieveAllAttributeGroupUuidsEditForm(ClassFqn fqn) {
        // Same as above, for the "editForm" card.
        Collection<String> attrGroupUuids = Sets.newHashSet();
        attrGroupUuids.addAll(getAttrGroupUuids(fqn, "editForm"));
        return attrGroupUuids;
    }

    /**
     * Возвращает вычисляемые аттрибуты отображаемые на окне карточки объекта.
     * Описание вида:<br/><br/>
     * <code>{group0 : {att00, att01, ...}, group1 : {att10, att11, ...}, ..., groupm : {attm0, attm1, ..., attmn}}</code><br/>
     */
    private Map<String, Collection<String>> retrieveAllCompAttrsOnVisibleAttrGroups(ClassFqn fqn, Collection<String> attrGroupUuids)
    {
        Map<String, Collection<String>> compAttrsInVisibleAttrGroups = Maps.newHashMap();
        // A null fqn or a metaclass that cannot be found gives an empty map, which
        // updateVisibleAttrGroupsOnForm stores as is.
        if (null == fqn) return compAttrsInVisibleAttrGroups;

        try
        {
            MetaClass metaClass = metainfoService.getMetaClass(fqn);
            return retrieveAllCompAttrsOnVisibleAttrGroups(metaClass, attrGroupUuids);
        }
        catch(ClassMetainfoServiceException e)
        {
            LOG.debug(e.getMessage());
            return compAttrsInVisibleAttrGroups;
        }
    }

    /**
     * Делает то же самое, что и метод с <code>ClassFqn</code>, только использует уже полученный объект
     * <code>MetaClass</code> (дабы не получать его еще раз при вызове из метода
     * <code>initVisibleAttrGroupsOnForm()</code>)
     */
    private Map<String, Collection<String>> retrieveAllCompAttrsOnVisibleAttrGroups(MetaClass metaClass, Collection<String> attrGroupUuids)
    {
        // Only groups holding at least one computable attribute are kept. Example: g1 with
        // computable a and plain b, g2 with plain c -> {g1: {a}}.
        Map<String, Collection<String>> compAttrsInVisibleAttrGroups = Maps.newHashMap();
        if(CollectionUtils.isEmpty(attrGroupUuids))
        {
            return compAttrsInVisibleAttrGroups;
        }
        for(String attrGroupUuid : attrGroupUuids)
        {
            try
            {
                AttributeGroup group = metaClass.getAttributeGroup(attrGroupUuid);

                Collection<Attribute> attrs = group.getAttributes();
                Collection<String> computableAttrCodes = new HashSet<String>();
                for(Attribute attr : attrs)
                {
                    if(attr.isComputable())
                    {
                        computableAttrCodes.add(attr.getCode());
                    }
                }
                if(!CollectionUtils.isEmpty(computableAttrCodes))
                {
                    compAttrsInVisibleAttrGroups.put(attrGroupUuid, computableAttrCodes);
                }
            }
            catch(ClassMetainfoServiceException e)
            {
                LOG.debug(e.getMessage());
            }
        }
        return compAttrsInVisibleAttrGroups;
    }

    /**
     * Получает все коды атрибутов связанных объектов, показанных на карточке объектов заданного класса
     * <code>ClassFqn</code>
     * @param fqn - класс объекта
     * @return Коды атрибутов связанных объектов
     */
    private Collection<String> retrieveAllRelatedObjectPropertiesAttrCodes(ClassFqn fqn)
    {
        // Reads the "__window__" card directly. A storage failure is logged at debug level and
        // gives an empty set, without the class fallback of getAttrGroupUuids.
        Collection<String> attrCodes = Sets.newHashSet();
        Collection<Layout> layouts = new HashSet<Layout>();
        try
        {
            UIContainer window = (UIContainer)storageService.get("metaWindow", fqn.toString() + ":" + "__window__");
            layouts = getLayouts(window);
        }
        catch(MetaStorageException e)
        {
            LOG.debug(e.getMessage());
        }
        if(CollectionUtils.isEmpty(layouts))
        {
            return attrCodes;
        }
        for(Layout layout : layouts)
        {
            // Only the direct children of each layout are scanned. Contents inside a TabBar within
            // a layout are not visited here.
            Collection<Content> contents = layout.getChilds();
            for(Content content : contents)
            {
                // Two independent ifs, not else-if: a content matching both types would contribute
                // its attrCode and its chain codes.
                if(content instanceof RelObjPropertyList && !StringUtilities.isEmptyTrim(((RelObjPropertyList)content).getAttrCode()))
                {
                    attrCodes.add(((RelObjPropertyList)content).getAttrCode());
                }
                if(content instanceof RelObjectList)
                {
                    RelObjectList relObjList = (RelObjectList)content;
                    List<AttrReference> attrChains = relObjList.getAttributesChain();
                    if(CollectionUtils.isEmpty(attrChains))
                    {
                        continue;
                    }
                    for(AttrReference reference : attrChains)
                    {
                        // Every code in the chain is added, not only the last one. Example: a
                        // chain a -> b adds {a, b}.
                        attrCodes.add(reference.getAttrCode());
                    }
                }
            }
        }
        return attrCodes;
    }

    /**
     * Получаются коды аттрибутов которые доступны на окне просмотра объекта
     * @return Карта содержит ключи - коды аттрибутов, видимых на форме, и булевые значения
     */
    private Map<String, Boolean> retrieveAllVisibleAttributes(ClassFqn fqn)
    {
        // A metaclass that cannot be found is logged as an error and gives an immutable empty map.
        // updateVisibleAttributesOnForm copies the result, but initVisibleAttrGroupsOnForm stores
        // it as is.
        MetaClassImpl metaClass;
        try
        {
            metaClass = metainfoService.getMetaClass(fqn);
        }
        catch(ClassMetainfoServiceException e)
        {
            LOG.error("Metaclass " + fqn + " hasn't been found.", e);
            return Collections.emptyMap();
        }
        Map<String, Boolean> attrCodes = new HashMap<String, Boolean>();
        Collection<Content> contents = getWindowContents(fqn);
        // With no window content the service attributes are not added either, so the result stays
        // empty and callers treat the class as having nothing visible.
        if(CollectionUtils.isEmpty(contents))
        {
            return attrCodes;
        }

        extractAttributeCodesFromContents(metaClass, attrCodes, contents);

        // The service attributes are added last, so their false marks override any true set from
        // chains.
        addServiceAttributes(attrCodes);

        return attrCodes;
    }

    /** Возвращает атрибутный код заголовка карточки */
    private String retrieveObjectCardCaptionAttrCode(ClassFqn fqn)
    {
        // Returned when the card is missing or its caption code is blank.
        String resultCode = "";

        try
        {
            UIContainer window = (UIContainer)storageService.get("metaWindow", fqn.toString() + ":"
                    + "__window__");
            // The window's content is cast to Window, so this branch expects the stored
            // "__window__" card to hold a Window.
            if(window != null && !StringUtilities.isEmptyTrim(((Window)window.getContent()).getObjectCardCaptionAttributeCode()))
            {
                resultCode = ((Window)window.getContent()).getObjectCardCaptionAttributeCode();
            }
        }
        catch(MetaStorageException e)
        {
            LOG.debug(e.getMessage());
        }

        return resultCode;
    }

}

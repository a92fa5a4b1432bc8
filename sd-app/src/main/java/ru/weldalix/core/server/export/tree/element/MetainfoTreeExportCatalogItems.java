/*
 * Builds the catalog branch of the export tree and, on export, puts selected catalog item
 * metaclasses, their catalog definitions and their item objects into the container. getTree
 * creates a #catalogs root with fixed system and user group nodes and places each catalog under
 * one of them. Each catalog gets two leaves, coded fqn$#catalogAttributes and fqn$#catalogItems.
 * processContainer reads those same codes back from the selection. A class whose node is selected
 * or indeterminate is always added, its catalog definitions only when the attributes leaf is
 * selected, and its item objects only when the items leaf is selected.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.ObjectsExportSource;
import ru.weldalix.metainfo.server.spi.store.CatalogContainer;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.ObjectGroup;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.VisibleMetaClassHierarchy;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Класс формирует дерево выгрузки для справочников.
 */
@Component
public class MetainfoTreeExportCatalogItems implements MetainfoTreeExportElement
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetainfoTreeExportUtils exportUtils;
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private MessageFacade messages;
    @Inject
    private ObjectsExportSource objectsExportSource;

    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> catalogItems = Maps.newHashMap();
        List<MetaClass> metaClassesAll = Lists.newArrayList(metainfoService.getMetaClasses());
        List<DtObject> child;
        child = new ArrayList<>();
        // The two group nodes are created again inside the loop. The map lookup there finds the
        // stored lists only if createAggregateDtObject gives keys that compare equal for equal
        // arguments.
        child.add(exportUtils.createAggregateDtObject("#systemCatalogs", messages.getMessage("systemCatalogs")));//$NON-NLS-1$
        child.add(exportUtils.createAggregateDtObject("#userCatalogs", messages.getMessage("userCatalogs")));//$NON-NLS-1$
        catalogItems.put(exportUtils.
            createAggregateDtObject("#catalogs", messages.getMessage("catalogs")), child);//$NON-NLS-1$
        // Keeps catalog item metaclasses that are not folders. They are sorted with the shared
        // metaclass comparator before the visible hierarchy is built from them.
        List<MetaClass> metaClasses = Lists.newArrayList(Collections2.filter(metaClassesAll, Predicates.and(MetaClassLite
            .MetaClassLitePredicates.catalogItem(), Predicates.not(MetaClassLite.MetaClassLitePredicates.folder()))));
        Collections.sort(metaClasses, CommonUtils.METACLASSLITE_COMPARATOR);
        VisibleMetaClassHierarchy<MetaClass> hierarchy = new VisibleMetaClassHierarchy<MetaClass>(metaClasses);

        for (MetaClass mc : hierarchy)
        {
            DtObject node;
            
            // Hardcoded catalogs go under #systemCatalogs; every other catalog goes under
            // #userCatalogs.
            if (mc.isHardcoded())
            {
                node = exportUtils.createAggregateDtObject("#systemCatalogs", messages.getMessage("systemCatalogs"));//$NON-NLS-1$
            }
            else
            {
                node = exportUtils.createAggregateDtObject("#userCatalogs", messages.getMessage("userCatalogs"));//$NON-NLS-1$
            }
            // Reuses the group's stored list when there is one, so each catalog is appended
            // instead of replacing earlier ones.
            if (catalogItems.get(node) == null)
            {
                child = new ArrayList<>();
            }
            else
            {
                child = catalogItems.get(node);
            }
            Catalog catalog = metainfoService.getCatalog(mc.getCode());
            // A metaclass without a catalog is skipped. A freshly created list is then never
            // stored, so the tree is unchanged.
            if (catalog == null)
            {
                continue;
            }
            // The node code is the bare fqn string, which processContainer checks against both
            // selected and indeterminate.
            DtObject mcDtObject = exportUtils.createAggregateDtObject(mc.getFqn().asString(), catalog.getTitle());
            child.add(mcDtObject);
            catalogItems.put(node, child);
            if (mc.isCatalogItem())
            {
                child = new ArrayList<>();
                // The leaves are plain SimpleDtObjects, not aggregates. Their codes are the two
                // strings processContainer tests for each class.
                child.add(new SimpleDtObject(getCatalogAttributesCode(mc.getFqn()),
                        messages.getMessage("catalogAttributes")));
                child.add(new SimpleDtObject(getCatalogItemsCode(mc.getFqn()), messages.getMessage("catalogItems")));
                catalogItems.put(mcDtObject, child);
            }
        }
        return catalogItems;

    }

    @Override
    public void processContainer(final Set<String> selected, final Set<String> indeterminate,
            MetainfoContainer container)
    {
        // Stored catalogs as a lazy view; the per-class filter below iterates it again for every
        // metaclass.
        Collection<ru.weldalix.metainfo.server.spi.store.Catalog> catalogs = Collections2
                .transform(metaStorage.get("catalog"), CatalogContainer.CATALOG_EXTRACTOR);
        // Selects stored metaclasses that exist in the service, are catalog items but not folders,
        // and whose fqn node is either indeterminate or selected; either state is enough for the
        // class itself to be exported.
        Collection<MetainfoClass> classes = Collections2.filter(metaStorage.get("metaClass"),
                new Predicate<MetainfoClass>()
                {
                    @Override
                    public boolean apply(MetainfoClass input)
                    {
                        ClassFqn fqn = input.getClazz().getFqn();
                        MetaClass mc = metainfoService.isMetaclassExists(fqn) ? metainfoService.getMetaClass(fqn) : null;
                        return mc != null && (indeterminate.contains(fqn.asString()) || exportUtils.isSelected(fqn.asString(), selected))
                                && mc.isCatalogItem() && !mc.isFolder();
                    }
                });
        for (MetainfoClass mc : classes)
        {
            container.getMetaClasses().add(mc.getClazz());
            final ClassFqn fqn = mc.getClazz().getFqn();
            // Matches stored catalogs to this class by the fqn of their item metaclass, looked up
            // through the service. The view is evaluated by isEmpty and again by addAll, so
            // getCatalog runs for every stored catalog each time.
            Collection<ru.weldalix.metainfo.server.spi.store.Catalog> catalog = Collections2.filter(catalogs,
                    new Predicate<ru.weldalix.metainfo.server.spi.store.Catalog>()
                    {
                        @Override
                        public boolean apply(ru.weldalix.metainfo.server.spi.store.Catalog input)
                        {
                            ClassFqn fqnCatalog = metainfoService.getCatalog(input.getCode()).getItemMetaClass().getFqn();
                            return fqn.equals(fqnCatalog);
                        }                        
                    }
                );
            // Catalog definitions are exported only when this class's attributes leaf is selected
            // and at least one catalog matched.
            if (!catalog.isEmpty() && exportUtils.isSelected(getCatalogAttributesCode(fqn), selected))
            {
                container.getCatalogs().addAll(catalog);                             
            }
            MetaClass mcSystem= metainfoService.isMetaclassExists(fqn) ? metainfoService.getMetaClass(fqn) : null;
            if (mcSystem!= null && exportUtils.isSelected(getCatalogItemsCode(fqn), selected))
            {
                // Objects are exported only for concrete classes other than the base catalogItem
                // and the value map and service time catalog item classes. For example, a selected
                // items leaf on an abstract catalog class exports no objects.
                if (!fqn.asString().equals("catalogItem") && !mcSystem.isAbstract()
                        && (!Constants.ValueMapCatalogItem.FQN.equals(mc.getClazz().getFqn())
                        && !Constants.ServiceTimeCatalog.ITEM_FQN.equals(mc.getClazz().getFqn())))
                {
                    ObjectGroup objectGroup = objectsExportSource.exportObject(mc.getClazz().getFqn().toString());
                    // An empty object group is dropped, so the container never receives a group
                    // without objects.
                    if (!objectGroup.getObjects().isEmpty())
                    {
                        container.getObjectGroups().add(objectGroup);
                    }
                }                             
            }
        }
        
    }

    private String getCatalogAttributesCode(ClassFqn fqn)
    {
        return fqn + "$" + "#catalogAttributes";
    }

    private String getCatalogItemsCode(ClassFqn fqn)
    {
        return fqn + "$" + "#catalogItems";
    }

}

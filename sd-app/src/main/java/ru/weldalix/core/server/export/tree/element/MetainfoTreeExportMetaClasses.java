/*
 * Builds the class and type branch of the export tree and, on export, adds the chosen metaclasses
 * to the container stripped of attributes, groups, search settings and responsibility transfer.
 * getTree walks the sorted hierarchy of non-catalog metaclasses. Each concrete metaclass, and
 * three listed abstract ones, gets class settings and descendants settings nodes, and concrete
 * classes are placed under their parent's descendants node. processContainer takes classes whose
 * settings node or own node is chosen. It adds them when their properties leaf or any section
 * coded by the attributes, securities, workflows or searches elements is chosen, so that the
 * attributes element, for instance, finds the class to fill.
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
import ru.weldalix.metainfo.server.MetaClassTitleRemovedExtractor;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.MetainfoExportUtilities;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.ResponsibleTransfer;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.VisibleMetaClassHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Класс формирует дерево выгрузки для классов/типов объекта.
 */
@Component
public class MetainfoTreeExportMetaClasses implements MetainfoTreeExportElement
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
    private MetaClassTitleRemovedExtractor metaclassTitleRemovedExtractor;

    /**
     * Also used by the attributes element for the node its branches hang under. For example, an
     * fqn rendering as employee gives employee$#classSettings.
     */
    protected static String getClassSettingsCode(ClassFqn fqn)
    {
        return fqn + "$" + "#classSettings";
    }

    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> metaClasses = Maps.newHashMap();
        List<MetaClass> metaClAll = Lists.newArrayList(metainfoService.getMetaClasses());
        // Catalog item metaclasses are left to the catalog element. The rest are sorted before the
        // hierarchy is built, and the loop needs that hierarchy to visit a parent before its
        // children.
        List<MetaClass> metaCl = Lists.newArrayList(Collections2.filter(metaClAll,
                Predicates.not(MetaClassLite.MetaClassLitePredicates.catalogItem())));
        Collections.sort(metaCl, CommonUtils.METACLASSLITE_COMPARATOR);
        List<DtObject> child = new ArrayList<>();
        VisibleMetaClassHierarchy<MetaClass> hierarchy = new VisibleMetaClassHierarchy<MetaClass>(metaCl);
        for (MetaClass mc : hierarchy)
        {
            String titleClass;
            // Classes get the class settings title and types get the type settings title.
            if (mc.getFqn().isClass())
            {
                titleClass = messages.getMessage("classSettings");
            }
            else
            {
                titleClass = messages.getMessage("typeSettings");
            }
            String titleDiscendants;
            // Only a class without cases gets the classes wording for its descendants node; a
            // class with cases and every type get the types wording.
            if (mc.getFqn().isClass() && !mc.isHasCases())
            {
                titleDiscendants = messages.getMessage("descendantsClassesSettings");
            }
            else
            {
                titleDiscendants = messages.getMessage("descendantsTypesSettings");
            }
            DtObject node;
            // Default placement: top-level metaclasses go under #classes, others under a node
            // coded and titled with the parent's string form. Concrete classes are moved further
            // below.
            if (mc.getParentVisible() == null)
            {
                node = exportUtils.createAggregateDtObject("#classes", messages.getMessage("classes"));
            }
            else
            {
                node = exportUtils.createAggregateDtObject(mc.getParentVisible().toString(), mc.getParentVisible()
                        .toString());
            }
            // Settings nodes are built for concrete metaclasses and for three abstract classes
            // named by constants. Other abstract metaclasses get no settings nodes and appear only
            // as grouping nodes.
            if (!mc.isAbstract() || mc.getFqn().equals(Constants.AbstractBO.FQN)
                    || mc.getFqn().equals(Constants.AbstractSystemObject.FQN)
                    || mc.getFqn().equals(Constants.AbstractStateResponsibleEvent.FQN))
            {
                child = new ArrayList<>();
                DtObject mcDtObject = exportUtils.createAggregateDtObject(mc.getFqn().asString(),
                        metaclassTitleRemovedExtractor.apply(mc));
                // Index 1 of this list has to remain the descendants settings node, because child
                // classes read its title with get(1).
                child.add(exportUtils.createAggregateDtObject(getClassSettingsCode(mc.getFqn()), titleClass));
                child.add(exportUtils.createAggregateDtObject(getDescendantsClassSettingsCode(mc.getFqn()),
                        titleDiscendants));
                metaClasses.put(mcDtObject, child);
                child = new ArrayList<>();
                // The properties leaf is the one processContainer tests with getPropertiesCode.
                child.add(new SimpleDtObject(getPropertiesCode(mc.getFqn()), messages.getMessage("properties")));
                metaClasses.put(exportUtils.createAggregateDtObject(getClassSettingsCode(mc.getFqn()),
                        titleClass), child);
            }
            // Узел метакласса помещается в ветку настроек потомков родителя
            if (!mc.isAbstract() || mc.getFqn().asString().equals("abstractEvt"))
            {
                // The title is taken from index 1 of the parent's entry, which is the descendants
                // node added when the parent was visited. This needs that entry to be stored under
                // a key equal to the node built above; otherwise get returns null and the call
                // throws. abstractEvt is placed like a concrete class, while other abstract
                // classes keep the default placement.
                node = exportUtils.createAggregateDtObject(getDescendantsClassSettingsCode(mc.getParentVisible()),
                        metaClasses.get(node).get(1).getTitle());
            }
            // Appends to the list already stored for this node, so siblings accumulate under one
            // parent.
            if (metaClasses.get(node) == null)
            {
                child = new ArrayList<>();
            }
            else
            {
                child = metaClasses.get(node);
            }
            DtObject mcDtObject = exportUtils.createAggregateDtObject(mc.getFqn().asString(),
                    metaclassTitleRemovedExtractor.apply(mc));
            child.add(mcDtObject);
            metaClasses.put(node, child);
        }
        return metaClasses;
    }

    @Override
    public void processContainer(final Set<String> selected, final Set<String> indeterminate,
            MetainfoContainer container)
    {
        // Keeps stored metaclasses that exist in the service and are not catalog items, and whose
        // class settings node is indeterminate or selected, or whose own node is selected.
        Collection<MetainfoClass> classes = Collections2.filter(metaStorage.get("metaClass"),
                new Predicate<MetainfoClass>()
                {
                    @Override
                    public boolean apply(MetainfoClass input)
                    {
                        ClassFqn fqn = input.getClazz().getFqn();
                        MetaClass mc = metainfoService.isMetaclassExists(fqn) ? metainfoService.getMetaClass(fqn)
                                : null;
                        return mc != null
                                && (indeterminate.contains(getClassSettingsCode(mc.getFqn()))
                                        || exportUtils.isSelected(getClassSettingsCode(mc.getFqn()), selected) || exportUtils
                                        .isSelected(fqn.asString(), selected)) && !mc.isCatalogItem();
                    }
                });
        for (MetainfoClass classInfo : classes)
        {
            ru.weldalix.metainfo.server.spi.store.MetaClass metaClass = classInfo.getClazz();
            ClassFqn fqn = metaClass.getFqn();
            // Codes of sections owned by the other elements, so a class is exported as a shell
            // whenever one of its sections is chosen.
            List<String> codesItems = Lists.newArrayList(MetainfoTreeExportAttributes.getAttributesCode(fqn),
                    MetainfoTreeExportAttributes.getAttributesGroupsCode(fqn),
                    MetainfoTreeExportSecurities.getPermissionSettingsCode(fqn),
                    MetainfoTreeExportWorkflows.getWorkflowCode(fqn),
                    MetainfoTreeExportWorkflows.getResponsibilityTranferCode(fqn),
                    MetainfoTreeExportSearches.getSearchCode(fqn));
            boolean contains = false;
            for (String code : codesItems)
            {
                // Stops at the first code that is selected or indeterminate. For example, when
                // only employee$#attributes is selected, contains becomes true on the first code.
                contains = contains || exportUtils.isSelected(code, selected) || indeterminate.contains(code);
                if (contains)
                {
                    break;
                }
            }
            if (exportUtils.isSelected(getPropertiesCode(fqn), selected) || contains)
            {
                // The lists are emptied before the class is added, so only what the section
                // elements add back is exported; the attributes element adds back the selected
                // ones. The clearing acts on the object obtained from metaStorage.
                metaClass.getAttribute().clear();
                metaClass.getAttributeOverride().clear();
                metaClass.getAttributeGroup().clear();
                metaClass.getSearchSetting().clear();
                metaClass.setResponsibleTransfer(new ResponsibleTransfer());
                container.getMetaClasses().add(metaClass);
                // Called after each addition with the whole container list, so it also goes over
                // classes added in earlier iterations.
                MetainfoExportUtilities.removeMetaClassesInfo(container.getMetaClasses());
            }
        }
    }

    /**
     * Its code is the key under which getTree lists concrete child classes.
     */
    private String getDescendantsClassSettingsCode(ClassFqn fqn)
    {
        return fqn + "$" + "#descendantsClassesSettings";
    }

    private String getPropertiesCode(ClassFqn fqn)
    {
        return fqn + "$" + "#properties";
    }

}

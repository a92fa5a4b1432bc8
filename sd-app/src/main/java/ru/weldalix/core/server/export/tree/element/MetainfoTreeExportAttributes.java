/*
 * Builds the attribute and attribute group branches of the metainfo export tree for each metaclass
 * and, on export, copies the selected attributes, overrides and groups from stored metaclasses
 * into the container. getTree hangs two aggregate nodes, coded fqn$#attributes and
 * fqn$#attributesGroups, under a class settings node whose code comes from
 * MetainfoTreeExportMetaClasses.getClassSettingsCode. Leaf codes extend those node codes with $
 * and the item code, and processContainer tests selections against exactly these strings.
 * processContainer only fills metaclasses already in the container, so the metaclass element has
 * to add them first; it also empties their attribute lists, so only selected items come back.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.MetainfoExportUtilities;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class MetainfoTreeExportAttributes implements MetainfoTreeExportElement
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetainfoTreeExportUtils exportUtils;
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private MessageFacade messages;

    /**
     * Возвращает код узла атрибутов метакласса в дереве выгрузки
     */
    public static String getAttributesCode(ClassFqn fqn)
    {
        // The code is built from the fqn's string form: an fqn rendering as employee gives
        // employee$#attributes, and getAttributeCode extends it to employee$#attributes$title for
        // an attribute coded title.
        return fqn + "$" + "#attributes";
    }

    /**
     * Возвращает код узла групп атрибутов метакласса в дереве выгрузки
     */
    public static String getAttributesGroupsCode(ClassFqn fqn)
    {
        // Group leaves are matched in processContainer as this code plus $ and the group code, the
        // same way attributes are.
        return fqn + "$" + "#attributesGroups";
    }

    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> attributes = Maps.newHashMap();
        // Each metaclass gets its own child list. Both createElementsWithCode calls receive that
        // list, and it is finally stored under the class settings node.
        for (MetaClass mc : MetainfoTreeExportUtils.getHierarchyMetaClass(metainfoService.getMetaClasses()))
        {
            List<DtObject> child = new ArrayList<DtObject>();
            // Keeps attributes declared in this metaclass or overridden here, so inherited,
            // unchanged attributes do not repeat under every descendant. The result is a live view
            // that is re-evaluated each time it is iterated.
            Collection<Attribute> classAttrsOwn = Collections2.filter(mc.getAttributes(),
                    Predicates.or(Attribute.AttributePredicates.declaredInOwnMetaClass(), new Predicate<Attribute>()
                    {
                        @Override
                        public boolean apply(Attribute input)
                        {
                            return input.isOverrided();
                        }
                    }));
            // The same child list is passed again for the groups below. The returned entries are
            // merged into the tree here, while child itself is stored at the end of the iteration.
            attributes.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject(
                    getAttributesCode(mc.getFqn()), messages.getMessage("attributes")), //$NON-NLS-1$
                    Collections2.transform(classAttrsOwn, HasCode.CODE_EXTRACTOR),
                    Collections2.transform(classAttrsOwn, ObjectUtils.TITLE_EXTRACTOR)));
            Collection<AttributeGroup> attrGroups = mc.getAttributeGroups();
            // The cast requires each metaclass from the service to be a MetaClassImpl; any other
            // implementation throws ClassCastException and stops tree building.
            final Collection<AttributeGroupDeclarationImpl> attrGroupsOverride = ((MetaClassImpl)mc).getAttributeGroupsOverride();
            final Collection<String> attrGroupsOverrideCode = Collections2.transform(attrGroupsOverride, HasCode.CODE_EXTRACTOR);
            // A group counts as own when it is declared here or its code is among this class's
            // group overrides. For an abstract metaclass the predicate is false for every group,
            // so its groups node gets no leaves.
            Collection<AttributeGroup> attrGroupsOwn = Collections2.filter(attrGroups, new Predicate<AttributeGroup>()
            {
                @Override
                public boolean apply(AttributeGroup input)
                {
                    return (input.getDeclaredMetaClass().equals(mc.getFqn()) || attrGroupsOverrideCode.contains(input.getCode())) && !mc.isAbstract();
                }
            });
            attributes.putAll(
                    exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject(getAttributesGroupsCode(mc.getFqn()),
                            messages.getMessage("attributesGroups")),
                            Collections2.transform(attrGroupsOwn, HasCode.CODE_EXTRACTOR),
                            Collections2.transform(attrGroupsOwn, ObjectUtils.TITLE_EXTRACTOR)));
            // Uses the same code as the class settings node built by
            // MetainfoTreeExportMetaClasses, so both describe children of one node.
            attributes.put(exportUtils.createAggregateDtObject(MetainfoTreeExportMetaClasses.getClassSettingsCode(mc.getFqn()),
                    messages.getMessage("classSettings")), child);//$NON-NLS-1$
        }
        return attributes;
    }

    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
        // Reads all stored metaclasses and indexes them by fqn. Maps.uniqueIndex throws
        // IllegalArgumentException if two of them share an fqn.
        Collection<ru.weldalix.metainfo.server.spi.store.MetaClass> classes = Collections2.
            transform(metaStorage.get("metaClass"), MetainfoClass.EXTRACTOR);
        Map<ClassFqn, ru.weldalix.metainfo.server.spi.store.MetaClass> index =
            Maps.uniqueIndex(classes, ru.weldalix.metainfo.server.spi.store.MetaClass.FQN_EXTRACTOR);
        List<ru.weldalix.metainfo.server.spi.store.MetaClass> metaClazz = container.getMetaClasses();
        MetainfoExportUtilities.removeMetaClassesInfo(metaClazz);
        for (ru.weldalix.metainfo.server.spi.store.MetaClass classElem : metaClazz)
        {
            // The stored metaclass with the same fqn supplies the full lists that are filtered
            // into the container's copy.
            ru.weldalix.metainfo.server.spi.store.MetaClass mc =
                index.get(classElem.getFqn());
            if (metainfoService.isMetaclassExists(ru.weldalix.metainfo.server.spi.store.
                MetaClass.FQN_EXTRACTOR.apply(classElem)))
            {
                MetaClass metaClassInfo =
                    metainfoService.getMetaClass(ru.weldalix.metainfo.server.spi.store.
                        MetaClass.FQN_EXTRACTOR.apply(classElem));
                // Элементы справочников (кроме базового класса) обрабатываются отдельно
                if (metaClassInfo.isCatalogItem() && !metaClassInfo.getFqn().asString().equals("catalogItem"))
                {
                    // Catalog item subclasses are added whole by the catalog element; the base
                    // catalogItem class still goes through the filtering below.
                    continue;
                }
                for (ru.weldalix.metainfo.server.spi.store.Attribute attr : mc.getAttribute())
                {
                    // Keeps only entries whose full leaf code is selected. For example, attribute
                    // title of employee is kept only when isSelected accepts
                    // employee$#attributes$title.
                    if (exportUtils.isSelected(
                        getAttributeCode(classElem.getFqn(), attr.getCode()), selected))
                    {
                        classElem.getAttribute().add(attr);
                    }
                }
                // Overrides use the attribute code space, so an override is kept under the same
                // leaf code as an attribute with that code.
                for (AttributeOverride attr : mc.getAttributeOverride())
                {
                    if (exportUtils.isSelected(
                        getAttributeCode(classElem.getFqn(), attr.getCode()), selected))
                    {
                        classElem.getAttributeOverride().add(attr);
                    }
                }
                for (ru.weldalix.metainfo.server.spi.store.AttributeGroup attrGroup : mc.getAttributeGroup())
                {
                    if (exportUtils.isSelected(getAttributesGroupCode(
                        classElem.getFqn(), attrGroup), selected))
                    {
                        classElem.getAttributeGroup().add(attrGroup);
                    }
                }
            }
        }
    }

    private String getAttributeCode(ClassFqn fqn, String code)
    {
        return getAttributesCode(fqn) + "$" + code;
    }

    private String getAttributesGroupCode(ClassFqn fqn, ru.weldalix.metainfo.server.spi.store.AttributeGroup attrGroup)
    {
        return getAttributesGroupsCode(fqn) + "$" + attrGroup.getCode();
    }
}

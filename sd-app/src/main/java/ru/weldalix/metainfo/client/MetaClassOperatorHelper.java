/*
 * Completes, in place, a MetaClassForOperator that arrives with only its own properties set.
 * initMetaClass first merges the parent metaclass's attributes, attribute fqns and attribute
 * groups, fetched through the cached service, into the child. It then sets permitted types on
 * attributes whose type code is listed in WITH_PERMITTED_TYPES_ATTR_TYPES. Finally it replaces
 * titles, descriptions and search aliases with localized strings. The order matters: permitted
 * types are read from the merged attribute list, which exists only after inheritance has run.
 */
package ru.weldalix.metainfo.client;

import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDelegate;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.AttributeGroupDelegate;
import ru.weldalix.metainfo.shared.elements.AttributeGroup_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeTypeDelegate;
import ru.weldalix.metainfo.shared.elements.AttributeType_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.Attribute_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.elements.SearchSetting_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.State_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Transition_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Класс-помощник для операторов (обычных пользователей) {@link MetaClassForOperator}
 */
public class MetaClassOperatorHelper
{
    /**
     * Инициализирует метакласс из метаинфы
     * @param mc метакласс из метаинфы, у которого проинициализированы только свойства
     * @param service сервис, чтобы получить родительский метакласс и допустимые типы
     * @param metaClassExtractor - бин, который хранит и может выдать локализованную строку
     * @return проинициализированный метакласс
     */
    public static MetaClass initMetaClass(MetaClassForOperator mc, CachedMetainfoServiceAsync service,
            CachedMetaInfoJsonExtractor metaClassExtractor)
    {

        // Must come first, because initPermittedTypes iterates mc.getAttributes(), and that list
        // is filled only here.
        initMetaClassInner(mc, service);
        initPermittedTypes(mc, service);
        // Localization walks only getAttributesWithoutParentAttr, so inherited attributes wrapped
        // as delegates are not re-localized here.
        initLocalizedStrings(mc, metaClassExtractor);
        return mc;
    }
    
    /**
     * Добавляет атрибуты, если их нет уже в мапе; атрибуты другого метакласса оборачиваются в {@link AttributeDelegate}
     * @param attrs множество атрибутов, к которому нужно добавить
     * @param attrFqns множество полных кодов атрибутов, к которому нужно добавить
     * @param attributes множество добавляемых атрибутов
     * @param parentFqn родительский FQN
     * @param mc метакласс, к которому принадлежит добавляемый Attribute
     */
    private static void addToMapIfNotExists(Map<String, Attribute> attrs, Set<AttributeFqn> attrFqns, Collection<? extends Attribute> attributes, ClassFqn parentFqn, MetaClass mc)
    {
        // A null collection adds nothing, so a class or parent without attributes is a no-op.
        if(attributes == null)
        {
            return;
        }
        
        for(Attribute a : attributes)
        {
            // First one wins. Own attributes are added before the parent's, so if child and parent
            // both have code "title", only the child's attribute is kept.
            if(!attrs.containsKey(a.getCode()))
            {
                //строим локально Attribute
                Attribute parentAtrr = a;
                // An attribute declared on another metaclass is wrapped in an AttributeDelegate
                // bound to mc; mc's own attributes go in unchanged.
                if(!mc.getFqn().equals(a.getMetaClassLite().getFqn()))
                {
                    parentAtrr = new AttributeDelegate(mc, a);
                }
                attrs.put(parentAtrr.getCode(), parentAtrr);
                
                // A null set skips fqn tracking; the parent call passes null and copies the
                // parent's fqn set as a whole instead.
                if(attrFqns != null)
                {
                    attrFqns.add(new AttributeFqn(parentFqn, parentAtrr.getCode()));
                }
            }
        }   
    }

    /**
     * Each title is overwritten with getLocalizedString of its stored value. Groups and attributes
     * are updated only when they are snapshot objects, so delegates keep their titles. The
     * metaclass, search settings, states, state settings and transitions are cast without a check
     * and must be snapshot objects.
     */
    private static void initLocalizedStrings(MetaClassForOperator mc, CachedMetaInfoJsonExtractor metaClassExtractor)
    {
        ((MetaClassForOperator_SnapshotObject)mc).__init__title(metaClassExtractor.getLocalizedString(mc.getTitle()));
        for(AttributeGroup attrGroup : mc.getAttributeGroups())
        {
            if(attrGroup instanceof AttributeGroup_SnapshotObject)
            {
                ((AttributeGroup_SnapshotObject)attrGroup).__init__title(metaClassExtractor.getLocalizedString(attrGroup.getTitle()));
            }
        }
        
        for(Attribute attr : mc.getAttributesWithoutParentAttr())
        {
            if(attr instanceof Attribute_SnapshotObject)
            {
                ((Attribute_SnapshotObject)attr).__init__title(metaClassExtractor.getLocalizedString(attr.getTitle()));             
                ((Attribute_SnapshotObject)attr).__init__description(metaClassExtractor.getLocalizedString(attr.getDescription()));
                
                if(attr.getSearchSetting() != null)
                {
                    SearchSetting_SnapshotObject searchSetting = (SearchSetting_SnapshotObject)attr.getSearchSetting();
                    searchSetting.__init__title(metaClassExtractor.getLocalizedString(searchSetting.getTitle()));
                    
                    // Values are replaced through Map.Entry.setValue, so the alias map itself
                    // holds the localized text and its keys stay unchanged.
                    for(Map.Entry<String, String> alias : searchSetting.getSearchAliasMap().entrySet())
                    {
                        alias.setValue(metaClassExtractor.getLocalizedString(alias.getValue()));
                    }
                }
            }
        }
        
        for(SearchSetting ss : mc.getSearchSettings())
        {
            ((SearchSetting_SnapshotObject)ss).__init__title(metaClassExtractor.getLocalizedString(ss.getTitle()));
            for(Map.Entry<String, String> alias : ss.getSearchAliasMap().entrySet())
            {
                alias.setValue(metaClassExtractor.getLocalizedString(alias.getValue()));
            }
        }
                
        // Without a workflow, states and transitions are left untouched; when the flag is set,
        // getWorkflow is expected to be non-null.
        if(!mc.isHasWorkflow())
        {
            return;
        }
        
        Workflow wf = mc.getWorkflow();
        
        // The original and end states can each be null, so each is checked before it is localized.
        if(wf.getOriginalState() != null)
        {
            State_SnapshotObject state = (State_SnapshotObject)wf.getOriginalState();
            state.__init__title(metaClassExtractor.getLocalizedString(state.getTitle()));
        }
        
        if(wf.getEndState() != null)
        {
            State_SnapshotObject state = (State_SnapshotObject)wf.getEndState();
            state.__init__title(metaClassExtractor.getLocalizedString(state.getTitle()));
        }
        
        for(State state : wf.getStates())
        {
            ((State_SnapshotObject)state).__init__title(metaClassExtractor.getLocalizedString(state.getTitle()));
            
            for(StateSetting stateSetting : state.getStateSettings())
            {
                ((StateSetting_SnapshotObject)stateSetting).__init__title(metaClassExtractor.getLocalizedString(stateSetting.getTitle()));
            }
        }
        
        for(Transition transition : wf.getTransitions())
        {
            ((Transition_SnapshotObject)transition).__init__title(metaClassExtractor.getLocalizedString(transition.getTitle()));
        }
    }

    private static MetaClass initMetaClassInner(MetaClassForOperator mc, CachedMetainfoServiceAsync service)
    {   
        // Root case: the class's own attributes form the full set, and every code and fqn is built
        // with mc's own fqn.
        if(mc.getParent() == null)
        {
            mc.setAttributes(mc.getAttributesWithoutParentAttr());
            ((MetaClassForOperator_SnapshotObject)mc).__init__attributeCodes(Collections2.transform(mc.getAttributes(), HasCode.CODE_EXTRACTOR));
            Set<AttributeFqn> attrFqns = Sets.newHashSet();
            for(Attribute attr : mc.getAttributes())
            {
                attrFqns.add(new AttributeFqn(mc.getFqn(), attr.getCode()));
            }
            ((MetaClassForOperator_SnapshotObject)mc).__init__attributeFqns(attrFqns);
            return mc;
        }
        
        // A HashMap, so the order of the resulting attribute collection is not defined.
        Map<String, Attribute> attrUnsorted = Maps.newHashMap();
        Set<AttributeFqn> attrFqns = Sets.newHashSet();
        addToMapIfNotExists(attrUnsorted, attrFqns, mc.getAttributesWithoutParentAttr(), mc.getFqn(), mc);
        // Always true at this point, because the null-parent case already returned.
        if(mc.getParent() != null)
        {
            MetaClass parent = service.getMetaClass(mc.getParent());
            // Parent attributes get no fqns here. Their fqns come from parent.getAttributeFqns(),
            // so an inherited attribute keeps the fqn recorded in the parent rather than one built
            // with mc's fqn.
            addToMapIfNotExists(attrUnsorted, null, parent.getAttributes(), parent.getFqn(), mc);
            attrFqns.addAll(parent.getAttributeFqns());
            
            Set<AttributeGroup> groupsToAdd = Sets.newHashSet();
            for(AttributeGroup group : parent.getAttributeGroups())
            {
                // A group whose code mc already defines keeps mc's version; other parent groups
                // are wrapped in an AttributeGroupDelegate bound to mc.
                if(mc.getAttributeGroup(group.getCode()) == null)
                {
                    groupsToAdd.add(new AttributeGroupDelegate(mc, group));
                }
            }
            mc.getAttributeGroups().addAll(groupsToAdd);
        }
        
        // Attribute codes are the map's keys, so they match the stored attributes one for one.
        mc.setAttributes(attrUnsorted.values());
        
        ((MetaClassForOperator_SnapshotObject)mc).__init__attributeCodes(attrUnsorted.keySet());
        ((MetaClassForOperator_SnapshotObject)mc).__init__attributeFqns(attrFqns);
        return mc;
    }

    private static void initPermittedTypes(MetaClass mc, CachedMetainfoServiceAsync service)
    {
        for(Attribute attr : mc.getAttributes())
        {
            // Only type codes in this constant set trigger a service call, one call per such
            // attribute.
            if(Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(attr.getType().getCode()))
            {
                // Copied into a HashSet, so duplicate class fqns returned by the service are
                // dropped.
                Set<ClassFqn> permittedTypes = Sets.newHashSet(service.getPermittedTypes(mc.getFqn(), attr.getCode()));
                setPermittedTypes(attr.getType(), permittedTypes);
            }
        }
    }
    
    private static void setPermittedTypes(AttributeType type, Set<ClassFqn> permittedTypes)
    {
        // Any other AttributeType implementation is left unchanged.
        if(type instanceof AttributeType_SnapshotObject)
        {
            ((AttributeType_SnapshotObject)type).__init__permittedTypes(permittedTypes);
        }
        else if(type instanceof AttributeTypeDelegate)
        {
            ((AttributeTypeDelegate)type).setPermittedTypes(permittedTypes);
        }
    }
}

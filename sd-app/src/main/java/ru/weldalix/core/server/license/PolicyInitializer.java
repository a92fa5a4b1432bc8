/*
 * Builds a licensing policy from every XML file whose name ends in licensingPolicy.xml. The
 * constructor finds and parses all such files at once, and build() then turns them into two maps:
 * one of class policies keyed by class fqn and one of attribute type policies keyed by type. The
 * AbstractBO policy from the first file that declares it is the parent of every class entry. Each
 * class first takes the parent's default flags, attributes and transitions, and its own settings
 * then override them. When the same key appears again, a later file or entry replaces the earlier
 * one. Prototype scope gives each injection a new instance, and each new instance reads the files
 * again.
 */
package ru.weldalix.core.server.license;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.license.conf.policy.AttributePolicyConf;
import ru.weldalix.core.server.license.conf.policy.AttributeTypePolicyConf;
import ru.weldalix.core.server.license.conf.policy.LicensingPolicyConf;
import ru.weldalix.core.server.license.conf.policy.MetaClassPolicyConf;
import ru.weldalix.core.server.license.conf.policy.TransitionPolicyConf;
import ru.weldalix.core.server.license.conf.policy.WorkflowPolicyConf;
import ru.weldalix.core.shared.Constants.AbstractBO;
import ru.weldalix.core.shared.licensing.policy.AttributePolicy;
import ru.weldalix.core.shared.licensing.policy.AttributeTypePolicy;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.core.shared.licensing.policy.TransitionPolicy;
import ru.weldalix.core.shared.licensing.policy.WorkflowPolicy;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс, выполняющий создание политики лицензирования по файлам конфигурации
 */
@Component
@Scope("prototype")
public class PolicyInitializer
{
    /**
     * Расширение Файлов конфигурации политик лицензирования
     */
    public static final String EXT = "licensingPolicy.xml";

    /**
     * Конфигурации политик
     */
    private ArrayList<LicensingPolicyConf> policyConfigs = null;

    /**
     * Загружает все файлы конфигурации политик лицензирования
     * 
     * @param resourceUtils
     *            поиск файлов конфигурации
     * @param xmlUtils
     *            разбор файлов конфигурации
     */
    @Inject
    public PolicyInitializer(ResourceUtils resourceUtils, XmlUtils xmlUtils)
    {
        policyConfigs = Lists.newArrayList();
        try
        {
            // Each resource becomes one LicensingPolicyConf, kept in the order the search returns
            // them. That order decides which AbstractBO entry becomes the parent and which
            // duplicate keys win.
            for (Resource r : resourceUtils.findFilesWithExtension(EXT))
            {
                policyConfigs.add(xmlUtils.parseXml(r.getInputStream(), LicensingPolicyConf.class));
            }
        }
        catch (Exception e)
        {
            // Any I/O or parse failure ends construction, so an instance never holds a partial set
            // of configs. The original exception is kept as the cause.
            throw new FxException(e);
        }
    }

    /**
     * Создает политику лицензирования по файлам конфигурации
     */
    public LicensingPolicy build()
    {
        HashMap<ClassFqn, MetaClassPolicy> metaClasses = Maps.newHashMap();
        HashMap<String, AttributeTypePolicy> attrTypes = Maps.newHashMap();
    
        // The two maps are filled separately, and neither step reads the other's map, so their
        // order does not matter.
        processMetaClassesPolicy(metaClasses);
        processAttributeTypesPolicy(attrTypes);
    
        return new LicensingPolicy(metaClasses, attrTypes);
    }

    /**
     * @param policyConf
     *            конфигурация политики
     * @return fqn класса
     */
    protected ClassFqn getClassFqn(MetaClassPolicyConf policyConf)
    {
        // This parsed fqn is the key both in the per-file index and in the resulting class map.
        return ClassFqn.parse(policyConf.getFqn().getId());
    }

    /**
     * Создает политики для классов из конфигурации
     * 
     * @param metaClassConf
     *            конфигурация класса
     * @param parentPolicy
     *            политика родительского класса
     * @return {@link MetaClassPolicy}
     */
    protected MetaClassPolicy getMetaClassPolicy(MetaClassPolicyConf metaClassConf, @Nullable MetaClassPolicy parentPolicy)
    {
        // The map starts as a copy of the parent's attributes, so a class inherits them. Its own
        // attribute with the same code replaces the inherited one.
        HashMap<String, AttributePolicy> attributes = Maps.newHashMap();
        boolean defaultView = false;
        boolean defaultEdit = false;
    
        // With a null parent, as for AbstractBO's own first build, both defaults start false and
        // no attributes are inherited.
        if (null != parentPolicy)
        {
            defaultView = parentPolicy.isDefaultView();
            defaultEdit = parentPolicy.isDefaultEdit();
            attributes.putAll(parentPolicy.getAttributes());
        }
    
        MetaClassPolicyConf.Attributes attributesWrapper = metaClassConf.getAttributes();
        if (null != attributesWrapper)
        {
            MetaClassPolicyConf.Attributes.Default defaultValues = attributesWrapper.getDefault();
            if (null != defaultValues)
            {
                // A null Boolean means the flag is not set, so the inherited default stays. For
                // example, a parent with defaultView true and no viewable here keeps true, while
                // an explicit false gives false.
                if (null != defaultValues.isViewable())
                    defaultView = defaultValues.isViewable();
    
                if (null != defaultValues.isEditable())
                    defaultEdit = defaultValues.isEditable();
            }
    
            for (AttributePolicyConf attributeConf : attributesWrapper.getAttribute())
            {
                // An unset per-attribute flag falls back to the class default after the Default
                // element has been applied. For example, defaults view=true and edit=false with an
                // attribute that sets only editable=true give the attribute view=true and
                // edit=true.
                AttributePolicy policy = new AttributePolicy(attributeConf.getCode(), null == attributeConf.isViewable()
                ? defaultView
                : attributeConf.isViewable().booleanValue(),
                null == attributeConf.isEditable() ? defaultEdit : attributeConf.isEditable().booleanValue());
    
                attributes.put(attributeConf.getCode(), policy);
            }
        }
        return new MetaClassPolicy(getClassFqn(metaClassConf), defaultView, defaultEdit, attributes, getWorkflowPolicy(parentPolicy, metaClassConf));
    }

    /**
     * Находит в конфигурациях политику для класса AbstractBO и добавляет ее в metaClasses
     * 
     * @param metaClasses для добавления политики
     * @return политика AbstractBO или null, если она не описана
     */
    private MetaClassPolicy getParentMetaClassPolicy(HashMap<ClassFqn, MetaClassPolicy> metaClasses)
    {
        // используется первая найденная политика AbstractBO
        for (LicensingPolicyConf config : policyConfigs)
        {
            List<MetaClassPolicyConf> queue = config.getMetaClasses().getMetaClass();
            // Guava's uniqueIndex throws IllegalArgumentException if two classes in one file parse
            // to the same fqn.
            Map<ClassFqn, MetaClassPolicyConf> metaClassesConfIndex = Maps.uniqueIndex(queue, new Function<MetaClassPolicyConf, ClassFqn>()
            {
    
                @Override
                @Nonnull
                public ClassFqn apply(@Nonnull MetaClassPolicyConf input)
                {
                    return getClassFqn(input);
                }
            });
    
            // The loop returns at the first file that declares AbstractBO, so AbstractBO entries
            // in later files never become the parent.
            MetaClassPolicyConf abstractBoPolicyConf = metaClassesConfIndex.get(AbstractBO.FQN);
            if (abstractBoPolicyConf != null)
            {
                // AbstractBO is built with no parent, so its defaults come only from its own
                // configuration.
                MetaClassPolicy abstractBoPolicy = getMetaClassPolicy(abstractBoPolicyConf, null);
                metaClasses.put(AbstractBO.FQN, abstractBoPolicy);
                return abstractBoPolicy;
            }
        }
        // If no file declares AbstractBO, every class is built with no parent and its defaults
        // start at false.
        return null;
    }

    /**
     * Создает политику переходов, дополняя переходы родительской политики переходами из конфигурации
     * 
     * @param parentPolicy
     *            политика родительского класса
     * @param metaClassConf
     *            конфигурация класса
     */
    private WorkflowPolicy getWorkflowPolicy(@Nullable MetaClassPolicy parentPolicy, MetaClassPolicyConf metaClassConf)
    {
        HashMap<Pair<String, String>, TransitionPolicy> transitions = Maps.newHashMap();
        // A missing parent, or a parent without a workflow, means the class starts with no
        // inherited transitions.
        if (null != parentPolicy && null != parentPolicy.getWorkflow())
        {
            transitions.putAll(parentPolicy.getWorkflow().getTransitions());
        }
        WorkflowPolicyConf workflow = metaClassConf.getWorkflow();
        if (null != workflow && null != workflow.getTransitions())
        {
            for (TransitionPolicyConf policyConf : workflow.getTransitions().getTransition())
            {
                TransitionPolicy policy = new TransitionPolicy(policyConf.getFrom(), policyConf.getTo());
    
                // Transitions are keyed by the (from, to) pair, so a repeated pair replaces the
                // earlier one, including an inherited one.
                transitions.put(Pair.create(policyConf.getFrom(), policyConf.getTo()), policy);
            }
        }
        return new WorkflowPolicy(transitions);
    }

    /**
     * @param attrTypes
     *            заполняется политиками типов атрибутов
     */
    private void processAttributeTypesPolicy(HashMap<String, AttributeTypePolicy> attrTypes)
    {
        for (LicensingPolicyConf config : policyConfigs)
        {
            // The attribute types section is optional, and a file without it adds nothing.
            if (config.getAttributeTypes() == null) continue;
    
            for (AttributeTypePolicyConf attrTypeConf : config.getAttributeTypes().getAttributeType())
            {
                // The file's viewable and editable values are passed on without defaults. A type
                // that appears again in a later file replaces the earlier entry.
                attrTypes.put(attrTypeConf.getType(),
                        new AttributeTypePolicy(attrTypeConf.getType(), attrTypeConf.isViewable(), attrTypeConf.isEditable()));
            }
        }
    }

    /**
     * @param metaClasses
     *            заполняется политиками классов
     */
    private void processMetaClassesPolicy(HashMap<ClassFqn, MetaClassPolicy> metaClasses)
    {
        // The parent is computed once and shared by every class in every file.
        MetaClassPolicy parent = getParentMetaClassPolicy(metaClasses);
    
        for (LicensingPolicyConf config : policyConfigs)
        {
            List<MetaClassPolicyConf> queue = config.getMetaClasses().getMetaClass();
    
            for (MetaClassPolicyConf policyConf : queue)
            {
                ClassFqn fqn = getClassFqn(policyConf);
                // The AbstractBO entry is rebuilt here on top of itself and replaces the one that
                // getParentMetaClassPolicy stored. Because its own settings override the copied
                // ones, the values come out the same.
                metaClasses.put(fqn, getMetaClassPolicy(policyConf, parent));
            }
        }
    }
}

package ru.weldalix.metainfo.server.spi.store;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.EmptyForwardList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.store.jxb.IPropertiesJaxbAdapter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Описание метакласса.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "MetaClass", propOrder = {
    "fqn",
    "parent",
    "title",
    "description",
    "properties",
    "attribute",
    "attributeOverride",
    "permittedTypes",
    "attributeGroup",
    "workflow",
    "responsibleTransfer",
    "attributeOld",
    "attributeOverrideOld",
    "attributeGroupOld",
    "searchSetting"
})
@XmlSeeAlso({
    // JAXB binds the abstract MetaClass only through these subclasses; a new concrete subclass
    // must be listed here or it cannot be read or written.
    SystemMetaClass.class, UserMetaClass.class
})
public abstract class MetaClass
{
    /**
     * Допустимые метаклассы для атрибута.
     */
    @XmlType
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class PermittedTypes
    {
        /**
         * код атрибута
         */
        @XmlAttribute
        private String attribute;
        
        /**
         * допустимые метаклассы
         */
        @XmlElement(name = "fqn")
        private List<ClassFqn> fqns;

        /**
         * Возвращает код атрибута
         */
        public String getAttribute()
        {
            return attribute;
        }

        /**
         * Возвращает список допустимых метаклассов.
         *
         * @return не {@code null}.
         */
        public List<ClassFqn> getFqns()
        {
            // Lazily creates the list so callers and JAXB can always add to it; the getter never
            // returns null.
            if (null == fqns)
                fqns = Lists.newArrayList();
            return fqns;
        }

        /**
         * Устанавливает код атрибута.
         *
         * @param attribute
         *   - значение кода атрибута для сохранения.
         */
        public void setAttribute(String attribute)
        {
            this.attribute = attribute;
        }
    }
    
    /**
     * Компаратор, который используется при сортировке метаклассов перед
     * экспортом.
     */
    public static final Comparator<MetaClass> EXPORT_COMPARATOR = new Comparator<MetaClass>()
    {
        // Orders by three keys in turn: system before user metaclasses, then children of the
        // catalog item before the rest, then by ClassFqn. For example, two user metaclasses with
        // parents CatalogItem.FQN and something else give (1-1)=0, then (0-1)=-1, so the catalog
        // child comes first.
        @Override
        public int compare(MetaClass m1, MetaClass m2)
        {
            // сначала системные метаклассы, потом пользовательские
            int i = (m1 instanceof SystemMetaClass ? 0 : 1) - (m2 instanceof SystemMetaClass ? 0 : 1);
            
            // потом метаклассы, унаследованные от элемента справочника, потом прочие
            i = i != 0 ? i : (Constants.CatalogItem.FQN.equals(m1.getParent()) ? 0 : 1) - (Constants.CatalogItem.FQN.equals(m2.getParent()) ? 0 : 1);
            
            // наконец сортируем по ClassFqn
            return i != 0 ? i : ClassFqn.SIMPLE_COMPARATOR.compare(m1.getFqn(), m2.getFqn());
        }
    };
    
    // Maps a metaclass to its fqn, for example to index or look up metaclasses by fqn; it throws
    // NullPointerException on a null input.
    public static final Function<MetaClass, ClassFqn> FQN_EXTRACTOR = new Function<MetaClass, ClassFqn>()
    {
        @Override
        public ClassFqn apply(MetaClass input)
        {
            return input.getFqn();
        }
    };
    
    // The field names below must match the propOrder entries, since PROPERTY access maps the
    // getters by these names.
    protected ClassFqn fqn;
    
    protected ClassFqn parent;
    
    protected ArrayList<LocalizedString> title;
    
    protected ArrayList<LocalizedString> description;
    
    protected ArrayList<Attribute> attribute;
    
    protected ArrayList<AttributeOverride> attributeOverride;
    
    protected ArrayList<AttributeGroup> attributeGroup;
    
    protected Workflow workflow;
    
    protected ResponsibleTransfer responsibleTransfer;

    protected IProperties properties;

    protected List<PermittedTypes> permittedTypes;
    
    // The field is named searchSettings, but the XML property comes from getSearchSetting, which
    // is what propOrder lists.
    protected ArrayList<SearchSetting> searchSettings;

    /**
     * Атрибуты, непосредственно заданные в метаклассе.
     *
     * @see Attribute
     * @see SystemAttribute
     * @see UserAttribute
     * @return не {@code null}.
     */
    @XmlElementWrapper(name="attributes")
    @XmlElements({
        // Each list element is written as system-attribute or attribute according to its runtime
        // class, inside an attributes wrapper element.
        @XmlElement(name = "system-attribute", type = SystemAttribute.class),
        @XmlElement(name = "attribute", type = UserAttribute.class)
    })
    public List<Attribute> getAttribute()
    {
        // Lazily created so the wrapped list is never null during unmarshalling or when callers
        // add to it.
        if (attribute == null)
            attribute = Lists.newArrayList();
        return attribute;
    }

    /**
     * Группы атрибутов, непосредственно заданные в метаклассе.
     *
     * @see AttributeGroup
     * @see AttributeGroupDeclaration
     * @see AttributeGroupOverride
     * @return не {@code null}.
     */
    @XmlElementWrapper(name="attribute-groups")
    @XmlElements({
        @XmlElement(name = "group", type = AttributeGroupDeclaration.class),
        @XmlElement(name = "override", type = AttributeGroupOverride.class)
    })
    public List<AttributeGroup> getAttributeGroup()
    {
        if (attributeGroup == null)
            attributeGroup = Lists.newArrayList();
        return attributeGroup;
    }
    
    /**
     * Старый способ возвращения групп атрибутов, непосредственно заданных в
     * метаклассе.
     *
     * @see AttributeGroup
     * @see AttributeGroupDeclaration
     * @see AttributeGroupOverride
     * @return не {@code null}.
     */
    @Deprecated
    @XmlElement(name = "attributeGroup")
    public List<AttributeGroup> getAttributeGroupOld()
    {
        // Keeps reading the legacy attributeGroup element. EmptyForwardList is handed the live
        // list from getAttributeGroup, so old-format elements end up in the same list as the new
        // attribute-groups.
        return new EmptyForwardList<AttributeGroup>(getAttributeGroup());
    }

    /**
     * Старый способ возвращения атрибутов, непосредственно заданных в
     * метаклассе.
     *
     * @see #getAttribute()
     * @return не {@code null}.
     */
    @XmlElements({
        @XmlElement(name = "system-attribute", type = SystemAttribute.class),
        @XmlElement(name = "user-attribute", type = UserAttribute.class),
        @XmlElement(name = "attribute")
    })
    @Deprecated
    public List<Attribute> getAttributeOld()
    {
        // Legacy reader for unwrapped attribute elements; it feeds the same list that getAttribute
        // returns, so both XML formats load into one collection.
        return new EmptyForwardList<Attribute>(getAttribute());
    }

    /**
     * Переопределяемые атрибуты метакласса.
     *
     * @see AttributeOverride
     * @return не {@code null}.
     */
    @XmlElementWrapper(name="attribute-overrides")
    @XmlElement(name = "override")
    public List<AttributeOverride> getAttributeOverride()
    {
        if (attributeOverride == null)
            attributeOverride = Lists.newArrayList();
        return attributeOverride;
    }

    /**
     * Старый способ возвращения переопределяемых атрибутов метакласса.
     *
     * @see AttributeOverride
     * @return не {@code null}.
     */
    @Deprecated
    @XmlElement(name = "attributeOverride")
    public List<AttributeOverride> getAttributeOverrideOld()
    {
        // Legacy attributeOverride elements are forwarded into the list behind
        // getAttributeOverride.
        return new EmptyForwardList<AttributeOverride>(getAttributeOverride());
    }

    @XmlElement
    public List<LocalizedString> getDescription()
    {
        if (description == null)
            description = Lists.newArrayList();
        return description;
    }
    
    // Required in the schema; every metaclass must carry an fqn, and EXPORT_COMPARATOR and
    // FQN_EXTRACTOR rely on it.
    @XmlElement(required = true)
    public ClassFqn getFqn()
    {
        return fqn;
    }
    
    // May be null; EXPORT_COMPARATOR treats a null parent like any parent other than the catalog
    // item.
    @XmlElement
    public ClassFqn getParent()
    {
        return parent;
    }

    /**
     * Список допустимых типов для атрибутов.
     *
     * @return не {@code null}.
     */
    @XmlElementWrapper(name="permittedTypesInfo")
    @XmlElement(name = "attribute")
    public List<PermittedTypes> getPermittedTypes()
    {
        if (null == permittedTypes)
            permittedTypes = Lists.newArrayList();
        return permittedTypes;
    }

    /**
     * Свойства, непосредственно заданные в метаклассе.
     *
     * @return {@code null} если свойства не заданы.
     */
    @XmlJavaTypeAdapter(IPropertiesJaxbAdapter.class)
    @XmlElement(name="properties")
    public IProperties getProperties()
    {
        // Unlike the list getters, this is not lazily created and stays null until it is set or
        // read.
        return properties;
    }

    /**
     * Настройки передачи ответственности.
     *
     * @return может быть {@code null}
     */
    @XmlElement(name="responsibilityTransfer")
    public ResponsibleTransfer getResponsibleTransfer()
    {
        return responsibleTransfer;
    }

    @XmlElement
    public List<SearchSetting> getSearchSetting()
    {
        if (searchSettings == null)
            searchSettings = Lists.newArrayList();
        return searchSettings;
    }

    @XmlElement
    public List<LocalizedString> getTitle()
    {
        if (title == null)
            title = Lists.newArrayList();
        return title;
    }

    @XmlElement
    public Workflow getWorkflow()
    {
        // May be null; there is no lazy creation here.
        return workflow;
    }

    public void setFqn(ClassFqn value)
    {
        this.fqn = value;
    }

    public void setParent(ClassFqn value)
    {
        this.parent = value;
    }

    /**
     * Устанавливает свойства метакласса.
     *
     * @param properties
     *   - значение свойств для сохранения.
     */
    public void setProperties(IProperties properties)
    {
        this.properties = properties;
    }

    /**
     * Устанавливает настройки передачи ответственности.
     *
     * @param responsibleTransfer
     *   - настройки передачи ответственности
     */
    public void setResponsibleTransfer(ResponsibleTransfer responsibleTransfer)
    {
        this.responsibleTransfer = responsibleTransfer;
    }

    public void setWorkflow(Workflow value)
    {
        this.workflow = value;
    }
}

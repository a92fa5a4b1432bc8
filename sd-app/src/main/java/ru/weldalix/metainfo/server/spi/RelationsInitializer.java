package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.NullParentRelation;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.DependenceImpl;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.ManyToAnyRelationImpl;
import ru.weldalix.metainfo.shared.elements.ManyToOneRelation;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.NullParentRelationImpl;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.RelationImpl;
import ru.weldalix.metainfo.shared.elements.UUIDRelationImpl;

/**
 * Инициализатор реализации отношений
 *
 */
@Component
public class RelationsInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /**
     * Набор прямых аксессоров; атрибуты с любыми другими аксессорами считаются вычисляемыми и пропускаются при
     * инициализации (для них не создаем отношений)
     */
    static final Set<String> DIRECT_ACCESSORS = Sets.newHashSet(
            "reflectionAccessor",
            "flexAccessor",
            "permissionFirstEditOperationReflectionAccessor");

    private static final Logger LOG = LoggerFactory.getLogger(RelationsInitializer.class);

    @Inject
    MetainfoServiceBean metainfoService;

    /**
     * Создает отношение заданного типа
     *
     * @param metaClass
     *            образующий отношение
     * @param attrCode
     *            образующий отношение
     */
    public void createRelation(MetaClassImpl metaClass, String attrCode)
    {
        createRelation(metaClass, attrCode, ElementHelper.initFlexDepends(attrCode), false);
    }

    /**
     * Создает отношение заданного типа
     *
     * @param metaClass
     *            образующий отношение
     * @param attrCode
     *            образующий отношение
     * @param dependencies
     *            зависимости отношения
     * @param nullParentRelation
     *            null-родительское отношение
     */
    public void createRelation(MetaClassImpl metaClass, String attrCode, List<DependenceImpl> dependencies,
            boolean nullParentRelation)
    {
        // Relations are always attached to concrete metaclasses; an abstract one is replaced by
        // its nearest non-abstract descendants.
        for( MetaClassImpl concreteMetaClass : getFirstConcreteDescendants(metaClass) )
        {
            // The attribute is looked up on the given metaclass, not the concrete descendant, so
            // every descendant gets a relation built from the same attribute definition.
            AttributeImpl attribute = metaClass.getAttribute(attrCode);

            // Computed attributes get no relation for any descendant.
            if( isComputable(attribute) )
                continue;

            // Если ссылка на объект
            if( attributeIsLinkToObject(attribute) || attributeIsCatalogItem(attribute) )
            {
                createManyToOneRelation(concreteMetaClass, attribute, dependencies);

                // A null-parent relation is added only for an optional "parent" link and only when
                // the caller asks for it.
                if( attributeIsLinkToParent(attribute) && !attribute.isSystemRequired() && nullParentRelation )
                {
                    createNullRelation(concreteMetaClass);
                }
            }
            // Если множественная ссылка на элементы справочника или на БО
            else if( attributeIsSetOfCatalogElements(attribute) || attributeIsBOLinks(attribute) )
            {
                createManyToManyRelation(concreteMetaClass, attribute, dependencies);
            }
            // Если ссылка на UUID
            else if( attributeIsUUIDLink(attribute) )
            {
                createUUIDLinkRelation(concreteMetaClass, attribute, dependencies);
            }
        }
    }

    /**
     * Получить существующее отношение <code>ManyToOne</code> в виде {@link RelationImpl}
     *
     * @param from
     *            - откуда появляется отношение
     * @param attrCode
     *            - код атрибута
     *
     * @return - существующее отношение <code>ManyToOne</code>, в противном случае {@code null}
     */
    public RelationImpl getExistedManyToOneRelation(final ClassFqn from, final String attrCode)
    {
        RelationImpl relation = (RelationImpl) CollectionUtils.find(metainfoService.getRelations(),
                new Predicate<Relation>()
                {
                    @Override
                    public boolean apply(Relation input)
                    {
                        // Matches on type, exact source fqn and attribute code; ancestors of from
                        // are not searched. Returns null when nothing matches.
                        return "manyToOne".equals(input.getType()) && input.getLeft().equals(from) &&
                                ((ManyToOneRelation) input).getAttribute().equals(attrCode);
                    }
                });
        return relation;
    }

    /**
     * Получить существующее отношение <code>ManyToOne</code> в виде {@link RelationImpl} или создать новое, если его
     * еще нет
     *
     * @param from
     *            - откуда появляется отношение
     * @param attrCode
     *            - код атрибута
     *
     * @return - существующее или новое (для создания) отношение <code>ManyToOne</code>
     */
    public RelationImpl getExistedManyToOneRelationOrCreate(MetaClassImpl from, String attrCode)
    {
        RelationImpl relation = getExistedManyToOneRelation(from.getFqn(), attrCode);
        if (null != relation)
            return relation;

        // A new relation gets an empty dependency list.
        return createManyToOneRelation(from, from.getAttribute(attrCode), Lists.<DependenceImpl> newArrayList());
    }

    public Set<MetaClassImpl> getFirstConcreteDescendants(MetaClassImpl metaClass)
    {
        // A concrete metaclass is its own first concrete descendant; an abstract one with no
        // concrete descendants yields an empty set and so no relations.
        if( !metaClass.isAbstract() )
            return Collections.singleton(metaClass);

        Set<MetaClassImpl> descendants = Sets.newHashSet();
        addFirstConcreteDescendants(descendants, metaClass);
        return descendants;
    }

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        for( MetaClass metaClass : service.getMetaClasses() )
        {
            // Passing false skips hardcoded attributes of hardcoded metaclasses and of non-class
            // fqns.
            initialize(service, metaClass, false);
        }
    }

    /**
     * Инициализация отношений для метакласса
     *
     * @param service
     * @param metaClass
     */
    public void initialize(MetainfoServiceBean service, MetaClass metaClass)
    {
        for( Attribute attribute : metaClass.getAttributes() )
            initialize(service, metaClass, attribute);
    }

    /**
     * Метод для переинициализации отношений по изменившимуся атрибуту
     *
     * @param service
     * @param metaClass
     * @param attribute
     */
    public void initialize(MetainfoServiceBean service, MetaClass metaClass, Attribute attribute)
    {
        // Пропускаем "атрибуты", значение которых вычисляется
        if( isComputable(attribute) )
            return;

        // пропускаем атрибуты, которые являются наборами типизированных значений и поэтому не участвуют в отношениях
        if( Constants.AggregateAttributeType.CODES.contains(attribute.getType().getCode()) )
            return;

        ClassFqn declaredAt = attribute.getDeclaredMetaClass();

        // если это экземпляр и если метод объявлен не в этом экземпляре, то пропускаем - иначе отношение будет
        // неправильным
        if( metaClass.getFqn().isCase() && !declaredAt.equals(metaClass.getFqn()) )
            return;

        // если атрибут объявлен вне класса метакласса, то считаем, что он объявлен в классе метакласса
        if( !declaredAt.isSomeClass(metaClass.getFqn()) )
            declaredAt = metaClass.getFqn().fqnOfClass();

        Class<?> javaClass = service.getJavaClass(declaredAt);

        MetaClassImpl declaredMetaClass = service.getMetaClass(declaredAt);

        // Для нехардкоженного атрибута зависимости берутся из flex-описания
        if( !attribute.isHardcoded() )
        {
            // нулевое родительское отношение, если ссылка на родителя не обязательна
            boolean createNullParentRelation = attributeIsLinkToParent(attribute) && !attribute.isRequired();

            // Non-hardcoded attributes take dependencies from the flex description, not from Java
            // annotations.
            createRelation(declaredMetaClass, attribute.getCode(),
                    ElementHelper.initFlexDepends(attribute.getCode()), createNullParentRelation);
            return;
        }

        // init attribute's annotations
        Pair<List<DependenceImpl>, Boolean> attributeInfo = getAttributeInfo(javaClass, attribute);

        createRelation(declaredMetaClass, attribute.getCode(), attributeInfo.getLeft(), attributeInfo.getRight());

    }

    /**
     * Метод для переинициализации отношений по изменившимуся метаклассу
     *
     * @param service
     * @param metaClass
     */
    public void initialize(MetainfoServiceBean service, MetaClass metaClass, boolean isInitHardcoded)
    {
        if( isInitHardcoded )
        {
            initialize(service, metaClass);
            return;
        }

        for( Attribute attribute : metaClass.getAttributes() )
        {
            // Hardcoded attributes are skipped here unless the metaclass is non-hardcoded and is a
            // class.
            if( attribute.isHardcoded() &&
                    (metaClass.isHardcoded() || !metaClass.getFqn().isClass()) )
                // пропускаем хардкоженный атрибут, если метакласс хардкоженный или не является классом
                continue;
            initialize(service, metaClass, attribute);
        }
    }

    /**
     * Создание отношения <code>ManyToAny</code>
     *
     * @param metaClass
     *            - мета класс, который является <code>left</code>
     * @param attribute
     *            - атрибут отношения
     * @param title
     *            - название отношения
     * @param code
     *            - код отношения
     *
     * @return - созданное отношение
     */
    protected ManyToAnyRelationImpl createManyToAnyRelation(MetaClassImpl metaClass, Attribute attribute,
            String title, String code)
    {
        ManyToAnyRelationImpl relation = new ManyToAnyRelationImpl();
        ClassFqn relatedMetaClass = getRelatedMetaClass(metaClass, attribute);
        // The code joins title, attribute code, source fqn and target fqn with ':', so the same
        // attribute between the same metaclasses always gives the same code.
        relation.setCode(title + ':' + attribute.getCode() + ':' + metaClass.getFqn() + ':' + relatedMetaClass);
        relation.setType(code);
        relation.setHardcoded(true);
        relation.setLeft(metaClass.getFqn());
        relation.setRight(relatedMetaClass);
        // Stored before the caller sets the attribute and dependencies; this works only if the
        // stored set holds this same instance.
        metainfoService.addRelation(relation);
        return relation;
    }

    /**
     * Создать отношение <code>ManyToMany</code>
     *
     * @param metaClass
     *            - откуда исходит отношение
     * @param attribute
     *            - атрибут отношения
     * @param depends
     *            - зависимости
     */
    protected void createManyToManyRelation(MetaClassImpl metaClass, Attribute attribute,
            List<DependenceImpl> depends)
    {
        ManyToAnyRelationImpl relation = createManyToAnyRelation(metaClass, attribute, "ManyToMany", "manyToMany");
        relation.setAttribute(attribute.getCode());
        relation.setDepends(depends);
        LOG.debug("Initialized {}", relation);
    }

    /**
     * Создать отношение <code>ManyToOne</code>
     *
     * @param metaClass
     *            - откуда исходит отношение
     * @param attribute
     *            - атрибут отношения
     * @param depends
     *            - зависимости
     *
     * @return - новое созданное отношение
     */
    protected RelationImpl createManyToOneRelation(MetaClassImpl metaClass, Attribute attribute,
            List<DependenceImpl> depends)
    {
        // Returns an existing relation unchanged, so the depends passed in are ignored for it.
        RelationImpl relation = getExistedManyToOneRelation(metaClass.getFqn(), attribute.getCode());
        if (null != relation)
            return relation;

        relation = createManyToAnyRelation(metaClass, attribute, "ManyToOne", "manyToOne");
        ((ManyToOneRelation) relation).setAttribute(attribute.getCode());
        relation.setDepends(depends);
        LOG.debug("Initialized {}", relation);

        return relation;
    }

    /**
     * Создание нулевого родительского отношения
     *
     * @param metaClass
     *            для которого создается нулевое родительское отношение
     * @return нулевое родительское отношение
     */
    protected RelationImpl createNullRelation(MetaClassImpl metaClass)
    {
        NullParentRelationImpl relation = new NullParentRelationImpl();
        relation.setCode("nullRelation:" + metaClass.getFqn());
        relation.setType("nullRelation");
        relation.setHardcoded(true);
        relation.setLeft(metaClass.getFqn());
        // The null-parent relation always points at the root metaclass.
        relation.setRight(ru.weldalix.core.shared.Constants.Root.FQN);
        metainfoService.addRelation(relation);
        LOG.debug("Initialized {}", relation);

        return relation;
    }

    /**
     * Создание <code>UUID</code>-ого отношения
     *
     * @param metaClass
     *            - метакласс для которого создается отношение
     * @param attribute
     *            - атрибут отношения
     * @param depends
     *            - зависимости отношения
     */
    protected void createUUIDLinkRelation(MetaClassImpl metaClass, Attribute attribute, List<DependenceImpl> depends)
    {
        // UUID-ссылка может указывать как на БО, так и на системный объект
        ClassFqn[] rights = { ru.weldalix.core.shared.Constants.AbstractBO.FQN,
                ru.weldalix.core.shared.Constants.AbstractSystemObject.FQN };
        // Two relations are created per attribute, one for each target fqn.
        for( ClassFqn fqn : rights )
        {
            UUIDRelationImpl relation = new UUIDRelationImpl();
            relation.setCode("uuid:" + attribute.getCode() + ':' + metaClass.getFqn() + ':' + fqn);
            relation.setType("uuidRelation");
            relation.setHardcoded(true);
            relation.setLeft(metaClass.getFqn());
            relation.setRight(fqn);
            relation.setAttribute(attribute.getCode());
            relation.setDepends(depends);
            metainfoService.addRelation(relation);
            LOG.debug("Initialized {}", relation);
        }
    }

    protected AttributeType getType(Attribute attribute)
    {
        return attribute.getType();
    }

    protected List<DependenceImpl> initDepends(Dependence[] dependencies)
    {
        List<DependenceImpl> depends = Lists.newArrayList();
        // A null array gives an empty list.
        if( null != dependencies )
        {
            for( Dependence dep : dependencies )
            {
                depends.add(new DependenceImpl(dep.operationId(), dep.condition(), dep.action()));
            }
        }
        return depends;
    }

    protected boolean isComputable(Attribute attribute)
    {
        // Any accessor outside DIRECT_ACCESSORS, null included, counts as computed.
        return !DIRECT_ACCESSORS.contains(attribute.getAccessor());
    }

    /**
     * Находит всех первых не абстрактных потомков метакласса. Найденные классы заносятся в descendants. Используется
     * для нахождения листов иерархии, для создания отношений от них.
     *
     * @param descendants
     * @param metaClass
     */
    private void addFirstConcreteDescendants(Collection<MetaClassImpl> descendants, MetaClass metaClass)
    {
        for( ClassFqn childFqn : metaClass.getChildren() )
        {
            MetaClassImpl child = metainfoService.getMetaClass(childFqn);

            if( !child.isAbstract() )
            {
                descendants.add(child);
            }
            else
            {
                addFirstConcreteDescendants(descendants, child);
            }
        }
    }

    /**
     * Метод позволяет по атрибуту узнать, является ли МА множественной ссылкой на БО
     *
     * @param attribute
     * @return true, если тип МА множественная ссылка на БО
     */
    private boolean attributeIsBOLinks(Attribute attribute)
    {
        return "boLinks".equals(getType(attribute).getCode());
    }

    /**
     * Метод позволяет по атрибуту узнать, является ли МА ссылкой на CatalogItem
     *
     * @param attribute
     * @return true, если тип МА ссылка на CatalogItem
     */
    private boolean attributeIsCatalogItem(Attribute attribute)
    {
        return "catalogItem".equals(getType(attribute).getCode());
    }

    /**
     * Метод позволяет по атрибуту узнать, является ли МА ссылкой на объект
     *
     * @param attribute
     * @return true, если тип ссылка на объект
     */
    private boolean attributeIsLinkToObject(Attribute attribute)
    {
        return "object".equals(getType(attribute).getCode());
    }

    /**
     * Метод позволяет по коду атрибута узнать, является ли он ссылкой на родительский объект
     *
     * @param attribute
     * @return true, если код атрибута is equals 'parent'
     */
    private boolean attributeIsLinkToParent(Attribute attribute)
    {
        return "parent".equals(attribute.getCode());
    }

    /**
     * Метод позволяет по атрибуту узнать, является ли МА множественной ссылкой на CatalogItem
     *
     * @param attribute
     * @return true, если тип МА множественная ссылка на CatalogItem
     */
    private boolean attributeIsSetOfCatalogElements(Attribute attribute)
    {
        return "catalogItemSet".equals(getType(attribute).getCode());
    }

    /**
     * Позволяет по мета-атрибуту узнать, является ли то UUID-связью.
     *
     * @param attribute
     * @return <code>true</code>, если мета-атрибут описывает UUID-связь и false в противном случае
     */
    private boolean attributeIsUUIDLink(Attribute attribute)
    {
        return "uuid".equals(getType(attribute).getCode());
    }

    private Pair<List<DependenceImpl>, Boolean> getAttributeInfo(Class<?> javaClass, Attribute attribute)
    {
        String attrCode = attribute.getCode();
        List<DependenceImpl> depends = Lists.newArrayList();
        boolean nullRelation = false;

        // Walks up to Object, so annotations on superclasses add further dependencies; a subclass
        // and a superclass declaring the same attribute both contribute.
        while( !Object.class.equals(javaClass) )
        {
            Metaclass mca = javaClass.getAnnotation(Metaclass.class);
            if( null != mca )
            {
                for( ru.weldalix.metainfo.server.annotations.Attribute attr : mca.attributes() )
                {
                    if( attrCode.equals(attr.code()) )
                    {
                        depends.addAll(initDepends(attr.dependencies()));
                    }
                }
            }

            Field field = null;
            try
            {
                field = javaClass.getDeclaredField(attrCode);
            }
            catch( NoSuchFieldException e )
            {
                try
                {
                    // Falls back to a field whose name starts with an underscore; if neither field
                    // exists, only the class-level annotations are used for this level.
                    field = javaClass.getDeclaredField("_" + attrCode);
                }
                catch( NoSuchFieldException e1 )
                {
                    LOG.debug(e.getMessage(), e);
                }
            }
            if( null != field )
            {
                ru.weldalix.metainfo.server.annotations.Attribute attr = field
                        .getAnnotation(ru.weldalix.metainfo.server.annotations.Attribute.class);
                if( null != attr )
                {
                    depends.addAll(initDepends(attr.dependencies()));
                }

                Dependencies dependencies = field.getAnnotation(Dependencies.class);

                if( null != dependencies )
                    depends.addAll(initDepends(dependencies.value()));

                // Each level with a matching field overwrites the flag, so the topmost such
                // superclass decides it.
                nullRelation = null != field.getAnnotation(NullParentRelation.class);
            }

            javaClass = javaClass.getSuperclass();
        }

        return Pair.create(depends, nullRelation);
    }

    /**
     * Получить код связаной метакласса
     *
     * @param metaClassImpl
     *            - метакласс
     * @param attribute
     *            - атрибут
     *
     * @return - код связаной метакласса
     */
    private ClassFqn getRelatedMetaClass(MetaClassImpl metaClassImpl, Attribute attribute)
    {
        // The "parent" of a catalog item points to the same metaclass; for all other attributes
        // the type must be an object-link type, or the cast fails.
        if (CatalogItem.class.isAssignableFrom(metaClassImpl.getJavaClass()) && "parent".equals(attribute.getCode()))
            return metaClassImpl.getFqn();

        AttributeType type = attribute.getType();
        return ((ObjectAttributeType) type.cast()).getRelatedMetaClass();
    }
}

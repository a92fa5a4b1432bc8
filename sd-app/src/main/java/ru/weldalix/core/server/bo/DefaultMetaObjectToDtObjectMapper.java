/*
 * Converts a domain object that carries metainfo into a DTO for the client. transform fills the
 * metaclass, UUID, removed flag and, for tree DTOs, a shallow parent. It then asks the configured
 * PermissionChecker whether the object may be read, and if so processProperties fills the
 * requested attributes. For each attribute, processProperties records read and write flags from
 * the authorization service and the workflow state settings, reads the raw value without
 * permission checks, and passes it through transformAttrValue, the context's strategies and
 * convertValue before storing it. convertValue and convertValue0 turn entities, catalog items,
 * dates, aggregates and collections into lightweight DTOs, delegating nested objects back to the
 * MappingService. The nested checkers need the mapper's init to autowire them, and parent-relation
 * lookups are cached across calls in cachedPR.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TreeUUIDIdentifiable;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.ImageFilesValidationService;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.server.mapper.strategy.MappingContextStrategy;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasParent;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.mailreader.server.MailProcessingInfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.TitledClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Default реализация маппера.
 * 
 * Реализовано:<br>
 * - {@link IHasMetaInfo} -> {@link AbstractDtObject}<br>
 * - ICoreRemovable -> признак removed
 * 
 */
@SuppressWarnings("unchecked")
public class DefaultMetaObjectToDtObjectMapper<F extends IHasMetaInfo> extends AbstractMapper<F, AbstractDtObject>
{
    /**
     * Объект, проверяющий право доступа к объекту с учётом признака приватности.
     * 
     */
    protected static class PrivateSimplePermissionChecker implements PermissionChecker
    {
        /**
         * Filled when something autowires this checker, such as the owning mapper's init. Until
         * then checkPermission throws a NullPointerException on this field.
         */
        @Inject
        protected AuthorizationService authorizationService;
        @Inject
        protected IPrefixObjectLoaderService objectLoaderService;
        private final String defaultPermission;
        private final String privatePermission;

        /**
         * Holds two permission codes: privatePermission is checked for objects flagged private,
         * and defaultPermission for all others.
         */
        public PrivateSimplePermissionChecker(String defaultPermission, String privatePermission)
        {
            this.defaultPermission = defaultPermission;
            this.privatePermission = privatePermission;
        }

        @Override
        public boolean check(Object obj)
        {
            // A null object is denied without a lookup. Any other object must implement both
            // IPrivate and IHasMetaInfo, or the casts here and in checkPermission throw
            // ClassCastException.
            return obj != null && checkPermission((IPrivate)obj);
        }

        protected boolean checkPermission(IPrivate obj)
        {
            // The private flag picks the code. An object whose isPrivate returns true is checked
            // against privatePermission, otherwise against defaultPermission, and the check always
            // uses the object's own metaclass.
            String permission = obj.isPrivate() ? privatePermission : defaultPermission;
            return authorizationService.hasPermission(obj, ((IHasMetaInfo)obj).getMetaClass(), permission);
        }
    }

    /**
     * Объект, проверяющий наличие заданного права на объект.
     * 
     */
    protected static class SimplePermissionChecker implements PermissionChecker
    {
        @Inject
        protected AuthorizationService authorizationService;
        @Inject
        protected IPrefixObjectLoaderService objectLoaderService;

        /**
         * Разрешение, которое надо проверить
         */
        private final String permission;

        /**
         * Checks one fixed permission code against each object's own metaclass.
         */
        public SimplePermissionChecker(String permission)
        {
            this.permission = permission;
        }

        @Override
        public boolean check(Object obj)
        {
            if(null == obj)
            {
                return false;
            }
            // A non-null object must implement IHasMetaInfo; otherwise this cast throws
            // ClassCastException.
            return checkPermission((IHasMetaInfo)obj);
        }

        protected boolean checkPermission(IHasMetaInfo obj)
        {
            if(null == obj)
            {
                return false;
            }
            return authorizationService.hasPermission(obj, obj.getMetaClass(), permission);
        }
    }

    /**
     * Объект, проверяющий наличие заданного права на объект-источник.
     * 
     */
    protected static class SourcePermissionChecker implements PermissionChecker
    {
        @Inject
        protected AuthorizationService authorizationService;
        @Inject
        protected IPrefixObjectLoaderService objectLoaderService;

        /**
         * Разрешение, которое надо проверить
         */
        private final String permission;

        /**
         * The permission is checked on the object that the checked object names as its source, not
         * on the checked object itself.
         */
        public SourcePermissionChecker(String permission)
        {
            this.permission = permission;
        }

        @Override
        public boolean check(Object obj)
        {
            // The argument must implement IHasSource. A source UUID that is null, or that
            // getSource cannot load, yields false, so an object without a resolvable source is
            // refused by this checker.
            IHasMetaInfo subject = getSource(((IHasSource)obj).getSource());
            if(null == subject)
            {
                return false;
            }
            return checkPermission(subject);
        }

        protected boolean checkPermission(@Nullable IHasMetaInfo obj)
        {
            if(null == obj)
            {
                return false;
            }
            return authorizationService.hasPermission(obj, obj.getMetaClass(), permission);
        }

        protected IHasMetaInfo getSource(String uuid)
        {
            // A null UUID returns null without calling the loader.
            if(null == uuid)
            {
                return null;
            }
            try
            {
                // The loaded object is cast to IHasMetaInfo. A source of another type raises
                // ClassCastException, which the generic catch below turns into null.
                return (IHasMetaInfo)objectLoaderService.get(uuid);
            }
            catch(HibernateException e)
            {
                // Only this exact HibernateException message is rethrown, wrapped in FxException,
                // so a missing transaction reaches the caller instead of looking like a denied
                // permission. Every other Hibernate failure gives null.
                if("Unable to locate current JTA transaction".equals(e.getMessage()))
                {
                    throw new FxException(e);
                }
                return null;
            }
            catch(Exception e)
            {
                // Any other exception is logged at debug level and treated as a missing source, so
                // check returns false.
                logger.debug(e.getMessage(), e);
                return null;
            }
        }
    }

    /**
     * Коды атрибутов элемента справочника, передаваемые при маппинге значения атрибута
     */
    private static final Set<String> CATALOG_ITEM_ATTRIBUTES =
            Sets.newHashSet("UUID", "title", "icon", "color", "code");

    /**
     * Always transfer attributes
     */
    private static final Set<String> ALLWAYS_TRANSFER =
            ImmutableSet.of("title", "removed", "parent", "state");

    /**
     * Not Secured permission checker
     */
    public static final PermissionChecker ALWAYS_PERMISSION_CHECKER = new PermissionChecker()
    {
        // Used by the one-argument constructor. It returns true for every object, including null,
        // so transform always fills the requested properties.
        @Override
        public boolean check(Object obj)
        {
            return true;
        }
    };

    /**
     * Simple {@link DtObject} creator
     */
    public static final MappingService.ObjectCreator<Object, DtObject> SimpleDtObjectCreator =
            new MappingService.ObjectCreator<Object, DtObject>()
            {
                @Override
                public SimpleDtObject create(Object from)
                {
                    // The source object is ignored; each call returns a new, empty SimpleDtObject
                    // for the caller to fill.
                    return new SimpleDtObject();
                }
            };

    /**
     * Объекты, проверяющий доступ к атрибутам объекта. Если false, то его свойства не заполняются.
     * 
     */
    public static interface PermissionChecker
    {
        /**
         * Receives the source object given to transform. Returning false leaves the DTO with only
         * metainfo, UUID, removed flag and parent, and none of the requested properties.
         */
        boolean check(Object obj);
    }

    /**
     * Static, so the nested static checker classes can log through it as well;
     * SourcePermissionChecker does so in getSource.
     */
    private static final Logger logger = LoggerFactory.getLogger(DefaultMetaObjectToDtObjectMapper.class);

    @Inject
    protected IPrefixObjectLoaderService objectLoaderService;
    @Inject
    protected MetainfoService metainfoService;
    @Inject
    protected SpringContext springContext;
    @Inject
    protected AccessorHelper accessorHelper;
    @Inject
    protected MessageFacade messages;
    @Inject
    protected SnapshotService snapshotService;
    @Inject
    protected AuthorizationService authorize;
    @Inject
    protected DaoFactory daoFactory;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MailProcessingInfoService mailProcessingInfoService;
    @Inject
    private ImageFilesValidationService imageFilesValidationService;
    @Inject
    private ResolverUtils resolverUtils;

    /**
     * Looked up from the Spring context by getDaoHelper on first use; it stays null until then.
     */
    private DaoHelper daoHelper;

    /**
     * Filled on first use by getRootDao, so reads should go through that getter because the field
     * may still be null.
     */
    protected RootDao rootDao;
    /**
     * Decides in transform whether attribute properties are filled. It is set once by the
     * constructor and autowired in init.
     */
    private PermissionChecker permissionChecker;

    /**
     * This is a concurrent map, filled lazily by hasPR. It is keyed by
     * class id, so every case of a class shares one entry.
     */
    private Map<String, Boolean> cachedPR = new ConcurrentHashMap<String, Boolean>();

    /**
     * Maps with no object-level access check, using ALWAYS_PERMISSION_CHECKER.
     */
    public DefaultMetaObjectToDtObjectMapper(Class<F> from)
    {
        this(from, ALWAYS_PERMISSION_CHECKER);
    }

    /**
     * @param from класс, с которого происходит отображение из типа
     * @param permissionChecker объект проверки прав на чтение объекта. Договорённости по доступу установлены
     *            внутри этого объекта.
     */
    public DefaultMetaObjectToDtObjectMapper(Class<F> from, PermissionChecker permissionChecker)
    {
        // The target type given to the superclass is always AbstractDtObject. The concrete DTO
        // instance comes from the caller of transform.
        super(from, AbstractDtObject.class);
        this.permissionChecker = permissionChecker;
    }

    @PostConstruct
    public void init()
    {
        // Autowiring fills the checker's @Inject fields, which the nested checker classes need
        // before their first check. ALWAYS_PERMISSION_CHECKER has nothing to fill, and as a shared
        // static instance it is passed here by every mapper built with it.
        springContext.autowireBean(permissionChecker);
    }

    @Override
    public void transform(F from, AbstractDtObject to, @Nullable DtoProperties properties)
    {
        // Passes the requested properties, possibly null, into a fresh MappingContext and
        // delegates to the context-based overload.
        transform(from, to, new MappingContext(properties));
    }

    @Override
    public void transform(F from, AbstractDtObject to, MappingContext mappingContext)
    {
        // Timing is measured only when trace logging is on. startTime stays 0 otherwise, and the
        // finally block checks the same flag before using it.
        long startTime = 0;

        if(logger.isTraceEnabled())
        {
            startTime = System.currentTimeMillis();
            logger.trace("Mapping from: " + ((IUUIDIdentifiable)from).getUUID() + "; Context: " + mappingContext);
        }

        try
        {
            // The metaclass of the concrete object supplies the DTO's metainfo here and also
            // drives attribute selection and the state lookup in processProperties.
            MetaClass metaClass = metainfoService.getMetaClass(from);

            // определяем код класса
            to.setMetainfo(new TitledClassFqn(metaClass.getFqn(), metaClass.getTitle()));

            // from must implement IUUIDIdentifiable, or this cast throws ClassCastException.
            to.setUUID(((IUUIDIdentifiable)from).getUUID());

            if(from instanceof ICoreRemovable)
            {
                // The removed flag is set before the permission check below, so even an object
                // refused by the checker shows whether it is removed.
                to.setProperty("removed", ((ICoreRemovable)from).isRemoved());
            }

            // для классов с родительским отношением заполняем parent
            if(hasPR(metaClass.getFqn().fqnOfClass()) &&
               to instanceof TreeDtObject)
            {
                // The parent relation is checked on the class-level fqn, and only tree DTOs get a
                // parent. The parent value is read through accessorHelper and mapped with just
                // metaClass, UUID and title.
                Object parent = accessorHelper.getAttributeValue(from, "parent");
                if(parent != null)
                {
                    SimpleTreeDtObject parentDto = new SimpleTreeDtObject(null, new SimpleDtObject());
                    // устанавливаем только обязательные свойства. А то внутри трансформера достаточно долго
                    // происходит инициализация вложенных свойств
                    DtoProperties itemProperties =
                            new DtoProperties(null, Lists.newArrayList("metaClass", "UUID",
                                "title"));
                    // Delegates to the MappingService, which fills parentDto in place.
                    getMappingService().transform(parent, parentDto, itemProperties);
                    ((SimpleTreeDtObject)(Object)to).setParent(parentDto);
                }
                else
                {
                    // мапинг может происходить в уже имеющийся DTO, в котором parent может содержать значение
                    ((SimpleTreeDtObject)(Object)to).setParent(null);
                }
            }

            // без проверки прав на атрибуты игнорируем проверку прав просмотра для специальных классов
            boolean checkViewPermissions = Constants.NO_METACLASS_CARD.contains(metaClass.getFqn())
                    && !mappingContext.isCheckAttrPermissions();
            // A true checkViewPermissions skips the checker. Objects of classes in
            // Constants.NO_METACLASS_CARD are mapped without the object check when the context
            // does not check attribute permissions. Otherwise the checker decides, and a refusal
            // leaves every requested property unset.
            if(checkViewPermissions || permissionChecker.check(from))
            {
                processProperties(from, to, mappingContext, metaClass);
            }
        }
        finally
        {
            // Logs the elapsed milliseconds whether mapping finished or threw.
            if(logger.isTraceEnabled())
            {
                logger.trace("Mapped(" + (System.currentTimeMillis() - startTime) + ") from: " +
                             ((IUUIDIdentifiable)from).getUUID() + "; Context: " + mappingContext);
            }
        }
    }

    /**
     * Вызывается при маппинге атрибута.
     * 
     * Если значение <tt>value</tt> является {@link Iterable}, конвертирует каждый его элемент.
     * 
     * @param from исходный объект
     * @param attr атрибут
     * @param value значение атрибута <i>без проверки прав</i>
     * @param properties свойства, исользуемые при маппинге
     * @param mappingContext - контекст маппинга
     * @return сконвертированное значение
     */
    @SuppressWarnings({"rawtypes"})
    protected Object convertValue(
            @Nullable F from,
            Attribute attr,
            @Nullable Object value,
            @Nullable DtoProperties properties,
            MappingContext mappingContext)
    {
        // Collections are converted element by element through convertValue0, and a single value
        // goes straight to it. Only the author attribute gets a non-null result for a null value.
        String typeCode = attr.getType().getCode();

        // незаполненный автор отображается как суперпользователь
        if("author".equals(attr.getCode()) && null == value)
        {
            // A null author becomes a DTO with no UUID, whose title is the localized superuser
            // message.
            return new SimpleDtObject(null, messages.getMessage("DefaultMetaObjectToDtObjectMapper.superuser"), null);
        }
        if(null == value)
        {
            return null;
        }

        if(value instanceof Iterable)
        {
            if(value instanceof ContainsAnySet)
            {
                // A ContainsAnySet is returned unconverted, so its elements are not mapped.
                return value;
            }
            Iterable c = (Iterable)value;
            // Iterables.size walks the whole iterable before conversion. For entity collections
            // read through getValueWithoutPermission, at most 21 elements are present.
            int size = Iterables.size(c);
            Iterator it = null;
            Collection<Object> res = null;
            if(null != from && ru.weldalix.metainfo.shared.Constants.ENTITY_COLLECTION_TYPES.contains(typeCode))
            {
                // For entity collections of a known owner, the result is a LazyCollection keyed by
                // the owner's UUID and the attribute code. With 15 loaded elements, exact is true
                // and all 15 are converted. With 21 loaded elements, exact is false and only the
                // first 20 are converted.
                boolean exact = size <= 20;
                res = (Collection<Object>)(Collection)new LazyCollection(((IUUIDIdentifiable)from).getUUID(),
                        attr.getCode(), exact);
                it = Iterators.limit(c.iterator(), 20);
            }
            else
            {
                // Other iterables keep their kind: a Set source gives a HashSet and anything else
                // an ArrayList, both sized to the counted elements. A HashSet does not keep the
                // source order.
                res = c instanceof Set
                    ? Sets.<Object> newHashSetWithExpectedSize(size)
                    : Lists.<Object> newArrayListWithCapacity(size);
                it = c.iterator();
            }
            while(it.hasNext())
            {
                // Each element is converted with the same attribute and sub-properties, so every
                // nested entity gets the properties requested for the whole attribute.
                res.add(convertValue0(from, attr, it.next(), properties, mappingContext));
            }
            return res;
        }

        // Non-iterable values, including arrays and maps, go to convertValue0 as they are.
        return convertValue0(from, attr, value, properties, mappingContext);
    }

    /**
     * Дополнительно конвертирует значение атрибута перед его непосредственной трансформацией.
     * 
     * @param from исходный объект
     * @param attr атрибут
     * @param value значение атрибута <i>без проверки прав</i>
     * @param properties свойства, исользуемые при маппинге
     * @param mappingContext контекст трансформации
     * @return результат трансформации
     */
    protected Object convertValue0(
            @Nullable F from,
            Attribute attr,
            Object value,
            @Nullable DtoProperties properties,
            MappingContext mappingContext)
    {
        // Branches are tried in a fixed order and the first match returns. Only the
        // fast-selection-tree step reshapes a value, loading a UUID string into an entity, before
        // the later branches see it.
        if(null == value)
        {
            return null;
        }

        String typeCode = attr.getType().getCode();

        if(value instanceof CatalogItem)
        {
            // Catalog items ignore the requested sub-properties and are mapped with the fixed
            // CATALOG_ITEM_ATTRIBUTES set. Only the attribute-permission flag of the current
            // context is carried into the new context.
            DtoProperties itemProperties =
                    new DtoProperties(null, CATALOG_ITEM_ATTRIBUTES);
            MappingContext itemMappingContext =
                    new MappingContext(itemProperties, mappingContext.isCheckAttrPermissions(), false, IProperties.EMPTY);
            return getMappingService().transform(value, new SimpleDtObject(), itemMappingContext);
        }

        // заполняем иерархическое поле для классов с родительским отношением
        if(value instanceof DtObject)
        {
            // A value that is already a DTO is copied into a new lightweight DTO with only UUID,
            // title, metainfo and removed flag; its other properties are dropped.
            DtObject valueDto = (DtObject)value;
            ClassFqn valueFqn = valueDto.getMetaClass();
            // The NO_HIERACHIES override turns off parent wrapping. With it set, or with no
            // metaclass on the DTO, the plain copy below is returned.
            if(valueFqn != null && mappingContext.getOverrideProperty("NO_HIERACHIES") == null &&
               hasPR(valueFqn))
            {
                // The parent comes from HasParent when the DTO implements it, otherwise from its
                // parent property.
                Object parent = valueDto instanceof HasParent
                    ? ((HasParent)valueDto).getParent()
                    : valueDto.getProperty("parent");
                // parent-DTO разрешаем в объект через атрибут parent метакласса
                if(parent instanceof DtObject)
                {
                    MetaClass valueMetaClass = metainfoService.getMetaClass(valueFqn);
                    if(valueMetaClass.hasAttribute("parent"))
                    {
                        Attribute parentAttr = valueMetaClass.getAttribute("parent");
                        // A parent given as a DTO is resolved through the metaclass's parent
                        // attribute before mapping. When the metaclass has no parent attribute,
                        // the DTO itself is mapped.
                        parent = resolverUtils.resolv(new ResolverContext(parentAttr, parent));
                    }
                }
                SimpleTreeDtObject parentDto = null;
                if(parent != null)
                {
                    // Only metaClass, UUID and title are requested for the parent, which keeps the
                    // nested mapping shallow.
                    parentDto = new SimpleTreeDtObject(null, new SimpleDtObject());
                    DtoProperties itemProperties =
                            new DtoProperties(null, Arrays.asList("metaClass", "UUID", "title"));
                    getMappingService().transform(parent, parentDto, itemProperties);
                }

                // A class with a parent relation always yields a tree node here, with a null
                // parent when none was found. A missing removed property gives null, and one of
                // another type throws ClassCastException.
                return new SimpleTreeDtObject(parentDto, new SimpleDtObject(valueDto.getUUID(), valueDto.getTitle(),
                        valueDto.getMetainfo(), (Boolean)valueDto.getProperty("removed")));
            }

            return new SimpleDtObject(valueDto.getUUID(), valueDto.getTitle(), valueDto.getMetainfo(),
                    (Boolean)valueDto.getProperty("removed"));
        }

        if(ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(typeCode))
        {
            // For aggregate attributes the incoming value is not used; each component is read
            // again from from. The component list is reversed, the last reversed entry (the first
            // declared) becomes the leaf, and among the others the last non-null value in reversed
            // order becomes its parent. For declared components A, B, C, the loop visits C then B,
            // so a filled B is the parent in place of C, and A is the leaf.
            AggregateAttributeType type = (AggregateAttributeType)attr.getType().cast();
            DtObject teamOrOu = null;
            List<AttributeDescription> attrList = Lists.reverse(type.getAttributes());
            int curIndx = 0;
            for(; curIndx < attrList.size() - 1; curIndx++)
            {
                String attribute = attrList.get(curIndx).getAttribute();
                Attribute aggregated = attr.getMetaClass().getAttribute(attribute);
                // Component values are read without permission checks and converted through
                // convertValue0. A null component keeps the earlier choice.
                Object attributeValue = getValueWithoutPermission(from, aggregated);
                if(null != attributeValue)
                {
                    teamOrOu =
                            (DtObject)convertValue0(from, aggregated, attributeValue, properties,
                                    mappingContext);
                }
            }
            // неиерархическое значение оборачиваем в иерархический объект
            if(teamOrOu != null && !(teamOrOu instanceof TreeDtObject))
            {
                // A parent that came back as a flat DTO is wrapped, so the leaf below always gets
                // a tree-shaped parent.
                teamOrOu = new SimpleTreeDtObject(null, teamOrOu);
            }

            // After the loop, curIndx equals size - 1, so this reads the last reversed component.
            // An empty component list throws IndexOutOfBoundsException here.
            String attribute = attrList.get(curIndx).getAttribute();
            Attribute aggregated = attr.getMetaClass().getAttribute(attribute);
            Object attributeValue = getValueWithoutPermission(from, aggregated);
            if(attributeValue != null)
            {
                // The leaf is built straight from the entity, whose value must implement
                // IUUIDIdentifiable, ITitled, IHasMetaInfo and ICoreRemovable. With a null leaf,
                // the parent node, or null, is returned.
                return new SimpleTreeDtObject(teamOrOu,
                        new SimpleDtObject(((IUUIDIdentifiable)attributeValue).getUUID(),
                                ((ITitled)attributeValue).getTitle(),
                                ((IHasMetaInfo)attributeValue).getMetaClass(),
                                ((ICoreRemovable)attributeValue).isRemoved()));
            }

            // если последний атрибут не заполнен, возвращаем вышестоящий объект
            return teamOrOu;

        }

        if("date".equals(typeCode))
        {
            // Attributes of type date lose their time part through DateWithoutTimeDto, and the
            // value must be a Date.
            return new DateWithoutTimeDto((Date)value);
        }

        if(value instanceof Date)
        {
            // Any other Date is returned as a new java.util.Date with the same milliseconds, so a
            // Date subclass reaches the DTO as a plain Date.
            return new Date(((Date)value).getTime());
        }

        // для дерева быстрого выбора UUID загружаем в объект
        if("fastSelectionTree".equals(attr.getEditPresentation().getCode()) &&
           metainfoService.getMetaClass(((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass()).isHasParentRelation())
        {
            // The cast to ObjectAttributeType in the condition is reached only when the edit
            // presentation matches. A String here is taken as a UUID and replaced by the loaded
            // entity, which then goes through the entity branch below instead of being returned as
            // text.
            if(value instanceof String)
            {
                value = objectLoaderService.get((String)value);
            }
        }

        // Entities are mapped one of two ways. With no sub-properties requested, a lightweight DTO
        // is built by hand; otherwise the MappingService maps the entity with the requested
        // properties.
        if(value instanceof IUUIDIdentifiable)
        {

            // маппинг только простых объектов
            if(null == properties && value instanceof IHasMetaInfo && value instanceof ITitled)
            {

                // для классов с родительским отношением заполняем parent
                if(value instanceof ICoreRemovable)
                {
                    // Only removable entities get the removed flag. For classes with a parent
                    // relation and without the NO_HIERACHIES override, they also get a tree node
                    // with a shallow parent DTO.
                    ClassFqn fqn = ((IHasMetaInfo)value).getMetaClass();
                    if(mappingContext.getOverrideProperty("NO_HIERACHIES") == null && hasPR(fqn))
                    {
                        Object parent = accessorHelper.getAttributeValue(value, "parent");
                        if(parent != null)
                        {
                            SimpleTreeDtObject parentDto = new SimpleTreeDtObject(null, new SimpleDtObject());
                            // устанавливаем только обязательные свойства. А то внутри трансформера достаточно долго
                            // происходит инициализация вложенных свойств
                            DtoProperties itemProperties =
                                    new DtoProperties(null,
                                            Lists.newArrayList("metaClass", "UUID", "title"));
                            // Requesting only metaClass, UUID and title keeps the nested parent
                            // mapping small.
                            getMappingService().transform(parent, parentDto, itemProperties);

                            TitledClassFqn titledFqn =
                                    new TitledClassFqn(fqn, metainfoService.getMetaClass(fqn).getTitle());
                            return new SimpleTreeDtObject(parentDto, new SimpleDtObject(((IUUIDIdentifiable)
                                    value).getUUID(), ((ITitled)value).getTitle(), titledFqn,
                                    ((ICoreRemovable)value).isRemoved()));
                        }
                        // A class with a parent relation but an empty parent still yields a tree
                        // node with a null parent, so the result shape depends on the class, not
                        // on this object.
                        TitledClassFqn titledFqn = new TitledClassFqn(fqn, metainfoService.getMetaClass(fqn).getTitle());
                        return new SimpleTreeDtObject(null, new SimpleDtObject(((IUUIDIdentifiable)
                                value).getUUID(), ((ITitled)value).getTitle(), titledFqn,
                                ((ICoreRemovable)value).isRemoved()));
                    }

                    // Removable entities of classes without a parent relation, or under
                    // NO_HIERACHIES, get a flat DTO that still carries the removed flag.
                    TitledClassFqn titledFqn = new TitledClassFqn(fqn, metainfoService.getMetaClass(fqn).getTitle());
                    return new SimpleDtObject(((IUUIDIdentifiable)value).getUUID(), ((ITitled)value)
                            .getTitle(), titledFqn, ((ICoreRemovable)value).isRemoved());
                }

                // Entities that are not ICoreRemovable get a flat DTO without a removed flag.
                TitledClassFqn titledFqn =
                        // получаем код метакласса
                        new TitledClassFqn(((IHasMetaInfo)value).getMetaClass(),
                                // и его заголовок
                                metainfoService.getMetaClass(((IHasMetaInfo)value).getMetaClass()).getTitle());

                DtObject dto = new SimpleDtObject(((IUUIDIdentifiable)value).getUUID(), ((ITitled)value).getTitle(), titledFqn);

                if("file".equals(typeCode))
                {
                    // For file attributes the value must be a File. isImage carries the result of
                    // the image file check for the client.
                    dto.setProperty("isImage", imageFilesValidationService.isImageFile((File)value));
                    return dto;
                }

                return dto;
            }

            // иначе мапим в соответствии с запрошенными свойствами
            DtObject to;
            // создаем пустой объект
            if(value instanceof TreeUUIDIdentifiable)
            {
                // Tree entities get a tree DTO, so the nested mapping has a parent slot to fill.
                to = new SimpleTreeDtObject();
            }
            else
            {
                to = new SimpleDtObject();
            }
            // The nested context is built from the sub-properties and the current
            // attribute-permission flag; the current context object itself is not passed on.
            MappingContext newMappingContext =
                    new MappingContext(properties,  mappingContext.isCheckAttrPermissions(), false, IProperties.EMPTY);
            // мапим внутренний объект
            return getMappingService().transform(value, to, newMappingContext);
        }

        if(value instanceof Snapshotable &&
           !(value instanceof InboundMailServerConfig) &&
           !(value instanceof MailProcessorRule))
        {
            // Snapshotable values are prepared by the snapshot service, except the two mail
            // receiver configuration types, which go on to the checks below.
            return snapshotService.prepare(value);
        }

        // Отсеиваем ссылки на не существующие объекты.
        if("uuid".equals(attr.getType().getCode()) && !"toSlaves".equals(value) && !objectLoaderService.isObjectExists((String)value))
        {
            // For uuid attributes the value must be a String. A UUID of an object that does not
            // exist maps to null, while the literal toSlaves is kept without a lookup.
            return null;
        }

        if("caseList".equals(typeCode))
        {
            // Each caseList value must be a ClassFqn and is paired with its metaclass title.
            return new TitledClassFqn((ClassFqn)value, metainfoService.getMetaClass((ClassFqn)value).getTitle());
        }

        // Values that match none of the branches above are returned unchanged.
        return value;
    }

    protected SimpleAuthorizationContext createAuthContext(
            F from,
            MappingContext mappingContext,
            MetaClass metaClass)
    {
        // processProperties creates one context per mapped object and queries it for every
        // attribute. Caching is turned on for this context, so repeated checks can reuse earlier
        // answers.
        SimpleAuthorizationContext authContext = new SimpleAuthorizationContext(from, metaClass.getFqn());
        authContext.setAll(mappingContext.getCheckAttrPermissionsProperties());
        authContext.enablePermissionsCache();
        return authContext;
    }

    /**
     * Возвращает признак доступа к чтению/редактированию атрибута объекта
     */
    protected boolean getAttrPermission(SimpleAuthorizationContext ctx, Attribute attr, boolean edit)
    {
        // edit false asks for read access to the attribute code, and true asks for edit access.
        return authorize.hasAttrPermission(ctx, attr.getCode(), edit);
    }

    /**
     * Получение объекта-сервиса для работы с базой данных.
     */
    protected DaoHelper getDaoHelper()
    {
        // Fetched from the Spring context on first use and kept in the field for later calls.
        if(null == daoHelper)
        {
            return daoHelper = springContext.getBean(DaoHelper.class);
        }
        return daoHelper;
    }

    protected RootDao getRootDao()
    {
        // Same lazy lookup as getDaoHelper; transformAttrValue uses it to supply the core root as
        // an empty parent.
        if(null == rootDao)
        {
            return rootDao = springContext.getBean(RootDao.class);
        }
        return rootDao;
    }

    protected State getState(F from, MetaClass metaClass)
    {
        // Returns null when the metaclass has no state attribute or when reading or resolving the
        // state fails. processProperties then applies no state settings and leaves the
        // editComments permission unset.
        if(metaClass.hasAttribute("state"))
        {
            try
            {
                Attribute attribute = metaClass.getAttribute("state");
                // The state code is read without permission checks, so state-based visibility
                // applies even when the state attribute itself is not readable.
                String stateCode = (String)accessorHelper.getAttributeValueWithoutPermission(from, attribute);
                return metaClass.getWorkflow().getState(stateCode);
            }
            catch(Exception e)
            {
                // Failures are only logged at debug level, so a state that cannot be resolved does
                // not stop mapping.
                logger.debug(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Возвращает признак видимости/редактирования атрибута объекта с учетом настроек StateSetting.
     */
    protected boolean getStateAttrVisibility(F from, Map<String, StateSetting> stateSettings, Attribute attr, boolean edit)
    {
        StateSetting sts = stateSettings.get(attr.getCode());

        // An attribute with no setting for the state is visible and editable. Editing needs both
        // canView and canEdit, so a setting with canEdit true but canView false still forbids
        // editing.
        return sts != null ? (edit ? (sts.isCanView() && sts.isCanEdit()) : sts.isCanView()) : true;
    }

    /**
     * Возвращает значение атрибута без проверки прав доступа
     */
    protected Object getValueWithoutPermission(F from, Attribute attr) throws AuthorizeException
    {
        // Reads bypass attribute permissions. processProperties calls this only after
        // haveToGetAttrValue allowed it, while convertValue0 reads aggregate components through it
        // directly.
        if(ru.weldalix.metainfo.shared.Constants.ENTITY_COLLECTION_TYPES.contains(attr.getType().getCode()))
        {
            // Загрузка не более 21 объекта коллекции (на один больше, чем предзагружается в LazyCollection).
            return accessorHelper.getAttributeValueWithoutPermission(from, attr, 21);
        }
        return accessorHelper.getAttributeValueWithoutPermission(from, attr);
    }

    /**
     * Определяет, надо ли получать значение атрибута
     */
    protected boolean haveToGetAttrValue(boolean readPermission)
    {
        // Hook between the permission check and the value read. As written, a value is read
        // exactly when read permission was granted.
        return readPermission;
    }

    /**
     * Заполнение свойств DtObject-а на основе требуемых атрибутов
     * 
     * @param from the object to transfer
     * @param to the result of converstion
     * @param mappingContext the mapping context
     * @param metaClass the meta class of from type
     */
    protected void processProperties(F from, AbstractDtObject to, MappingContext mappingContext, MetaClass metaClass)
    {
        // чтобы не читать в цикле создаем свойства целиком
        DtoProperties dtProps = mappingContext.getProperties();
        // EMPTY_COLLECTIONS lists attribute codes whose value is set to an empty list without
        // loading.
        Collection<String> emptyCollections = (Collection<String>)mappingContext.getOverrideProperty("EMPTY_COLLECTIONS");

        // The state is resolved once per object and reused for every attribute and for the
        // comments flag at the end.
        State state = getState(from, metaClass);

        // коды требуемых атрибутов
        Collection<Attribute> attributes = getAttributes(metaClass, dtProps);

        // получение настроек видимости для переданных атрибутов
        Collection<String> attrCodes = new HashSet<String>(Collections2.transform(attributes, HasCode.CODE_EXTRACTOR));
        // Settings are fetched only for the selected attribute codes. With no state, an empty map
        // makes every attribute visible and editable as far as the state is concerned.
        Map<String, StateSetting> stateSettings =
                state != null ? state.getStateSettings(attrCodes) : new HashMap<String, StateSetting>();

        SimpleAuthorizationContext authCtx = createAuthContext(from, mappingContext, metaClass);

        for(Attribute attr : attributes)
        {
            String attrCode = attr.getCode();

            long startTime = 0;

            if(logger.isTraceEnabled())
            {
                startTime = System.currentTimeMillis();
                logger.trace("Processing property: " + attrCode + " from: " + ((IUUIDIdentifiable)from).getUUID() +
                             "; Context: " + mappingContext);
            }

            try
            {

                // With attribute checking off, read permission is granted for every attribute
                // without asking the authorization service.
                boolean checkAttrPermissions = mappingContext.isCheckAttrPermissions();

                boolean readPermission = checkAttrPermissions
                    ? getAttrPermission(authCtx, attr, false)
                    : true;

                // Read permission and state visibility are stored separately on the DTO, and the
                // state flag does not stop the value from being read here.
                to.setReadPermissions(attrCode,
                        readPermission,
                        getStateAttrVisibility(from, stateSettings, attr, false));

                boolean writePermission = false;

                if(haveToGetAttrValue(readPermission))
                {
                    if(!attr.isComputable() &&
                       !CollectionUtils.isEmpty(emptyCollections) && emptyCollections.contains(attrCode))
                    {
                        // Only non-computable attributes listed in EMPTY_COLLECTIONS take this
                        // shortcut; computable ones are always evaluated. The empty list is stored
                        // without passing through convertValue.
                        to.setProperty(attrCode, new ArrayList<Object>());
                    }
                    else
                    {
                        // Order matters: raw value, then transformAttrValue for special
                        // attributes, then every MappingContextStrategy in list order, then
                        // convertValue. Strategies therefore see values before convertValue turns
                        // them into DTOs.
                        Object rawValue = getValueWithoutPermission(from, attr);
                        Object value = transformAttrValue(from, attr, rawValue);
                        // Пропускаем полученные значения атрибута через стратегии mappingContext
                        List<MappingContextStrategy> strategies = mappingContext.getMappingContextStrategies();
                        for(MappingContextStrategy strategy : strategies)
                        {
                            value = strategy.process(value, attr);
                        }

                        // A null here means no sub-properties, so nested entities get the
                        // lightweight DTO built in convertValue0.
                        DtoProperties attrProperties = dtProps == null ? null : dtProps.getSubProperties(attrCode);

                        to.setProperty(attrCode, convertValue(from, attr, value, attrProperties, mappingContext));
                    }
                    // Write permission is evaluated only when a value was read. It needs write
                    // checking on in the context and, with attribute checking on, edit permission
                    // on the attribute as well.
                    writePermission = mappingContext.isCheckWritePermissions() && (!checkAttrPermissions || getAttrPermission(authCtx, attr, true));
                }

                // An attribute without read permission is always reported as not writable. The
                // state edit flag is stored alongside.
                to.setWritePermissions(attrCode,
                        writePermission && readPermission,
                        getStateAttrVisibility(from, stateSettings, attr, true));
            }
            finally
            {
                if(logger.isTraceEnabled())
                {
                    logger.trace("Processed(" +
                                 (System.currentTimeMillis() - startTime) + ") property: " + attrCode +
                                 " from: " + ((IUUIDIdentifiable)from).getUUID() + "; Context: " +
                                 mappingContext);
                }
            }
        }
        // The card caption is computed after all properties are set, because getCaptionTitle reads
        // from the filled DTO. The NO_NAME_MAPPING override skips it.
        if(mappingContext.getOverrideProperty("NO_NAME_MAPPING") == null)
        {
            setObjectCardCaption(from, to);
        }

        // выставляем признак возможности редактирования комментариев
        setCommentsEditProperty(to, state);
    }

    /**
     * Трансформирует значение атрибута перед его непосредственной трансформацией.
     * 
     * @param from объект в котором производится трансформация атрибута
     * @param attr модель трансформируемого атрибута
     * @param value текущее значение атрибута
     * @return результат трансформации значения атрибута
     */
    protected Object transformAttrValue(F from, Attribute attr, Object value)
    {
        // A null parent becomes the core root only when the attribute's metaclass has exactly two
        // outgoing parent relations; with one or three, the null stays.
        if("parent".equals(attr.getCode()) && value == null)
        {
            // при двух исходящих родительских отношениях незаполненным родителем считается корень
            Collection<Relation> parentRel = Collections2.filter(attr.getMetaClass().getOutgoingRelation(), RelationFilters.isParent());
            if(2 == parentRel.size())
            {
                return getRootDao().getCoreRoot();
            }
        }
        // For mail classes, a null value returns here, before the eventType branch below is
        // reached.
        if(Constants.MailLogRecord.FQN.isSomeClass(from.getMetaClass()) || Constants.Mail.FQN.isSomeClass(from.getMetaClass()))
        {
            if(value == null)
            {
                return null;
            }

            if("createdObjects".equals(attr.getCode()) || "addedComments".equals(attr.getCode())
                    || "editedObjects".equals(attr.getCode()))
            {
                // These attributes hold UUID strings, and the returned value is the collection of
                // objects loaded for them.
                Collection<String> uuids = (Collection<String>)value;
                Collection<IUUIDIdentifiable> objects = getDaoHelper().list(uuids);
                // The stored attribute on from is rewritten only when some UUIDs no longer load:
                // to null if none remain, otherwise to a sorted set of the found UUIDs. For stored
                // u1, u2, u3 where u2 is gone, the attribute becomes {u1, u3} and two objects are
                // returned.
                if(objects.size() < uuids.size())
                {
                    if(objects.isEmpty())
                    {
                        accessorHelper.setAttributeValue(from, attr.getCode(), null);
                    }
                    else
                    {
                        accessorHelper.setAttributeValue(from, attr.getCode(), Sets.newTreeSet(
                                Collections2.transform(objects, UuidHelper.SAFE_UUID_EXTRACTOR)));
                    }
                }
                return objects;
            }
            if("processingRule".equals(attr.getCode())
                    || "connection".equals(attr.getCode())
                    || "schedulerTask".equals(attr.getCode()))
            {
                // The value is a code string. Each of the three attributes is looked up through
                // its own mail processing service call, and only one branch can match.
                Object actualValue = null;
                if("processingRule".equals(attr.getCode()))
                {
                    actualValue = mailProcessingInfoService.getMailProcessorRule((String)value);
                }
                if("connection".equals(attr.getCode()))
                {
                    actualValue = mailProcessingInfoService.getInboundMailServerConfig((String)value);
                }
                if("schedulerTask".equals(attr.getCode()))
                {
                    actualValue = mailProcessingInfoService.getReceiveMailTask((String)value);
                }

                // ссылка на несуществующий объект очищается
                if(actualValue == null)
                {
                    // A code that no longer resolves is cleared on from and mapped to null.
                    accessorHelper.setAttributeValue(from, attr.getCode(), null);
                    return null;
                }

                if("connection".equals(attr.getCode()))
                {
                    // Connections are titled from username and host, so user u on host h gives "u
                    // (h)". The DTO UUID is the item's code.
                    return new SimpleDtObject(((HasCode)actualValue).getCode(), String.format("%s (%s)", ((InboundMailServerConfig)actualValue)
                            .getUsername(), ((InboundMailServerConfig)actualValue).getHost()));
                }
                // Rules and scheduler tasks are titled with their localized title and keyed by
                // their code.
                return new SimpleDtObject(((HasCode)actualValue).getCode(),
                        metainfoUtils.getLocalizedValue(((IHasI18nTitle)actualValue).getTitle()));
            }
        }
        // eventType codes become a DTO whose UUID is the code and whose title is the message for
        // key MailLogRecord.<code>.
        if(Constants.MailLogRecord.FQN.isSomeClass(from == null ? null : from.getMetaClass())
                && "eventType".equals(attr.getCode()))
        {
            return new SimpleDtObject((String)value, messages.getMessage("MailLogRecord." + (String)value));
        }
        return value;
    }

    private Collection<Attribute> getAttributes(MetaClass metaClass, @Nullable DtoProperties dtoProperties)
    {
        // Requested codes, plus hardcoded attribute codes when system attributes are requested,
        // are collected into one set.
        Set<String> properties = Sets.newHashSet();
        if(dtoProperties != null && dtoProperties.getProperties() != null)
        {
            properties.addAll(dtoProperties.getProperties());
        }
        if(dtoProperties != null && dtoProperties.isWithSystem())
        {
            List<String> hardcoded = FluentIterable
                    .from(metaClass.getAttributes())
                    .filter(HasHardcoded.IS_HARDCODED)
                    .transform(HasCode.CODE_EXTRACTOR)
                    .toList();
            properties.addAll(hardcoded);
        }
        // если properties пуст, то загружаем все атрибуты
        if(!ObjectUtils.isEmpty(properties))
        {
            // загружаем также атрибуты доступные всегда
            properties.addAll(ALLWAYS_TRANSFER);
            // When specific attributes are requested, the always-transferred codes and the card
            // caption attribute are added, so setObjectCardCaption later finds its value on the
            // DTO. A request for author alone becomes author, title, removed, parent, state and
            // the caption code, if one is configured.
            try
            {
                ContentInfo form = metainfoService.getNullableUiForm(metaClass.getFqn(), "__window__");
                if(form != null)
                {
                    Window content = (Window)metainfoService.getUiForm(metaClass.getFqn(), "__window__").getContent();
                    String objectCardCaptionCode = content.getObjectCardCaptionAttributeCode();
                    if(!StringUtilities.isEmpty(objectCardCaptionCode))
                    {
                        properties.add(objectCardCaptionCode);
                    }
                }
            }
            catch(ClassMetainfoServiceException e)
            {
                // If the window form cannot be read, the caption attribute is left out and the
                // error is only logged at debug level.
                logger.debug(e.getMessage(), e);
            }
        }
        // An empty set selects every attribute of the metaclass; this happens with null
        // properties, or with an empty request that does not ask for system attributes. Otherwise,
        // codes the metaclass lacks are ignored.
        Predicate<Attribute> predicate = ObjectUtils.isEmpty(properties)
            ? Predicates.alwaysTrue()
            : AttributeFilters.inCodes(properties);
        return CollectionUtils.select(metaClass.getAttributes(), predicate);
    }

    /**
     * Если задан код обычного атрибута, возвращается его значение. Для type_name_and_title и without_caption
     * возвращается формат: <тип объекта> "<название объекта>", для корня - только название.
     * 
     * @param attrCode код отображаемого свойства
     * @param from текущий объект
     * @param to возвращаемый дто объекта
     * @return заголовок объекта для карточки
     */
    private String getCaptionTitle(String attrCode, F from, AbstractDtObject to)
    {
        MetaClass metainfo = metainfoService.getMetaClass(from.getMetaClass());
        // Any code other than the two special ones reads the already-mapped property, which must
        // be a String or null.
        if(!attrCode.equals("type_name_and_title") && !attrCode.equals("without_caption"))
        {
            return (String)to.getProperty(attrCode);
        }
        ClassFqn fqn = metainfo.getFqn();
        String title = to.getTitle();
        // Example: metaclass title T and object title N give T "N", while the root class or a null
        // fqn gives just N.
        return fqn != null && !Constants.Root.FQN.equals(fqn) ? metainfo.getTitle() + " \"" + title + "\"" : title;
    }

    /**
     * Проверяет, есть ли у класса родительское отношение. Результат кэшируется по идентификатору класса.
     * 
     * @param fqn
     * @return признак наличия родительского отношения
     */
    private boolean hasPR(ClassFqn fqn)
    {
        String classId = fqn.getId();
        Boolean result = cachedPR.get(classId);
        if(result == null)
        {
            // Two concurrent misses may both look up and store the same class id; the map keeps
            // one entry either way.
            result = metainfoService.getMetaClass(classId).isHasParentRelation();
            cachedPR.put(classId, result);
        }
        return result;
    }

    /**
     * Инициализация значения кода атрибута, значение которого указывается на карточке объекта.
     * 
     * @param fqn
     * @return если класс рут, то возвращает имя атрибута заголовка объекта, иначе - type_name_and_title
     */
    private String initObjCardCaptionCode(ClassFqn fqn)
    {
        // The root class uses its plain title as caption, and every other class gets the
        // type-and-title format of getCaptionTitle.
        return fqn.equals(Constants.Root.FQN) ? "title" : "type_name_and_title";
    }

    private void setCommentsEditProperty(AbstractDtObject to, State state)
    {
        // Without a workflow state, no editComments permission is set, so the DTO keeps whatever
        // value it already holds.
        if(null == state)
        {
            return;
        }

        StateSetting setting = state.getStateSetting("@comment");
        // The @comment state setting controls comment editing; a state without that setting allows
        // editing.
        boolean isCanEdit = null == setting ? true : setting.isCanEdit(); 
        to.setPermission("editComments", isCanEdit);
        
    }

    /**
     * Выставляет свойство заголовка объекта на карточке.
     * 
     * @param from исходный объект
     * @param to возвращаемый DtObject
     */
    private void setObjectCardCaption(F from, AbstractDtObject to)
    {
        try
        {
            // Classes without a window form get no card_caption.
            ContentInfo form = metainfoService.getNullableUiForm(from.getMetaClass(), "__window__");
            if(form == null)
            {
                return;
            }

            Window content = (Window)form.getContent();
            String objectCardCaptionCode = content.getObjectCardCaptionAttributeCode();
            if(objectCardCaptionCode == null)
            {
                // A missing caption code is given its default and stored back on the form content,
                // so later calls find it set.
                objectCardCaptionCode = initObjCardCaptionCode(from.getMetaClass());
                content.setObjectCardCaptionAttributeCode(objectCardCaptionCode);
            }

            String value = getCaptionTitle(objectCardCaptionCode, from, to);

            to.setProperty("card_caption", value);
        }
        catch(ClassMetainfoServiceException e)
        {
            // Metainfo errors are only logged at debug level, and the DTO is left without
            // card_caption.
            logger.debug(e.getMessage(), e);
        }
    }
}

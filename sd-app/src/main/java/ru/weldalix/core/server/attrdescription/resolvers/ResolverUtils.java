/*
 * Chooses how an attribute value is converted by looking up resolvers under the attribute's type
 * code. init runs once after injection and fills a multimap from type code to resolver, wrapping
 * element resolvers in CollectionResolver for list-valued types. Each public method wraps its
 * context in a small function object naming the operation (plain resolve, raw resolve, validate,
 * unwrap). resolv or resolvCollection then applies that object to the resolvers registered for the
 * code and returns the first result that does not throw FxException. When none succeeds, the last
 * FxException is wrapped with the attribute code and raw value.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.common.base.Function;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Выбор преобразователя значения по коду типа атрибута.
 */
@Component
public class ResolverUtils
{
    @Inject
    AggregatedResolver aggregatedResolver;
    @Inject
    ResponsibleResolver responsibleResolver;
    @Inject
    @Named("UUIDIdentifiableResolver")
    UUIDIdentifiableResolver uuidIdentifiableResolver;

    @Inject
    CatalogItemResolver catalogItemResolver;
    @Inject
    BooleanResolver booleanResolver;
    @Inject
    ClassFqnResolver classFqnResolver;
    @Inject
    StringResolver stringResolver;
    @Inject
    CaseResolver caseResolver;
    @Inject
    ColorResolver colorResolver;
    @Inject
    DateResolver dateResolver;
    @Inject
    DateTimeResolver dateTimeResolver;
    @Inject
    DateTimeIntervalResolver dateTimeIntervalResolver;
    @Inject
    DoubleResolver doubleResolver;
    @Inject
    HyperlinkResolver hyperlinkResolver;
    @Inject
    LongResolver longResolver;
    @Inject
    EmptyResolver emptyResolver;
    @Inject
    TimerResolver timerResolver;
    @Inject
    BackTimerResolver backTimerResolver;
    @Inject
    UUIDResover uuidResolver;
    @Inject
    FileResolver fileResolver;
    @Inject
    MessageFacade messages;
    /**
     * Also fills the injected fields of the CollectionResolver instances built in init, since
     * objects created with new get no injection from Spring.
     */
    @Inject
    SpringContext springContext; //используется валидатором для списков
    /**
     * Обертка для получения доступа к полям контекста при перехвате
     */
    private static abstract class AbstractAttributeFunction extends AbstractFunction
    {
        public AbstractAttributeFunction(ResolverContext context)
        {
            super(context);
        }

        /**
         * Reads the code from the context's attribute, so every function of this kind needs a
         * context built with a non-null attribute.
         */
        @Override
        public String getAttributeCode()
        {
            return context.getAttribute().getCode();
        }
    }

    /**
     * Base of all function objects; keeping the context here lets handleException report the
     * attribute code and raw value whichever operation failed.
     */
    private static abstract class AbstractFunction implements Function<Resolver<?>, Object>
    {
        protected final ResolverContext context;

        public AbstractFunction(ResolverContext context)
        {
            this.context = context;
        }

        /**
         * A null code makes handleException rethrow the resolver's own exception unwrapped.
         */
        public abstract String getAttributeCode();

        public Object getRawValue()
        {
            return context.getRawValue();
        }
    }

    /**
     * Функция разбора аттрибута
     */
    private static class AttributeFunction extends AbstractAttributeFunction
    {
        public AttributeFunction(ResolverContext context)
        {
            super(context);
        }

        @Override
        public Object apply(Resolver<?> resolver)
        {
            return resolver.resolv(context);
        }
    }

    /**
     * Функция разбора аттрибута до raw значений
     */
    private static class AttributeRawFunction extends AbstractAttributeFunction
    {
        public AttributeRawFunction(ResolverContext context)
        {
            super(context);
        }

        @Override
        public Object apply(Resolver<?> resolver)
        {
            return resolver.resolvRaw(context);
        }
    }

    /**
     * Функция разбора и валидации аттрибута
     */
    private static class AttributeValidateFunction extends AbstractAttributeFunction
    {
        /**
         * Limit on list size, applied only when the chosen resolver is a CollectionResolver.
         */
        private Integer limit;
        private final SpringContext springContext;

        public AttributeValidateFunction(ResolverContext context, Integer limit, SpringContext springContext)
        {
            super(context);
            this.limit = limit;
            this.springContext = springContext;
        }

        @Override
        public Object apply(Resolver<?> resolver)
        {
            // The registered CollectionResolver is shared, so a new copy carrying the limit is
            // built for this call and autowired because Spring did not create it. Other resolvers
            // validate with no limit applied.
            if(resolver instanceof CollectionResolver)
            {
                CollectionResolver<?> collectionResolver = new CollectionResolver<>((CollectionResolver<?>)resolver, limit);
                springContext.autowireBean(collectionResolver);
                return collectionResolver.resolvAndValidate(context);
            }

            return resolver.resolvAndValidate(context);
        }
    }

    /**
     * Функция простого (не требующего контекста) разбора
     */
    private static class SimpleFunction extends AbstractFunction
    {
        /**
         * Supplied by the caller because the context may have no attribute.
         * resolvCollection(String, Object) passes an empty string, which is not null, so its
         * errors are still wrapped.
         */
        private String attributeCode;

        SimpleFunction(ResolverContext context, String attributeCode)
        {
            super(context);
            this.attributeCode = attributeCode;
        }

        @Override
        public Object apply(Resolver<?> resolver)
        {
            return resolver.resolv(context);
        }

        @Override
        public String getAttributeCode()
        {
            return this.attributeCode;
        }
    }

    /**
     * Утилита, разворачивающая атрибут в нужный тип.
     */
    private static class UnwrapFunction extends AbstractAttributeFunction
    {
        private final Class<?> type;
        private final WrapperOptions options;

        public UnwrapFunction(ResolverContext context, Class<?> type, WrapperOptions options)
        {
            super(context);
            this.type = type;
            this.options = options;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object apply(Resolver<?> input)
        {
            // Here the context's raw value is the already resolved value passed to unwrap; the
            // cast is needed because the resolver's value type is not known at this point.
            return ((Resolver<Object>)input).unwrap(context.getRawValue(), type, options);
        }
    }

    /**
     * Keyed by attribute type code. init puts one resolver per code, while the loops in resolv and
     * resolvCollection accept several and try them in turn.
     */
    private Multimap<String, Resolver< ? >> resolverMap = CollectionUtils.newMultimap();

    @PostConstruct
    public void init()
    {
        // Element resolvers are wrapped so that list-valued types resolve each element with them.
        CollectionResolver<File> fileCollectionResolver = new CollectionResolver<File>(fileResolver);
        CollectionResolver<IUUIDIdentifiable> uuidIdentifiableCollectionResolver = new CollectionResolver<>(uuidIdentifiableResolver);
        CollectionResolver<ClassFqn> classFqnCollectionResolver = new CollectionResolver<>(classFqnResolver);
        CollectionResolver<IUUIDIdentifiable> catalogItemCollectionResolver = new CollectionResolver<>(catalogItemResolver);
        CollectionResolver<String> stringCollectionResolver = new CollectionResolver<>(stringResolver);

        // These wrappers are built with new, so autowireBean fills their injected fields before
        // first use.
        springContext.autowireBean(fileCollectionResolver);
        springContext.autowireBean(uuidIdentifiableCollectionResolver);
        springContext.autowireBean(classFqnCollectionResolver);
        springContext.autowireBean(catalogItemCollectionResolver);

        resolverMap.put("aggregate", aggregatedResolver);
        resolverMap.put("responsible", responsibleResolver);
        
        resolverMap.put("file", fileCollectionResolver);
        // Both link types share one wrapper instance, so they resolve identically.
        resolverMap.put("backBOLinks", uuidIdentifiableCollectionResolver);
        resolverMap.put("boLinks", uuidIdentifiableCollectionResolver);

        resolverMap.put("bool", booleanResolver);
        resolverMap.put("caseList", classFqnCollectionResolver);
        resolverMap.put("catalogItem", catalogItemResolver);
        resolverMap.put("catalogItemSet", catalogItemCollectionResolver);
        resolverMap.put("color", colorResolver);
        resolverMap.put("date", dateResolver);
        resolverMap.put("dateTime", dateTimeResolver);
        resolverMap.put("dtInterval", dateTimeIntervalResolver);
        resolverMap.put("double", doubleResolver);
        resolverMap.put("hyperlink", hyperlinkResolver);
        resolverMap.put("integer", longResolver);
        resolverMap.put("license", stringCollectionResolver);
        resolverMap.put("metaClass", caseResolver);    
        resolverMap.put("object", uuidIdentifiableResolver);
        resolverMap.put("richtext", stringResolver);
        resolverMap.put("state", stringResolver);
        resolverMap.put("text", stringResolver);
        resolverMap.put("uuid", uuidResolver);
        resolverMap.put("string", stringResolver);
        
        // From here on, codes without a type-specific conversion share emptyResolver; timer and
        // backTimer are the exceptions with their own resolvers.
        resolverMap.put("unknown", emptyResolver);
        resolverMap.put("fileContent", emptyResolver);
        resolverMap.put("timer", timerResolver);
        resolverMap.put("backTimer", backTimerResolver);
        resolverMap.put("secGroups", emptyResolver);
        resolverMap.put("multiClassObjects", emptyResolver);
        resolverMap.put("systemObject", emptyResolver);
        resolverMap.put("systemState", emptyResolver);
        resolverMap.put("recordType", emptyResolver);
        resolverMap.put("eventActionAction", emptyResolver);
        resolverMap.put("eventActionEvent", emptyResolver);
        resolverMap.put("eventActionLinkedClasses", emptyResolver);
    }

    /**
     * Преобразует значение в dto без валидации
     * @param context контекст
     */
    public <T> T resolv(ResolverContext context)
    {
        // The type code comes from the context's attribute, so the context must have one; errors
        // are reported under that attribute's code.
        return (T)resolv(getAttrTypeCode(context.getAttribute()), new AttributeFunction(context));
    }

    /**
     * Преобразует значение в dto без валидации
     * @param context контекст
     * @param attributeCode строковый код аттрибута для отчета об ошибках
     */
    public <T> T resolv(String typeCode, ResolverContext context, String attributeCode)
    {
        // Takes the type code directly, so it works for contexts without an attribute;
        // attributeCode is used only in error reports.
        return (T)resolv(typeCode, new SimpleFunction(context, attributeCode));
    }

    /**
     * Преобразует значение в dto с валидацией
     * @param context контекст
     */
    public <T> T resolvAndValidate(ResolverContext context)
    {
        // Delegates with DtoCriteria.NO_LIMIT, so list values are validated without a size limit.
        return resolvAndValidate(context, DtoCriteria.NO_LIMIT);
    }

    /**
     * Преобразует значение в dto с валидацией
     * @param context контекст
     * @param limit ограничение на количество элементов при сохранений списка
     */
    public <T> T resolvAndValidate(ResolverContext context, Integer limit)
    {
        return (T)resolv(getAttrTypeCode(context.getAttribute()),
                new AttributeValidateFunction(context, limit, springContext));
    }

    /**
     * Преобразует значение в список dto
     * @param attribute аттрибут
     * @param rawValue значение
     */
    public <T> Collection<T> resolvCollection(Attribute attribute, Object rawValue)
    {
        // Unlike resolv, the result is always a collection: the protected resolvCollection wraps a
        // single-value resolver in CollectionResolver.
        return resolvCollection(getAttrTypeCode(attribute),
                new AttributeFunction(new ResolverContext(attribute, rawValue, null)));
    }

    /**
     * Преобразует значение в список dto
     */
    public <T> Collection<T> resolvCollection(String typeCode, Object rawValue)
    {
        // No attribute is available, so a SimpleFunction with an empty code is used for error
        // reporting.
        return resolvCollection(typeCode, new SimpleFunction(new ResolverContext(null, rawValue, null), ""));
    }

    /**
     * Преобразует значение в список dto raw значений   
     */
    public <T> Collection<T> resolvCollectionRaw(Attribute attribute, Object rawValue)
    {
        // Same lookup as resolvCollection(Attribute, Object), but each resolver's resolvRaw is
        // called instead of resolv.
        return resolvCollection(getAttrTypeCode(attribute),
                new AttributeRawFunction(new ResolverContext(attribute, rawValue, null)));
    }

    /**
     * Преобразует значение в нужный тип
     * @param value значение
     * @param type тип
     * @param options опции
     */
    @SuppressWarnings("unchecked")
    public <X> X unwrap(Object value, Class<X> type, WrapperOptions options)
    {
        // Both the type code and the context's attribute come from options, so options must carry
        // an attribute. The value is placed in the context as its raw value for UnwrapFunction.
        return (X)resolv(options.getAttribute().getType().getCode(),
                new UnwrapFunction(new ResolverContext(options.getAttribute(), value, null),
                        type,
                        options));
    }

    @SuppressWarnings("unchecked")
    protected Object resolv(String typeCode, AbstractFunction func)
    {
        // A Guava Multimap returns an empty collection for an unknown code, so the loop does not
        // run, lastError stays null and handleException gets no cause to wrap.
        Collection<Resolver< ? >> resolvers = resolverMap.get(typeCode);
        FxException lastError = null;
        for(Resolver< ? > resolver : resolvers)
        {
            try
            {
                // Only FxException moves on to the next resolver; any other exception, such as a
                // NumberFormatException from LongResolver, leaves this method at once.
                return func.apply(resolver);
            }
            catch(FxException e)
            {
                lastError = e;
            }
        }

        // Reached only when every resolver failed or none was registered for the code.
        throw handleException(lastError, func);
    }

    @SuppressWarnings("unchecked")
    protected <T> Collection<T> resolvCollection(String typeCode, AbstractFunction func)
    {
        Collection<Resolver< ? >> resolvers = resolverMap.get(typeCode);

        // Unlike resolv, an unknown type code falls back to emptyResolver instead of failing at
        // once.
        if(resolvers.isEmpty())
            resolvers = Collections.singleton(emptyResolver);

        FxException lastError = null;
        for(Resolver< ? > resolver : resolvers)
        {
            try
            {
                // A single-value resolver gets a fresh CollectionResolver for this call, and that
                // wrapper is not passed to autowireBean.
                if(!(resolver instanceof CollectionResolver))
                    resolver = new CollectionResolver<>(resolver);

                return (Collection<T>)func.apply(resolver);
            }
            catch(FxException e)
            {
                lastError = e;
            }
        }

        throw handleException(lastError, func);
    }

    private String getAttrTypeCode(Attribute attribute)
    {
        return attribute.getType().getCode();
    }

    private FxException handleException(FxException e, AbstractFunction func)
    {
        // With a code, the failure becomes a ResolverException naming the code and the raw value
        // and keeping the last resolver error as cause. With a null code, the last error is
        // rethrown as is.
        return func.getAttributeCode() != null
                ? new AbstractResolver.ResolverException(func.getAttributeCode(), func.getRawValue(), e)
                : e;
    }
}

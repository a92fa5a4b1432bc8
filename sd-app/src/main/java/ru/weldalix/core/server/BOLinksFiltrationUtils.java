/*
 * Runs attribute filtration scripts and turns their results into objects for selection lists. Each
 * script call goes through authorizeRunner.callWithAllPermission with bindings from getBindings:
 * user, permittedFqns for link attributes, and subject, a SimpleDtObject filled from the form
 * properties and wrapped with the shared ScriptDtOHelperForFakeObject. Form properties are
 * completed from defaults when adding, or from the loaded object when editing, and aggregate
 * attributes are then split into their components. Raw results are resolved through resolverUtils.
 * init must run before any script call, because the helper is created there.
 */
package ru.weldalix.core.server;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.attrdescription.resolvers.AggregatedResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.attrdescription.resolvers.ResponsibleResolver;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Утилиты для фильтрации значений атрибутов скриптом
 */
@Component
public class BOLinksFiltrationUtils
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private MessageFacade messages;
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    private AuthorizationService authorize;
    @Inject
    private ScriptService scriptService;
    @Inject
    private ResolverUtils resolverUtils;
    @Inject
    private SpringContext springContext;
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoader;
    @Inject
    private DaoHelper daoHelper;
    @Inject
    private AggregatedResolver aggregateResolver;
    @Inject
    private ResponsibleResolver responsibleResolver;

    /**
     * Created in init rather than at declaration: the helper's constructor hands over the injected
     * services, and those are still null while the component is being constructed.
     */
    private ScriptDtOHelperForFakeObject helper;

    /**
     * Хелпер для скриптовых значений у фейкового объекта
     */
    public class ScriptDtOHelperForFakeObject extends ScriptDtOHelper
    {
        /**
         * Конструктор помошника
         */
        public ScriptDtOHelperForFakeObject()
        {
            // Passes the outer component's injected services to the base helper.
            setInjectedFields(metainfoService, accessorHelper, messages, authorize);
        }

        @Override
        public Object getAttributeValue(IHasMetaInfo rawObject, Attribute attribute, boolean isForTemplate)
        {
            // The fake subject built in getBindings is a SimpleDtObject, so script reads on it
            // take this branch: the raw property stored under the attribute code is resolved by
            // resolverUtils and wrapped for the script. Other objects use the base lookup, which
            // is always passed false for isForTemplate whatever the argument.
            if (SimpleDtObject.class.isInstance(rawObject))
            {
                SimpleDtObject obj = (SimpleDtObject)rawObject;
                Object value = obj.getProperty(attribute.getCode());
                return wrap(resolverUtils.resolv(new ResolverContext(attribute, value)));
            }
            return super.getAttributeValue(rawObject, attribute, false);
        }
    }

    /**
     * Оставляет только те объекты, которые являются исполнителями в запросах, и у которых родитель
     * (если он есть) тоже является исполнителем.
     *
     * @param collection
     *            Список объектов дерева
     * @param attribute
     *            Атрибут (не используется)
     */
    public Collection<TreeUUIDIdentifiable> filterAggregatePerformers(Collection<TreeUUIDIdentifiable> collection,
        Attribute attribute)
    {
        // Performer UUIDs for Constants.ServiceCall.FQN are looked up once per call.
        HashSet<String> performers = daoHelper.getPerformerUUIDs(Constants.ServiceCall.FQN);
        List<TreeUUIDIdentifiable> result = new ArrayList<>();
        for (TreeUUIDIdentifiable treeObj : collection)
        {
            String uuid = treeObj.getAdaptee().getUUID();
            String parentUUID = treeObj.getParent() != null ? treeObj.getParent().getUUID() : null;
            // Example: with performers {A, B}, item A under B is kept, A under C is dropped, root
            // B is kept, and C with no parent is dropped. Input order is kept in a new list, and
            // the input is not changed.
            if (performers.contains(uuid) && (parentUUID == null || performers.contains(parentUUID)))
                result.add(treeObj);
        }
        return result;
    }

    /**
     * Выполняет скрипт получения значений аттрибута для выпадающего списка.
     * 
     * @param attribute
     * @param properties
     * @return
     */
    public Set<AggregateContainer> getAggregateObjectsFromScript(final Attribute attribute,
        final IProperties properties)
    {
        // Unlike getRawObjectFromScript, the Script here is built from the script text alone,
        // without the attribute's ScriptInfo.
        Object rawValue = authorizeRunner.callWithAllPermission(new Callable<Object>()
        {
            @Override
            public Object call()
                throws Exception
            {
                String script = attribute.getScriptForFiltration();
                return scriptService.execute(new Script(script), getBindings(properties, attribute));
            }
        });
        // A null result or a returned filter gives an empty set; any other result must be a
        // Collection for the cast below, otherwise a ClassCastException is thrown.
        if (null == rawValue || rawValue instanceof IFilter)
        {
            return Collections.emptySet();
        }
        Set<Object> objectsSet = Sets.newHashSet();
        Set<List<Object>> collectionsSet = Sets.newHashSet();
        // Elements that pass NotNullPredicate are split in two: plain values and DtObjects go to
        // objectsSet, while other maps are unpacked into [value, key] pairs in collectionsSet.
        // Each set is resolved separately below.
        for (final Object obj : Collections2.filter((Collection<?>)rawValue, new CollectionUtils.NotNullPredicate()))
        {
            if (Map.class.isInstance(obj) && !DtObject.class.isInstance(obj))
            {
                // в этом случае у нас приходит map в которой: key - это fqn для резолвера, а
                // value - это значение или коллекция значений
                for (Map.Entry<Object, Object> entry : ((Map<Object, Object>)obj).entrySet())
                {
                    // Example: {K1: [x, y], K2: z} yields the pairs [x, K1], [y, K1] and [z, K2];
                    // because the pairs are lists held in a HashSet, an identical pair coming from
                    // another map is stored once.
                    final Object key = entry.getKey();
                    // в случае, если это коллекция добавляем элементы с подтипом, к которому !они! принадлежат
                    if (Collection.class.isInstance(entry.getValue()))
                        collectionsSet.addAll(Collections2.transform((Collection<?>)entry.getValue(),
                            new Function<Object, List<Object>>()
                            {
                                @Override
                                public List<Object> apply(Object input)
                                {
                                    return Lists.newArrayList(input, key);
                                }
                            }));
                    else
                    {
                        // иначе добавляем пару из значения и fqn для резолва
                        collectionsSet.add(Lists.newArrayList(entry.getValue(), key));
                    }
                }
            }
            else
            {
                objectsSet.add(obj);
            }
        }
        // Both resolutions go into one HashSet, so equal containers from the two paths collapse
        // into one and no order is kept.
        Set<AggregateContainer> result = Sets.newHashSet();
        result.addAll(resolverUtils.resolvCollection(attribute, objectsSet));
        result.addAll(resolverUtils.resolvCollection(attribute, collectionsSet));
        return result;

    }

    /**
     *
     * Возвращает хелпер для скриптовых значений
     *
     * @return хелпер
     */
    public ScriptDtOHelperForFakeObject getDtoHelper()
    {
        // Returns null until init has run.
        return helper;
    }

    /**
     * Выполняет скрипт получения значений аттрибута для выпадающего списка.
     * 
     * @param attribute
     * @param properties
     * @return
     */
    public List<IUUIDIdentifiable> getObjectsFromScript(final Attribute attribute, final IProperties properties)
    {
        // Runs the attribute's script together with its ScriptInfo, then resolves the result; a
        // null script result yields an empty list.
        Object rawValue = getRawObjectFromScript(attribute, properties);
        return resolveRawValue(attribute, rawValue);
    }

    /**
     * Выполняет скрипт и возвращает его результат списком.
     *
     * @return {@link List} of {@link Object}.
     */
    public List<Object> getObjectsFromScript(final Script script, final IProperties properties, final ClassFqn fqn)
    {
        // Bindings come from the class fqn alone, so there is no permittedFqns here; the script
        // result is cast to a collection of objects.
        Collection<Object> rawValue = authorizeRunner.callWithAllPermission(new Callable<Collection<Object>>()
        {
            @Override
            public Collection<Object> call()
                throws Exception
            {
                return (Collection<Object>)scriptService.execute(script, getBindings(properties, fqn));
            }
        });
        return CollectionUtils.asArrayList(rawValue);
    }

    /**
     *
     * Возвращает результат выполнения скрипта без резолва
     *
     * @param attribute - атрибут, для которого выполняется скрипт
     * @param properties - свойства для передачи в скрипт
     * @return - результат выполнения скрипта
     */
    public Object getRawObjectFromScript(final Attribute attribute, final IProperties properties)
    {
        Object rawValue = authorizeRunner.callWithAllPermission(new Callable<Object>()
        {
            @Override
            public Object call()
                throws Exception
            {
                String script = attribute.getScriptForFiltration();
                ScriptInfo scriptInfo = attribute.getScriptForFiltrationInfo();
                // Script text and ScriptInfo both come from the attribute, and the result is
                // returned unresolved.
                return scriptService.execute(new Script(script, scriptInfo), getBindings(properties, attribute));
            }
        });
        return rawValue;
    }

    /**
     * Резолвит сырое значение, вернувшееся из скрипта, в нормальный тип
     *
     * @param attribute
     *            для которого вызывается скрипт
     * @param rawValue
     *            полученное значение из скрипта
     * @return список резолвленных значений или пустой список если null
     */
    public List<IUUIDIdentifiable> resolveRawValue(Attribute attribute, Object rawValue)
    {
        // Null gives the immutable Collections.emptyList, so callers must not add to it; otherwise
        // the resolved values are copied into a list.
        return null == rawValue ? Collections.<IUUIDIdentifiable> emptyList() : CollectionUtils.asArrayList(
            resolverUtils.resolvCollection(attribute, rawValue));
    }

    @PostConstruct
    protected void init()
    {
        helper = new ScriptDtOHelperForFakeObject();
    }

    private Map<String, Object> getBindings(IProperties properties, Attribute attribute)
    {
        // Starts from the bindings for the attribute's own metaclass, then adds permittedFqns, the
        // attribute type's permitted types, for link attribute types only.
        Map<String, Object> bindings = getBindings(properties, attribute.getMetaClass().getFqn());
        if (ru.weldalix.metainfo.shared.Constants.LINK_ATTRIBUTE_TYPES.contains(attribute.getType().getCode()))
        {
            bindings.put("permittedFqns", attribute.getType().getPermittedTypes());
        }
        bindings.put("user", springContext.getCurrentEmployee());
        return bindings;
    }

    private Map<String, Object> getBindings(IProperties properties, ClassFqn fqn)
    {
        ClassFqn objFqn = fqn;
        // A metaClass property, when present, overrides the given fqn and must be a ClassFqn; it
        // decides both which attributes are prepared and the subject's metainfo.
        if (null != properties.getProperty("metaClass"))
            objFqn = (ClassFqn)properties.getProperty("metaClass");
        MetaClass metaClass = metainfoService.getMetaClass(objFqn);
        Map<String, Object> bindings = Maps.newHashMap();

        // The subject is a detached object built from properties rather than a loaded one;
        // wrapping it with helper sends the script's attribute reads to
        // ScriptDtOHelperForFakeObject.
        SimpleDtObject subject = new SimpleDtObject();

        subject.setProperties(prepareProperties(metaClass, properties));
        subject.setMetainfo(objFqn);

        bindings.put("user", springContext.getCurrentEmployee());
        bindings.put("subject", new ScriptDtObject(subject, helper));

        return bindings;
    }

    private void prepareAggregateProperties(MetaClass metaClass, IProperties properties)
    {
        // Changes properties in place, which is why both prepare methods call it on their copy.
        // For each aggregate-type attribute with a non-null value, the value is resolved into an
        // AggregateContainer, using responsibleResolver for the responsible code. Each component
        // attribute is then set to the container's object for its reference metaclass. Example:
        // with components for classes A and B and a container holding only an A object, the A
        // component gets that object and the B component is set to null, overwriting any value
        // passed in.
        for (Attribute attr : metaClass.getAttributes())
        {
            if (ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(attr.getType().getCode())
                && properties.getProperty(attr.getCode(), null) != null)
            {
                AggregateAttributeType attrType = attr.getType().cast();
                Object rawValue = properties.getProperty(attr.getCode());
                AggregateContainer container = "responsible".equals(
                    attr.getType().getCode()) ? responsibleResolver.doResolve(rawValue) : aggregateResolver.doResolve(
                        rawValue,
                        attrType);
                Map<ClassFqn, IUUIDIdentifiable> containerAsMap = container.asMap();

                for (AttributeDescription attrDesc : attrType.getAttributes())
                {
                    ClassFqn refFqn = attrDesc.getReferenceMetaClass();
                    Object value = containerAsMap.get(refFqn);
                    properties.setProperty(attrDesc.getAttribute(), value);
                }
            }
        }
    }

    private IProperties prepareProperties(MetaClass metaClass, IProperties properties)
    {
        // With no properties, the subject gets no properties either.
        if (null == properties)
            return null;

        String uuid = (String)properties.getProperty("UUID");

        // An empty or missing UUID means a new object, so attribute defaults fill the gaps.
        if (Strings.isNullOrEmpty(uuid))
            return preparePropertiesForAdd(metaClass, properties);

        try
        {
            IUUIDIdentifiable object = prefixObjectLoader.get(uuid);
            return preparePropertiesForEdit(metaClass, object, properties);
        }
        catch (Throwable e)
        {
            // Any Throwable from loading the object or from preparePropertiesForEdit ends here,
            // and add mode is used instead.
            return preparePropertiesForAdd(metaClass, properties);
        }
    }

    private IProperties preparePropertiesForAdd(MetaClass metaClass, IProperties properties)
    {
        // копируем свойства, чтобы не изменять переданный экземпляр
        properties = new MapProperties(properties);
        for (Attribute attribute : metaClass.getAttributes())
        {
            // Values already passed in win; only missing attribute codes get the attribute
            // default.
            if (properties.hasProperty(attribute.getCode()))
                continue;
            properties.setProperty(attribute.getCode(), attribute.getDefaultValue());
        }

        prepareAggregateProperties(metaClass, properties);
        return properties;
    }

    private IProperties preparePropertiesForEdit(MetaClass metaClass, IUUIDIdentifiable object, IProperties properties)
    {
        // The loaded object's class may differ from metaClass: attributes the object's class lacks
        // get defaults, the rest get the object's current value, and aggregate splitting uses the
        // object's class.
        MetaClass objectMetaClass = metainfoService.getMetaClass(object);
        properties = new MapProperties(properties);
        for (Attribute attribute : metaClass.getAttributes())
        {
            if (properties.hasProperty(attribute.getCode()))
                continue;
            if (objectMetaClass.hasAttribute(attribute.getFqn()))
            {
                Object value = accessorHelper.getAttributeValueWithoutPermission(object, attribute);
                properties.setProperty(attribute.getCode(), value);
            }
            else
            {
                properties.setProperty(attribute.getCode(), attribute.getDefaultValue());
            }
        }

        prepareAggregateProperties(objectMetaClass, properties);
        return properties;
    }
}

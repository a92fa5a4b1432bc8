package ru.weldalix.core.server;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.upload.NestedFileItem;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetaClassTitleRemovedExtractor;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.session.SessionRegistryNau;

/**
 * Spring bean that wraps the business-process registry, the DAO factory and the metainfo service
 * so callers can create, edit, delete and query objects by class FQN and attribute maps.
 */
@Component
public class CommonUtils
{
    /**
     * Функция получения {@link IUUIDIdentifiable} по строковому UUID
     */
    public static class GetIUUIDIdentifiableByUUIDFunction implements Function<String, IUUIDIdentifiable>
    {
        /**
         * Конструктор.
         *
         * @param loaderService сервис получения объекта по его UUID.
         */
        public GetIUUIDIdentifiableByUUIDFunction(IPrefixObjectLoaderService loaderService)
        {
            this.service = loaderService;
        }

        @Override
        public IUUIDIdentifiable apply(String input)
        {
            // Returns whatever the loader returns for this UUID, so a null or unknown UUID is
            // handled by the loader, not here.
            return service.get(input);
        }

        IPrefixObjectLoaderService service;
    }

    private static final Logger LOG = LoggerFactory.getLogger(CommonUtils.class);

    /**
     * Flags that control how the business process runs. They are passed to the process context,
     * not written to the object as attribute values.
     */
    private static final List<String> UTILITY_PROPERTIES = Arrays
            .asList("skipDefaultValues", "skipRequiredValidation",
                    "skipUniqueValidation", "skipWorkflowOperations");

    @Inject
    private IPrefixObjectLoaderService loaderService;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private IBusinessOperationsRegistry boRegistry;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private SpringContext springContext;
    @Inject
    private MappingService mapperService;
    @Inject
    private MetaClassTitleRemovedExtractor metaclassTitleRemovedExtractor;
    @Inject
    private SessionRegistryNau sessionRegistry;
    @Inject
    private LicensingService licensingService;

    /**
     * Mutable copy of the defaults, so modules can register more flags through
     * addUtilityProperties without changing the shared constant list.
     */
    private Set<String> utilityProperties = Sets.newHashSet(UTILITY_PROPERTIES);

    /**
     * Maps a metaclass to a DTO whose UUID is the FQN string. It also sets a "removed" flag so
     * callers can tell removed metaclasses apart.
     */
    public Function<MetaClassLite, DtObject> CREATE_FROM_METACLASSLITE =
            new Function<MetaClassLite, DtObject>()
            {
                @Override
                public DtObject apply(MetaClassLite metaClass)
                {
                    // A null metaclass gives a placeholder DTO with empty UUID, title and FQN, not
                    // null, so list transformations never hold null elements.
                    if (null == metaClass)
                    {
                        return new SimpleDtObject("", "", ClassFqn.parse(""));
                    }
                    String title = metaclassTitleRemovedExtractor.apply(metaClass);
                    DtObject dto = new SimpleDtObject(metaClass.getFqn().toString(),
                            title, metaClass.getFqn());
                    // True only for the REMOVED status. Any other status gives false.
                    dto.setProperty("removed", MetaClassLite.Status.REMOVED.equals(metaClass.getStatus()));
                    return dto;
                }
            };

    /**
     * Механизм добавления свойств для создания/редактирования объекта, которые будут использоваться в бизнес процессах
     *
     * @param properties - свойства
     */
    public void addUtilityProperties(Collection<String> properties)
    {
        // Null is rejected, but duplicates are harmless because the target is a set.
        assertNotNull(properties, "utilityProperties");
        utilityProperties.addAll(properties);
    }

    /**
     * Проверка на то чтоб аргумент не был null
     *
     * @param value - значение
     * @param name - Имя
     */
    public void assertNotNull(Object value, String name)
    {
        // Every public entry point uses this same FxException for null arguments, so callers get
        // one consistent error type.
        if (null == value)
        {
            throw new FxException("Illegal argument '" + name + "'. Must be not null.");
        }
    }

    /**
     * Прикрепить файл к субъекту
     *
     * @param source - источник(subject)
     * @param fileName - имя файла
     * @param contentType - тип контента
     * @param description - описание
     * @param content - контент
     */
    public File attachFile(IUUIDIdentifiable source, String fileName, String contentType, String description,
            byte[] content)
    {
        // Convenience overload with no relation attribute and no rich-text flag.
        return attachFile(source, null, fileName, contentType, description, content);
    }

    /**
     * Прикрепить файл к субъекту
     *
     * @param source - источник(subject)
     * @param relation - имя атрибута на классе файла, который является связью с <b>source</b>
     * @param fileName - имя файла
     * @param contentType - тип контента
     * @param description - описание
     * @param content - контент
     */
    public File attachFile(IUUIDIdentifiable source, @Nullable String relation, String fileName, String contentType,
            @Nullable String description, byte[] content)
    {
        return attachFile(source, relation, fileName, contentType, description, content, false);
    }

    /**
     * Прикрепить файл к субъекту
     * @param source - источник(subject)
     * @param relation - имя атрибута на классе файла, который является связью с <b>source</b>
     * @param fileName - имя файла
     * @param contentType - тип контента
     * @param description - описание
     * @param content - контент
     * @param isFromRichTextAttr - признак, что файл был создан при обработке картинки в атрибуте типа rtf
     */
    public File attachFile(IUUIDIdentifiable source, @Nullable String relation, String fileName, String contentType,
            @Nullable String description, byte[] content, boolean isFromRichTextAttr)
    {
        // The source must be checked here, because the next line calls getUUID on it.
        assertNotNull(source, "source");

        return attachFile(source.getUUID(), relation, fileName, contentType, description, content, isFromRichTextAttr);
    }

    /**
     * Прикрепить файл к субъекту
     * @param sourceUUID - uuid источника
     * @param relation - имя атрибута на классе файла, который является связью с объектом, имеющим uuid source
     * @param fileName - имя файла
     * @param contentType - тип контента
     * @param description - описание
     * @param blobContent - контент
     * @param isFromRichTextAttr - признак, что файл был создан при обработке картинки в атрибуте типа rtf
     */
    public File attachFile(String sourceUUID, @Nullable String relation, String fileName, String contentType,
            @Nullable String description, Blob blobContent, boolean isFromRichTextAttr)
    {

        byte[] byteContent = null;
        try
        {
            // An empty blob returns null without creating a file. This matches the empty
            // byte-array case in the overload below.
            if (blobContent.length() == 0)
                return null;
            // Blob offsets are 1-based. The length is cast to int, so content must fit in a byte
            // array.
            byteContent = blobContent.getBytes(1, (int) blobContent.length());
        }
        catch (SQLException e)
        {
            // A read failure is logged only at debug level, and the method returns null instead of
            // throwing. Callers must treat null as "no file created".
            LOG.debug(e.getLocalizedMessage());
            return null;
        }

        return attachFile(sourceUUID, relation, fileName, contentType, description, byteContent, isFromRichTextAttr);
    }

    /**
     * Прикрепить файл к субъекту
     * @param sourceUUID - uuid источника
     * @param relation - имя атрибута на классе файла, который является связью с объектом, имеющим uuid source
     * @param fileName - имя файла
     * @param contentType - тип контента
     * @param description - описание
     * @param content - контент
     * @param isFromRichTextAttr - признак, что файл был создан при обработке картинки в атрибуте типа rtf
     */
    public File attachFile(String sourceUUID, @Nullable String relation, String fileName, String contentType,
            @Nullable String description, byte[] content, boolean isFromRichTextAttr)
    {
        assertNotNull(sourceUUID, "source");

        assertNotNull(fileName, "fileName");
        assertNotNull(contentType, "contentType");
        assertNotNull(content, "content");
        // An empty array returns null, not an error, so attaching nothing leaves no file object
        // behind.
        if (content.length == 0)
            return null;

        // Each key set here becomes an operation of the AddObject process through create. Only
        // keys present in the map are processed.
        MapProperties properties = new MapProperties();
        // The creation date is the server time of this call, not taken from the caller.
        properties.setProperty("creationDate", new Date());
        properties.setProperty("source", sourceUUID);
        // A null relation and a null description are still stored as keys, so the process sees
        // them explicitly as empty.
        properties.setProperty("relation", relation);

        properties.setProperty("content", new NestedFileItem(content, fileName, contentType));
        properties.setProperty("title", fileName);
        properties.setProperty("description", description);
        properties.setProperty("imgFromRTF", isFromRichTextAttr);

        return create(Constants.File.FQN, properties);
    }

    /**
     * Подсчитать и вернуть кол-во объектов в БД, удовлетворяющих фильтру
     *
     * @param classFqn - FQN
     * @param attributes - атрибуты
     */
    public <O extends IUUIDIdentifiable> long count(ClassFqn classFqn, Map<String, Object> attributes)
    {
        // getDao checks classFqn and attributes for null before the criteria is built.
        IDao<O> dao = getDao(classFqn, attributes);
        DtoCriteria dtoCriteria = getDtoCriteria(classFqn, attributes);
        return dao.count(dtoCriteria);
    }

    /**
     * Создает бизнес-обьект
     *
     * @param fqn - FQN
     * @param properties - свойства
     */
    @SuppressWarnings("unchecked")
    public <O extends IUUIDIdentifiable> O create(ClassFqn fqn, IProperties properties)
    {
        assertNotNull(fqn, "fqn");
        assertNotNull(properties, "properties");

        // The context starts with no object. The AddObject process creates it, and it is read back
        // from the context afterwards.
        IHasObjectBOContext<O> ctx = new HasObjectBOContext<O>(null, fqn, properties);
        // Must run before addOperations. It removes the process flags from properties, so they are
        // not turned into attribute operations.
        setUtilityPropertiesToContext(properties, ctx);

        IBOProcess process = boRegistry.createProcess("AddObject");
        process.init(fqn.toString(), ctx);
        // Only the property names present become process operations. Properties absent from the
        // map stay untouched.
        process.addOperations(properties.propertyNames());
        process.perform();

        return ctx.getObject();
    }

    public <O extends IUUIDIdentifiable> O create(String fqn, IProperties properties)
    {
        assertNotNull(fqn, "fqn");
        // ClassFqn.parse decides how a malformed FQN string fails. Only null is checked here.
        return (O)create(ClassFqn.parse(fqn), properties);
    }

    /**
     * Удаляет бизнес-обьект через выполнение процесса
     *
     * @param obj - обьект
     */
    @SuppressWarnings("unchecked")
    public void delete(IUUIDIdentifiable obj)
    {
        assertNotNull(obj, "obj");

        // Reloads the object by UUID, so a detached or stale instance passed in is replaced by the
        // current one before deletion.
        obj = loaderService.get(obj.getUUID());
        ClassFqn fqn = metainfoService.getMetaClass(obj).getFqn();
        HasObjectBOContext<IUUIDIdentifiable> ctx = new HasObjectBOContext<>(obj, fqn);

        IBOProcess process = boRegistry.createProcess("DeleteObject");
        process.init(fqn.toString(), ctx);
        process.perform();
    }

    /**
     * Редактировать бизнес-обьект через выполнение процесса
     *
     * @param obj - обьект
     * @param properties - свойства
     */
    @SuppressWarnings("unchecked")
    public <O extends IUUIDIdentifiable> O edit(O obj, IProperties properties)
    {
        // Editing without a mass-operation id.
        return edit(obj, properties, null);
    }

    @SuppressWarnings("unchecked")
    public <O extends IUUIDIdentifiable> O edit(O obj, IProperties properties,  String massOperationId)
    {
        assertNotNull(obj, "obj");
        assertNotNull(properties, "properties");

        // Reloads the object by UUID, so the edit applies to the current persistent state, not the
        // instance passed in.
        obj = (O)loaderService.get(obj.getUUID());
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        HasObjectBOContext<O> ctx = new HasObjectBOContext<>(obj, fqn, properties);
        // The id may be null for single edits. It is stored on the context only for the process to
        // use.
        ctx.setMassOperationId(massOperationId);
        // Like create, this strips the process flags from the caller's properties map before
        // operations are added. The map is modified in place.
        setUtilityPropertiesToContext(properties, ctx);

        IBOProcess process = boRegistry.createProcess("EditObject");
        process.init(fqn.toString(), ctx);
        process.addOperations(properties.propertyNames());
        process.perform();

        return ctx.getObject();
    }

    /**
     * Найти сущности в БД по фильтру.
     *
     * @param classFqn - FQN
     * @param attributes - атрибуты
     *
     * @return - список сущностей которые удолетворяют фильтру
     */
    public <O extends IUUIDIdentifiable> Collection<O> find(ClassFqn classFqn, Map<String, Object> attributes)
    {
        // No result limit and no property projection, so every matching entity is loaded in full.
        return find(classFqn, attributes, null, null);
    }

    public <O extends IUUIDIdentifiable> Collection<O> find(ClassFqn classFqn, Map<String, Object> attributes,
            boolean ignoreCase)
    {
        IDao<O> dao = getDao(classFqn, attributes);
        DtoCriteria dtoCriteria = getDtoCriteria(classFqn, attributes, ignoreCase);
        return dao.list(dtoCriteria);
    }

    /**
     * Найти сущности в БД по фильтру
     *
     * @param classFqn - FQN
     * @param attributes - атрибуты
     * @param maxResult - максимальное число результатов
     *
     * @return - список сущностей которые удолетворяют фильтру
     */
    public <O extends IUUIDIdentifiable> Collection<O> find(ClassFqn classFqn, Map<String, Object> attributes,
            Integer maxResult, Collection<String> properties)
    {
        IDao<O> dao = getDao(classFqn, attributes);
        DtoCriteria dtoCriteria = getDtoCriteria(classFqn, attributes);
        // A null maxResult is passed through as is. The criteria decides whether null means no
        // limit.
        dtoCriteria.setMaxResults(maxResult);
        // The properties projection is set only when the collection is non-empty. Null or empty
        // loads all properties.
        if (!CollectionUtils.isEmpty(properties))
        {
            dtoCriteria.setProperties(properties);
        }
        return dao.list(dtoCriteria);
    }

    public <O extends IUUIDIdentifiable> Collection<O> find(String fqn, Map<String, Object> attributes)
    {
        assertNotNull(fqn, "fqn");
        // Case-sensitive matching by default.
        return find(ClassFqn.parse(fqn), attributes, false);
    }

    public <O extends IUUIDIdentifiable> Collection<O> find(String fqn, Map<String, Object> attributes,
            boolean ignoreCase)
    {
        assertNotNull(fqn, "fqn");
        return find(ClassFqn.parse(fqn), attributes, ignoreCase);
    }

    /**
     * Найти список uuid сущностей в БД по фильтру
     *
     * @param classFqn - FQN
     * @param attributes - атрибуты
     *
     * @return - список uuid сущностей которые удолетворяют фильтру
     */
    public Collection<String> findUUIDs(ClassFqn classFqn, Map<String, Object> attributes)
    {
        return findUUIDs(classFqn, attributes, false);
    }

    public Collection<String> findUUIDs(ClassFqn classFqn, Map<String, Object> attributes, boolean ignoreCase)
    {
        IDao<?> dao = getDao(classFqn, attributes);
        DtoCriteria dtoCriteria = getDtoCriteria(classFqn, attributes, ignoreCase);
        return dao.listUuids(dtoCriteria);
    }

    /**
     * Найти список uuid сущностей в БД по фильтру
     *
     * @param classFqn - FQN
     * @param attributes - атрибуты
     * @param maxResult - максимальное число результатов
     *
     * @return - список uuid сущностей которые удолетворяют фильтру
     */
    public Collection<String> findUUIDs(ClassFqn classFqn, Map<String, Object> attributes, int maxResult)
    {
        IDao<?> dao = getDao(classFqn, attributes);
        DtoCriteria dtoCriteria = getDtoCriteria(classFqn, attributes);
        // The int value is always applied as a limit. Unlike the Integer overload, it cannot be
        // null.
        dtoCriteria.setMaxResults(maxResult);
        return dao.listUuids(dtoCriteria);
    }

    /**
     * Найти сущность в БД по фильтру
     *
     * @param fqn - FQN
     * @param attributes - атрибуты
     *
     * @return - найденная сущность или null, если она не найдена
     *
     * @throws FxException если сущностей больше одной
     */
    public <O extends IUUIDIdentifiable> O get(String fqn, Map<String, Object> attributes)
    {
        return get(fqn, attributes, false);
    }

    public <O extends IUUIDIdentifiable> O get(String fqn, Map<String, Object> attributes, boolean ignoreCase)
    {
        // Loads every match instead of limiting to two. A filter that matches many rows reads them
        // all before the error is thrown.
        Collection<O> dbObjs = find(fqn, attributes, ignoreCase);
        if (0 == dbObjs.size())
        {
            return null;
        }
        if (1 < dbObjs.size())
        {
            // More than one match is an error, not "first wins", so attribute filters passed here
            // must be unique.
            throw new FxException("Many objects in result");
        }
        return dbObjs.iterator().next();
    }

    @SuppressWarnings("unchecked")
    public <O extends IUUIDIdentifiable> O getByUUID(String uuid)
    {
        assertNotNull(uuid, "uuid");
        return (O)loaderService.get(uuid);
    }

    public Function<String, IUUIDIdentifiable> getByUUIDFunction()
    {
        // A new function object on each call. It holds this bean's loader.
        return new GetIUUIDIdentifiableByUUIDFunction(loaderService);
    }

    /**
     * Получить клиента объекта в виде dto
     *
     * @param contextProperties свойства контекста
     * @param isWritePermissions проверять права на запись
     *
     * @return dto клиента. может вернуть null, если в свойствах контекста нет клиента
     */
    @SuppressWarnings("unchecked")
    public DtObject getClient(IProperties contextProperties, boolean isWritePermissions)
    {
        // The "client" property may be missing, a DTO, a UUID string, or a list whose first
        // element is the UUID.
        Object client = contextProperties.getProperty("client");
        if (client == null)
            return null;

        if (client instanceof DtObject)
            return (DtObject)client;

        MappingContext context = new MappingContext(DtoProperties.systemProperties());
        context.setCheckWritePermissions(isWritePermissions);

        // Only the first element of a list is used. An empty list would fail on get(0).
        String clientUUID = (String)(client instanceof List ? ((List)client).get(0) : client);
        client = mapperService.transform(loaderService.get(clientUUID), new SimpleDtObject(), context);
        // The resolved DTO is written back to the context, so later calls take the DTO branch and
        // skip the reload.
        contextProperties.setProperty("client", client);

        return (DtObject)client;
    }

    /**
     * Формирует DtoCriteria
     */
    public DtoCriteria getDtoCriteria(ClassFqn classFqn, Map<String, Object> attributes)
    {
        return getDtoCriteria(classFqn, attributes, false);
    }

    @SuppressWarnings("unchecked")
    public DtoCriteria getDtoCriteria(ClassFqn classFqn, Map<String, Object> attributes,
            boolean ignoreCase)
    {
        DtoCriteria dtoCriteria = new DtoCriteria(classFqn);

        String key;
        for (Map.Entry<String, Object> e : attributes.entrySet())
        {
            Object value = e.getValue();
            key = e.getKey();
            // ключ UUID ищется в метаклассе без учета регистра
            String attrCode = "UUID".equalsIgnoreCase(key) ? "UUID" : key;
            // Every key must name an attribute of the metaclass. An unknown key fails inside the
            // metainfo lookup.
            String typeCode = metainfoService.getMetaClass(classFqn).getAttribute(attrCode).getType().getCode();
            // Catalog attributes match by object or by item code, so callers can pass either a
            // catalog item or its code string.
            if (ru.weldalix.metainfo.shared.Constants.CATALOG_TYPES.contains(typeCode))
            {
                if (value instanceof Collection<?>)
                {
                    dtoCriteria.addFilters(Filters.or(
                            Filters.in(key, (Collection<?>)value),
                            Filters.in(key + ".code",
                                    (Collection<?>)value)));
                }
                else if (null == value)
                {
                    // A null catalog value only matches an empty link. Comparing by code would not
                    // make sense for null.
                    dtoCriteria.addFilters(Filters.eq(key, value));
                }
                else
                {
                    dtoCriteria.addFilters(Filters.or(
                            Filters.eq(key, value),
                            Filters.eq(key + ".code", value)));
                }
            }
            else
            {
                if (value instanceof Collection<?>)
                {
                    dtoCriteria.addFilters(Filters.in(key, (Collection<?>)value));
                }
                else if (value instanceof String)
                {
                    // Case-insensitive comparison applies only to string values. Collections and
                    // other types always match exactly.
                    dtoCriteria.addFilters(Filters.eq(key, value, ignoreCase));
                }
                else
                {
                    dtoCriteria.addFilters(Filters.eq(key, value));
                }
            }
        }
        return dtoCriteria;
    }

    /**
     * Получить по фуллнейму атрибута соответствующий ему relation
     * @param fqn Метакласс, с которого получаем атрибут
     * @param attr Фуллнейм атрибута
     * @return Relation
     */
    public String getRelation(ClassFqn fqn, String attr)
    {
        MetaClass mc = metainfoService.getMetaClass(fqn);
        // Metaclass lookup happens even when attr is empty. The empty check only skips the
        // attribute lookup.
        return ObjectUtils.isEmpty(attr)
            ? null
            : FileStorageHelper.getRelation(mc.getAttribute(attr).getDeclaredMetaClass(), attr);
    }

    /**
     * Получить по фуллнейму атрибута соответствующий ему relation
     * @param subject Субъект, с которого получаем атрибут
     * @param attr Фуллнейм атрибута
     * @return Relation
     */
    public String getRelation(IUUIDIdentifiable subject, String attr)
    {
        MetaClass mc = metainfoService.getMetaClass(subject);
        return ObjectUtils.isEmpty(attr)
            ? null
            : FileStorageHelper.getRelation(mc.getAttribute(attr).getDeclaredMetaClass(), attr);
    }

    /**
     * Механизм получения свойств для создания/редактирования объекта, которые будут использоваться в бизнес процессах
     * модуля
     *
     * @return - свойства
     */
    public List<String> getUtilityProperties()
    {
        // Returns a copy, so callers cannot change the registered flags through the returned list.
        return Lists.newArrayList(utilityProperties);
    }

    /**
     * Определитет является ли текущий запрос запросом к админке<br/>
     *
     * @return true - если текущий запрос является запросом к админке<br/>
     *         false - если текущий запрос не запрос к админке<br/>
     */
    public boolean isAdminInterfaceRequest()
    {
        // Outside a servlet request, for example in background threads, the attributes are absent
        // and the result is false.
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes)
        {
            HttpServletRequest request = ((ServletRequestAttributes)attributes).getRequest();
            // Any URI containing "admin" as a substring counts, not only a path segment.
            return StringUtilities.containsSafe("admin", request.getRequestURI());
        }
        return false;
    }

    /**
     * Проверяет является ли пользователь суперпользователем (имеет права на управление администрированием)
     *
     * @return true, если текущий пользователь имеет права администратора
     */
    public boolean isCurrentUserAdmin()
    {
        Object principal = springContext.getCurrentUserPrincipal();
        // A principal that is not a UserDetails, such as null or anonymous, is never treated as
        // admin.
        return principal instanceof UserDetails
                && ((UserDetails)principal).getAuthorities().contains(
                        ru.weldalix.sec.server.Constants.GRANTED_AUTHORITY_ADMIN);
    }

    /**
     * Проверяет является ли пользователь сотрудником
     *
     * @return true, если текущий пользователь является сотрудником
     */
    public boolean isCurrentUserEmployee()
    {
        return springContext.getCurrentUserPrincipal() instanceof EmployeeUser;
    }

    /**
     * Проверяет, является ли текущий пользователь суперпользователем или лицензированным сотрудником
     */
    public boolean isCurrentUserLicensedOrSuperUser()
    {
        Object principal = springContext.getCurrentUserPrincipal();
        // Any principal that is not an employee, including superusers and null, counts as
        // licensed. Only employees are checked for a license.
        return !(principal instanceof EmployeeUser) || ((EmployeeUser)principal).isLicensed();
    }

    /**
     * Проверяет, является ли текущий пользователь суперпользователем или лицензированным сотрудником,
     * при этом метакласс попадает в разрешенные лицензией
     */
    public boolean isCurrentUserLicensedOrSuperUser(ClassFqn fqn)
    {
        Object principal = springContext.getCurrentUserPrincipal();
        Set<String> actualLicenses = sessionRegistry.getActualLicenses();
        // Employees need their own license flag and also a session license that covers the given
        // metaclass.
        return !(principal instanceof EmployeeUser) || (((EmployeeUser)principal).isLicensed() && licensingService.isLicensed(actualLicenses, fqn));
    }

    /**
     * обновляет атрибуты клиента по свойствам контекста
     */
    public void updateClientProperties(IProperties dto, IProperties contextProperties)
    {
        // Write permissions are checked when a UUID client is mapped. A client that is already a
        // DTO is used unchanged.
        DtObject client = getClient(contextProperties, true);
        if(null == client)
            return;

        dto.setProperty("client", client);
        ClassFqn metaClass = client.getMetaClass();
        if(null == metaClass)
            return;

        // Team is checked before OU, and each match returns early, so only one of clientTeam,
        // clientOU or clientEmployee is set for those classes.
        if(metaClass.isSomeClass(Constants.Team.FQN))
        {
            dto.setProperty("clientTeam", client);
            return;
        }
        if(metaClass.isSomeClass(Constants.OU.FQN))
        {
            dto.setProperty("clientOU", client);
            return;
        }
        // Any client that is not a team or an OU is treated as an employee.
        dto.setProperty("clientEmployee", client);
        if(client instanceof SimpleTreeDtObject)
        {
            dto.setProperty("clientOU", ((SimpleTreeDtObject)client).getParent());
            dto.setProperty("client", client);
            return;
        }

        // The parent is taken from the DTO's "parent" property and may be null. The client is then
        // wrapped in a tree DTO, so later calls see it as SimpleTreeDtObject.
        DtObject emplParent = (DtObject)client.getProperty("parent");
        dto.setProperty("clientOU", emplParent);
        dto.setProperty("client", new SimpleTreeDtObject(emplParent, client));
    }

    @SuppressWarnings("unchecked")
    private <O> IDao<O> getDao(ClassFqn classFqn, Map<String, Object> attributes)
    {
        assertNotNull(classFqn, "fqn");
        assertNotNull(attributes, "attributes");

        return daoFactory.get(classFqn);
    }

    private <O> void setUtilityPropertiesToContext(IProperties properties, IHasObjectBOContext<O> ctx)
    {
        for (String prop : utilityProperties)
        {
            // Each flag is moved, not copied. It goes onto the context and is removed from the
            // map, so it is not applied as an attribute.
            if (properties.hasProperty(prop))
            {
                ctx.setProperty(prop, properties.getProperty(prop));
                properties.removeProperty(prop);
            }
        }
    }
}

/*
 * A Spring bean that gives scripts one entry point, under the code "utils", for loading, finding,
 * creating, editing, deleting and copying business objects, working with attached files and
 * rich-text images, exporting lists and setting responsibles. Most methods take a script object or
 * UUID, turn it into a persistent object by unwrapping it through ScriptDtOHelper or loading it
 * with the prefix loader, and hand the work to DAOs, CommonUtils, AttributeHelper,
 * AttributeValueCopier or ApiUtils. The result is wrapped back into script DtObjects, often lazily
 * from a list of UUIDs. create and edit record affected UUIDs in the thread's
 * ScriptExecutionResults when one is being collected, and clearResultBuffer empties it. Operation
 * failures caused by a value-resolving error become readable FxExceptions, and bulk rich-text
 * conversion runs in batches of 100 IDs, each in its own new transaction.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.activation.DataSource;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.mail.internet.ContentType;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.advlist.export.DeferredExport.AdvlistExportPerformer;
import ru.weldalix.core.server.attrdescription.resolvers.AbstractResolver;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.bop.OldValueScriptObject;
import ru.weldalix.core.server.bo.bop.OperationValidator;
import ru.weldalix.core.server.bo.bop.ResolvableScriptDtObject;
import ru.weldalix.core.server.bo.bop.responsible.ResponsibleUtils;
import ru.weldalix.core.server.bo.servicecall.ResponsiblePermissionHelper;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.server.catalog.valuemap.ValueMapHelper;
import ru.weldalix.core.server.comment.CommentDao;
import ru.weldalix.core.server.comment.CommentImpl;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.dispatch.EditObjectServiceUtils;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mail.impl.FileDataSource;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.FormattersWrapper;
import ru.weldalix.core.server.script.api.NamingApi;
import ru.weldalix.core.server.util.AttributeViewUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.ISDtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.utils.AttributeHelper;
import ru.weldalix.metainfo.server.utils.AttributeValueCopier;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasComputable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Apart from the injected collaborators the bean keeps no fields of its own, so per-script state
 * lives only in the ScriptExecutionResults held by ScriptExecutionContextHolder.
 */
@Component
public class ScriptUtils implements IScriptUtils
{
    /**
     * Размер пакета для выполнения запросов.
     */
    private static final int BATCH_SIZE = 100;
    /**
     * Used for debug output on failed validation and content-type detection, and for errors while
     * reading file content for HTML images.
     */
    final static Logger LOG = LoggerFactory.getLogger(ScriptUtils.class);

    @Inject
    private MessageFacade messager;

    @Inject
    protected CommonUtils commonUtils;

    /**
     * Converts between persistent objects and script DtObjects: unwrap on the way in, wrap or
     * wrapLazy on the way out, so nearly every public method passes through it.
     */
    @Inject
    protected ScriptDtOHelper wrapper;

    /**
     * Loads any object by its UUID alone; methods that must work on the stored object rather than
     * the passed wrapper go through it.
     */
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject
    protected MetainfoServiceBean metainfoService;

    @Inject
    private OperationHelper operationHelper;

    @Inject
    private ResponsiblePermissionHelper responsiblePermissionHelper;

    @Inject
    private ResponsibleUtils responsibleUtils;

    @Inject
    private OperationValidator validator;

    @Inject
    private SpringContext springContext;

    @Inject
    private HtmlHelper htmlHelper;

    @Inject
    private DaoFactory daoFactory;

    @Inject
    private FileContentStorage fileStorage;

    @Inject
    private AttributeHelper attrHelper;

    @Inject
    private AttributeValueCopier copier;

    @Inject
    private FormattersWrapper formatters;

    @Inject
    private NamingApi namingApi;

    @Inject
    protected ApiUtils apiUtils;

    @Inject
    private EventService eventService;

    @Inject
    private ValueMapHelper vMapHelper;

    @Inject
    protected FileUtils fileUtils;

    @Inject
    private AdvlistExportPerformer advlistExportPerformer;

    @javax.inject.Inject
    TimeZoneUtils timeZoneUtils;

    /**
     * Read and restored around list export, so the caller's authentication is back in place after
     * the export whatever it does.
     */
    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private AttributeViewUtils attributeViewUtils;

    @Inject
    private EditObjectServiceUtils editUtils;

    @Inject
    private AccessorHelper accessorHelper;

    /**
     * Same as files except that true is passed as the second argument of FileDao.get.
     */
    public List<ISDtObject> allFiles(Object obj)
    {
        FileDao dao = (FileDao)daoFactory.get(Constants.File.FQN);
        String uuid = apiUtils.getUuid(obj);
        return wrapper.wrap(dao.get(uuid, true));
    }

    public Collection<?> asCollection(Object obj)
    {
        return CollectionUtils.asCollection(obj);
    }

    /**
     * The cast requires the script object to be a DtObject; the rendering itself is done by
     * AttributeHelper, as in asString and asText below.
     */
    public String asRTF(ISDtObject subject, String attrCode)
    {
        return attrHelper.asRTF((DtObject)subject, attrCode);
    }

    public String asString(ISDtObject subject, String attrCode)
    {
        return attrHelper.asString((DtObject)subject, attrCode);
    }

    public String asText(ISDtObject subject, String attrCode)
    {
        return attrHelper.asText((DtObject)subject, attrCode);
    }

    @Override
    public DtObject attachFile(IScriptDtObject source, String fileName, String contentType, String description,
            byte[] content)
    {
        // The given content type is normalized before storing, e.g. "text/plain; charset=UTF-8"
        // becomes "text/plain"; if it cannot be parsed, it is detected from the bytes.
        contentType = getMimeType(contentType, content);
        File file = commonUtils.attachFile(source, fileName, contentType, description, content);
        return (DtObject)wrapper.wrap(file);
    }

    @Override
    public DtObject attachFile(IScriptDtObject source, String attribute, String fileName, String contentType,
            String description, byte[] content)
    {
        // The relation is built from the metaclass that declares the attribute, not from the
        // source object's own class, so an inherited attribute yields the same relation for every
        // subclass.
        MetaClass mc = metainfoService.getMetaClass((Object)wrapper.unwrap(source));
        contentType = this.getMimeType(contentType, content);
        String relation =
                FileStorageHelper.getRelation(mc.getAttribute(attribute).getDeclaredMetaClass(), attribute);

        File file = commonUtils.attachFile(source, relation, fileName, contentType, description, content);
        return (DtObject)wrapper.wrap(file);
    }

    /**
     * Converts base64 images embedded in a rich-text attribute into attached files and saves the
     * rewritten text back to the stored object.
     */
    public void base64ImgsToFiles(Object object, String attrCode)
    {
        String uuid = apiUtils.getUuid(object);
        IUUIDIdentifiable dbObj = prefixObjectLoaderService.get(uuid);
        MetaClassImpl metaClass = metainfoService.getMetaClass(dbObj);
        // The attribute type is checked before the value is read, so a non-richtext attribute
        // fails here and the cast to String below is not reached.
        attrHelper.checkAttributeType(metaClass, attrCode, Lists.newArrayList("richtext"));
        // The current value is read without permission checks; the new text and the files come
        // from FileUtils, keyed by attribute, class and owner UUID.
        String newValue = fileUtils.convertBase64ImgsToFiles(
                (String)accessorHelper.getAttributeValueWithoutPermission(dbObj, attrCode),
                attrCode, metaClass.getFqn(), uuid);
        IProperties props = new MapProperties();
        props.setProperty(attrCode, newValue);
        commonUtils.edit(dbObj, props);
    }

    /**
     * Only OperationException is turned into false (and logged at debug level); any other
     * exception from validation propagates to the script.
     */
    @Override
    public boolean checkRestrictions(IScriptDtObject object, boolean skipRequired, boolean skipUnique)
    {
        try
        {
            validator.checkAttrsRestrictions((ICoreBO)wrapper.unwrap(object), skipRequired, skipUnique, true);
            return true;
        }
        catch(OperationException e)
        {
            LOG.debug(e.getMessage(), e);
            return false;
        }
    }

    public void clearAttribute(IScriptDtObject object, String attribute)
    {
        // Clearing goes through edit with a null value; since null is not a String, edit's
        // "license" rewrite does not try to put into this immutable map.
        edit(object, Collections.singletonMap(attribute, null));
    }

    /**
     * Does nothing when the current execution is not collecting results.
     */
    public void clearResultBuffer()
    {
        ScriptExecutionResults scriptExecutionResults = ScriptExecutionContextHolder.getScriptExecutionResults();
        if(scriptExecutionResults != null)
        {
            scriptExecutionResults.clear();
        }
    }

    @Override
    public String code()
    {
        return "utils";
    }

    /**
     * Returns lazily wrapped comments found by the UUID of their source object.
     */
    public List<ISDtObject> comments(IUUIDIdentifiable obj)
    {
        CommentDao dao = (CommentDao)daoFactory.get(Constants.Comment.FQN);
        return wrapper.wrapLazy(dao.getUUIDsBySource(obj.getUUID()));
    }

    public boolean containsAttribute(IUUIDIdentifiable obj, String attribute)
    {
        // всегда загружаем объект по UUID, независимо от типа переданного объекта
        IUUIDIdentifiable dbObj = prefixObjectLoaderService.get(obj.getUUID());
        return metainfoService.getMetaClass(dbObj).getAttributeCodes().contains(attribute);
    }

    public void copyAttrsToAttr(List<String> sourceAttrs, String targetAttr, String className, List<String> types)
    {
        copier.globalCopy(sourceAttrs, targetAttr, className, types);
    }

    public void copyFromRelated(ISDtObject subject, String subjectAttr, String relationAttr,
            String attrOfRelatedObject)
    {
        IUUIDIdentifiable object = (IUUIDIdentifiable)wrapper.unwrap(subject);

        copier.copyFromRelatedObject(object, subjectAttr, relationAttr,
                Lists.newArrayList(attrOfRelatedObject));
    }

    public void copyManyLinks(ISDtObject subject, String subjectAttr, String relationAttr,
            List<String> attrsOfRelatedObject)
    {
        IUUIDIdentifiable object = (IUUIDIdentifiable)wrapper.unwrap(subject);
        copier.copyManyLinks(object, subjectAttr, relationAttr, attrsOfRelatedObject);
    }

    public void copyToChilds(ISDtObject subject, String subjectAttr, String childAttr, String classOfChild,
            List<String> types)
    {
        IUUIDIdentifiable object = (IUUIDIdentifiable)wrapper.unwrap(subject);

        copier.copyToChildObjects(object, Lists.newArrayList(subjectAttr), childAttr, classOfChild, types);
    }

    public void copyToNested(ISDtObject subject, String subjectAttr)
    {
        IUUIDIdentifiable object = (IUUIDIdentifiable)wrapper.unwrap(subject);

        // Nested objects receive the value into an attribute with the same code as the subject's,
        // and they are found through the fixed "parent" link.
        String attrOfNestedObject = subjectAttr;
        String parentAttr = "parent";
        copier.copyToNestedObjects(object, Lists.newArrayList(subjectAttr), parentAttr, attrOfNestedObject);
    }

    public void copyToRelated(ISDtObject subject, String subjectAttr, String relationAttr, String attrOfRelatedObject)
    {
        IUUIDIdentifiable object = (IUUIDIdentifiable)wrapper.unwrap(subject);

        copier.copyToRelatedObjects(object, Lists.newArrayList(subjectAttr), relationAttr, attrOfRelatedObject);
    }

    public long count(IClassFqn fqn, Map<String, Object> attributes)
    {
        // The cast requires the given fqn to be a ClassFqn; the String overload below resolves it
        // through ApiUtils instead.
        return commonUtils.count((ClassFqn)fqn, attributes);
    }

    public long count(String fqn, Map<String, Object> attributes)
    {
        ClassFqn realFqn = apiUtils.extractFqn(fqn);
        return commonUtils.count(realFqn, attributes);
    }

    @Override
    public DtObject create(IClassFqn fqn, Map<String, Object> attributes)
    {
        ClassFqn realFqn = apiUtils.extractFqn(fqn);
        // A "license" given as one string is replaced in the caller's map by a set built from its
        // comma-delimited parts, so the map must be mutable.
        if(attributes.containsKey("license") && attributes.get("license") instanceof String)
        {
            attributes.put("license",
                    Sets.newHashSet(
                            StringUtilities.splitByDelimitersAndTrim((String)attributes.get("license"), ",")));
        }
        // Attributes are checked against the target metaclass before anything is created.
        apiUtils.checkAttrsForCreateOrEditObj(attributes, metainfoService.getMetaClass(realFqn));

        try
        {
            IUUIDIdentifiable obj = commonUtils.create(realFqn, new MapProperties(attributes));
            // Recorded in the script results only after creation succeeds; see addToResults for
            // comments.
            addToResults(realFqn, obj);
            return (DtObject)wrapper.wrap(obj);
        }
        catch(OperationException e)
        {
            // handleOperationException either rethrows the original exception itself or returns a
            // readable FxException that is thrown here.
            throw handleOperationException(e);
        }
    }

    @Override
    public DtObject create(String fqn, Map<String, Object> attributes)
    {
        // Unlike count and find, the String overload parses the fqn with ClassFqn.parse rather
        // than ApiUtils.extractFqn.
        return create(ClassFqn.parse(fqn), attributes);
    }

    public void delete(Object obj)
    {
        String uuid = apiUtils.getUuid(obj);
        // The object is always reloaded by UUID, so a wrapper, a persistent object or a UUID
        // string can be passed, as far as ApiUtils.getUuid accepts it.
        commonUtils.delete(prefixObjectLoaderService.get(uuid));
    }

    @Override
    public DtObject edit(Object obj, Map<String, Object> attributes)
    {
        String uuid = apiUtils.getUuid(obj);
        IUUIDIdentifiable dbObj = prefixObjectLoaderService.get(uuid);
        // Same in-place "license" conversion as in create; it runs before validation, so the check
        // sees the set.
        if(attributes.containsKey("license") && attributes.get("license") instanceof String)
        {
            attributes.put("license",
                    Sets.newHashSet(
                            StringUtilities.splitByDelimitersAndTrim((String)attributes.get("license"), ",")));
        }
        apiUtils.checkAttrsForCreateOrEditObj(attributes, metainfoService.getMetaClass(dbObj));
        MapProperties properties = new MapProperties(attributes);
        // When no property differs from the stored object, the current object is returned without
        // calling edit and without recording it in the script results.
        if(!editUtils.isObjectChanged(properties, dbObj))
        {
            return (DtObject)wrapper.wrap(dbObj);
        }
        try
        {
            IUUIDIdentifiable editedObject = commonUtils.edit(dbObj, properties);
            // Only actual edits are recorded, by the UUID of the object returned from the edit.
            ScriptExecutionResults scriptExecutionResults = ScriptExecutionContextHolder.getScriptExecutionResults();
            if(scriptExecutionResults != null)
            {
                scriptExecutionResults.addEditedObjectUuid(editedObject.getUUID());
            }
            return (DtObject)wrapper.wrap(editedObject);
        }
        catch(OperationException e)
        {
            throw handleOperationException(e);
        }
    }

    public boolean equal(Object obj1, Object obj2)
    {
        return ObjectUtils.equalsDeep(obj1, obj2);
    }

    /**
     * Resolvable wrappers are passed as they are; any other object is unwrapped before the
     * comparison.
     */
    public boolean equalsDefaultValue(IUUIDIdentifiable obj, String attr)
    {
        if(!(obj instanceof ResolvableScriptDtObject))
        {
            obj = (IUUIDIdentifiable)wrapper.unwrap(obj);
        }
        return operationHelper.equalsDefaultValue(obj, attr);
    }

    public void event(IUUIDIdentifiable obj, String message)
    {
        // Raises a "userEvent" with the same object in both object positions and the script's
        // message as text.
        eventService.event("userEvent", obj, obj, message);
    }

    public String exportObjectsToXls(IClassFqn fqn, Map<String, Object> attributes)
    {
        // False here and true in the WithAllAttrs variants decides whether attributes of child
        // classes are added as export columns.
        return exportObjectsToXls(fqn, attributes, false);
    }

    public String exportObjectsToXls(String fqn, Map<String, Object> attributes)
    {
        ClassFqn realFqn = apiUtils.extractFqn(fqn);
        return exportObjectsToXls(realFqn, attributes);
    }

    public String exportObjectsToXlsWithAllAttrs(IClassFqn fqn, Map<String, Object> attributes)
    {
        return exportObjectsToXls(fqn, attributes, true);
    }

    public String exportObjectsToXlsWithAllAttrs(String fqn, Map<String, Object> attributes)
    {
        ClassFqn realFqn = apiUtils.extractFqn(fqn);
        return exportObjectsToXlsWithAllAttrs(realFqn, attributes);
    }

    public List<ISDtObject> files(Object obj)
    {
        FileDao dao = (FileDao)daoFactory.get(Constants.File.FQN);
        String uuid = apiUtils.getUuid(obj);
        return wrapper.wrap(dao.get(uuid));
    }

    public List<ISDtObject> filesFromRtf(Object obj)
    {
        String uuid = apiUtils.getUuid(obj);
        FileDao dao = (FileDao)daoFactory.get(Constants.File.FQN);
        DtoCriteria dtoCriteria = new DtoCriteria(Constants.File.FQN);
        // Both filters must match: files whose source is the object and whose imgFromRTF flag is
        // set.
        dtoCriteria.addFilters(new IObjectFilter[] { Filters.eq("source", uuid), Filters.eq("imgFromRTF", true) });
        return wrapper.wrap(dao.list(dtoCriteria));
    }

    public List<ISDtObject> filesFromRtf(Object obj, String attrCode)
    {
        FileDao dao = (FileDao)daoFactory.get(Constants.File.FQN);
        String uuid = apiUtils.getUuid(obj);
        IUUIDIdentifiable dbObj = prefixObjectLoaderService.get(uuid);
        // Restricts the object's files to the relation derived from the given attribute of the
        // stored object.
        return wrapper.wrap(dao.get(uuid, commonUtils.getRelation(dbObj, attrCode)));
    }

    /**
     * UUIDs are grouped by class so that each class's DAO filters only its own UUIDs; results are
     * merged into a HashSet, so input order and duplicates are not kept.
     */
    public Collection<String> filterUUIDs(Collection<String> uuids, Map<String, Object> attributes)
    {
        Collection<String> result = Sets.newHashSet();
        for(Map.Entry<ClassFqn, Set<String>> entry : groupByFqn(uuids).entrySet())
        {
            @SuppressWarnings("unchecked")
            Collection<String> filteredUuids = daoFactory.get(entry.getKey()).filterUUIDs(entry.getValue(),
                    attributes);
            result.addAll(filteredUuids);
        }
        return result;
    }

    public Collection<ISDtObject> find(IClassFqn fqn, Map<String, Object> attributes)
    {
        return find(fqn, attributes, false);
    }

    public Collection<ISDtObject> find(IClassFqn fqn, Map<String, Object> attributes, boolean ignoreCase)
    {
        // The cast requires a ClassFqn; results are lazy wrappers built from matching UUIDs.
        Collection<String> uuids = commonUtils.findUUIDs((ClassFqn)fqn, attributes, ignoreCase);
        return wrapper.wrapLazy(uuids);
    }

    public Collection<ISDtObject> find(String fqn, Map<String, Object> attributes)
    {
        ClassFqn realFqn = apiUtils.extractFqn(fqn);
        return find(realFqn, attributes);
    }

    public ISDtObject findFirst(Object fqn, Map<String, Object> attributes)
    {
        IClassFqn realFqn = apiUtils.extractFqn(fqn);
        Collection<ISDtObject> objects = find(realFqn, attributes);
        // Returns null when nothing matches; otherwise the first element in the order produced by
        // find.
        return objects.isEmpty() ? null : objects.iterator().next();
    }

    public ISDtObject findUnique(Map<String, Object> attributes)
    {
        return findUnique(attributes, null);
    }

    public ISDtObject findUnique(Map<String, Object> attributes, Object defaultObject)
    {
        return findUnique(attributes, defaultObject, false);
    }

    public ISDtObject findUnique(Map<String, Object> attributes, Object defaultObject, boolean ignoreCase)
    {
        // Delegates to the private overload, which differs only in taking the boolean before the
        // default object.
        return findUnique(attributes, ignoreCase, defaultObject);
    }

    public String formatToHtml(String text)
    {
        return htmlHelper.convertPlainTextToHtml(text);
    }

    @Override
    public DtObject get(String uuid)
    {
        try
        {
            return (DtObject)wrapper.wrap(prefixObjectLoaderService.get(uuid));
        }
        catch(ObjectNotFoundException e)
        {
            // A missing object becomes a readable FxException that carries the UUID; other load
            // failures pass through unchanged.
            throw new FxException(messager.getMessage("ScriptUtils.objecUUIDtNotExists", uuid), true, e);
        }
    }

    @Override
    public DtObject get(String fqn, Map<String, Object> attributes)
    {
        return (DtObject)wrapper.wrap(commonUtils.get(fqn, attributes));
    }

    @Override
    public DtObject get(String fqn, Map<String, Object> attributes, boolean ignoreCase)
    {
        return (DtObject)wrapper.wrap(commonUtils.get(fqn, attributes, ignoreCase));
    }

    public Map<String, Object> getAggrValueMap(IUUIDIdentifiable obj, String attrCode)
    {
        return attrHelper.getAggrValueMap(obj, attrCode);
    }

    /**
     * Works like filterUUIDs: grouped per class, each DAO reports which of its UUIDs exist, and
     * the union is returned as a set.
     */
    public Collection<String> getExistsUUIDs(Collection<String> uuids)
    {
        Collection<String> result = Sets.newHashSet();
        for(Map.Entry<ClassFqn, Set<String>> entry : groupByFqn(uuids).entrySet())
        {
            @SuppressWarnings("unchecked")
            Collection<String> existsUuids = daoFactory.get(entry.getKey()).getExists(entry.getValue());
            result.addAll(existsUuids);
        }
        return result;
    }

    public DataSource getFileDataSource(IScriptDtObject file)
    {
        // unwrapFile rejects anything that is not a wrapped File with IllegalArgumentException;
        // the data source reads content from the file storage.
        File unwrappedFile = unwrapFile((ScriptDtObject)file);
        return new FileDataSource(fileStorage, unwrappedFile);
    }

    @Override
    public FormattersWrapper getFormatters()
    {
        return formatters;
    }

    public Object getFromValueMap(String attrCode, @Nullable Object vmapItem, Object subject)
    {
        // The subject is required because both branches calculate the value in the context of the
        // stored subject object.
        if(null == subject)
        {
            throw new FxException("Subject is null", true);
        }
        IUUIDIdentifiable obj = prefixObjectLoaderService.get(apiUtils.getUuid(subject));

        MetaClass mcls = metainfoService.getMetaClass(obj);
        HasObjectBOContext<IUUIDIdentifiable> ctx =
                new HasObjectBOContext<IUUIDIdentifiable>(obj, mcls.getFqn());

        // Without a value-map item the attribute's default value is returned; with one, the item
        // is loaded by UUID and asked to calculate the value for that attribute.
        if(null == vmapItem)
        {
            return wrapper.wrap(operationHelper.getDefaultValue(mcls.getAttribute(attrCode), ctx));
        }
        else
        {
            @SuppressWarnings("rawtypes")
            ValueMapCatalogItem vmapItemObj =
                    (ValueMapCatalogItem)prefixObjectLoaderService.get(apiUtils.getUuid(vmapItem));

            Object res = vMapHelper.calculateValue(attrCode, vmapItemObj, ctx);
            return wrapper.wrap(res);
        }
    }

    public <T> T getIterableElement(Iterable<? extends T> iterable, int position, T defaultValue)
    {
        // A null iterable and a position past the end both give the default, e.g. position 5 in
        // [a, b] returns defaultValue; a negative position makes Iterables.get throw
        // IndexOutOfBoundsException.
        return iterable != null ? Iterables.get(iterable, position, defaultValue) : defaultValue;
    }

    public <T extends IUUIDIdentifiable> Collection<T> getNested(IScriptDtObject obj)
    {
        return getNested(obj, "parent");
    }

    public <T extends IUUIDIdentifiable> Collection<T> getNested(IScriptDtObject obj, String parentAttrCode)
    {
        // The DAO is chosen by the base class of the given object, and children are found by UUID
        // through the given parent attribute, "parent" by default.
        DefaultDao<T> dao = (DefaultDao<T>)daoFactory.get(obj.getMetaClass().fqnOfClass());
        Collection<String> childs = dao.getChildUUIDs(obj.getUUID(), parentAttrCode);
        return (Collection<T>)wrapper.wrapLazy(childs);
    }

    public <T extends IScriptDtObject> Collection<T> getNestedSubTree(IScriptDtObject obj)
    {
        return getNestedSubTree(obj, "parent");
    }

    public <T extends IScriptDtObject> Collection<T> getNestedSubTree(IScriptDtObject obj, String parentAttrCode)
    {
        DefaultDao<T> dao = (DefaultDao<T>)daoFactory.get(obj.getMetaClass().fqnOfClass());
        // Unlike getNested, the objects come from getLazyChilds and are wrapped with wrap rather
        // than wrapLazy.
        Collection<Object> childs = dao.getLazyChilds(obj.getUUID(), parentAttrCode);
        return (Collection<T>)wrapper.wrap(childs);
    }

    /**
     * Loads each UUID separately and keeps the input order; UUIDs for which load returns null are
     * skipped.
     */
    public Collection<ISDtObject> getObjects(Collection<String> uids)
    {
        @SuppressWarnings("unchecked")
        Collection<ISDtObject> objects = Lists.newArrayList();
        for(String uid : uids)
        {
            ISDtObject object = load(uid);
            if(null != object)
            {
                objects.add(object);
            }
        }
        return objects;
    }

    public String getUserIP()
    {
        return springContext.getUserIP();
    }

    public String imageForHtml(String fileUUID)
    {
        // Any failure to load the UUID gives an empty string, as does an object that is not a
        // File.
        IUUIDIdentifiable dbObj;
        try
        {
            dbObj = prefixObjectLoaderService.get(fileUUID);
        }
        catch(Exception e)
        {
            LOG.debug(e.getMessage());
            return "";
        }

        if(dbObj instanceof File)
        {
            File file = (File)dbObj;
            FileContentStorage fileContentStorage = springContext.getBean(FileContentStorage.class);
            try
            {
                StringBuilder sb = new StringBuilder();
                // Builds an inline data URI of the form <img src="data:MIME;base64,...."/> using
                // the file's stored MIME type.
                sb.append("<img src=\"data:").append(file.getMimeType()).append(";base64,");
                // The stream encodes the raw content into base64 as it is read, so no whole binary
                // copy is held in memory.
                try(Base64InputStream b64input =
                        new Base64InputStream(fileContentStorage.getContent(file), true))
                {
                    // содержимое файла читается уже в кодировке base64, переводы строк отбрасываются
                    try(BufferedReader reader = new BufferedReader(new InputStreamReader(b64input, "UTF-8")))
                    {
                        while(reader.ready())
                        {
                            // readLine drops line separators, so the base64 text is joined into
                            // one unbroken string, as a data URI needs.
                            sb.append(reader.readLine());
                        }
                    }
                }
                sb.append("\"/>");
                return sb.toString();
            }
            catch(IOException e)
            {
                // On a read error the partly built tag is dropped and an empty string is returned
                // below.
                LOG.error(e.getMessage());
            }
        }
        return "";
    }

    public boolean isFilled(IUUIDIdentifiable obj, String attr)
    {
        // обёртки, кроме ResolvableScriptDtObject и OldValueScriptObject, заменяются исходным объектом
        if(!(obj instanceof ResolvableScriptDtObject) && !(obj instanceof OldValueScriptObject))
        {
            // An old-subject event wrapper is replaced by the object loaded by UUID rather than by
            // unwrapping.
            obj = obj instanceof EventActionOldSubjectDtObject
                    ? prefixObjectLoaderService.get(obj.getUUID())
                    : (IUUIDIdentifiable)wrapper.unwrap(obj);
        }
        return operationHelper.isFilled(obj, attr);
    }

    public boolean isFolder(IScriptDtObject obj)
    {
        Object catalogItem = wrapper.unwrap(obj);
        // Returns false for anything that is not a catalog item.
        return (catalogItem instanceof CatalogItem) ? ((CatalogItem<?>)catalogItem).isFolder() : false;
    }

    public <T extends IUUIDIdentifiable> boolean isUpper(IScriptDtObject upper, IScriptDtObject obj)
    {

        // The DAO comes from the checked object's class, and both wrappers must be ScriptDtObjects
        // because their delegates are read directly.
        IDao<T> dao = daoFactory.get(obj.getMetaClass().fqnOfClass());

        return ((DefaultDao<T>)dao).isUpper((HasId)((ScriptDtObject)upper).delegate,
                (T)((ScriptDtObject)obj).delegate);
    }

    @Override
    public DtObject lastResponsible(IUUIDIdentifiable obj)
    {
        return (DtObject)wrapper.wrap(responsibleUtils.getLastResponsibleEvent(obj));
    }

    @Override
    public DtObject lastState(IUUIDIdentifiable obj)
    {
        return (DtObject)wrapper.wrap(responsibleUtils.getLastStateEvent(obj));
    }

    public ISDtObject load(String uuid)
    {
        // Returns whatever ApiUtils.load gives for the UUID, wrapped; getObjects relies on this
        // returning null to skip entries.
        return (ISDtObject)wrapper.wrap(apiUtils.load(uuid));
    }

    public byte[] readFileContent(IScriptDtObject file)
        throws IOException
    {
        // The whole content is read into memory; the stream is closed by try-with-resources even
        // on failure.
        try(InputStream content = fileStorage.getContent(unwrapFile((ScriptDtObject)file)))
        {
            return IOUtils.toByteArray(content);
        }
    }

    public Collection<ISDtObject> responsibleHistory(IUUIDIdentifiable obj)
    {
        return wrapper.wrap(responsibleUtils.getResponsibleHistory(obj));
    }

    /**
     * Bulk variant of base64ImgsToFiles: the map key is a class fqn string and the value lists its
     * attribute codes.
     */
    @SuppressWarnings("deprecation")
    public void rtfAttrsFromBase64ToFiles(Map<String, Collection<String>> fqnsAndAttrs)
    {
        for(Map.Entry<String, Collection<String>> fqnAndAttrs : fqnsAndAttrs.entrySet())
        {
            ClassFqn fqn = ClassFqn.parse(fqnAndAttrs.getKey());
            Collection<String> attrs = fqnAndAttrs.getValue();
            // An empty attribute list means every non-computable richtext attribute of the class.
            if(attrs.isEmpty())
            {
                Collection<Attribute> rtfAttrs = Collections2.filter(metainfoService.getMetaClass(fqn).getAttributes(),
                        Predicates.and((Predicate)new Attribute.AttributeWithTypeCode("richtext"),
                                Predicates.not(HasComputable.IS_COMPUTABLE)));
                attrs = Collections2.transform(rtfAttrs, HasCode.CODE_EXTRACTOR);
            }

            for(String attr : attrs)
            {
                IDao<?> dao = daoFactory.get(fqn.fqnOfClass());

                // IDs of objects whose attribute value contains "base64" are copied out of the
                // lazy view into a list of decimal strings so they can be partitioned.
                List<String> resultList = Lists.newArrayList(Collections2.transform(
                        dao.listObjectIdsWithStrInAttrValue(fqn, attr, "base64"),
                        new Function<Number, String>()
                        {
                            @Override
                            public String apply(Number input)
                            {
                                return Long.toString(input.longValue());
                            }
                        }));
                // Batches of BATCH_SIZE, e.g. 250 IDs give batches of 100, 100 and 50.
                List<List<String>> results = Lists.partition(resultList, BATCH_SIZE);

                for(List<String> ids : results)
                {
                    // For each batch the raw values are read, and ApiUtils turns the ID and value
                    // rows into a map from object UUID to value.
                    List<Object[]> idsAndAttrValuesValue = dao.listIdsAndAttrValues(fqn, attr, ids);
                    HashMap<String, String> uuidsAndValues =
                            apiUtils.getUUIDsAndValueMapFromListResult(fqn.getId(), idsAndAttrValuesValue);
                    // Each batch is converted in its own NEW transaction, so the batches commit
                    // separately.
                    TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            fileUtils.base64ImgsToFiles(uuidsAndValues, fqn, attr);
                        }
                    });
                }
            }
        }
    }

    public String sanitizeHtml(String html)
    {
        if(null == html)
        {
            // Null input gives an empty string instead of reaching the sanitizer.
            return "";
        }

        return htmlHelper.sanitizeHtml(html);
    }

    @SuppressWarnings("deprecation")
    public String setResponsible(IScriptDtObject subject, @Nullable IScriptDtObject team,
            @Nullable IScriptDtObject employee)
    {
        // When only an employee is given, the team is looked up from the employee; if none is
        // found, the next check returns an error.
        if(null == team && null != employee)
        {
            team = apiUtils.tryGetResponsibleTeam(employee);
        }

        // Failures are reported by returning a localized message rather than throwing; the checks
        // run in order, and the first one that fails decides the message.
        if(null == team)
        {
            return messager.getMessage("responsibleValidationOperation.notTeamError");
        }

        if(!apiUtils.checkObjectClass((ScriptDtObject)team, "team").isEmpty())
        {
            return messager.getMessage("classOfObjectFailure", team.getUUID(), "team");
        }

        ClassFqn fqn = subject.getMetainfo();
        if(!responsiblePermissionHelper.isPerformer(team, fqn))
        {
            return messager.getMessage("responsibleValidationOperation.performerTeamError", team.getUUID());
        }

        // Without an employee only the team is set; the employee checks below apply only when one
        // is given.
        if(null == employee)
        {
            return apiUtils.tryEditResponsible((ScriptDtObject)subject, (ScriptDtObject)team, null);
        }

        if(!apiUtils.checkObjectClass((ScriptDtObject)employee, "employee").isEmpty())
        {
            return messager.getMessage("classOfObjectFailure", employee.getUUID(), "employee");
        }

        if(!responsiblePermissionHelper.isPerformer(employee, fqn))
        {
            return messager.getMessage("responsibleValidationOperation.performerEmployeeError", employee.getUUID());
        }

        // The employee must belong to the team; otherwise the message names both UUIDs.
        if(!apiUtils.memberOfTeam((ScriptDtObject)employee, (ScriptDtObject)team))
        {
            return messager.getMessage("responsibleValidationOperation.notInTeamError", employee.getUUID(),
                    team.getUUID());
        }

        // The text returned from the edit attempt is passed back to the script as is.
        return apiUtils.tryEditResponsible((ScriptDtObject)subject, (ScriptDtObject)team, (ScriptDtObject)employee);
    }

    @Deprecated
    public void setStartNumber(String fqnOfClass, Integer value)
    {
        // Sets the "$N" naming value of the given class through NamingApi.
        namingApi.set(fqnOfClass, "$N", value);
    }

    public Collection<ISDtObject> stateHistory(IUUIDIdentifiable obj)
    {
        return wrapper.wrap(responsibleUtils.getStateHistory(obj));
    }

    public <T> Collection<T> subtract(Collection<T> a, Collection<T> b)
    {
        return CollectionUtils.subtract(a, b);
    }

    public void throwReadableException(String message, Object... args)
    {
        // Always throws; the message is built with String.format, e.g. ("Object %s not found",
        // "x") gives "Object x not found".
        throw new FxException(String.format(message, args), true);
    }

    public void throwReadableException(String message, @Nullable Object[] messageArgs, @Nullable String uiMessage,
            @Nullable Object[] uiMessageArgs)
    {
        // With a UI message both texts are formatted and passed to FxException; otherwise only the
        // main message is used.
        if(uiMessage != null)
        {
            throw new FxException(String.format(message, messageArgs), true,
                    String.format(uiMessage, uiMessageArgs));
        }
        throw new FxException(String.format(message, messageArgs), true);
    }

    protected FxException handleOperationException(OperationException e)
    {
        // Looks through the exception for a value-resolving error of an attribute.
        AbstractResolver.ResolverException resolverException = ExceptionsUtil.getException(e,
                AbstractResolver.ResolverException.class);
        if(resolverException == null)
        {
            // Without such an error the original exception is rethrown as is, which compiles only
            // because OperationException is unchecked.
            throw e;
        }
        // The readable message names the raw value that failed to resolve and the attribute code,
        // and keeps the original exception as cause.
        return new FxException(
                messager.getMessage("ScriptUtils.wrongEditValue", resolverException.getRawValue(),
                        resolverException.getAttributeCode()),
                true, e);
    }

    /**
     * Добавляет uuid созданного объекта в результаты выполнения скрипта, если они собираются. Какой uuid добавить
     * зависит от типа созданного объекта: для комментария добавляется uuid комментируемого объекта.
     * 
     * @param fqn -
     *            нужен, чтобы узнать тип добавляемого объекта
     * @param object созданный объект
     */
    private void addToResults(ClassFqn fqn, IUUIDIdentifiable object)
    {
        ScriptExecutionResults scriptExecutionResults = ScriptExecutionContextHolder.getScriptExecutionResults();
        // если результаты скрипта не собираются, нет смысла их наполнять
        if(scriptExecutionResults == null)
        {
            return;
        }
        if(fqn.isSomeClass(Constants.Comment.FQN))
        {
            // Ищем uuid комментируемого объекта
            scriptExecutionResults.addAddedCommentUuid(((CommentImpl)object).getSource());
        }
        else
        {
            scriptExecutionResults.addCreatedObjectUuid(object.getUUID());
        }
    }

    private String exportObjectsToXls(IClassFqn fqn, Map<String, Object> attributes, boolean exportChildAttrs)
    {
        // сохраняем текущую аутентификацию и восстанавливаем её после выгрузки
        Authentication currentAuthentication = securityUtils.getAuthentication();
        try
        {
            // Criteria, column set and time zone are gathered for the advanced-list export, which
            // returns a String here.
            DtoCriteria criteria = commonUtils.getDtoCriteria((ClassFqn)fqn, attributes);
            TimeZone timeZone = timeZoneUtils.getCurrentTimeZone();
            MetaClass mc = metainfoService.getMetaClass(fqn);
            // A LinkedHashMap keeps the columns in the order getMcAttributesView adds them.
            LinkedHashMap<String, String> properties = Maps.newLinkedHashMap();
            attributeViewUtils.getMcAttributesView(mc, properties, exportChildAttrs);
            return advlistExportPerformer.createAdvlistExportFile(criteria, properties, timeZone);
        }
        catch(Exception e)
        {
            // Every failure, FxException included, is wrapped into a new FxException.
            throw new FxException(e);
        }
        finally
        {
            securityUtils.setAuthentication(currentAuthentication);
        }
    }

    private ISDtObject findUnique(Map<String, Object> attributes, boolean ignoreCase, Object defaultObject)
    {
        // The default object is resolved and wrapped first, even when a single match is found
        // later.
        Object obj = apiUtils.getObject(defaultObject);
        ISDtObject defaultValue = obj != null ? wrapper.wrap(obj) : null;
        // A null or empty attribute map returns the default without searching.
        if(MapUtils.isEmpty(attributes))
        {
            return defaultValue;
        }
        // The class to search is taken from the "metaClass" entry; throwReadableException always
        // throws, so fqn is non-null after this check.
        IClassFqn fqn = apiUtils.extractFqn(attributes.get("metaClass"));
        if(fqn == null)
        {
            throwReadableException(messager.getMessage("OperationHelper.error",
                    messager.getMessage("metainfo.MetaClassIsNotDefined")));
        }
        // "metaClass" is removed from the caller's map, so the map must be mutable and no longer
        // holds that key afterwards.
        attributes.remove("metaClass");
        Collection<ISDtObject> objects = find(fqn, attributes, ignoreCase);
        // Exactly one match returns it; zero or several matches both return the default, e.g. two
        // matches and no default give null.
        if(objects.size() == 1)
        {
            return objects.iterator().next();
        }

        return defaultValue;
    }

    private String getMimeType(String contentType, byte[] content)
    {
        try
        {
            // The MIME parser keeps only the base type, e.g. "image/png; name=a.png" becomes
            // "image/png".
            ContentType ct = new ContentType(contentType);
            contentType = ct.getBaseType();
            LOG.debug("New contentType using ContentType: " + contentType);
        }
        catch(Exception parseException)
        {
            LOG.warn("Cannot parse content-type.", parseException);
            try
            {
                // Reached only when parsing fails; Tika guesses the type from the bytes, and if
                // that fails too the original string is returned unchanged.
                Tika tika = new Tika();
                contentType = tika.detect(content);
                LOG.debug("New contentType using Tika: " + contentType);
            }
            catch(Exception tikaException)
            {
                LOG.warn("Cannot parse content-type by content, using raw content-type instead.", tikaException);
            }
        }
        return contentType;
    }

    private Map<ClassFqn, Set<String>> groupByFqn(Collection<String> uuids)
    {
        Map<ClassFqn, Set<String>> grouped = new HashMap<>();
        // Only UUIDs accepted by UuidHelper.validUUIDs are grouped, and each goes into the set for
        // the class parsed from its prefix.
        for(String uuid : UuidHelper.validUUIDs(uuids))
        {
            ClassFqn fqn = ClassFqn.parse(UuidHelper.toPrefix(uuid));
            if(!grouped.containsKey(fqn))
            {
                grouped.put(fqn, new HashSet<>());
            }
            grouped.get(fqn).add(uuid);
        }
        return grouped;
    }

    private File unwrapFile(ScriptDtObject file)
    {
        Object unwrapped = wrapper.unwrap(file);
        // Guards every file-content operation above so that a wrapper of any other type fails with
        // a clear message instead of a ClassCastException.
        if(!(unwrapped instanceof File))
        {
            throw new IllegalArgumentException(
                    "The arguement 'file' must be an object of wrapped ru.weldalix.core.server.filestorage.File class");
        }
        return (File)unwrapped;
    }

}

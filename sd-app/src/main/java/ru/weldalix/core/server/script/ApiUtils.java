/*
 * Helper component for the scripting layer that turns loosely typed script arguments into platform
 * objects and checks them. Class identifiers given as strings, ClassFqn, MetaClassWrapper or
 * script objects are normalized by extractFqn, and getMetaClass builds on it. Objects and UUIDs
 * are resolved through the prefix object loader or unwrapped by ScriptDtOHelper. Attribute maps
 * for create or edit are checked in two steps: unknown codes are rejected first, then the
 * remaining map is checked for required attributes with empty values. Team and responsible helpers
 * read an employee's "teams" property and edit responsible fields through CommonUtils, returning
 * failures as message strings rather than throwing.
 */
package ru.weldalix.core.server.script;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.api.metainfo.MetaClassWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class ApiUtils
{

    @Inject
    private MessageFacade messager;

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private ScriptDtOHelper wrapper;

    @Inject
    private IPrefixObjectLoaderService loader;

    /**
     * Package-private static logger; load uses it to record loader failures.
     */
    final static Logger LOG = LoggerFactory.getLogger(ApiUtils.class);

    /** Проверяет есть ли такой атрибут в данном мета классе и заполнены ли обязательные атрибуты */
    public void checkAttrsForCreateOrEditObj(Map<String, Object> attributes, MetaClass metaClass){
        // The filtered map from the first check is what gets checked for required values, so
        // utility properties and comment keys are never tested. Only required attributes present
        // with an empty value are reported; required attributes absent from the map are not.
        HashMap<String, Object> defined = checkMetaClassContainsAtts(attributes, metaClass);
        checkRequiedAttrs(defined, metaClass);
    }

    /** Проверяет есть ли такой атрибут в данном мета классе */
    public HashMap<String, Object> checkMetaClassContainsAtts(Map<String, Object> attributes, MetaClass metaClass){
        // Works on a copy, so removing utility properties and comment keys leaves the caller's map
        // untouched.
        HashMap<String, Object> defined = Maps.newHashMap(attributes);
        defined.keySet().removeAll(commonUtils.getUtilityProperties());
        // @comment and @commentAuthor are accepted in input even though they are not attribute
        // codes of the metaclass.
        defined.remove("@comment");
        defined.remove("@commentAuthor");
        // Keys that are not among the metaclass attribute codes end up in this collection, and the
        // exception message receives all of them at once.
        Collection<String> wrongAttrCodes =
                CollectionUtils.subtract(defined.keySet(), metaClass.getAttributeCodes());
        if (!wrongAttrCodes.isEmpty())
        {
            throw new FxException(messager.getMessage("ScriptUtils.attributeNotExists", wrongAttrCodes), true);
        }
        return defined;
    }

    /** Проверяет принадлежит ли объект определенному классу */
    public String checkObjectClass(ScriptDtObject object, String classId){
        // An empty string means the object's metaclass id equals classId. Otherwise a message
        // built from the object UUID and classId is returned instead of thrown, so callers test
        // the result with isEmpty.
        String error = "";
        if (!classId.equals(object.getMetaClass().getId()))
            error = messager.getMessage("classOfObjectFailure", object.getUUID(), classId);
        return error;
    }

    /** Возвращает fqn по предоставленному объекту (String, ClassFqn, MetaClassWrapper, IScriptDtObject) */
    public ClassFqn extractFqn(Object fqn){
        // Types are tested in order and the first match wins; any other type, null included,
        // yields null rather than an exception.
        if (fqn instanceof ClassFqn)
        {
            return (ClassFqn)fqn;
        }
        else if (fqn instanceof String)
        {
            return ClassFqn.parse((String)fqn);
        }
        else if (fqn instanceof MetaClassWrapper)
        {
            return ((MetaClassWrapper)fqn).getFqn();
        }
        else if (fqn instanceof IScriptDtObject)
        {
            return ((IScriptDtObject)fqn).getMetainfo();
        }
        else
        {
            return null;
        }
    }

    /** Возвращает метакласс по предоставленному объекту (String, ClassFqn, MetaClassWrapper, IScriptDtObject) */
    public MetaClassWrapper getMetaClass(Object fqn){
        ClassFqn realFqn = extractFqn(fqn);
        // Unrecognized input returns null before the metainfo service is queried.
        if (null == realFqn)
            return null;
        // Each call creates a new wrapper around the metaclass found for the fqn.
        return new MetaClassWrapper(metainfoService.getMetaClass(realFqn));
    }

    /**
     * Возвращает объект: для IUUIDIdentifiable - развёрнутый объект,
     * для строки - объект, загруженный по uuid
     */
    
    public IUUIDIdentifiable getObject(Object object)
    {
        
        // null passes through as null; only non-null values of an unsupported type raise
        // FxException.
        if (null == object)
            return null;
        if (object instanceof IUUIDIdentifiable)
        {
            // Identifiable objects, script wrappers included, go through wrapper.unwrap and are
            // cast back to IUUIDIdentifiable.
            return (IUUIDIdentifiable)wrapper.unwrap(object);
        }
        else if (object instanceof String)
        {
            // A string is taken as a UUID and looked up through the prefix loader; unlike load,
            // loader failures are not caught here.
            return loader.get((String)object);
        }
        else
        {
            throw new FxException("Object '" + object.toString() + "' not found.");
        }
    }

    /** Возвращает uuid по IUUIDIdentifiable или по строке с uuid */
    public String getUuid(Object obj){
        // Identifiable objects give their UUID without validation. Anything else is converted with
        // toString and must pass UuidHelper.isValid, otherwise FxException is thrown. A null obj
        // reaches toString and throws NullPointerException.
        if (obj instanceof IUUIDIdentifiable)
        {
            return ((IUUIDIdentifiable)obj).getUUID();
        }
        else
        {
            String strValue = obj.toString();
            if (!UuidHelper.isValid(strValue))
                throw new FxException("String '" + strValue + "' is not valid UUID", true);
            return strValue;
        }

    }

    /**
     * Преобразует результат запроса (строки вида [id, значение]) в map uuid -> значение
     *
     * @param fqnClass: "serviceCall" / "person"
     * @param idsAndValues: строки результата запроса, где первый элемент - id, второй - значение
     */
    public  HashMap<String, String> getUUIDsAndValueMapFromListResult(String fqnClass, List<Object[]> idsAndValues){

        // Each row's first element must be a Long id, which is combined with fqnClass into a UUID.
        // For example, the row [42L, "x"] with "person" maps the UUID built from 42 and "person"
        // to "x". A row whose first element is not a Long, or whose second is not a String, fails
        // with ClassCastException.
        Function<Object[], String> uuidFromIdExtractor = new Function<Object[], String>()
        {

            @Override
            public String apply(Object[] input)
            {
                return UuidHelper.toUuid(((Long)input[0]).longValue(), fqnClass);
            }
        };

        Function<Object[], String> valueExtractor = new Function<Object[], String>()
        {

            @Override
            public String apply(Object[] input)
            {
                return (String)input[1];
            }
        };

        HashMap<String, String> uuidsAndValues =
                CollectionUtils.convertToMap(idsAndValues, uuidFromIdExtractor, valueExtractor);
        return uuidsAndValues;
    }

    /** Проверяет объект, переданный в аргументе на рутовый*/
    public boolean isRoot(IUUIDIdentifiable object){
         // A null object counts as root; otherwise only the "root" prefix of the UUID is checked.
         return (null == object || object.getUUID().startsWith("root"));
    }

    /**
     * Пытается загрузить объект по заданному uuid без бросания исключения,
     * в случае неудачи появляется ошибка в логе и возвращается null
     */
    public <O extends IUUIDIdentifiable> O load(String uuid)
    {
        // An empty UUID returns null without calling the loader; a null uuid throws
        // NullPointerException here because isEmpty is called on it.
        if (uuid.isEmpty())
        {
            return null;
        }
        // Any loader exception is logged with its stack trace and turned into null, so callers
        // must check the result.
        try
        {
            return loader.get(uuid);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }

    /** Проверяет принадлежит ли employee команде team */
    public boolean memberOfTeam(ScriptDtObject employee, ScriptDtObject team)
    {
        // Both class checks must return an empty message; a wrong class on either side gives false
        // rather than an error.
        if (checkObjectClass(employee, "employee").isEmpty() && checkObjectClass(team, "team").isEmpty())
        {
            // The "teams" property is read as a raw collection; a value that ObjectUtils.isEmpty
            // accepts ends the check with false.
            Collection<IUUIDIdentifiable> teams = (Collection)employee.getProperty("teams");
            if (ObjectUtils.isEmpty(teams))
                return false;
            // Guava's transform gives a lazy view that contains evaluates. Teams are matched by
            // UUID, so different wrapper instances of the same team still match.
            Collection<String> teamUids = Collections2.transform(teams,
                    (Function)ru.weldalix.core.shared.utils.CommonUtils.UUIDExtractor.INSTANCE);
            if (teamUids.contains(team.getUUID()))
            {
                return true;
            }
        }
        return false;
    }

    public String tryEditResponsible(ScriptDtObject subject, 
            ScriptDtObject team,
            @Nullable ScriptDtObject employee )
    {


        // Both responsible fields are set in one edit call, with a null employee passed as is.
        // Only FxException is caught and turned into a readable message; the result is empty on
        // success, and other exceptions propagate.
        String error = "";
        try
        {
            IProperties properties = new MapProperties();
            properties.setProperty("responsibleTeam", team);
            properties.setProperty("responsibleEmployee", employee);
            commonUtils.edit(subject, properties);
        }
        catch (FxException e)
        {
            error = ExceptionsUtil.getReadableMessage(e);
        }
        return error;
    }

    public ScriptDtObject tryGetResponsibleTeam(IScriptDtObject employee) 
    {
        // A team is returned only when the employee has exactly one. No teams, several teams or a
        // null property all give null, so the caller cannot tell these cases apart.
        Collection<?> teams = (Collection)employee.getProperty("teams");
        if (null == teams)
            return null;
        else if (1 == teams.size())
            return (ScriptDtObject)wrapper.wrap(teams.iterator().next());
        else
            return null;
    }

    @Deprecated
    public IClassFqn unwrapFqn(IClassFqn fqn){
        return fqn;
    }

    /**
     * Collects every required attribute with an empty value and reports them in one FxException
     * instead of stopping at the first.
     */
    private void checkRequiedAttrs(Map<String, Object> attributes, MetaClass metaClass)
    {
        Set<String> requiredIsEmpty = Sets.newHashSet();
        for (Map.Entry<String, Object> attr : attributes.entrySet())
        {
            // getAttribute must find each key. This holds when the map comes from
            // checkMetaClassContainsAtts, whose keys are all attribute codes of the metaclass.
            if (metaClass.getAttribute(attr.getKey()).isRequired() && ObjectUtils.isEmpty(attr.getValue()))
                requiredIsEmpty.add(attr.getKey());
        }
        if (!requiredIsEmpty.isEmpty())
            throw new FxException(messager.getMessage("ScriptUtils.notFilledRequiredAttrs", requiredIsEmpty), true);
    }

}

/*
 * Resolves a value into an AggregateContainer holding at most one OU, one team and one employee.
 * doResolve gathers objects into a map keyed by class fqn from whatever form the input takes: JSON
 * text or elements, comma- or colon-separated strings, an AggregateContainerWrapper, a List, or an
 * object with its parent chain. Each identifier is loaded through a prefix object loader fetched
 * lazily from the Spring context, and the first object found for a class wins. The OU, team and
 * employee entries are then copied into a new container. The two-argument doResolve also clears
 * slots the attribute type does not reference, and unwrap serialises a tree DTO as a JSON array of
 * UUIDs.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.common.base.Splitter;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.AggregateContainerWrapper;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasParent;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.AnyDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

@Component
public class AggregatedResolver extends AbstractResolver<Object>
{
    private static final Splitter       LIST_SPLITTER              = Splitter.on(",");
    private static final Splitter       LIST_SPLITTER2             = Splitter.on(":");

    private static final Logger         LOG                        = LoggerFactory.getLogger(AggregatedResolver.class);

    @Inject
    private SpringContext               springContext;

    /**
     * Null until ensureInitialized runs; put depends on it, so any path reaching put must go
     * through doResolve(Object) first.
     */
    private IPrefixObjectLoaderService  prefixObjectLoaderService;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public AggregatedResolver()
    {
        super((Class<Object>) (Class) AggregateContainer.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public AggregateContainer doResolve(Object rawValue)
    {
        ensureInitialized();
        if (AggregateContainer.class.isInstance(rawValue))
        {
            return (AggregateContainer) rawValue;
        }
        Map<ClassFqn, IUUIDIdentifiable> result = Maps.newHashMap();

        if (String.class.isInstance(rawValue))
        {
            try
            {
                rawValue = new JsonParser().parse(rawValue.toString());

                if (null == rawValue)
                    return null;
            }
            catch (JsonParseException e)
            {
                // Reached when the text is not valid JSON. A comma takes precedence, so "a:b,c"
                // splits into "a:b" and "c".
                if (((String) rawValue).contains(","))
                {
                    split(LIST_SPLITTER, result, rawValue);
                }
                else if (((String) rawValue).contains(":"))
                {
                    split(LIST_SPLITTER2, result, rawValue);
                }
                else
                {
                    put(result, (String) rawValue);
                }
            }
        }

        // A string that was valid JSON now holds the parsed element and continues here; one that
        // failed parsing is still a String and skips these branches.
        if (JsonElement.class.isInstance(rawValue))
        {
            JsonElement obj = (JsonElement) rawValue;

            if (obj.isJsonArray())
            {
                for (JsonElement e : obj.getAsJsonArray())
                {
                    if (!e.isJsonPrimitive())
                    {
                        continue;
                    }
                    put(result, e.getAsString());
                }
            }
            else if (obj.isJsonPrimitive())
            {
                put(result, obj.getAsString());
            }
            else if (obj.isJsonNull())
            {
                // The literal "null" goes through put, which stores a null object under a null
                // key. The map is then non-empty, so a JSON null yields an empty container instead
                // of an error.
                put(result, "null");
            }
        }
        else if (AggregateContainerWrapper.class.isInstance(rawValue))
        {
            AggregateContainerWrapper w = (AggregateContainerWrapper) rawValue;

            putIfNotNull(w.getEmployee(), result);
            putIfNotNull(w.getOu(), result);
            putIfNotNull(w.getTeam(), result);

        }
        else if (List.class.isInstance(rawValue))
        {
            for (Object obj : (List<Object>) rawValue)
            {
                putIfNotNull(obj, result);
            }
        }
        // Если не получилось конвертировать значение, то собираем сам объект и его родителей
        else if (result.isEmpty())
        {
            // A String whose parts loaded nothing also lands here and is looked up once more as a
            // whole. The pre-decrement allows at most 31 steps, and the walk stops at null, at an
            // AnyDtObject, or after an object without HasParent. For an employee under OU x under
            // OU y, the employee and x are stored, and y is dropped because an OU is already
            // present.
            int counter = 32;
            for (; null != rawValue
                   &&
                   !(rawValue instanceof AnyDtObject)
                   &&
                   0 != --counter; rawValue =
                                            rawValue instanceof HasParent
                                                                          ? (IUUIDIdentifiable) ((HasParent<?>) rawValue).getParent()
                                                                          : null)
            {
                putIfNotNull(rawValue, result);
            }
        }

        // Raised when nothing could be loaded, for example when every identifier was unknown.
        if (result.isEmpty())
        {
            throw unknownWrap(rawValue);
        }
        AggregateContainer cnt = new AggregateContainer();
        // Entries for any other class are discarded.
        cnt.setOu(result.get(Constants.OU.FQN));
        cnt.setTeam(result.get(Constants.Team.FQN));
        cnt.setEmployee(result.get(Constants.Employee.FQN));
        return cnt;
    }

    /**
     * Разрешить значение аттрибута с учетом его типа.
     * 
     * @param rawValue - значение, подлежащее перобразованию
     * @param attrType - тип, с учетом которого делается преобразование
     * @return - контейнер с набором и значений с набором классов, соответствующий атрибуту
     */
    public AggregateContainer doResolve(Object rawValue, AggregateAttributeType attrType)
    {
        // The metaclasses referenced by the aggregate attribute's parts. A slot whose class is
        // missing here is cleared, so an attribute made of OU and employee gets a null team.
        Collection<ClassFqn> refFqns = CollectionUtils.transform(attrType.getAttributes(),
                AttributeDescription.REF_METACLASS_EXTRACTOR);
        AggregateContainer cnt = doResolve(rawValue);
        if (!refFqns.contains(Constants.OU.FQN))
        {
            cnt.setOu(null);
        }
        if (!refFqns.contains(Constants.Team.FQN))
        {
            cnt.setTeam(null);
        }
        if (!refFqns.contains(Constants.Employee.FQN))
        {
            cnt.setEmployee(null);
        }
        return cnt;
    }

    public Map<ClassFqn, IUUIDIdentifiable> resolveAsMap(ResolverContext context)
    {
        AggregateContainer cnt = (AggregateContainer) resolv(context);
        if (null == cnt)
        {
            // resolv returns null for a null or empty raw value, and that becomes an empty map
            // here.
            return Collections.emptyMap();
        }
        return cnt.asMap();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable Object value, Class<X> type, WrapperOptions options)
    {
        if (value == null)
        {
            return null;
        }
        // Возвращаем JSON-массив из UUID объекта и его родителя ("null", если родителя нет)
        if (String.class.equals(type) && value instanceof TreeDtObject)
        {
            TreeDtObject dto = (TreeDtObject) value;
            JsonArray result = new JsonArray();
            // With a parent the array is [own UUID, parent UUID], e.g. ["x","p"]; without one it
            // is ["null", own UUID], e.g. ["null","x"]. doResolve reads such text back as a JSON
            // array.
            if (dto.getParent() != null)
            {
                result.add(new JsonPrimitive(dto.getUUID()));
                result.add(new JsonPrimitive(dto.getParent().getUUID()));
            }
            else
            {
                result.add(new JsonPrimitive("null"));
                result.add(new JsonPrimitive(dto.getUUID()));
            }
            return (X) result.toString();
        }

        // Если не String и не TreeDtObject - возвращаем null
        return null;
    }

    protected void ensureInitialized()
    {
        if (null == prefixObjectLoaderService)
        {
            prefixObjectLoaderService = springContext.getBean(IPrefixObjectLoaderService.class);
        }
    }

    private void put(Map<ClassFqn, IUUIDIdentifiable> result, String strValue)
    {
        try
        {
            IUUIDIdentifiable obj = null;
            ClassFqn fqn = null;

            // Matched ignoring case; such a value leaves both fqn and obj null.
            if (!"null".equalsIgnoreCase(strValue))
            {
                obj = prefixObjectLoaderService.get(strValue);
                fqn = ((IHasMetaInfo) obj).getMetaClass().fqnOfClass();
            }
            // если значение уже установилось, то выдрасываем не проходящее.
            if (!result.containsKey(fqn))
            {
                // Keeping only the first value per key gives earlier inputs priority, e.g. the
                // first employee in a list.
                result.put(fqn, obj);
            }
        }
        catch (Throwable e)
        {
            // Any failure, including a failed load or an object that is not IHasMetaInfo, is
            // logged at debug level and the value is skipped rather than aborting resolution.
            LOG.debug("Wrong uuid: '{}'", strValue, e);
        }
    }

    private void putIfNotNull(Object rawValue, Map<ClassFqn, IUUIDIdentifiable> result)
    {
        // Objects are reduced to their UUID and loaded again; types other than String and
        // IUUIDIdentifiable are ignored.
        if (IUUIDIdentifiable.class.isInstance(rawValue))
        {
            put(result, ((IUUIDIdentifiable) rawValue).getUUID());
        }
        else if (String.class.isInstance(rawValue))
        {
            put(result, (String) rawValue);
        }
    }

    private void split(Splitter listSplitter, Map<ClassFqn, IUUIDIdentifiable> result, Object rawValue)
    {
        for (String s : listSplitter.split((String) rawValue))
        {
            put(result, s);
        }
    }

}

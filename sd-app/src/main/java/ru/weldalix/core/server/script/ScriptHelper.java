package ru.weldalix.core.server.script;

import com.google.common.collect.Lists;

import groovy.lang.GString;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.AbstractScriptDtObject;
import ru.weldalix.core.server.script.spi.AggregateContainerWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.script.spi.IScriptObjectBase;
import ru.weldalix.core.server.script.spi.LazyScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDate;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.shared.elements.sec.Group;

@Component
public class ScriptHelper
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(ScriptHelper.class);
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MappingService mapperService;
    @Inject
    private ScriptDtOHelper scriptDtOHelper;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private SecurityService service;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private ConfigurationProperties configurationProperties;

    /**
     * Compares every byte of pattern with patternFrom starting at posFrom; the caller must keep
     * posFrom + pattern.length within patternFrom, or an ArrayIndexOutOfBoundsException is thrown.
     * An empty pattern always matches.
     */
    public static boolean equals(byte[] patternFrom, int posFrom, byte[] pattern)
    {
        int n = pattern.length;
        for(int i = 0; i < n; i++)
        {
            if(patternFrom[posFrom + i] != pattern[i])
                return false;
        }
        return true;
    }

    public static String extractComment(byte[] scriptBody, byte[] startPattern, byte[] finishPattern)
    {
        int fromCharPos = -1;
        //Ищем начало комментария
        for(int i = 0; i < scriptBody.length - startPattern.length; i++)
        {
            if(equals(scriptBody, i, startPattern))
            {
                // Skips past the marker so that the start pattern is not part of the result.
                fromCharPos = i + startPattern.length;
                break;
            }
        }
        int toCharPos = -1;
        if(-1 != fromCharPos)
        {
            //Ищем конец комментария
            for(int i = fromCharPos; i < scriptBody.length - finishPattern.length; i++)
            {
                if(equals(scriptBody, i, finishPattern))
                {
                    // The result takes toCharPos - fromCharPos bytes from fromCharPos, so it stops
                    // right before the finish pattern.
                    toCharPos = i;
                    break;
                }
            }
        }
        String scriptEncoding;
        if(-1 != fromCharPos && -1 != toCharPos)
            scriptEncoding = new String(scriptBody, fromCharPos, toCharPos - fromCharPos,
                    StringUtilities.UTF8_CHARSET);
        else
            scriptEncoding = null;
        return scriptEncoding;
    }

    public static String getEncoding(byte[] scriptBody)
    {
        String value = extractComment(scriptBody, "/*!".getBytes(StringUtilities.UTF8_CHARSET),
                "*/".getBytes(StringUtilities.UTF8_CHARSET));
        if(null == value)
            return "UTF-8";
        else
            return value.trim();
    }

    public static List<String> getNodes(byte[] scriptBody)
    {
        return extractNodes(scriptBody);
    }

    public static int getTimeout(byte[] scriptBody)
    {
        List<String> value = extractDirectives(scriptBody);
        if(value.isEmpty())
            return 900; // 900 =15min
        else
        {
            try
            {
                return Integer.parseInt(value.get(0));
            }
            catch(Exception e)
            {
                return 900;
            }
        }
    }

    public static boolean isNeedCache(byte[] scriptBody)
    {
        List<String> value = extractDirectives(scriptBody);
        // Caching is on only when the last token of the same directive block equals "cache",
        // ignoring case, so a timeout and the flag can share one block.
        return !value.isEmpty() && "cache".equalsIgnoreCase(value.get(value.size() - 1));
    }

    private static List<String> extractDirectives(byte[] scriptBody)
    {
        String value = extractComment(scriptBody, "/*&".getBytes(StringUtilities.UTF8_CHARSET),
                "*/".getBytes(StringUtilities.UTF8_CHARSET));
        if(value == null)
            return Collections.emptyList();
        List<String> res = Lists.newArrayListWithCapacity(2);
        StringUtilities.splitByDelimiters(value, " ", res);
        return res;
    }

    /**
     * Node names are comma-separated and trimmed; the result is a new mutable list.
     */
    private static List<String> extractNodes(byte[] scriptBody)
    {
        String value = extractComment(scriptBody, "/*@".getBytes(StringUtilities.UTF8_CHARSET),
                "*/".getBytes(StringUtilities.UTF8_CHARSET));
        if(value == null)
            return Collections.emptyList();
        return Lists.newArrayList(StringUtilities.splitByDelimitersAndTrim(value, ","));
    }

    /**
     * Возвращает строку с тегом <a> со ссылкой на скрипт и номером скрипта, на который ведет ссылка.
     *
     * @param scriptInfo
     *            объект {@link ScriptInfo}, для которого получаем строку с тегом <a>.
     * @return
     *         строку с тегом <a> номером скрипта
     */
    public String getScriptNumberAsLink(ScriptInfo scriptInfo)
    {
        String scriptNumber = "";
        if(scriptInfo != null)
        {
            int number = scriptInfo.getNumber();
            String link = getScriptLink(number);
            scriptNumber = String.format("<a href=\"%s\">№%s</a>", link, String.valueOf(number));
        }
        return scriptNumber;
    }

    /**
     * Возвращает строку с тегом <a> со ссылкой на скрипт и номером скрипта, на который ведет ссылка.
     *
     * @param script
     *            объект {@link Script}, для которого получаем строку с тегом <a>.
     * @return
     *         строку с тегом <a> номером скрипта
     */
    public String getScriptNumberAsLink(Script script)
    {
        // script must be non-null; only its info is used.
        ScriptInfo scriptInfo = script.getInfo();
        return getScriptNumberAsLink(scriptInfo);
    }

    /**
     * @param valueToTransform
     *            - значение, которое нужно трансформировать
     * @param attrType
     *            - тип атрибута
     * @param isComputableAttr
     *            - если true, значение трансформируется для вычислимого атрибута
     * @return преобразованное значение для вычислимых атрибутов и атрибутов формы
     */
    public Object transformValueForCompAttrAndCompOnFormAttr(Object valueToTransform, String attrType,
            boolean isComputableAttr)
    {
        if("aggregate".equals(attrType) || "responsible".equals(attrType))
            return transformAggrAttrValue(valueToTransform);
        else if("object".equals(attrType) || "catalogItem".equals(attrType) || "file".equals(attrType))
            return transformUUIDIdentifiable(valueToTransform, isComputableAttr);
        else if("backBOLinks".equals(attrType) || "boLinks".equals(attrType) || "catalogItemSet".equals(attrType))
            return transformObjectsLinksValue(valueToTransform, isComputableAttr);
        else if("secGroups".equals(attrType))
            return transformSecGroupAttrValue(valueToTransform);
        else if("double".equals(attrType))
            return transformDoubleValue(valueToTransform);
        else if("integer".equals(attrType))
            return transformIntegerValue(valueToTransform);
        else if(valueToTransform instanceof IScriptObjectBase || valueToTransform instanceof UUIDIdentifiableBase)
        {
            // Вообще такого не должно случаться...
            LOG.error("Wrong type of data - {}", valueToTransform.getClass().getName());
            return null;
        }
        else if("dateTime".equals(attrType) || "date".equals(attrType))
        {
            return transformScriptDate2Date(valueToTransform);
        }
        else if(valueToTransform instanceof GString)
        {
            // преобразуем GString в String
            return ((GString)valueToTransform).toString();
        }
        return valueToTransform;
    }

    /**
     * Возвращает ссылку на скрипт.
     *
     * @param scriptNumber
     *            номер скрипта
     * @return
     *         строку - ссылка на скрипт
     */
    private String getScriptLink(int scriptNumber)
    {
        String baseUrl = configurationProperties.getBaseUrl();
        baseUrl += baseUrl.endsWith("/") ? "admin" + "/"
                : "/" + "admin" + "/";
        String target = String.format("#script:%s", String.valueOf(scriptNumber));
        return baseUrl + target;
    }

    /**
     * Maps only metaClass, UUID and title into dto, adding color and icon for catalog items.
     */
    private void transform(Object obj, DtObject dto)
    {
        DtoProperties iconColorProperties = new DtoProperties(null,
                Lists.newArrayList("metaClass", "UUID", "title"));
        if(obj instanceof CatalogItem)
        {
            iconColorProperties.add("color", "icon");
        }
        mapperService.transform(obj, dto, iconColorProperties);
    }

    /**
     * Accepts a UUID string, an aggregate container, a single identifiable object, or a
     * two-element collection of parent and child. Each accepted form yields a SimpleTreeDtObject.
     * Any other input, including collections of another size or ones holding nulls, gives null.
     */
    private Object transformAggrAttrValue(Object value)
    {
        if(value instanceof String)
        {
            // A UUID string becomes a root tree node with a null parent.
            IUUIDIdentifiable object = objectLoaderService.get((String)value);
            DtObject dto = new SimpleDtObject();
            transform(object, dto);
            return new SimpleTreeDtObject(null, dto);
        }

        if(value instanceof AggregateContainerWrapper)
        {
            AggregateContainerWrapper container = (AggregateContainerWrapper)value;
            // With an employee, the container becomes the pair (ou or team, employee); without
            // one, it becomes just the ou or team. ou wins over team in both cases. The reassigned
            // value then falls through to the branches below.
            if(container.getEmployee() != null)
            {
                value = Lists.newArrayList(container.getOu() != null ? container.getOu() : container.getTeam(),
                        container.getEmployee());
            }
            else
            {
                value = container.getOu() != null ? container.getOu() : container.getTeam();
            }
        }

        if(value instanceof IUUIDIdentifiable)
        {
            DtObject dto = transformUUIDIdentifiable(value, false);

            // Wrapping keeps the result a tree node even when transformUUIDIdentifiable built a
            // plain SimpleDtObject.
            if(!(dto instanceof TreeDtObject))
            {
                dto = new SimpleTreeDtObject(null, dto);
            }

            return dto;
        }
        else if(value instanceof Collection)
        {
            @SuppressWarnings("unchecked")
            List<Object> pair = Lists.newArrayList((Collection<Object>)value);
            // [ou, employee] gives tree(tree(null, ouDto), employeeDto), making the first element
            // the parent of the second.
            if(pair.size() == 2
                    && pair.get(0) != null
                    && pair.get(1) != null)
            {
                if(pair.get(0) instanceof IUUIDIdentifiable)
                {
                    // Elements that are already DTOs are reused as they are, and the second is
                    // cast to DtObject without a check.
                    if(pair.get(0) instanceof AbstractDtObject)
                    {
                        return new SimpleTreeDtObject(
                                new SimpleTreeDtObject(null, (DtObject)pair.get(0)),
                                (DtObject)pair.get(1));
                    }
                    else
                    {
                        DtObject parent = new SimpleDtObject();
                        // Unwrapping lets the mapper see the underlying object, not the script
                        // wrapper.
                        transform(scriptDtOHelper.unwrap((IUUIDIdentifiable)pair.get(0)), parent);

                        DtObject child = new SimpleDtObject();
                        transform(scriptDtOHelper.unwrap((IUUIDIdentifiable)pair.get(1)), child);

                        return new SimpleTreeDtObject(new SimpleTreeDtObject(null, parent), child);
                    }
                }
                else if(pair.get(0) instanceof String)
                {
                    // Both elements are treated as UUID strings and loaded through the object
                    // loader.
                    IUUIDIdentifiable parent = objectLoaderService.get((String)pair.get(0));
                    IUUIDIdentifiable child = objectLoaderService.get((String)pair.get(1));

                    DtObject parentDto = new SimpleDtObject();
                    transform(parent, parentDto);

                    DtObject childDto = new SimpleDtObject();
                    transform(child, childDto);

                    return new SimpleTreeDtObject(new SimpleTreeDtObject(null, parentDto), childDto);
                }
            }

        }
        return null;
    }

    /**
     * Widens boxed numbers to Double; any other type gives null. Example: BigDecimal 1.5 gives
     * 1.5, Long 3 gives 3.0.
     */
    private Object transformDoubleValue(Object valueToTransform)
    {
        if(valueToTransform instanceof Double)
        {
            return valueToTransform;
        }
        else if(valueToTransform instanceof BigDecimal)
        {
            return ((BigDecimal)valueToTransform).doubleValue();
        }
        else if(valueToTransform instanceof Float)
        {
            return ((Float)valueToTransform).doubleValue();
        }
        else if(valueToTransform instanceof Long)
        {
            return ((Long)valueToTransform).doubleValue();
        }
        else if(valueToTransform instanceof Integer)
        {
            return ((Integer)valueToTransform).doubleValue();
        }
        return null;
    }

    /**
     * Integer is widened to Long, and a Long is returned as is; anything else gives null.
     */
    private Object transformIntegerValue(Object valueToTransform)
    {
        if(valueToTransform instanceof Long)
        {
            return valueToTransform;
        }
        else if(valueToTransform instanceof Integer)
        {
            return ((Integer)valueToTransform).longValue();
        }
        return null;
    }

    /**
     * Flattens nested collections recursively into one list of DTOs, skipping nulls and empty
     * nested collections. Example: [a, [b, c], []] gives [dtoA, dtoB, dtoC]. An element that
     * cannot be converted adds a null entry, and input that is not a collection gives null.
     */
    private Object transformObjectsLinksValue(Object valueToTransform, boolean isComputableAttr)
    {
        if(valueToTransform instanceof Collection)
        {
            @SuppressWarnings("unchecked")
            Collection<DtObject> dtos = Lists.newArrayListWithCapacity(((Collection<Object>)valueToTransform).size());
            for(Object obj : (Collection<Object>)valueToTransform)
            {
                if(null != obj && !(obj instanceof Collection && ((Collection<?>)obj).isEmpty()))
                {
                    if(obj instanceof Collection)
                    {
                        @SuppressWarnings("unchecked")
                        Collection<DtObject> dtos2 = (Collection<DtObject>)transformObjectsLinksValue(obj,
                                isComputableAttr);
                        // obj is a Collection here, so the recursive call returns a list and not
                        // null.
                        if(!dtos2.isEmpty())
                        {
                            dtos.addAll(dtos2);
                        }
                    }
                    else
                    {
                        dtos.add(transformUUIDIdentifiable(obj, isComputableAttr));
                    }
                }
            }
            return dtos;
        }
        return null;
    }

    /**
     * A ScriptDate becomes a java.util.Date with the same millisecond value; other objects pass
     * through.
     */
    private Object transformScriptDate2Date(Object object)
    {
        if(object instanceof ScriptDate)
            return new Date(((ScriptDate)object).getTime());
        else
            return object;
    }

    /**
     * A single group code gives a one-element list, and a collection of codes gives one entry per
     * code. Each group is looked up by code and passed through snapshotService.prepare. Other
     * input gives null.
     */
    private Object transformSecGroupAttrValue(Object valueToTransform)
    {
        if(valueToTransform instanceof String)
        {
            return Lists.newArrayList(
                    snapshotService.prepare(service.getGroup((String)valueToTransform)));
        }
        else if(valueToTransform instanceof Collection)
        {
            @SuppressWarnings("unchecked")
            Collection<Group> groups = Lists.newArrayListWithCapacity(((Collection<String>)valueToTransform).size());
            for(String code : (Collection<String>)valueToTransform)
            {
                groups.add(snapshotService.prepare(service.getGroup(code)));
            }
            return groups;
        }

        return null;
    }

    /**
     * Lazy objects that hold a UUID and plain UUID strings are first loaded; anything that is not
     * identifiable then gives null. For non-computable attributes, a script wrapper around a DTO
     * returns that same DTO instance. A tree DTO is built when the object's metaclass has a parent
     * relation; otherwise a simple DTO is built.
     */
    private DtObject transformUUIDIdentifiable(Object object, boolean isComputableAttr)
    {
        if(object instanceof LazyScriptDtObject && ((LazyScriptDtObject)object).isUuidObject())
        {
            object = objectLoaderService.load(((LazyScriptDtObject)object).getUUID());
        }

        if(object instanceof String)
        {
            object = objectLoaderService.load((String)object);
        }

        if(!(object instanceof IUUIDIdentifiable))
        {
            return null;
        }

        if(!isComputableAttr && object instanceof IScriptDtObject
                && ((AbstractScriptDtObject)object).getDelegate() instanceof AbstractDtObject)
        {
            return (DtObject)((AbstractScriptDtObject)object).getDelegate();
        }

        DtObject dto;
        // Computable attributes always get a flat SimpleDtObject, even for classes with a parent
        // relation.
        if(!isComputableAttr && object instanceof IHasMetaInfo
                && metainfoService.getMetaClass(((IHasMetaInfo)object).getMetaClass()).isHasParentRelation())
        {
            dto = new SimpleTreeDtObject(
                    null,
                    new SimpleDtObject());
        }
        else
        {
            dto = new SimpleDtObject();
        }

        transform(scriptDtOHelper.unwrap(object), dto);

        return dto;
    }
}

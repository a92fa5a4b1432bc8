/*
 * Builds operator-interface URLs for scripts: links that open or edit an object by UUID,
 * optionally with an access key, and links to an add form for one class or a set of cases, with an
 * optional parent and preset attributes. Every URL is getBaseUrl() plus "?" and an "anchor="
 * parameter, with an access key parameter placed before the anchor when one is given. Add-form
 * calls go either to the checked path addInt, which expands a class to its non-removed metaclasses
 * and verifies attributes against the metaclass and existing objects, or to the unchecked
 * addIntUnsafe, which accepts several cases of one class id and checks only UUID syntax. Invalid
 * input is reported as an FxException with a localized message.
 */
package ru.weldalix.core.server.script.api;

import static com.google.common.collect.Collections2.transform;
import static com.google.common.collect.Sets.newHashSet;
import static ru.weldalix.commons.shared.utils.StringUtilities.join;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.bo.AbstractDao;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.api.accesskeys.IAccessKeyWrapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.HasFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация функций сценариев по работе с URL
 *
 */
@Component
public class WebApi implements IWebApi
{
    @Inject
    ConfigurationProperties configurationProperties;
    
    @Inject
    IAuthenticationApi authApi;
    @Inject
    MetainfoService metainfoService;
    @Inject
    MessageFacade messages;
    @Inject
    ApiUtils apiUtils;
    @Inject
    DaoFactory daoFactory;
    
    @Inject
    MetainfoUtils metainfoUtils;

    @Override
    public String add(Collection<Object> fqns)
    {
        // The collection is copied into a set, so duplicate entries collapse, and it always takes
        // the unchecked path, whose attribute values are checked only for UUID syntax.
        return addIntUnsafe(Sets.newHashSet(fqns), null, null);
    }

    @Override
    public String add(Collection<Object> fqns, IUUIDIdentifiable parent, Map<String, Object> attributes)
    {
        // Only the parent's UUID goes into the URL.
        return addIntUnsafe(Sets.newHashSet(fqns), UuidHelper.getUUIDSafe(parent), attributes);
    }

    @Override
    public String add(Collection<Object> fqns, String parent, Map<String, Object> attributes)
    {
        return addIntUnsafe(Sets.newHashSet(fqns), parent, attributes);
    }

    @Override
    public String add(IClassFqn fqn)
    {
        // Single-class overloads without a flag use the checked path, which validates attributes
        // against the metaclass and confirms that referenced objects exist.
        return getAddFormLink(fqn, null, null, true);
    }

    @Override
    public String add(IClassFqn fqn, IUUIDIdentifiable parent, Map<String, Object> attributes)
    {
        return getAddFormLink(fqn, UuidHelper.getUUIDSafe(parent), attributes, true);
    }
    
    @Override
    public String add(IClassFqn fqn, IUUIDIdentifiable parent, Map<String, Object> attributes, boolean needCheckAttrs)
    {
        // With needCheckAttrs false the fqn goes through addIntUnsafe as a one-element set, and
        // getFqnsString then rejects it unless it is a case.
        return getAddFormLink(fqn, UuidHelper.getUUIDSafe(parent), attributes, needCheckAttrs);
    }

    @Override
    public String add(IClassFqn fqn, String parent, Map<String, Object> attributes)
    {
        return getAddFormLink(fqn, parent, attributes, true);
    }
    
    @Override
    public String add(IClassFqn fqn, String parent, Map<String, Object> attributes, boolean needCheckAttrs)
    {
        return getAddFormLink(fqn, parent, attributes, needCheckAttrs);
    }
    
    @Override
    public String add(String fqn)
    {
        return getAddFormLink(ClassFqn.parse(fqn), null, null, true);
    }

    @Override
    public String add(String fqn, IUUIDIdentifiable parent, Map<String, Object> attributes)
    {
        return getAddFormLink(ClassFqn.parse(fqn), UuidHelper.getUUIDSafe(parent), attributes, true);
    }
    
    @Override
    public String add(String fqn, IUUIDIdentifiable parent, Map<String, Object> attributes, boolean needCheckAttrs)
    {
        return getAddFormLink(ClassFqn.parse(fqn), UuidHelper.getUUIDSafe(parent), attributes, needCheckAttrs);
    }

    @Override
    public String add(String fqn, String parent, Map<String, Object> attributes)
    {
        return getAddFormLink(ClassFqn.parse(fqn), parent, attributes, true);
    }
    
    @Override
    public String add(String fqn, String parent, Map<String, Object> attributes, boolean needCheckAttrs)
    {
        return getAddFormLink(ClassFqn.parse(fqn), parent, attributes, needCheckAttrs);
    }
    
    @Override
    public String asLink(String url)
    {
        return asLink(url, null);
    }    

    @Override
    public String asLink(String url, @Nullable String title)
    {
        // When title is null or empty the URL itself is the link text, so asLink(u, null) yields
        // an anchor whose href and text are both u.
        return String.format("<a href=\"%s\">%s</a>", url, StringUtilities.isEmpty(title) ? url : title);
    }

    @Override
    public String code()
    {
        return "web";
    }

    @Override
    public String edit(IUUIDIdentifiable obj)
    {
        return edit(obj.getUUID());
    }

    @Override
    public String edit(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey)
    {
        return edit(obj.getUUID(), accessKey);
    }

    @Override
    public String edit(IUUIDIdentifiable obj, String username)
    {
        // The username is first turned into an access key by authApi, and the result is the same
        // as the access-key overload.
        return edit(obj.getUUID(), authApi.getAccessKey(username));
    }

    @Override
    public String edit(String objUUID)
    {
        // Produces base + "?anchor=edit:" + UUID, so for a configured base ending in "app" the
        // result ends in "app/operator/?anchor=edit:" followed by the UUID.
        return getBaseUrl() + "?" + toAnchor("edit:" + objUUID);
    }

    @Override
    public String edit(String objUUID, IAccessKeyWrapper accessKey)
    {
        // The access key parameter comes first and the anchor second, joined by "&".
        return getBaseUrl() + "?" + toParameter(accessKey) + "&" + toAnchor("edit:" + objUUID);
    }

    @Override
    public String edit(String objUUID, String username)
    {
        return edit(objUUID, authApi.getAccessKey(username));
    }

    @Override
    public String getBaseUrl()
    {
        String baseUrl = configurationProperties.getBaseUrl();
        // Only one slash separates the base from "operator": both "app" and "app/" become
        // "app/operator/".
        return baseUrl.endsWith("/") ? baseUrl + "operator" + "/" : baseUrl + "/" + "operator" + "/";
    }

    @Override
    public String open(IUUIDIdentifiable obj)
    {
        return open(obj.getUUID());
    }

    @Override
    public String open(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey)
    {
        return open(obj.getUUID(), accessKey);
    }

    @Override
    public String open(IUUIDIdentifiable obj, String username)
    {
        return open(obj.getUUID(), authApi.getAccessKey(username));
    }

    @Override
    public String open(String objUUID)
    {
        // The same layout as edit, but with the "uuid:" anchor prefix.
        return getBaseUrl() + "?" + toAnchor("uuid:" + objUUID);
    }

    @Override
    public String open(String objUUID, IAccessKeyWrapper accessKey)
    {
        return getBaseUrl() + "?" + toParameter(accessKey) + "&" + toAnchor("uuid:" + objUUID);
    }

    @Override
    public String open(String objUUID, String username)
    {
        return open(objUUID, authApi.getAccessKey(username));
    }

    @Override
    public String openTab(String objUUID, String tabId)
    {
        // The tab is appended to the plain open link as "!" plus a small JSON object whose quotes
        // are written as the HTML entity &quot;, e.g. openTab(u, "t") gives open(u) +
        // "!{&quot;tab&quot;:&quot;t&quot;}".
        return open(objUUID) + "!{&quot;tab&quot;:&quot;" + tabId + "&quot;}";
    }

    @Override
    public String toAnchor(String str)
    {
        return "anchor=" + str;
    }

    @Override
    public String toParameter(IAccessKeyWrapper accessKey)
    {
        // The key is passed by its UUID only.
        return "accessKey=" + accessKey.getUuid();
    }
    
    /**
     * Строит ссылку на форму добавления, проверяет на назначение атрибутов у мета класса и ValidateUUID
     */
    protected String addInt(IClassFqn fqn, @Nullable String parent, @Nullable Map<String, Object> attributes)
    {
        StringBuilder url = new StringBuilder(getBaseUrl());
        // The anchor value has the form "add:" + fqn + ":" + parent + ":" + comma-separated cases,
        // with ":" + attributes added only when attributes are given.
        url.append('?').append(toAnchor("add:"));
        url.append(fqn.toString()).append(":");
        // A blank parent leaves an empty segment, but both separators are still written so the
        // following segments keep their positions.
        if(!StringUtilities.isEmptyTrim(parent))
        {
            url.append(parent);
        }
        url.append(":");
        // A case lists only itself, while a class is expanded to its metaclasses below.
        if (fqn.isCase())
        {
            url.append(fqn.toString());
        }
        else
        {
            // Metaclasses marked as removed by metainfoUtils are filtered out, so they are never
            // offered on the form.
            Collection<MetaClass> metaclasses = Collections2.filter(metainfoService.getMetaClasses(fqn), new Predicate<MetaClass>()
            {
                @Override
                public boolean apply(MetaClass input)
                {
                    //не показываем удаленные мета классы
                    return !metainfoUtils.isRemoved(input);
                }
            });
            // If every metaclass is removed, this segment is empty.
            url.append(join(transform(metaclasses, HasFqn.FQN_STRING_EXTRACTOR), ","));
        }
        // Null or empty attributes add no trailing segment at all.
        if (!MapUtils.isEmpty(attributes))
        {
            url.append(":");
            // Unlike getAttributesAsString, this validates the attributes against the metaclass
            // and checks that referenced objects exist.
            url.append(attrsToString(fqn, attributes));
        }
        return url.toString();
    }
    
    /**
     * Создать ссылку на форму добавления объекта с коллекцией classFqns 
     * @param fqns коллекция фкн, может содержать классФкн и Строку
     * @param parent вышестоящий объект
     * @param attributes атрибуты объекта
     * @return сформированная ссылка
     */
    private <E> String addIntUnsafe(Set<E> fqns, @Nullable String parent,
            @Nullable Map<String, Object> attributes)
    {
        // An empty set fails here before any URL text is built.
        if (CollectionUtils.isEmpty(fqns))
        {
            throw new FxException(messages.getMessage("WebApi.fqnCollectionIsEmpty"), true);
        }

        StringBuilder url = new StringBuilder(getBaseUrl());
        url.append('?').append(toAnchor("add:"));

        // Elements that are neither ClassFqn nor a parsable String are dropped here.
        Set<IClassFqn> classFqns = getObjectsAsFqns(fqns);

        url.append(getFqnsString(classFqns, parent));
        // Contributes either an empty string or ":" followed by the attribute pairs.
        url.append(getAttributesAsString(attributes));

        return url.toString();
    }
    
    /**
     * Проверяет, что атрибуты есть у метакласса и что объекты по переданным UUID существуют,
     * и возвращает строковое представление атрибутов
     */
    private String attrsToString(IClassFqn fqn, Map<String, Object> attributes)
    {
        // The attributes are checked against the metaclass of fqn before any value is read.
        apiUtils.checkMetaClassContainsAtts(attributes, metainfoService.getMetaClass(fqn));
        Set<String> attrs = newHashSet();
        for(Entry<String, Object> cur : attributes.entrySet())
        {
            Object value = cur.getValue();
            // An attribute with a null value is left out of the URL rather than rejected.
            if(null == value)
            {
                continue;
            }
            if(value instanceof IUUIDIdentifiable)
            {
                // An object value is written as its UUID.
                attrs.add(cur.getKey() + "=" + ((IUUIDIdentifiable)value).getUUID());
            }
            else if(value instanceof String)
            {
                String valueStr = (String)value;
                // A String value must already be a valid UUID; any other text is rejected.
                if(!UuidHelper.isValid(valueStr))
                {
                    throw new FxException(messages.getMessage("WebApi.notUUID", valueStr), true);
                }
                // Проверяем, что по такому UUID действительно существует объект
                @SuppressWarnings("unchecked")
                AbstractDao<?> dao = daoFactory.get(ClassFqn.parse(UuidHelper.toPrefix(valueStr)));
                // The DAO is chosen from the class parsed from the UUID's prefix, and an empty
                // result from getExists means no object with that UUID exists.
                if(dao.getExists(newHashSet(valueStr)).isEmpty())
                {
                    throw new FxException(
                            messages.getMessage("ScriptUtils.objecUUIDtNotExists", valueStr), true);
                }
                attrs.add(cur.getKey() + "=" + value);
            }
            else
            {
                // Values other than null, objects with a UUID and Strings are rejected.
                throw new FxException(messages.getMessage("WebApi.wrongAttrValues"), true);
            }
        }
        
        // Pairs are collected in a HashSet, so their order in the URL need not match the map's
        // order.
        return join(attrs, ",");
    }

    /**
     * Возвращает урл страницы с добавлением объектов
     * @param fqn класс
     * @param parent родительский объект
     * @param attributes атрибуты
     * @param needCheckAttrs нужно ли проверять атрибуты
     * @return собранный из параметров урл
     */
    private String getAddFormLink(IClassFqn fqn, String parent, Map<String, Object> attributes, boolean needCheckAttrs)
    {
        // The flag chooses between the checked single-class path and the unchecked path that takes
        // a set of cases.
        return needCheckAttrs ? 
                addInt(fqn, parent, attributes) : addIntUnsafe(Sets.newHashSet(fqn), parent, attributes);
    }
    
    /**
     * Возвращает строковое представление атрибутов из переданной коллекции
     * @param attributes коллекция атрибутов
     * @return строковое представление атрибутов
     */
    private String getAttributesAsString(Map<String, Object> attributes)
    {
        StringBuilder result = new StringBuilder();
        // A null or empty map yields "" so no stray ":" is appended.
        if(MapUtils.isEmpty(attributes))
        {
            return result.toString();
        }
        result.append(":");
        Set<String> attrs = newHashSet();
        for (Entry<String, Object> cur : attributes.entrySet())
        {
            Object value = cur.getValue();
            if (null == value)
            {
                continue;
            }
            if (value instanceof IUUIDIdentifiable)
            {
                attrs.add(cur.getKey() + "=" + ((IUUIDIdentifiable) value).getUUID());
            }
            else if (value instanceof String)
            {
                String valueStr = (String) value;
                // Only UUID syntax is checked here; the objects are not looked up.
                if (!UuidHelper.isValid(valueStr))
                {
                    throw new FxException(messages.getMessage("WebApi.notUUID", valueStr), true);
                }
                attrs.add(cur.getKey() + "=" + value);
            }
            else
            {
                throw new FxException(messages.getMessage("WebApi.wrongAttrValues"), true);
            }
        }
        result.append(join(attrs, ","));
        return result.toString();
    }

    /**
     * Возвращает строковое представление фкн из переданной коллекции
     * @param fqns коллекция фкн
     * @param parent родительский объект
     * @return строковое представление фкн
     */
    private String getFqnsString(Set<IClassFqn> fqns, String parent)
    {
        StringBuilder result = new StringBuilder();
        // With exactly one fqn the first segment is that fqn's full string; with several it is the
        // class id they must share.
        boolean isOnlyOneFqn = fqns.size() == 1;
        String metaClass = getMetaClassAsString(fqns, isOnlyOneFqn);

        result.append(metaClass).append(":");

        if(!StringUtilities.isEmptyTrim(parent))
        {
            result.append(parent);
        }
        result.append(":");

        String fqnString = "";

        for (IClassFqn fqn: fqns)
        {
            // Every fqn in a multi-element set must have the class id taken from the first
            // element, or the call fails.
            if (!isOnlyOneFqn && !metaClass.equals(fqn.getId()))
            {
                throw new FxException(messages.getMessage("WebApi.fqnCollectionMustConsistOfFqnsWithSameClassId"), true);
            }
            // Only cases are listed; a plain class fqn in the set passes the id check but adds
            // nothing.
            if (fqn.isCase())
            {
                fqnString = fqnString.concat(fqn.toString()).concat(",");
            }
        }

        // At least one case is required, so a single non-case fqn ends here.
        if (StringUtilities.isEmptyTrim(fqnString))
        {
            throw new FxException(messages.getMessage("WebApi.fqnCollectionMustIncludeFqnsWithCases"), true);
        }
        // The trailing comma is removed; two cases of class id c give "c:" + parent + ":" + case1
        // + "," + case2, in HashSet iteration order.
        result.append(StringUtilities.removeEnd(fqnString, ","));
        return result.toString();
    }

    /**
     * Возвращает строковое представление метакласса или случая
     * @param fqns коллекция фкн
     * @param isOnlyOneFqn признак, указывающий что в коллекции фкн содержится только 1 фкн
     * @return строковое представление метакласса или случая
     */
    private String getMetaClassAsString(Set<IClassFqn> fqns, boolean isOnlyOneFqn)
    {
        // Needs a non-empty set; which element comes first follows HashSet iteration, which
        // matters only when getFqnsString then checks the rest against it.
        return isOnlyOneFqn ? fqns.iterator().next().toString() : fqns.iterator().next().getId();
    }
    
    /**
     * преобразование переданной коллекции объектов в коллекцию форм классов (фкн)
     * @param objects переданные объекты
     * @return коллекция фкн
     */
    private <E> Set<IClassFqn> getObjectsAsFqns(Set<E> objects)
    {
        Set<IClassFqn> fqns = new HashSet<IClassFqn>();

        for (Object object: objects)
        {
            // The check is for the concrete ClassFqn, so other IClassFqn implementations are not
            // kept.
            if (object instanceof ClassFqn)
            {
                fqns.add((IClassFqn) object);
            }
            if (object instanceof String)
            {
                // Strings for which parseNullSafe returns null are skipped without an error.
                ClassFqn classFqn = ClassFqn.parseNullSafe((String) object);
                if (classFqn != null)
                {
                    fqns.add(classFqn);
                }
            }
        }

        return fqns;
    }
}

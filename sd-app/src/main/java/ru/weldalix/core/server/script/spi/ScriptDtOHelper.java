/*
 * Converts between raw server values and the read-only wrappers handed to scripts. wrap dispatches
 * on a value's runtime type: dates, map entries, DtObjects, collections, aggregate containers,
 * maps and metainfo objects each get a matching wrapper, values that are already wrapped pass
 * through, and UUID strings can optionally become lazily loaded objects. unwrap reverses this for
 * values that scripts pass back. The wrappers call back into this helper to wrap each element they
 * hand out and to refuse changes through unmodify. ScriptUtils is fetched from the Spring context
 * on first use.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IDateTimeInterval;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.ComputableAttrsHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Хэлпер для классов-обёрток для скрипта
 *
 */
@Component
@Singleton
public class ScriptDtOHelper
{
    /**
     * Wraps each element as it is read and passes on the template flag; removal is refused.
     */
    class WrapIterator<T> implements Iterator<T>
    {
        private final Iterator<Object> rawIterator;
        private final boolean isForTemplate;

        public WrapIterator(Iterator<Object> rawIterator, boolean isForTemplate)
        {
            this.rawIterator = rawIterator;
            this.isForTemplate = isForTemplate;
        }

        @Override
        public boolean hasNext()
        {
            return rawIterator.hasNext();
        }

        @Override
        public T next()
        {
            return wrap(rawIterator.next(), false, isForTemplate);
        }

        @Override
        public void remove()
        {
            // Removal through the iterator throws, like every other change.
            unmodify();
        }
    }

    class WrapListIterator<T> extends WrapIterator<T> implements ListIterator<T>
    {
        private final ListIterator<Object> rawListIterator;

        public WrapListIterator(ListIterator<Object> rawListIterator, boolean isForTemplate)
        {
            super(rawListIterator, isForTemplate);
            this.rawListIterator = rawListIterator;
        }

        @Override
        public void add(T e)
        {
            unmodify();
        }

        @Override
        public boolean hasPrevious()
        {
            return rawListIterator.hasPrevious();
        }

        @Override
        public int nextIndex()
        {
            return rawListIterator.nextIndex();
        }

        @Override
        public T previous()
        {
            return wrap(rawListIterator.previous());
        }

        @Override
        public int previousIndex()
        {
            return rawListIterator.previousIndex();
        }

        @Override
        public void set(T e)
        {
            unmodify();
        }
    }

    /**
     * Collections2.transform returns a live view, so each read of a transformed collection calls
     * wrapUuid again; wrap copies the result into a list or set where the source type allows.
     */
    private final Function<String, LazyScriptDtObject> UUID_WRAPPER = new Function<String, LazyScriptDtObject>()
    {
        @Override
        public LazyScriptDtObject apply(String input)
        {
            return wrapUuid(input);
        }
    };

    @Inject
    IPrefixObjectLoaderService objectLoader;
    @Inject
    MetainfoService metainfoService;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    MessageFacade messages;
    @Inject
    AuthorizationService authorize;
    @Inject
    ILocaleInfo localeInfo;
    @Inject
    SpringContext springContext;
    @Inject
    Formatters formatters;
    @Inject
    ComputableAttrsHelper computableAttrHelper;
    /**
     * Not injected; getScriptUtils fills it on first use.
     */
    ScriptUtils scriptUtils;

    /** Вытаскивание из атрибута dt-объекта значения аттрибута и обернутие его в подходящий для скрипта класс */
    public Object getAttributeValue(IHasMetaInfo rawObject, Attribute attribute, boolean isForTemplate)
    {
        // Dates are wrapped with the attribute's type code so that ScriptDate knows whether to
        // print the time; other values go through the general wrap without UUID wrapping.
        Object raw = accessorHelper.getAttributeValue(rawObject, attribute.getCode());
        if (raw instanceof Date)
        {
            return wrapDate((Date)raw, attribute.getType().getCode());
        }
        return wrap(raw, false, isForTemplate);
    }

    /**
     * Вытаскивание из атрибута dt-объекта значения аттрибута в виде, подходящем для шаблонов нотификации.
     * При отсутствии значения возвращает пустую строку.
     */
    public Object getAttributeValueForAttrTemplate(IHasMetaInfo rawObject, Attribute attribute)
    {
        Object raw = accessorHelper.getAttributeValue(rawObject, attribute.getCode());

        // A missing author is shown as the superuser message; this check must come before the
        // generic null check, which would otherwise return an empty string.
        if("author".equals(attribute.getCode()) && null == raw)
        {
            return messages.getMessage("DefaultMetaObjectToDtObjectMapper.superuser");
        }

        if(raw == null)
        {
            return "";
        }
        if (raw instanceof Date)
        {
            return wrapDate((Date)raw, attribute.getType().getCode());
        }
        // Titled values are reduced to their title, and a null title becomes an empty string.
        if(raw instanceof ITitled)
        {
            String title = ((ITitled)raw).getTitle();
            return (title != null) ? title : "";
        }
        if("state".equals(attribute.getType().getCode()))
        {
            // State values are stored as codes and resolved to titles through the workflow of the
            // attribute's own metaclass; the cast assumes a String code.
            return attribute.getMetaClass().getWorkflow().getState((String)raw).getTitle();
        }
        if("metaClass".equals(attribute.getType().getCode()))
        {
            // Metaclass values are resolved to the title of the metaclass the ClassFqn names.
            return metainfoService.getMetaClass((ClassFqn)raw).getTitle();
        }
        if("dtInterval".equals(attribute.getType().getCode()))
        {
            return formatters.formatDateTimeInterval((IDateTimeInterval)raw);
        }
        // Any other value is returned raw, not wrapped.
        return raw;
    }

    /** Вычисление значения computable-атрибута dt-объекта */
    public Object getComputableAttrValue(IHasMetaInfo rawObject, Attribute attribute)
    {
        return computableAttrHelper.calculateComputableValue(attribute, rawObject);
    }

    public MetaClass getMetaClass(IHasMetaInfo rawObject)
    {
        return metainfoService.getMetaClass(rawObject);
    }

    public <T> Collection<IScriptDtObject> getObjects(Collection<String> uuids)
    {
        // Each UUID is loaded and then wrapped; the result of wrap is taken as a ScriptDtObject,
        // so each loaded object must wrap to one.
        return CollectionUtils.transform(uuids, new Function<String, IScriptDtObject>()
        {
            @Override
            public ScriptDtObject apply(String input)
            {
                return wrap(objectLoader.load(input));
            }
        });
    }

    /**
     * Function form of unwrap, for use with Guava transforms.
     */
    public <T> Function<DtObject, T> getUnwrapTransformer()
    {
        return new Function<DtObject, T>()
        {
            @SuppressWarnings("unchecked")
            @Override
            public T apply(DtObject input)
            {
                return (T)unwrap(input);
            }
        };
    }

    public Function<Object, DtObject> getWrapTransformer()
    {
        return new Function<Object, DtObject>()
        {
            @Override
            public DtObject apply(Object input)
            {
                return wrap(input);
            }
        };
    }

    /** Проверка прав пользователя на чтение/изменение проперти dt-объекта */
    public boolean hasAttrPermission(IHasMetaInfo object, String attrCode, boolean edit)
    {
        return authorize.hasAttrPermission(object, attrCode, edit);
    }

    //Загрузка объектов по UUID и их обертка для скрипта
    public <T> Collection<IScriptObjectBase<T>> transformFromUUIDs(Collection<String> uuids)
    {
        return CollectionUtils.transform(uuids, new Function<String, IScriptObjectBase<T>>()
        {
            @SuppressWarnings("unchecked")
            @Override
            public ScriptObjectBase<T> apply(String input)
            {
                return (ScriptObjectBase<T>)wrap(objectLoader.load(input));
            }
        });
    }

    /**
     * Always throws UnsupportedOperationException with the localized denial message; the generic
     * return type lets wrappers write return helper.unmodify() in methods of any return type.
     */
    public <T> T unmodify()
    {
        throw new UnsupportedOperationException(messages.getMessage("propertyChangingDeniedInScript"));
    }

    @SuppressWarnings("unchecked")
    public <T> T unwrap(Object object)
    {
        // Arrays are checked first because isWrapped throws on them; each element is unwrapped
        // into a new array.
        if (object instanceof Object[])
        {
            return (T)wrapUnwrapArray((Object[])object, false);
        }
        if (!isWrapped(object))
        {
            return (T)object;
        }
        if (object instanceof AbstractScriptDtObject)
        {
            // Script DtObject wrappers are unwrapped to whatever the loader returns for their
            // UUID, not to their delegate.
            return objectLoader.get(((AbstractScriptDtObject)object).getUUID());
        }
        if (object instanceof ScriptObjectBase)
        {
            // Any other ScriptObjectBase gives back its delegate directly.
            return (T)((ScriptObjectBase<?>)object).delegate;
        }
        if (object instanceof ScriptDate)
        {
            return (T)((ScriptDate)object).delegate;
        }
        // A wrapped value that matches none of the cases above is returned unchanged.
        return (T)object;
    }

    public <T> T wrap(Object raw)
    {
        return wrap(raw, false, false);
    }

    @SuppressWarnings("unchecked")
    public <T> T wrap(Object raw, boolean wrapUuid, boolean isForTemplate)
    {
        // Null stays null, so scripts see missing values as null.
        if (raw == null)
        {
            return null;
        }
        // Arrays are handled before isWrapped, which rejects them; each element is wrapped with
        // both flags off.
        if (raw instanceof Object[])
        {
            return (T)wrapUnwrapArray((Object[])raw, true);
        }
        // The template flag is set on an already wrapped object before it is returned unchanged,
        // so wrapping an existing wrapper for a template marks it too.
        if(isForTemplate && raw instanceof ScriptObjectBase)
        {
            ((ScriptObjectBase<?>) raw).setForTemplate(isForTemplate);
        }
        if (isWrapped(raw))
        {
            return (T)raw;
        }
        // Dates wrapped here, outside an attribute context, are formatted with their time part.
        if (raw instanceof Date)
        {
            return (T)new ScriptDate((Date)raw, this);
        }
        if (raw instanceof Map.Entry)
        {
            return (T)wrapMapEntry((Map.Entry<Object, Object>)raw);
        }
        if (raw instanceof ScriptDtObject)
        {
            return (T)raw;
        }
        // Plain DtObjects become a LazyScriptDtObject with false as the last argument, where
        // wrapUuid passes true.
        if (raw instanceof DtObject)
        {
            return (T)new LazyScriptDtObject((DtObject)raw, this, getScriptUtils(), false);
        }
        if (raw instanceof Collection)
        {
            Collection<? extends Object> col = (Collection<? extends Object>)raw;
            // Only the first element is tested: if it is a valid UUID string, the whole collection
            // is treated as UUIDs. For example, ["<valid uuid>", "x"] turns both elements into
            // lazy objects. An empty collection skips this step.
            if (!col.isEmpty() && wrapUuid && isUuid(col.iterator().next()))
            {
                Collection<LazyScriptDtObject> transformedCollection = Collections2.transform(
                        (Collection<String>)raw, UUID_WRAPPER);
                //сохраняем тип исходной коллекции
                if (col instanceof List)
                {
                    // Lists and sets are copied into new ones so that wrapSomeCollection still
                    // picks the list or set wrapper and the wrappers are built only once; other
                    // collections keep the live transform view.
                    col = Lists.newArrayList(transformedCollection);
                }
                else if (col instanceof Set)
                {
                    col = Sets.newHashSet(transformedCollection);
                }
                else
                {
                    col = transformedCollection;
                }
            }
            Object wrapSomeCollection = wrapSomeCollection((Collection<Object>)col);
            // The collection wrapper carries the template flag, and ScriptDtOList passes it on to
            // the list iterators it creates.
            if(isForTemplate && wrapSomeCollection instanceof ScriptObjectBase)
                ((ScriptObjectBase<?>) wrapSomeCollection).setForTemplate(isForTemplate);
            return (T)wrapSomeCollection;
        }
        // Each member of an aggregate container is wrapped as a ScriptDtObject only when present;
        // the casts assume each member carries metainfo.
        if (raw instanceof AggregateContainer)
        {
            AggregateContainer cnt = (AggregateContainer)raw;
            ScriptDtObject employee = null == cnt.getEmployee() ? null : new ScriptDtObject(
                    (IHasMetaInfo)cnt.getEmployee(), this);
            ScriptDtObject ou = null == cnt.getOu() ? null : new ScriptDtObject((IHasMetaInfo)cnt.getOu(), this);
            ScriptDtObject team = null == cnt.getTeam() ? null : new ScriptDtObject((IHasMetaInfo)cnt.getTeam(),
                    this);
            return (T)new AggregateContainerWrapper(employee, ou, team);
        }
        // Maps are tested after collections, so a value that is both a Map and a Collection is
        // wrapped as a collection.
        if (raw instanceof Map)
        {
            return (T)wrapMap((Map<Object, Object>)raw);
        }
        // Other metainfo objects get a ScriptDtObject that keeps the template flag.
        if (raw instanceof IHasMetaInfo)
        {
            return (T)new ScriptDtObject((IHasMetaInfo)raw, this, isForTemplate);
        }
        // A lone UUID string becomes a lazy object only when wrapUuid is set; otherwise strings
        // and any other unmatched values are returned raw.
        if (wrapUuid && isUuid(raw) )
        {
            return (T)wrapUuid(raw);
        }
        return (T)raw;
    }

    public <T> Collection<T> wrapCollection(Collection<Object> rawCollection)
    {
        return new ScriptDtOCollection<T, Collection<Object>>(rawCollection, this);
    }

    /** Обернутие даты. */
    public Date wrapDate(Date raw, String attrTypeCode)
    {
        return null == raw ? null : new ScriptDate(raw, this, attrTypeCode);
    }

    /**
     * Специальный метод для оборачивания результатов в шаблонах нотификации
     */
    public Object wrapForTemplate(Object raw)
    {
        return wrap(raw, false, true);
    }

    public <T> Iterator<T> wrapIterator(Iterator<Object> rawIterator, boolean isForTemplate)
    {
        return new WrapIterator<T>(rawIterator, isForTemplate);
    }

    /**
     * Обернуть объект, дополнительно оборачивая UUID-строки (и коллекции из них) в LazyScriptDtObject
     */
    @SuppressWarnings("unchecked")
    public <T> T wrapLazy(Object raw)
    {
        return wrap(raw, true, false);
    }

    /**
     * Обернуть DtObject в LazyScriptTreeDtObject с поддержкой иерархии
     */
    @SuppressWarnings("unchecked")
    public <T> T wrapLazyTreeObject(DtObject raw, String parentCode)
    {
        // parentCode names the property that getParent of the tree wrapper reads.
        return (T)new LazyScriptTreeDtObject(raw, this, getScriptUtils(), parentCode);
    }

    public <T> List<T> wrapList(List<Object> rawList)
    {
        return new ScriptDtOList<T>(rawList, this);
    }

    public <T> ListIterator<T> wrapListIterator(ListIterator<Object> rawListIterator, boolean isForTemplate)
    {
        return new WrapListIterator<T>(rawListIterator, isForTemplate);
    }

    public <K, V> Map<K, V> wrapMap(Map<Object, Object> rawMap)
    {
        return new ScriptDtOMap<K, V>(rawMap, this);
    }

    public <K, V> Map.Entry<K, V> wrapMapEntry(Map.Entry<Object, Object> rawEntry)
    {
        return new ScriptDtOMapEntry<K, V>(rawEntry, this);
    }

    public <T> Set<T> wrapSet(Set<Object> rawSet)
    {
        return new ScriptDtOSet<T>(rawSet, this);
    }

    /**
     * Picks the most specific wrapper so scripts keep List or Set behaviour, such as index access;
     * any other collection gets the generic wrapper.
     */
    public Object wrapSomeCollection(Collection<Object> rawCollection)
    {
        if (rawCollection instanceof List)
        {
            return wrapList((List<Object>)rawCollection);
        }
        if (rawCollection instanceof Set)
        {
            return wrapSet((Set<Object>)rawCollection);
        }
        return wrapCollection(rawCollection);
    }

    public Object[] wrapUnwrapArray(Object[] array, boolean wrap)
    {
        // Always returns a new array of the same length. Elements are wrapped with both flags off
        // or unwrapped, and nested arrays recurse through wrap or unwrap.
        Object[] res = new Object[array.length];
        for (int i = 0; i < res.length; i++)
        {
            res[i] = wrap ? wrap(array[i]) : unwrap(array[i]);
        }
        return res;
    }

    /**
     * Установка зависимостей вручную.
     */
    protected void setInjectedFields(MetainfoService metainfoService, AccessorHelper accessorHelper,
            MessageFacade messages, AuthorizationService authorize)
    {
        // Only these four dependencies are set here; objectLoader, localeInfo, springContext,
        // formatters and computableAttrHelper are left untouched.
        this.metainfoService = metainfoService;
        this.accessorHelper = accessorHelper;
        this.messages = messages;
        this.authorize = authorize;
    }

    private ScriptUtils getScriptUtils()
    {
        // Бин получается из контекста лениво, при первом обращении
        if (scriptUtils == null)
        {
            scriptUtils = springContext.getBean(ScriptUtils.class);
        }
        return scriptUtils;
    }

    private boolean isUuid(Object raw)
    {
        // Строка считается ссылкой на объект, если это валидный UUID
        return raw instanceof String && UuidHelper.isValid((String)raw);
    }

    private boolean isWrapped(Object object)
    {
        // Recognizes wrappers by type alone, so a value that is already one of these is never
        // wrapped twice.
        if (object instanceof ScriptDate || object instanceof ScriptObjectBase
            || object instanceof AggregateContainerWrapper)
        {
            return true;
        }
        if (object instanceof Object[])
        {
            // Arrays must be handled by the caller; wrap and unwrap both test for arrays before
            // calling this.
            throw new IllegalArgumentException("should not call");
        }
        return false;
    }

    private LazyScriptDtObject wrapUuid(Object raw)
    {
        // Builds a DtObject that holds only the UUID property and wraps it, passing true where
        // plain DtObjects in wrap pass false.
        SimpleDtObject delegate = new SimpleDtObject();
        delegate.setProperty("UUID", raw);
        return new LazyScriptDtObject(delegate, this, getScriptUtils(), true);
    }
}

/*
 * Converts raw attribute values of several shapes (strings, JSON elements, UUID-identified
 * objects, entity references, lazy script objects) into loaded UUID-identified objects, and
 * converts such objects back into UUIDs, JSON or AnyType wrappers. doResolve and resolvRaw both
 * branch on the runtime type of the input, but only doResolve loads objects; resolvAndValidate
 * then checks the resolved object's metaclass against the attribute's related metaclass. The
 * loader service and Hibernate session factory are not injected but fetched from the Spring
 * context on first use, so doResolve calls ensureInitialized before touching either.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.LazyScriptTreeDtObject;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

@Component("UUIDIdentifiableResolver")
public class UUIDIdentifiableResolver extends AbstractResolver<IUUIDIdentifiable>
{
    @Inject
    SpringContext springContext;
    /**
     * Stays null until ensureInitialized fetches it from springContext.
     */
    IPrefixObjectLoaderService prefixObjectLoaderService;
    /**
     * Fetched lazily like prefixObjectLoaderService; used only to test whether an entity is
     * attached to the current Hibernate session.
     */
    SessionFactory sessionFactory;

    public UUIDIdentifiableResolver()
    {
        super(IUUIDIdentifiable.class);
    }

    @Override
    public IUUIDIdentifiable doResolve(Object rawValue)
    {
        // Must run before the branches below, because the string, JSON, object and reference
        // branches all use the lazily fetched beans.
        ensureInitialized();
        // Placed before the general IUUIDIdentifiable branch, so these objects are returned as
        // they are, never checked against the session or reloaded.
        if(LazyScriptTreeDtObject.class.isInstance(rawValue))
        {
            return (IUUIDIdentifiable) rawValue;
        }
        else if(String.class.isInstance(rawValue))
        {
            return prefixObjectLoaderService.getL10n((String) rawValue);
        }
        else if(JsonElement.class.isInstance(rawValue))
        {
            // A JSON null gives null without any lookup; any other element is read with
            // getAsString and loaded as a UUID.
            return ((JsonElement) rawValue).isJsonNull() ? null
                    : prefixObjectLoaderService.getL10n(((JsonElement) rawValue).getAsString());
        }
        else if(IUUIDIdentifiable.class.isInstance(rawValue))
        {
            // An entity already attached to the current session is returned as it is; a detached
            // one is looked up again by its UUID.
            if(sessionFactory.getCurrentSession().contains(rawValue))
            {
                return (IUUIDIdentifiable) rawValue;
            }
            return prefixObjectLoaderService.getL10n(((IUUIDIdentifiable) rawValue).getUUID());
        }
        else if(EntityReference.class.isInstance(rawValue))
        {
            return prefixObjectLoaderService.getL10n(((EntityReference) rawValue).getUUID());
        }
        else
        {
            throw unknownWrap(rawValue);
        }
    }

    @Override
    public IUUIDIdentifiable resolvAndValidate(ResolverContext context)
    {
        // A null result is returned at once, with no metaclass check.
        IUUIDIdentifiable value = resolv(context);
        if(null == value)
        {
            return null;
        }
        // The cast means this resolver expects an attribute of object type; the resolved value
        // must also implement IHasMetaInfo for the next cast.
        ObjectAttributeType type = (ObjectAttributeType)context.getAttribute().getType().cast();
        ClassFqn objectMetaClass = type.getRelatedMetaClass();
        ClassFqn valueMetaClass = ((IHasMetaInfo) value).getMetaClass();
        // When isSomeClass fails, the error names both metaclasses and the raw input so the
        // mismatch can be traced.
        if(objectMetaClass.isSomeClass(valueMetaClass))
        {
            return value;
        }
        throw metaClassMissmatch(objectMetaClass, valueMetaClass, context.getRawValue());
    }

    @Override
    public Object resolvRaw(ResolverContext context)
    {
        // Reduces the input to a UUID string without loading anything, so no initialization is
        // needed; unlike doResolve, a JsonElement is not accepted here and ends in unknownWrap.
        Object rawValue = context.getRawValue();
        if(null == rawValue)
        {
            return null;
        }
        else if(String.class.isInstance(rawValue))
        {
            return rawValue;
        }
        else if(IUUIDIdentifiable.class.isInstance(rawValue))
        {
            return ((IUUIDIdentifiable) rawValue).getUUID();
        }
        else if(EntityReference.class.isInstance(rawValue))
        {
            return ((EntityReference) rawValue).getUUID();
        }
        else
        {
            throw unknownWrap(rawValue);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable IUUIDIdentifiable value, Class<X> type, WrapperOptions options)
    {
        // A null value gives null for every target type, even unsupported ones.
        if(null == value)
        {
            return null;
        }
        else if(IUUIDIdentifiable.class.equals(type))
        {
            return (X) value;
        }
        else if(String.class.equals(type))
        {
            return (X) value.getUUID();
        }
        else if(JsonElement.class.equals(type))
        {
            // In DESCRIBE mode the object always carries UUID and adds title, metaClass and code
            // only for values implementing the matching interface; e.g. a titled object without
            // metainfo gives just UUID and title. Other modes give a bare JSON string holding the
            // UUID.
            if(options.getMode() == WrapperOptions.Mode.DESCRIBE)
            {
                JsonObject obj = new JsonObject();
                obj.addProperty("UUID", value.getUUID());
                if(ITitled.class.isInstance(value))
                {
                    obj.addProperty("title", ((ITitled) value).getTitle());
                }
                if(IHasMetaInfo.class.isInstance(value))
                {
                    obj.addProperty("metaClass", ((IHasMetaInfo) value).getMetaClass().toString());
                }
                if(ICatalogItem.class.isInstance(value))
                {
                    obj.addProperty("code", ((ICatalogItem) value).getCode());
                }
                return (X) obj;
            }
            return (X) new JsonPrimitive(value.getUUID());
        }
        else if(AnyType.class.equals(type))
        {
            return (X) new AnyType(value.getUUID());
        }
        else
        {
            throw unknownUnwrap(value, type, options);
        }
    }

    /**
     * Проверка инициализации {@link #prefixObjectLoaderService} и {@link #sessionFactory}
     */
    private void ensureInitialized()
    {
        // Each bean is looked up only while its field is still null, so later calls reuse the
        // cached reference.
        if(null == prefixObjectLoaderService)
        {
            prefixObjectLoaderService = springContext.getBean(IPrefixObjectLoaderService.class);
        }
        if(null == sessionFactory)
        {
            // Looked up by the bean name sessionFactory as well as by type.
            sessionFactory = springContext.getBean("sessionFactory", SessionFactory.class);
        }
    }

    /**
     * Ошибка несоответствия классов
     *
     * @param objectMetaClass - класс ожидаемый
     * @param valueMetaClass - класс полученный
     * @param rawValue - исходное значение
     * @return исключение
     */
    private FxException metaClassMissmatch(ClassFqn objectMetaClass, ClassFqn valueMetaClass, Object rawValue)
    {
        return new FxException(
                "Meta class " + valueMetaClass + " is not some class of " + objectMetaClass + " for " + rawValue);
    }
}

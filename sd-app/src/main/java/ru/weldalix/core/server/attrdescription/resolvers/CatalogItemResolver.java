/*
 * Resolves catalog item attributes from a CatalogItemReference, JSON or a code string, using the
 * metaclass the attribute points to. When no item is found, it falls back to the parent class's
 * doResolve. Items of the catalogItem metaclass are loaded by the object loader, and others by the
 * DAO for their metaclass. unwrap turns an item into its code for String and AnyType targets and
 * leaves other targets to the parent.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

@Component
public class CatalogItemResolver extends UUIDIdentifiableResolver
{

    @Inject
    IPrefixObjectLoaderService loader;

    @Inject
    DaoFactory daoFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public IUUIDIdentifiable doResolve(ResolverContext context)
    {
        Object rawValue = context.getRawValue();
        // Requires the context to carry an attribute whose type casts to ObjectAttributeType; that
        // type supplies the catalog metaclass.
        ObjectAttributeType type = (ObjectAttributeType) context.getAttribute().getType().cast();
        ClassFqn objectMetaClass = type.getRelatedMetaClass();
        if (CatalogItemReference.class.isInstance(rawValue))
        {
            CatalogItemReference reference = (CatalogItemReference) rawValue;
            // A reference to another catalog is rejected, e.g. catalog code "a" against metaclass
            // id "b".
            if (!objectMetaClass.getId().equals(reference.getCatalogCode()))
            {
                throw unknownWrap(rawValue);
            }
            rawValue = reference.getItemCode();
        }
        if (JsonElement.class.isInstance(rawValue))
        {
            rawValue = ((JsonElement) rawValue).isJsonNull() ? null : ((JsonElement) rawValue).getAsString();
        }
        if (String.class.isInstance(rawValue))
        {
            ICatalogItem<?> item;
            if ("catalogItem".equals(objectMetaClass.getId()))
            {
                item = (ICatalogItem<?>) loader.getSafe((String) rawValue);
            }
            else
            {
                CatalogItemDao<?> dao = (CatalogItemDao<?>) daoFactory.get(objectMetaClass);
                item =  dao.getItem((String) rawValue);
            }
            // If no item is found, the string is not rejected yet; it falls through to the parent
            // class.
            if (null != item)
            {
                return item;
            }
        }
        if (rawValue == null)
        {
            return null;
        }
        // The context still holds the original raw value, not the reassigned local, so the parent
        // sees for example the JsonElement. This override has no try/catch, so errors raised above
        // are not wrapped into ResolverException here.
        return super.doResolve(context);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable IUUIDIdentifiable value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
        {
            return null;
        }
        if (String.class.equals(type))
        {
            if (value instanceof DtObject)
            {
                // DTOs carry the code as a property; any other value is cast to CatalogItem.
                return (X) ((DtObject) value).getProperty("code");
            }
            return (X) ((CatalogItem) value).getCode();
        }
        else if (AnyType.class.equals(type))
        {
            return (X) new AnyType(unwrap(value, String.class, options));
        }
        return super.unwrap(value, type, options);
    }
}

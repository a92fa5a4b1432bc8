package ru.weldalix.sec.server.saml2.configuration.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.Endpoint;
import org.opensaml.xml.XMLObject;

/**
 * Разбор метаданных SAML
 */
final class MetadataUtils
{
    /**
     * @return описания сущностей из метаданных (EntityDescriptor или вложенные в EntitiesDescriptor)
     */
    static List<EntityDescriptor> getEntityDescriptors(@Nullable XMLObject metadata)
    {
        // Null or any other XMLObject type yields an empty list, not null.
        List<EntityDescriptor> result = new ArrayList<EntityDescriptor>();
        if (metadata instanceof EntityDescriptor)
        {
            result.add((EntityDescriptor)metadata);
        }
        else if (metadata instanceof EntitiesDescriptor)
        {
            EntitiesDescriptor entities = (EntitiesDescriptor)metadata;
            // Nested groups are walked first, recursively. Their entities come before the group's
            // own direct entities: {group{A}, B} gives [A, B].
            for (EntitiesDescriptor nested : entities.getEntitiesDescriptors())
            {
                result.addAll(getEntityDescriptors(nested));
            }
            result.addAll(entities.getEntityDescriptors());
        }
        return result;
    }

    /**
     * @return первая точка доступа с одной из привязок (в порядке привязок), иначе первая точка доступа
     */
    @Nullable
    static <T extends Endpoint> T findEndpoint(List<T> endpoints, String... bindings)
    {
        // Bindings are tried in the order given, so an earlier binding wins even if a later one's
        // endpoint comes first in the list.
        for (String binding : bindings)
        {
            for (T endpoint : endpoints)
            {
                if (binding.equals(endpoint.getBinding()))
                {
                    return endpoint;
                }
            }
        }
        // With no match, or with no bindings given, the first endpoint is returned regardless of
        // its binding. Null only if the list is empty.
        return endpoints.isEmpty() ? null : endpoints.get(0);
    }

    /**
     * @return адрес для ответов точки доступа (ResponseLocation, а если он не задан - Location)
     */
    @Nullable
    static String getResponseLocation(@Nullable Endpoint endpoint)
    {
        if (endpoint == null)
        {
            return null;
        }
        // A null endpoint yields null; a missing ResponseLocation falls back to Location.
        return endpoint.getResponseLocation() != null ? endpoint.getResponseLocation() : endpoint.getLocation();
    }

    private MetadataUtils()
    {
    }
}

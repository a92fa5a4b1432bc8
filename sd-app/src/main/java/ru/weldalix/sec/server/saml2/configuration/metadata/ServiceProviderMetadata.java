/*
 * Picks, at startup, the first entity in the SP metadata that has an SP SSO descriptor for the
 * configured protocol, and keeps that entity together with its descriptor. The getters read
 * endpoints from them: an assertion consumer service location by list position, the entity ID, and
 * the first HTTP-Redirect logout service's Location or response location. When no entity
 * qualifies, both fields stay null and every getter returns null.
 */
package ru.weldalix.sec.server.saml2.configuration.metadata;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.SingleLogoutService;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.saml2.configuration.SamlConfiguration;

/**
 * Метаданные поставщика услуг (SP), то есть этого приложения, из файла метаданных SP
 */
@Component
public class ServiceProviderMetadata
{
    @Inject
    private SamlConfiguration samlConfiguration;

    /**
     * The entity and descriptor are set together in init, so both are null or both are non-null.
     */
    @Nullable
    private EntityDescriptor entity;
    @Nullable
    private SPSSODescriptor descriptor;

    /**
     * @return адрес службы приема утверждений с порядковым номером index или null
     */
    @Nullable
    public String getAssertionConsumerServiceLocation(int index)
    {
        // This is null before init has run, or when the metadata has no SP descriptor.
        if (descriptor == null)
        {
            return null;
        }
        List<AssertionConsumerService> services = descriptor.getAssertionConsumerServices();
        // The index is a position in the list, not the service's index attribute. With two
        // services, index 2 gives null.
        return index < services.size() ? services.get(index).getLocation() : null;
    }

    @Nullable
    public String getEntityID()
    {
        return entity == null ? null : entity.getEntityID();
    }

    /**
     * @return адрес точки выхода с привязкой HTTP-Redirect или null
     */
    @Nullable
    public String getSingleLogoutServiceHTTPRedirectLocation()
    {
        SingleLogoutService service = findRedirectLogoutService();
        return service == null ? null : service.getLocation();
    }

    /**
     * @return адрес для ответов точки выхода с привязкой HTTP-Redirect или null
     */
    @Nullable
    public String getSingleLogoutServiceHTTPRedirectResponseLocation()
    {
        // The response location falls back to Location when ResponseLocation is unset.
        return MetadataUtils.getResponseLocation(findRedirectLogoutService());
    }

    @PostConstruct
    public void init()
    {
        // Entities from nested EntitiesDescriptor elements come before the direct children, so a
        // nested SP entity wins over a top-level one.
        for (EntityDescriptor candidate : MetadataUtils.getEntityDescriptors(samlConfiguration.getSPMetadata()))
        {
            SPSSODescriptor sp = candidate.getSPSSODescriptor(samlConfiguration.getProtocol());
            if (sp != null)
            {
                entity = candidate;
                descriptor = sp;
                // The search stops at the first match, so later SP entities are ignored.
                return;
            }
        }
    }

    @Nullable
    private SingleLogoutService findRedirectLogoutService()
    {
        if (descriptor == null)
        {
            return null;
        }
        // Only an exact HTTP-Redirect binding counts; unlike the IdP lookup, there is no fallback
        // to the first service.
        for (SingleLogoutService service : descriptor.getSingleLogoutServices())
        {
            if (SAMLConstants.SAML2_REDIRECT_BINDING_URI.equals(service.getBinding()))
            {
                return service;
            }
        }
        return null;
    }
}

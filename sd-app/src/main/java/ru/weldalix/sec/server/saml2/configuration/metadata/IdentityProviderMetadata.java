/*
 * Reads IdP metadata from SamlConfiguration at startup and flattens it into entity descriptors. It
 * keeps, in order, each entity that has an IdP SSO descriptor for the configured protocol. Each
 * kept entry answers endpoint lookups: logout lookups go through MetadataUtils.findEndpoint, and
 * sign-on lookups need an exact binding match. Callers reach the data only through
 * getFirstMetadata, which is meaningful only after init has filled the list.
 */
package ru.weldalix.sec.server.saml2.configuration.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.SingleLogoutService;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.saml2.configuration.SamlConfiguration;

/**
 * Метаданные поставщиков удостоверений (IdP) из файла метаданных IdP
 */
@Component
public class IdentityProviderMetadata
{
    /**
     * Метаданные одного поставщика удостоверений
     */
    public static class IdpMetadata
    {
        private final EntityDescriptor entity;
        private final IDPSSODescriptor descriptor;

        IdpMetadata(EntityDescriptor entity, IDPSSODescriptor descriptor)
        {
            this.entity = entity;
            this.descriptor = descriptor;
        }

        /**
         * @return точка выхода с одной из привязок (или первая точка выхода), null - если их нет
         */
        @Nullable
        public SingleLogoutService findLogoutEndpoint(String[] bindings)
        {
            // If no logout service matches any of the bindings, the first logout service is
            // returned whatever its binding.
            return MetadataUtils.findEndpoint(descriptor.getSingleLogoutServices(), bindings);
        }

        public String getEntityID()
        {
            return entity.getEntityID();
        }

        /**
         * @return адрес для запросов выхода (привязка HTTP-Redirect)
         */
        @Nullable
        public String getSingleLogoutServiceLocation()
        {
            // Because findEndpoint falls back to the first service, an IdP that lists only a POST
            // logout service still yields that service's Location here.
            SingleLogoutService service = findLogoutEndpoint(new String[] { SAMLConstants.SAML2_REDIRECT_BINDING_URI });
            return service == null ? null : service.getLocation();
        }

        /**
         * @return адрес для ответов на запросы выхода (привязка HTTP-POST)
         */
        @Nullable
        public String getSingleLogoutServiceResponseLocation()
        {
            // ResponseLocation is preferred, with Location used when it is unset; the same
            // first-service fallback applies.
            return MetadataUtils.getResponseLocation(findLogoutEndpoint(
                    new String[] { SAMLConstants.SAML2_POST_BINDING_URI }));
        }

        /**
         * @return адрес единого входа для привязки или null
         */
        @Nullable
        public String getSingleSignonServiceLocation(String binding)
        {
            // Unlike the logout lookups, there is no fallback here: a binding the IdP does not
            // list gives null.
            for (SingleSignOnService service : descriptor.getSingleSignOnServices())
            {
                if (binding.equals(service.getBinding()))
                {
                    return service.getLocation();
                }
            }
            return null;
        }
    }

    @Inject
    private SamlConfiguration samlConfiguration;

    /**
     * Filled only by init, in metadata order, and left empty when no entity has an IdP descriptor
     * for the protocol.
     */
    private final List<IdpMetadata> metadata = new ArrayList<IdpMetadata>();

    /**
     * @return первый поставщик удостоверений или null, если метаданных нет
     */
    @Nullable
    public IdpMetadata getFirstMetadata()
    {
        // With two qualifying IdPs in the file, only the first is exposed here; the second is
        // never returned by this class.
        return metadata.isEmpty() ? null : metadata.get(0);
    }

    @PostConstruct
    public void init()
    {
        // Null or unrecognised metadata yields an empty list, which leaves the list of IdPs empty.
        for (EntityDescriptor entity : MetadataUtils.getEntityDescriptors(samlConfiguration.getIDMetadata()))
        {
            // Entities without an IdP role for this protocol, such as SP-only entries, are
            // skipped.
            IDPSSODescriptor descriptor = entity.getIDPSSODescriptor(samlConfiguration.getProtocol());
            if (descriptor != null)
            {
                metadata.add(new IdpMetadata(entity, descriptor));
            }
        }
    }
}

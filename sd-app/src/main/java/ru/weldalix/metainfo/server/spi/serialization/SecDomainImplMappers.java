/*
 * Converts a security domain between its stored form (SecDomain) and its runtime form
 * (SecDomainImpl), one Spring component per direction, both built on AbstractMapper.
 * Deserialization creates marker groups, markers and roles on the target through its add methods,
 * and MappingService fills each created element; the access matrix is mapped last. Serialization
 * builds new store objects for declared markers, marker overrides and roles, and maps the access
 * matrix into a new AccessMatrix. It then sorts every list with the export comparators, so the
 * stored output has a fixed order.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerGroupImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecActionImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.MarkerDeclaration;
import ru.weldalix.metainfo.server.spi.store.sec.MarkerGroup;
import ru.weldalix.metainfo.server.spi.store.sec.MarkerOverride;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecAction;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;

/**
 * 
 * {@link SecDomainImpl} mappers
 * 
 */
public class SecDomainImplMappers
{
    /**
     * Shared by both mappers, but only the deserialization side writes to it, at debug level, when
     * it creates a marker group.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SecDomainImplMappers.class);

    /**
     * {@link SecDomain} (store) to {@link SecDomainImpl} (spi) mapper
     * 
     *
     */
    @Component
    public static class DeserializationMapper extends AbstractMapper<SecDomain, SecDomainImpl>
    {
        public DeserializationMapper()
        {
            super(SecDomain.class, SecDomainImpl.class);
        }

        /**
         * Adds to the target in a fixed order: marker groups, then markers, then roles. Only after
         * that does it map the stored access matrix into to.getAccessMatrix(), so the matrix is
         * transformed while the domain already holds every element created here.
         */
        @Override
        public void transform(final SecDomain from, final SecDomainImpl to, @Nullable final DtoProperties properties)
        {
            proccessMarkerGroups(from, to, properties);
            proccessMarkers(from, to, properties);
            processRoles(from, to, properties);

            getMappingService().transform(from.getAccessMatrix(), to.getAccessMatrix(), properties);
        }

        /**
         * Creates only the marker groups whose code the target does not hold yet. A group that is
         * already present is left as it is and is not mapped from the store.
         */
        private void proccessMarkerGroups(final SecDomain from, final SecDomainImpl to,
            @Nullable DtoProperties properties)
        {
            // Read once, so the creator does not query the logger for each group.
            final boolean debugEnabled = LOG.isDebugEnabled();
            Collection<MarkerGroup> notExistsMarkerGroups = Collections2.filter(from.getMarkerGroups(),
                new Predicate<MarkerGroup>()
                {
                    @Override
                    public boolean apply(MarkerGroup input)
                    {
                        return null == to.getMarkerGroup(input.getCode());
                    }
                });

            getMappingService().transform(notExistsMarkerGroups,
                new MappingService.ObjectCreator<MarkerGroup, MarkerGroupImpl>()
                    {
                        @Override
                        public MarkerGroupImpl create(MarkerGroup from)
                        {
                            if (debugEnabled)
                            {
                                LOG.debug("Initializing marker group " + from.getCode());
                            }
                            // MappingService fills the instance that addMarkerGroup returns.
                            return to.addMarkerGroup(from.getCode());
                        }
                    }, properties);
        }

        /**
         * Each stored marker becomes a domain marker through exactly one add method. The method is
         * chosen first by whether the marker is a MarkerOverride, then by its attribute and
         * change-state flags; MappingService then maps the stored marker into the returned
         * instance.
         */
        private void proccessMarkers(final SecDomain from, final SecDomainImpl to,
            @Nullable DtoProperties properties)
        {
            Collection<Marker> markers = from.getMarkers();
            if (properties != null && properties.getProperties() != null
                && properties.getProperties().contains("hardcoded"))
            {
                markers = from.getMarkers();
            }
            getMappingService().transform(markers, new MappingService.ObjectCreator<Marker, MarkerImpl>()
            {
                @Override
                public MarkerImpl create(Marker marker)
                {
                    String code = marker.getCode();
                    if (marker instanceof MarkerOverride)
                    {
                        // The attribute flag is checked before the change-state flag, so a marker
                        // with both flags set is added as an attribute marker, whether or not it
                        // is an override.
                        if (marker.isAttributesMarker())
                        {
                            return to.addAttrMarkerOverride(code);
                        }
                        else if (marker.isChangeStateMarker())
                        {
                            return to.addChangeStateMarkerOverride(code);
                        }
                        return to.addMarkerOverride(code);
                    }
                    else
                    {
                        // For a non-override, the SecAction check comes after both flags. A
                        // SecAction that is flagged as an attribute or change-state marker is
                        // therefore added as that kind, not as an action.
                        if (marker.isAttributesMarker())
                        {
                            return to.addAttrMarker(code);
                        }
                        else if (marker.isChangeStateMarker())
                        {
                            return to.addChangeStateMarker(code);
                        }
                        else if (marker instanceof SecAction)
                        {
                            return to.addAction(code);
                        }
                        else
                        {
                            return to.addMarker(code);
                        }
                    }
                }
            }, properties);
        }

        /**
         * Roles are matched by code. A role the target already declares is returned as it is, and
         * MappingService maps the stored role over it instead of adding a second one.
         */
        private void processRoles(final SecDomain from, final SecDomainImpl to,
            @Nullable DtoProperties properties)
        {
            getMappingService().transform(from.getRoles(), new MappingService.ObjectCreator<Role, RoleImpl>()
            {
                @Override
                public RoleImpl create(Role role)
                {
                    String code = role.getCode();
                    // A role without a code fails here with NullPointerException, before any
                    // substitution.
                    Preconditions.checkNotNull(code);
                    // The ${fqn} placeholder is replaced by the domain code. For example, a stored
                    // code ${fqn}_admin in a domain with code ticket gives ticket_admin, and the
                    // lookup below uses that substituted code.
                    code = code.replace("${fqn}", to.getCode());

                    RoleImpl impl = to.getDeclaredRole(code);
                    return impl != null ? impl : to.addRole(code);
                }
            }, properties);
        }
    }

    /**
     * {@link SecDomainImpl} (spi) to {@link SecDomain} (store) mapper
     * 
     *
     */
    @Component
    public static class SerializationMapper extends AbstractMapper<SecDomainImpl, SecDomain>
    {
        public SerializationMapper()
        {
            super(SecDomainImpl.class, SecDomain.class);
        }

        /**
         * Writes into the store lists only through addAll. Any entries the target already held
         * stay in place and are sorted together with the new ones at the end.
         */
        @Override
        public void transform(final SecDomainImpl from, final SecDomain to, @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());

            // нужно для корректной сериализации маркеров для действий и маркеров по умолчанию
            List<Marker> markers = getMappingService().transform(from.getDeclaredMarkers(),
                new MappingService.ObjectCreator<ru.weldalix.metainfo.shared.elements.sec.Marker, Marker>()
                    {
                        @Override
                        public Marker create(
                            ru.weldalix.metainfo.shared.elements.sec.Marker marker)
                        {
                            // Only actions get their own store type; every other declared marker
                            // is stored as a MarkerDeclaration.
                            if (marker instanceof SecActionImpl)
                            {
                                return new SecAction();
                            }
                            return new MarkerDeclaration();
                        }
                    }, properties);
            Collections.sort(markers, Marker.EXPORT_COMPARATOR);
            to.getMarkers().addAll(markers);
            markers = getMappingService().transform(from.getMarkersOverride(),
                new MappingService.ObjectCreator<ru.weldalix.metainfo.shared.elements.sec.Marker, Marker>()
                    {
                        @Override
                        public Marker create(ru.weldalix.metainfo.shared.elements.sec.Marker marker)
                        {
                            // Overrides are appended after the declarations, and each one becomes
                            // a MarkerOverride whatever its kind.
                            return new MarkerOverride();
                        }
                    }, properties);
            Collections.sort(markers, Marker.EXPORT_COMPARATOR);
            to.getMarkers().addAll(markers);

            List<Role> roles = getMappingService().transform(from.getDeclaredRoles(), new MappingService.ObjectCreator<RoleImpl, Role>()
            {
                @Override
                public Role create(RoleImpl role)
                {
                    return new Role();
                }
            }, properties);
            Collections.sort(roles, Role.EXPORT_COMPARATOR);
            to.getRoles().addAll(roles);
            // The matrix is built in a new AccessMatrix and attached to the target only after its
            // permissions are sorted.
            AccessMatrix matrix = new AccessMatrix();
            getMappingService().transform(from.getAccessMatrix(), matrix, properties);
            Collections.sort(matrix.getPermission(), AccessMatrixElement.EXPORT_COMPARATOR);
            // Sorting the whole lists again after both appends makes the final order the one
            // EXPORT_COMPARATOR gives over the combined list, including declarations, overrides
            // and any earlier entries.
            Collections.sort(to.getMarkers(), Marker.EXPORT_COMPARATOR);
            Collections.sort(to.getRoles(), Role.EXPORT_COMPARATOR);

            to.setAccessMatrix(matrix);
        }
    }
}

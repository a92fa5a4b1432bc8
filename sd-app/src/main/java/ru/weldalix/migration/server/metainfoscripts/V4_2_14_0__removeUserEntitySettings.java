/*
 * Moves the security and attribute settings of the "userEntity" base class down to its child
 * classes and clears them on the base. migrate runs migrateSecDomains, which pushes markers and
 * then access-matrix permissions into each child domain. It then runs migrateAttributes, which
 * does the same for attribute overrides. In each case an entry is copied only where the child has
 * none with the same key, so child settings win, and the parent and every child are saved
 * afterwards.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаление у базового класса настроек ДС
 */
public class V4_2_14_0__removeUserEntitySettings extends JavaMigrationScript
{
    @Inject
    private MetaStorageService service;
    @Inject
    private MetainfoMigrationUtils utils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        migrateSecDomains();
        migrateAttributes();
    }

    private void migrateAccessMatrix(SecDomain domain, List<SecDomain> childrenDomains)
    {
        // With no parent matrix there is nothing to copy, and the parent is left as is.
        if (domain.getAccessMatrix() == null)
        {
            return;
        }
        for (SecDomain childDomain : childrenDomains)
        {
            // Children without a matrix of their own receive nothing.
            if (childDomain.getAccessMatrix() == null)
            {
                continue;
            }
            // Permissions are keyed by the (marker, profile) pair. For example, if the child has
            // (m1, p1) and the parent has (m1, p1) and (m1, p2), only (m1, p2) is added.
            Set<Pair<String,String>> index = Sets.newHashSet();
            for (AccessMatrixElement element: childDomain.getAccessMatrix().getPermission())
            {
                index.add(Pair.create(element.getMarker(), element.getProfile()));
            }
            for (AccessMatrixElement element: domain.getAccessMatrix().getPermission())
            {
                if (!index.contains(Pair.create(element.getMarker(), element.getProfile())))
                {
                    childDomain.getAccessMatrix().getPermission().add(element);
                }
            }
        }

        // Cleared only after all children are processed, since the loop reads the parent matrix.
        domain.setAccessMatrix(null);
    }

    private void migrateAttributes()
    {
        MetainfoClass info = service.get("metaClass", "userEntity", null);
        if (info == null)
        {
            // Without a stored userEntity class there is nothing to move.
            return;
        }
        MetaClass userEntity = info.getClazz();
        List<MetainfoClass> children = utils.getChildren(userEntity.getFqn());
        for (AttributeOverride override : userEntity.getAttributeOverride())
        {
            for (MetainfoClass child : children)
            {
                List<AttributeOverride> childOverrides = child.getClazz().getAttributeOverride();
                // Overrides are matched by code, so a child's own override of the attribute is
                // kept.
                boolean hasOverride = Iterables.any(childOverrides, Predicates.compose(Predicates.equalTo(override.getCode()), HasCode.CODE_EXTRACTOR));
                if (!hasOverride)
                {
                    childOverrides.add(override);
                }
            }
        }
        // Cleared after copying; with no children the overrides are simply discarded.
        userEntity.getAttributeOverride().clear();
        service.save(info, "metaClass", "userEntity");
        for (MetainfoClass child : children)
        {
            // Each child is saved under its fqn string as the key.
            service.save(child, "metaClass", child.getClazz().getFqn().toString());
        }
    }

    private void migrateSecDomains()
    {
        MetainfoClass info = service.get("metaClass", "userEntity", null);
        SecDomain domain = service.get("SecDomain", "userEntity", null);
        // Both the class and its security domain must exist; otherwise no security settings
        // change.
        if (info == null || domain == null)
        {
            return;
        }

        MetaClass userEntity = info.getClazz();
        List<ClassFqn> children = utils.getChildrenFqns(userEntity.getFqn());
        List<SecDomain> childrenDomains = utils.getSecDomains(children);
        // Markers are moved before permissions; both helpers only mutate objects, and the saves
        // follow.
        migrateSecMarkers(domain, childrenDomains);
        migrateAccessMatrix(domain, childrenDomains);
        service.save(domain, "SecDomain", "userEntity");
        for (SecDomain childDomain: childrenDomains)
        {
            // Child domains are saved under their own code.
            service.save(childDomain, "SecDomain", childDomain.getCode());
        }
    }

    private void migrateSecMarkers(SecDomain domain, List<SecDomain> childrenDomains)
    {
        for (SecDomain childDomain : childrenDomains)
        {
            for (Marker marker : domain.getMarkers())
            {
                boolean hasMarker = Iterables.any(childDomain.getMarkers(), Predicates.compose(Predicates.equalTo(marker.getCode()), HasCode.CODE_EXTRACTOR));
                if (!hasMarker)
                {
                    childDomain.getMarkers().add(marker);
                }
            }
        }
        // Emptied after every child has been given the missing markers; with no children the
        // markers are just dropped.
        domain.getMarkers().clear();
    }
}

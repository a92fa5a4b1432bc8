/*
 * Rewrites the codes of security roles that carry one of eight listed snippets and contain '$',
 * then points profiles and notification actions at the new codes. Three passes run in order over
 * one shared renames map from old code to new code. The SecDomain pass fills it while removing the
 * matched roles. The SecProfile and eventAction passes only read it, so they must come after. Each
 * loaded domain and profile is saved back, changed or not. An event action is saved only if its
 * action is a notification.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_5__dummy_description extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_6_5__dummy_description.class);

    /**
     * A role is matched when the value of its "snippet" property is one of these codes.
     */
    private List<String> snippets = Lists.newArrayList(
            "responsibleEmployeeRoleSnippet",
            "responsibleTeamMemberRoleSnippet",
            "responsibleEmployeeTeamMemberRoleSnippet",
            "responsibleTeamLeaderRoleSnippet",
            "responsibleEmployeeTeamLeaderRoleSnippet",
            "responsibleHeadRoleSnippet",
            "lastResponsibleEmployeeRoleSnippet",
            "lastResponsibleTeamMemberRoleSnippet");

    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection conn) throws Exception
    {
        metainfoMigrationUtils.migrateNS(conn);
        metainfoMigrationUtils.migrateSearchable(conn);
        metainfoMigrationUtils.deleteNS(conn);
        metainfoMigrationUtils.migrateAdvImportConfig(conn);

        final Map<String, String> renames = Maps.newHashMap();

        Collection<SecDomain> domains = metaStorageService.get("SecDomain");
        FunctionalIterables.make(domains).each(new Block<SecDomain>()
        {

            @Override
            public void apply(SecDomain input)
            {
                // Removing through the iterator keeps the loop valid while roles are dropped from
                // the domain.
                for (Iterator<Role> it = input.getRoles().iterator(); it.hasNext(); )
                {
                    Role role = it.next();
                    String code = role.getCode();

                    // getSnippet gives null for a role without a snippet property; null is not in
                    // the list, so such roles stay.
                    if (snippets.contains(getSnippet(role)) && code.contains("$"))
                    {
                        it.remove();
                        // the part of the code from '$' up to the first '_' is dropped
                        String newName = code.substring(0, code.indexOf('$')) + code.substring(code.indexOf('_'));
                        LOG.info("Change role '" + code + "' to '" + newName + "'");
                        renames.put(code, newName);
                    }
                }

                String key = input.getCode();
                metaStorageService.save(input, "SecDomain", key);
            }
        });
        Collection<Profile> profiles = metaStorageService.get("SecProfile");

        FunctionalIterables.make(profiles).each(new Block<Profile>()
        {

            @Override
            public void apply(Profile input)
            {
                // The old code stays in the profile and the new one is added beside it, so a
                // profile already holding the new code does not get it twice.
                List<String> roles = input.getRoles(); //ничего страшного, что не сейфды
                for (Map.Entry<String, String> e : renames.entrySet())
                {
                    if (roles.contains(e.getKey()) && !roles.contains(e.getValue()))
                    {
                        roles.add(e.getValue());
                    }
                }
                metaStorageService.save(input, "SecProfile", input.getCode());
            }
        });

        Collection<EventActionContainer> events = metaStorageService.get("eventAction");

        FunctionalIterables.make(events).each(new Block<EventActionContainer>()
        {

            @Override
            public void apply(EventActionContainer input)
            {
                Action action = input.getEventAction().getAction();
                if (action instanceof NotificationEventAction)
                {
                    NotificationEventAction notification = (NotificationEventAction)action;
                    for (Map.Entry<String, String> e : renames.entrySet())
                    {
                        // remove returns true only when the old code was present, so the new code
                        // replaces it; unlike in profiles, the old code does not remain. The
                        // notification is saved even when no entry matched.
                        if (notification.getRoles().remove(e.getKey()))
                        {
                            LOG.info("Change notification '" + input.getEventAction().getCode() + "': " +
                                     e.getKey() + " -> " + e.getValue());
                            notification.getRoles().add(e.getValue());
                        }
                    }
                    metaStorageService.save(input, "eventAction", input.getEventAction().getCode());
                }
            }
        });

    }

    /**
     * Returns the value of the first property coded "snippet", cast to String, or null if the role
     * has none.
     */
    private String getSnippet(Role role)
    {
        for (Property p : role.getProperties())
        {
            if ("snippet".equals(p.getCode()))
            {
                return (String)p.getValue();
            }
        }
        return null;
    }

}

/*
 * Reports where a role is referenced: in the titles of access profiles of the role's own domain
 * that list its code, and in the titles of event actions whose notification action names it.
 * resolveUsageInfo runs both lookups, each only when the caller asks for it and the role has the
 * matching scripted flag, and packs the two title lists into a UsageInfo. fillUsageResponse then
 * copies those lists into any RoleUsageResponse.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.shared.dispatch2.RoleUsageResponse;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;

/**
 * Хелпер для заполнения информации об использовании роли в профилях доступа и в оповещениях
 */
@Component
public class RoleUsageHelper
{
    /**
     * Used only to find the role's domain and that domain's profiles.
     */
    @Inject
    SecurityServiceBean securityService;
    /**
     * Its full list of event actions is scanned for notification actions.
     */
    @Inject
    EventActionService eventActionService;
    /**
     * Supplies the title extractor for event actions; profile titles use ITitled.TITLE_EXTRACTOR
     * instead.
     */
    @Inject
    I18nUtil i18nUtil;

    /**
     * Информация об использовании роли
     */
    public static final class UsageInfo
    {
        /**
         * Neither list is null: both resolve methods return a new list, which is empty when the
         * lookup is skipped.
         */
        private ArrayList<String> accessScriptProfiles;
        private ArrayList<String> ownersScriptNotifications;

        private UsageInfo(ArrayList<String> accessScriptProfiles, ArrayList<String> ownersScriptNotifications)
        {
            this.accessScriptProfiles = accessScriptProfiles;
            this.ownersScriptNotifications = ownersScriptNotifications;
        }

        /**
         * @return названия профилей доступа, в которых используется роль
         */
        public ArrayList<String> getAccessScriptPrifiles()
        {
            return accessScriptProfiles;
        }

        /**
         * @return названия действий по событию с оповещениями, в которых используется роль
         */
        public ArrayList<String> getOwnerrScriptNotifications()
        {
            return ownersScriptNotifications;
        }

        /**
         * Признак, что роль где-либо используется
         */
        boolean isUsed()
        {
            // True when at least one list has an entry; with both options turned off both lists
            // are empty, so the result is false.
            return !accessScriptProfiles.isEmpty() || !ownersScriptNotifications.isEmpty();
        }
    }

    /**
     * Passes the two lists by reference and returns the same response object, typed as the
     * caller's subtype.
     */
    public <T extends RoleUsageResponse> T fillUsageResponse(UsageInfo info, T response)
    {
        response.setAccessScriptProfilesUsage(info.getAccessScriptPrifiles());
        response.setOwnersScriptUsageMsg(info.getOwnerrScriptNotifications());
        return response;
    }

    /**
     * Собирает информацию об использовании указанной роли с учетом запрошенных признаков
     */
    public UsageInfo resolveUsageInfo(Role role, boolean needAccessScriptUsage, boolean needOwnersScriptUsage)
    {
        return new UsageInfo(resolveAccessScriptUsage(role, needAccessScriptUsage),
                resolveOwnersScriptUsage(role, needOwnersScriptUsage));
    }

    private ArrayList<String> resolveAccessScriptUsage(Role role, boolean needOption)
    {
        // The lookup runs only if the role has scripted access and the caller asked for it;
        // otherwise an empty list comes back without touching the security service.
        if(role.hasScriptedAccess() && needOption)
        {
            // The role's domain code is turned into a class FQN, the domain is fetched and
            // initialized, and its profiles are taken.
            Collection<ProfileImpl> profiles = securityService
                    .getProfilesForDomain(securityService.getAndInitDomain(securityService.getDomainFqn(role.getDomainCode())));
            return Lists.newArrayList(FluentIterable.from(profiles)
                    .filter(new Predicate<ProfileImpl>()
                    {
                        @Override
                        public boolean apply(ProfileImpl input)
                        {
                            // A profile matches when its role codes contain this role's code; for
                            // example profiles P1 {r1} and P2 {r1, r2} both match role r1.
                            return input.getRolesCodes().contains(role.getCode());
                        }
                    })
                    .transform(ITitled.TITLE_EXTRACTOR)
                    .toList());
        }
        return Lists.newArrayList();
    }

    private ArrayList<String> resolveOwnersScriptUsage(Role role, boolean needOption)
    {
        if(role.hasScriptedOwners() && needOption)
        {
            return Lists.newArrayList(FluentIterable.from(eventActionService.getEventActions())
                    .filter(new Predicate<EventAction>() {

                        @Override
                        public boolean apply(EventAction input)
                        {
                            // Event actions of any other kind are skipped before the cast below.
                            if(!(input.getAction() instanceof NotificationEventAction))
                            {
                                return false;
                            }
                            NotificationEventAction action = (NotificationEventAction)input.getAction();
                            return action.getRoles().contains(role.getCode());
                        }
                    })
                    .transform(i18nUtil.getTitleExtractor())
                    .toList());
        }
        return Lists.newArrayList();
    }
}

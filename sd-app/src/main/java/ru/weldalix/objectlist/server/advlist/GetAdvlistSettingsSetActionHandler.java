/*
 * Answers a request for the list-view settings the current user can pick for one content and card
 * class, split into a private set and a common set and returned as full client objects or as short
 * ones. Private settings authored by the user and common settings owned by the user, their
 * departments or their teams are loaded first. The stored default id is then checked against what
 * was loaded, and the two sets are regrouped by owners. Both mapping paths overlay the user's own
 * flags from the storage DAO and sort by title, and the default check may write a reset even
 * though the handler is a read handler.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageValueDao;
import ru.weldalix.core.server.metastorage.impl.userinfo.UserAdvlistSettings;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetResponse;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetResponseAbstract;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsShortSetResponse;

@Component
public class GetAdvlistSettingsSetActionHandler
        extends TransactionalReadActionHandler<GetAdvlistSettingsSetAction, GetAdvlistSettingsSetResponseAbstract<?>>
{
    @Inject
    private AdvlistSettingsStorageService storageService;

    @Inject
    private MappingService mappingService;

    @Inject
    private SpringContext springContext;

    @Inject
    private AdvlistSettingsStorageValueDao advlistSettingsDAO;

    /**
     * The action class is handed to the base handler, which uses it as this handler's action type.
     */
    public GetAdvlistSettingsSetActionHandler()
    {
        super(GetAdvlistSettingsSetAction.class);
    }

    @Override
    public GetAdvlistSettingsSetResponseAbstract<?> executeInTransaction(GetAdvlistSettingsSetAction action,
            ExecutionContext context) throws DispatchException
    {
        // The superuser has no employee, so getUuids returns an empty set and common settings are
        // looked up with no owner UUIDs.
        Employee currentEmployee = springContext.getCurrentEmployee();
        Collection<String> uuids = getUuids(currentEmployee);
        String contentUuid = action.getContentUuid();

        // Both lists are copied into mutable HashSets because the prepare methods move elements
        // between them with remove, add and clear.
        Set<AdvlistSettings> privateSettings =
                Sets.newHashSet(storageService.getForCurrentUserIsAutor(action.getFqn(), contentUuid, action.getCardFqn()));
        Set<AdvlistSettings> commonSettings =
                Sets.newHashSet(storageService.getCommon(uuids, action.getFqn(), contentUuid));
        // A default id of 0 means no default; both ids are read for the current user, the content
        // and the card class.
        long defaultSettingsId = storageService.getDefault(springContext.getCurrentUserUuid(), contentUuid, action.getCardFqn());
        long activeSettingsId = advlistSettingsDAO.getActiveSettingsId(springContext.getCurrentUserUuid(), contentUuid, action.getCardFqn());
        // If the stored default id is in neither loaded set, it is cleared in storage and 0 is
        // used; for example, a stored default 15 that matches no loaded settings becomes 0.
        defaultSettingsId = recheckDefaultSettingsId(defaultSettingsId, privateSettings, commonSettings, contentUuid, action.getCardFqn());

        boolean currentUserIsSuperUser = null == currentEmployee; // все пользователи, кроме admin являются сотрудниками
        // The superuser path first merges everything into private, so common ends up holding only
        // the settings that have owners.
        if (currentUserIsSuperUser)
        {
            prepareSettingsForSuperUser(privateSettings, commonSettings);
        }
        else
        {
            prepareSettingsForUser(privateSettings, commonSettings);
        }

        // The short path fetches user flags with one batched query, while the full path maps each
        // settings through MappingService and queries once per item.
        if (action.isShort())
        {
            return new GetAdvlistSettingsShortSetResponse(
                    transformToShort(privateSettings, defaultSettingsId, contentUuid, action.getCardFqn()),
                    transformToShort(commonSettings, defaultSettingsId, contentUuid, action.getCardFqn()),
                    defaultSettingsId, activeSettingsId);
        }
        return new GetAdvlistSettingsSetResponse(
                transform(privateSettings, defaultSettingsId, contentUuid, action.getCardFqn()),
                transform(commonSettings, defaultSettingsId, contentUuid, action.getCardFqn()), defaultSettingsId, activeSettingsId);
    }

    // UUID всех отделов-предков, самого сотрудника и его команд
    private Collection<String> getUuids(Employee employee)
    {
        // A HashSet drops duplicate UUIDs, and the order of the result is undefined.
        Set<String> result = Sets.newHashSet();
        if (employee == null)
        {
            return result;
        }

        // The first parent is used without a null check, so an employee must have a department;
        // the loop then climbs until getParent_2 returns null, so an employee in C under B under A
        // yields C, B and A, then the employee and each team.
        OU parent = employee.getParent_2();
        result.add(parent.getUUID());
        while (parent.getParent_2() != null)
        {
            parent = parent.getParent_2();
            result.add(parent.getUUID());
        }
        result.add(employee.getUUID());
        for (Team team : employee.getTeams())
        {
            result.add(team.getUUID());
        }
        return result;
    }

    /**
     * With the merge and clear done first, the call below moves back exactly those merged settings
     * that have owner UUIDs, and the rest stay private.
     */
    private void prepareSettingsForSuperUser(Collection<AdvlistSettings> privateSettings,
            Collection<AdvlistSettings> commonSettings)
    {
        privateSettings.addAll(commonSettings);
        commonSettings.clear();
        prepareSettingsForUser(privateSettings, commonSettings);
    }

    /**
     * Each private settings with a non-empty owner set moves to common. The iterator's own remove
     * is used so the set can change while it is walked. Settings never move from common to
     * private, so common may still hold settings without owners.
     */
    private void prepareSettingsForUser(Collection<AdvlistSettings> privateSettings,
            Collection<AdvlistSettings> commonSettings)
    {
        for (Iterator<AdvlistSettings> it = privateSettings.iterator(); it.hasNext();)
        {
            AdvlistSettings settings = it.next();
            if (!ObjectUtils.isEmpty(settings.getOwnerUuids()))
            {
                it.remove();
                commonSettings.add(settings);
            }
        }
    }

    /**
     * Returns 0 at once for 0, returns defaultId when any loaded private or common settings has
     * that id, and otherwise clears the stored default and returns 0; matching is by id only.
     */
    private long recheckDefaultSettingsId(long defaultId, Set<AdvlistSettings> privateSettings,
            Set<AdvlistSettings> commonSettings, String contentUuid, ClassFqn cardFqn)
    {
        if (defaultId == 0)
        {
            return 0;
        }

        for (AdvlistSettings privateSetting : privateSettings)
        {
            if (privateSetting.getId() == defaultId)
            {
                return defaultId;
            }
        }

        for (AdvlistSettings commonSetting : commonSettings)
        {
            if (commonSetting.getId() == defaultId)
            {
                return defaultId;
            }
        }

        // The stored default is not among the loaded settings, so it is switched off for the
        // current user before 0 is reported.
        storageService.setDefault(springContext.getCurrentUserUuid(), contentUuid, cardFqn, defaultId, false);
        return 0;
    }

    /**
     * Maps each settings to a client object and then overlays the user's default, active and
     * selectable flags. With no user row, only default is forced to false, and the other flags
     * keep what mapping produced.
     */
    private ArrayList<AdvlistSettingsClient> transform(Collection<AdvlistSettings> source, long defaultSettingsId,
            String contentUuid, ClassFqn cardFqn)
    {
        ArrayList<AdvlistSettingsClient> result = Lists.newArrayList();
        for (AdvlistSettings settings : source)
        {
            AdvlistSettingsClient settingsClient = mappingService.transform(settings, new AdvlistSettingsClient());
            // One DAO lookup per settings, keyed by user, settings id, content and card class.
            UserAdvlistSettings userAdvlistSettings = advlistSettingsDAO.getUserAdvlistSettings(
                    springContext.getCurrentUserUuid(), settings.getId(), contentUuid, cardFqn);
            if (userAdvlistSettings != null)
            {
                settingsClient.setDefaultSettings(userAdvlistSettings.isDefault());
                settingsClient.setActive(userAdvlistSettings.isActive());
                settingsClient.setSelectable(userAdvlistSettings.isSelectable());
            }
            else
            {
                settingsClient.setDefaultSettings(false);
            }

            // по умолчанию остаётся только настройка с актуальным идентификатором
            if (settingsClient.isDefaultSettings() && settingsClient.getId() != defaultSettingsId)
            {
                settingsClient.setDefaultSettings(false);
            }
            result.add(settingsClient);
        }
        // Sorting by title gives a fixed display order regardless of HashSet iteration order.
        Collections.sort(result, ITitled.COMPARATOR);
        return result;
    }

    /**
     * Same flag overlay as transform, except that the active flag is not copied and all user rows
     * are fetched in one query keyed by settings id.
     */
    private ArrayList<AdvlistSettingsShort> transformToShort(Collection<AdvlistSettings> source, long defaultSettingsId,
            String contentUuid, ClassFqn cardFqn)
    {
        String userUuid = springContext.getCurrentUserUuid();
        Collection<Long> settingsIds = CollectionUtils.transform(source, HasId.ID_EXTRACTOR);
        Map<Long, UserAdvlistSettings> userSettingsIndex =
                advlistSettingsDAO.getUserAdvlistSettings(userUuid, settingsIds, contentUuid, cardFqn);
        ArrayList<AdvlistSettingsShort> result = Lists.newArrayList();
        for (AdvlistSettings settings : source)
        {
            AdvlistSettingsShort settingsClient = new AdvlistSettingsShort(settings);
            // A settings whose id is absent from the index gets default false, and its selectable
            // flag is left as the constructor set it.
            UserAdvlistSettings userAdvlistSettings = userSettingsIndex.get(settings.getId());
            if (userAdvlistSettings != null)
            {
                settingsClient.setDefault(userAdvlistSettings.isDefault());
                settingsClient.setSelectable(userAdvlistSettings.isSelectable());
            }
            else
            {
                settingsClient.setDefault(false);
            }

            // по умолчанию остаётся только настройка с актуальным идентификатором
            if (settingsClient.isDefault() && settingsClient.getId() != defaultSettingsId)
            {
                settingsClient.setDefault(false);
            }
            result.add(settingsClient);
        }
        Collections.sort(result, ITitled.COMPARATOR);
        return result;
    }
}

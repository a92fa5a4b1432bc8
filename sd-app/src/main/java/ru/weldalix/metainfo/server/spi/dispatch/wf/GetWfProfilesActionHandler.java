/*
 * Builds the listing of workflow profiles grouped by folder. All server profiles from every
 * profile folder are mapped to the shared profile type and sorted by title. Folders are the
 * metaclasses accepted by WORKFLOW_FOLDER_FILTER, turned into DTOs sorted by title. A map from
 * each folder's class FQN to the profiles whose master belongs to that folder is built with
 * ProfilesForMetaClassExtractor and returned with the folder DTOs. Unlike the neighbouring
 * handlers, it extends AbstractActionHandler rather than the transactional base.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfilesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetWfProfilesResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class GetWfProfilesActionHandler
        extends AbstractActionHandler<GetWfProfilesAction, GetWfProfilesResponse>
{
    /**
     * Предикат для проверки принадлежности профиля к папке
     *
     */
    private static class ProfileByFolderFilter
            implements Predicate<ru.weldalix.metainfo.shared.elements.wf.WfProfile>
    {
        /**
         * Folder identifier that is compared with the id of each profile master's metainfo.
         */
        private final String folderId;

        /**
         * Конструктор.
         *
         * @param folderId - идентификатор для папки
         */
        public ProfileByFolderFilter(String folderId)
        {
            this.folderId = folderId;
        }

        @Override
        public boolean apply(ru.weldalix.metainfo.shared.elements.wf.WfProfile input)
        {
            // A null profile never matches.
            if (input == null)
                return false;
            // Matching looks only at the master side; the slave is not consulted.
            return ObjectUtils.equals(this.folderId, input.getMaster().getMetainfo().getId());
        }
    }

    /**
     * Возвращает отсортированный список профилей с учетом их принадлежности к папке.
     *
     */
    private static class ProfilesForMetaClassExtractor implements
            Function<MetaClass, ArrayList<ru.weldalix.metainfo.shared.elements.wf.WfProfile>>
    {
        /**
         * Full list of mapped profiles, held by reference. Each apply call filters it for one
         * folder.
         */
        private final List<ru.weldalix.metainfo.shared.elements.wf.WfProfile> profiles;

        public ProfilesForMetaClassExtractor(List<ru.weldalix.metainfo.shared.elements.wf.WfProfile> profiles)
        {
            this.profiles = profiles;
        }

        @Override
        public ArrayList<ru.weldalix.metainfo.shared.elements.wf.WfProfile> apply(MetaClass input)
        {
            // Filters by the metaclass FQN id, so a folder with id 'serviceCall' receives the
            // profiles whose master metainfo id is 'serviceCall'. The result is a fresh list
            // sorted by title.
            ArrayList<ru.weldalix.metainfo.shared.elements.wf.WfProfile> result = Lists.newArrayList(
                    Collections2.filter(profiles, new ProfileByFolderFilter(input.getFqn().getId())));
            Collections.sort(result, IHasTitle.COMPARATOR);
            return result;
        }
    }

    /**
     * Фильтр метаклассов, служащих папками профилей
     */
    private static Predicate<MetaClass> WORKFLOW_FOLDER_FILTER = new Predicate<MetaClass>()
    {
        @Override
        public boolean apply(MetaClass input)
        {
            // Null metaclasses are rejected before their FQN is read.
            if (input == null)
                return false;
            // Папкой служит только класс serviceCall
            return "serviceCall".equals(input.getFqn().getId()) && input.getFqn().isClass();
        }
    };

    @Inject
    MetainfoService metainfoService;
    @Inject
    MappingService mappingService;

    /**
     * Ignores its source and returns an empty shared profile, one for each server profile, which
     * the mapping service then fills.
     */
    private static final MappingService.ObjectCreator<WfProfile, ru.weldalix.metainfo.shared.elements.wf.WfProfile> SHARED_PROFILE_CREATOR = new MappingService.ObjectCreator<WfProfile, ru.weldalix.metainfo.shared.elements.wf.WfProfile>()
    {
        @Override
        public ru.weldalix.metainfo.shared.elements.wf.WfProfile create(WfProfile from)
        {
            return new ru.weldalix.metainfo.shared.elements.wf.WfProfile();
        }
    };

    @Override
    public GetWfProfilesResponse execute(GetWfProfilesAction action, ExecutionContext context)
            throws DispatchException
    {
        // The profile lists of every folder are merged into one server-side list before mapping.
        List<WfProfile> serverProfiles = CollectionUtils.convolve(metainfoService.getWorkflowProfileFolders(),
                WfProfileFolder.PROFILES_EXTRACTOR);
        List<ru.weldalix.metainfo.shared.elements.wf.WfProfile> profiles = mappingService.transform(serverProfiles,
                SHARED_PROFILE_CREATOR);

        // Получаем папки профилей
        List<MetaClass> folders = getFolders();
        // The DTOs are built from the same folder list that keys the map, so both describe the
        // same folders.
        ArrayList<DtObject> dtoFolders = Lists.newArrayList(
                Lists.transform(folders, DtObject.CREATE_FROM_METACLASSLITE));

        Collections.sort(dtoFolders, IHasTitle.COMPARATOR);
        // Sorting the profiles before grouping lets each folder's filtered list start out in title
        // order.
        Collections.sort(profiles, IHasTitle.COMPARATOR);
        // Keys come from MetaClass.FQN_EXTRACTOR and values from the extractor. A folder with no
        // matching profiles maps to an empty list, and profiles whose master matches no folder
        // appear under no key.
        HashMap<ClassFqn, ArrayList<ru.weldalix.metainfo.shared.elements.wf.WfProfile>> profilesAsMap = CollectionUtils.convertToMap(
                folders,
                MetaClass.FQN_EXTRACTOR,
                new ProfilesForMetaClassExtractor(profiles));

        return new GetWfProfilesResponse(profilesAsMap, dtoFolders);
    }

    /**
     * Возвращает список папок профилей
     *
     * @return отсортированный список папок профилей
     */
    private List<MetaClass> getFolders()
    {
        // Собираем метаклассы, служащие папками
        List<MetaClass> result = Lists.newArrayList(
                Collections2.filter(metainfoService.getMetaClasses(),
                        WORKFLOW_FOLDER_FILTER));

        Collections.sort(result, IHasTitle.COMPARATOR);
        return result;
    }
}

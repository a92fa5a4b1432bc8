/*
 * Creates or replaces a workflow profile inside the folder of its master metaclass, then stores
 * the folder. The submitted profile first loses any inheritable attributes its master metaclass
 * lacks and is then mapped to the server type. If the folder already holds an equal profile, the
 * new one is validated, given the stored localized title and description plus the submitted ones,
 * and swapped in at the same place; otherwise it is appended. The folder is then registered with
 * the metainfo service and saved to the meta storage. The stored profile is returned mapped back
 * to client form.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.dispatch2.ModifyWfProfileAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

@Component
public class ModifyWfProfileActionHandler
        extends TransactionalActionHandler<ModifyWfProfileAction, SimpleResult<WfProfile>>
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private MetaStorageService metastorageService;
    @Inject
    private MappingService mappingService;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ProcessSettingsLogService adminLog;

    @Override
    public SimpleResult<WfProfile> executeInTransaction(ModifyWfProfileAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        WfProfile profile = action.getProfile();
        // Filters the submitted object in place, so the mapped server profile carries only
        // attribute codes that the master metaclass has.
        filterAttributes(profile);
        // Folders are keyed by the master metaclass FQN id. A folder not yet registered is created
        // here and becomes known to the service only at the addWorkflowProfileFolder call.
        WfProfileFolder folder = getFolder(profile.getMaster().getMetaClass().getId());
        ru.weldalix.metainfo.server.spi.store.WfProfile newServerProfile = mappingService.transform(profile,
                new ru.weldalix.metainfo.server.spi.store.WfProfile());
        // The match relies on the server profile's equals, so the entry found is whichever stored
        // profile compares equal to the submitted one. A result of -1 means a new profile.
        int index = folder.getProfiles().indexOf(newServerProfile);
        if (index != -1)
        {
            // Validation runs before anything in the folder is replaced, so a rejected switch-on
            // leaves the stored profile untouched.
            validateProfile(newServerProfile,
                    folder.getProfiles().get(index), profile.getTitle());
            // The stored localized titles and descriptions are copied over first, and the
            // submitted title and description are applied on top of them.
            i18nUtil.copyI18nTitles((IHasI18nTitle)folder.getProfiles().get(index), newServerProfile);
            i18nUtil.copyI18nDescr((IHasI18nDescription)folder.getProfiles().get(index), newServerProfile);
            i18nUtil.updateI18nObjectTitle(newServerProfile, profile.getTitle());
            i18nUtil.updateI18nObjectDescription(newServerProfile, profile.getDescription());
            // Replaces the profile at the same index, which keeps its position in the folder list.
            folder.getProfiles().set(index, newServerProfile);
            adminLog.wfProfileEdit(newServerProfile);
        }
        else
        {
            folder.getProfiles().add(newServerProfile);
            adminLog.wfProfileAdd(newServerProfile);
        }
        metainfoService.addWorkflowProfileFolder(folder);
        // Saved under the type 'wfProfileFolder' with the folder id as key, after the in-memory
        // registration.
        metastorageService.save(folder, "wfProfileFolder", folder.getFolderId());
        // Mapped back from the stored server profile, so the reply reflects the attribute
        // filtering and localized texts applied above.
        return new SimpleResult<>(mappingService.transform(newServerProfile, new WfProfile()));
    }

    private void filterAttributes(WfProfile profile)
    {
        // Inheritable codes that are not among the master metaclass's attribute codes are dropped,
        // and the remaining codes keep their order.
        MetaClass masterMC = metainfoService.getMetaClass(profile.getMaster().getMetaClass());
        profile.setInheritableAttributes(Lists.newArrayList(Collections2.filter(
                profile.getInheritableAttributes(),
                Predicates.in(masterMC.getAttributeCodes()))));
    }

    private WfProfileFolder getFolder(String code)
    {
        WfProfileFolder folder = metainfoService.getWorkflowProfileFolder(code);
        if (folder != null)
            return folder;

        folder = new WfProfileFolder();
        folder.setFolderId(code);
        return folder;
    }

    private void validateProfile(ru.weldalix.metainfo.server.spi.store.WfProfile newProfile,
            ru.weldalix.metainfo.server.spi.store.WfProfile oldProfile, String title)
    {
        // Checks only the switch from disabled to enabled. Editing an already enabled profile, or
        // disabling one, skips validation.
        if (newProfile.isEnabled() && !oldProfile.isEnabled())
        {
            List<String> errors = Lists.newArrayList();

            MetaClass masterMetaClass = metainfoService.getMetaClass(newProfile.getMaster());
            if (ObjectUtils.equals(MetaClassLite.Status.REMOVED, masterMetaClass.getStatus()))
            {
                errors.add(messages.getMessage("ModifyWfProfileActionHandler.masterIsRemoved",
                        masterMetaClass.getTitle()));
            }

            MetaClass slaveMetaClass = metainfoService.getMetaClass(newProfile.getSlave());
            if (ObjectUtils.equals(MetaClassLite.Status.REMOVED, slaveMetaClass.getStatus()))
            {
                errors.add(messages.getMessage("ModifyWfProfileActionHandler.slaveIsRemoved",
                        slaveMetaClass.getTitle()));
            }

            if (!errors.isEmpty())
            {
                // The heading message goes first, so the exception text reads as the heading
                // followed by one line per removed metaclass. For example, when both are removed
                // the text has three newline-separated lines.
                errors.add(0, messages.getMessage("ModifyWfProfileActionHandler.profileCantBeSwitchedOn", title));
                throw new FxException(StringUtilities.join(errors, "\n"));
            }
        }
    }
}

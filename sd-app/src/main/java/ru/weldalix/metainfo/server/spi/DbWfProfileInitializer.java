/*
 * Loads the stored workflow profile folders from the meta-storage into the metainfo service bean
 * inside one TransactionRunner call. Each folder and every profile in it is validated before the
 * folder is added. The first failed check throws ClassMetainfoServiceException with a localized
 * message from MessageFacade, which ends the loop. The checks run in this order: folder id, then
 * for each profile its title list, each title value, code, master and slave.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Инициализация папок шаблонов ИНР данными из БД
 */

@Component
public class DbWfProfileInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /** Сервис работы с мета-хранилищем */
    @Inject
    MetaStorageService metaStorage;
    
    /** Обработчик локализуемых сообщений */
    @Inject
    MessageFacade messages;
    
    /** Утилиты для работы с метаинформацией */
    @Inject
    MetainfoUtils metainfoUtils;

    @Override
    public void initialize(final MetainfoServiceBean service)
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                Collection<WfProfileFolder> wfFolders = metaStorage.get("wfProfileFolder");

                for (WfProfileFolder wfFolder : wfFolders)
                {
                    // Validation runs first, so a folder reaches addWorkflowProfileFolder only
                    // after the folder and all of its profiles have passed.
                    validateFolder(wfFolder);
                    
                    service.addWorkflowProfileFolder(wfFolder);
                }
            }
        });
    }
    
    /**
     * Выполняет проверки для папки
     */
    private void validateFolder(WfProfileFolder wfFolder)
    {
        if (StringUtilities.isEmpty(wfFolder.getFolderId()))
        {
            // With no folder id, the message lists the codes of the folder's profiles, extracted
            // with HasCode.CODE_EXTRACTOR and joined by StringUtilities.join.
            String codes = StringUtilities.join(Collections2.transform(wfFolder.getProfiles(), HasCode.CODE_EXTRACTOR));
            String message = messages.getMessage("metainfoValidation.wfProfileFolder.noFolder", codes);
            throw new ClassMetainfoServiceException(message);
        }
        // Profiles are checked in list order, and the first invalid one stops validation of the
        // folder.
        for (WfProfile profile : wfFolder.getProfiles())
        {
            validateProfile(profile);
        }
    }

    /**
     * Выполняет проверки для шаблона ИНР
     */
    private void validateProfile(WfProfile profile)
    {
        // A profile with an empty title list fails with the noTitles message, which carries the
        // profile code.
        if (profile.getTitle().size() == 0)
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfoValidation.wfProfile.noTitles", 
                    profile.getCode()));
        }
        for (LocalizedString localizedTitle : profile.getTitle())
        {
            // Every localized title must have a non-empty value; the message names the profile
            // code and the title's language.
            if (StringUtilities.isEmpty(localizedTitle.getValue()))
            {
                throw new ClassMetainfoServiceException(messages.getMessage("metainfoValidation.wfProfile.noTitle", 
                        profile.getCode(), localizedTitle.getLang()));
            }
        }
        
        // The code is checked after the titles, so the message can show the localized title, since
        // the titles are already known to be present.
        if (StringUtilities.isEmpty(profile.getCode()))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfoValidation.wfProfile.noCode", 
                    metainfoUtils.getLocalizedValue(profile.getTitle())));
        }
        
        // The null check comes first, so getId is only called on a present master; a master with
        // an empty id also fails.
        if (profile.getMaster() == null || StringUtilities.isEmpty(profile.getMaster().getId()))
        {
            throw new ClassMetainfoServiceException(messages.getMessage(
                    "metainfoValidation.wfProfile.noMaster", metainfoUtils.getLocalizedValue(profile.getTitle())));
        }
        // The same rule applies to the slave: it must be present and have a non-empty id.
        if (profile.getSlave() == null || StringUtilities.isEmpty(profile.getSlave().getId()))
        {
            throw new ClassMetainfoServiceException(messages.getMessage(
                    "metainfoValidation.wfProfile.noSlave", metainfoUtils.getLocalizedValue(profile.getTitle())));
        }
    }
}

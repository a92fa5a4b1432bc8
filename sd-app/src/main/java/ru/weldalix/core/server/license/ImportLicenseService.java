/*
 * Verifies an uploaded license XML, stores its text in the metastorage and reloads licensing on
 * this node, all inside the caller's transaction. Other nodes are asked to reload only after that
 * transaction commits, and an AfterLoadLicenseEvent is published at the end. The order of steps
 * matters: verify before saving, and flush the session before reloading so pending writes reach
 * the database first.
 */
package ru.weldalix.core.server.license;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.fileupload.FileItem;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;

/**
 * Сервис для загрузки лицензии из файла
 *
 */
@Component
public class ImportLicenseService
{

    @Inject
    private LicensingService licensingService;

    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    @Named("metastorageSessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Inject
    private MetainfoModification metainfoModification;

    /**
     * Метод загрузки лицензии из файла
     *
     * @param xmlLicense - файл XML с лицензией
     */
    public void importLicense(FileItem xmlLicense)
    {
        metainfoModification.modify();

        // This stream is used only for verification; the text saved below is read separately from
        // the same item.
        try (InputStream licenseContent = xmlLicense.getInputStream())
        {
            licensingService.verify(licenseContent);
            // если верифицировали
            metaStorageService.saveSerialized(xmlLicense.getString("UTF-8"), Constants.LICENSE, Constants.LICENSE_KEY);
        }
        catch (IOException e)
        {
            // Only checked I/O failures are wrapped here; unchecked exceptions from verify or save
            // pass through unchanged.
            throw new FxException("License can not be loaded", e);
        }
        // сохраняем изменения сессии до перезагрузки лицензии
        sessionFactory.getCurrentSession().flush();
        // Reloads this node at once, before commit; other nodes wait for the commit hook below.
        licensingService.reload();

        // после коммита перезагружаем лицензию на остальных узлах
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter()
        {
            @Override
            public void afterCommit()
            {
                licensingService.reloadOtherNodes();
            }
        });

        // Published after the local reload but before commit.
        afterLoadLicense();
    }

    /**
     * Оповещает о загрузке лицензии
     */
    private void afterLoadLicense()
    {
        // The no-argument constructor makes the event source Boolean.FALSE.
        AfterLoadLicenseEvent e = new AfterLoadLicenseEvent();
        eventPublisher.publishEvent(e);
    }
}

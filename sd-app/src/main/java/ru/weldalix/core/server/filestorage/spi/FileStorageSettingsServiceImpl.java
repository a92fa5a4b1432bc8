/*
 * Holds the file storage configuration parsed from file-storage.xml in the external properties
 * directory, and answers lookups of the active storage and of storages by code. At bean start-up
 * init() reads the file as UTF-8 and passes the text to init(String). Under the write lock, that
 * method validates the text against the fileStorageSettings XSD, installs the new Configuration
 * and hands it to the StorageInitializer. reload() repeats that path, and reset() clears the
 * configuration. getActiveStorage and getStorage read under the read lock, so they wait while a
 * load is running.
 */
package ru.weldalix.core.server.filestorage.spi;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.xml.sax.SAXParseException;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.FxBootstrapProperties;
import ru.weldalix.core.server.filestorage.conf.Configuration;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.storages.StorageInitializer;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public class FileStorageSettingsServiceImpl implements FileStorageSettingsService
{
    private static final Logger LOG = LoggerFactory.getLogger(FileStorageSettingsServiceImpl.class);

    @Inject
    private XmlUtils xmlUtils;
    @Inject
    private StorageInitializer storageInitializer;
    @Inject
    private MessageFacade messages;

    /**
     * Null before any file is parsed, after reset(), or when the file is absent; the lookups then
     * return null instead of failing.
     */
    private Configuration configuration;
    /**
     * Guards configuration: loads and reset take the write lock, and single-storage lookups take
     * the read lock.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    @Inject
    PlatformTransactionManager txManager;

    @Override
    public Storage getActiveStorage()
    {
        lock.readLock().lock();
        try
        {
            // A configuration without a settings section has no active storage, which is reported
            // as null.
            if (null == configuration || null == configuration.getSettings())
                return null;
            return (Storage)configuration.getSettings().getActive();
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    @Override
    public Collection<Storage> getAllStorages()
    {
        if (null != configuration && null != configuration.getStorages())
            return configuration.getStorages().getStorage();
        return null;
    }

    @Override
    public Configuration getConfiguration()
    {
        return configuration;
    }

    @Override
    public Storage getStorage(@Nullable String storageId)
    {
        lock.readLock().lock();
        try
        {
            // A null or empty code never matches. Otherwise the first storage whose code equals
            // storageId wins, so with duplicate codes the earlier entry in the list is returned.
            if (Strings.isNullOrEmpty(storageId) || null == configuration || null == configuration.getStorages())
                return null;
            for (Storage storage : configuration.getStorages().getStorage())
            {
                if (storageId.equals(storage.getCode()))
                    return storage;
            }
            return null;
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    @PostConstruct
    public void init()
    {
        String configFileName = FxBootstrapProperties.externalPropertiesDirectory() + File.separator
                + "file-storage.xml";
        File file = new File(configFileName);
        // A missing file is not an error: the configuration becomes null and the
        // StorageInitializer is not called.
        if (!file.exists())
        {
            LOG.warn("File storage configuration file isn't found: {}", configFileName);
            configuration = null;
            return;
        }
        LOG.info("Reading {}", configFileName);
        try
        {
            String content = Files.toString(file, Charsets.UTF_8);
            init(content);
        }
        catch (IOException e)
        {
            // Read failures surface as FxException, so at start-up the bean fails to initialize.
            throw new FxException(e.getMessage(), e);
        }
    }

    /**
     * Parsing and storage initialization share one write lock, so callers using the read lock
     * never see a configuration whose storages are not yet initialized.
     */
    public void init(String content)
    {
        lock.writeLock().lock();
        try
        {
            parseConfiguration(content);
            storageInitializer.init(configuration);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void reload()
    {
        init();
    }

    @Override
    public void reset()
    {
        LOG.info("Reseting storage configuration");
        lock.writeLock().lock();
        configuration = null;
        lock.writeLock().unlock();
        LOG.info("Storage configuration has reset");
    }

    private void parseConfiguration(String content)
    {
        try
        {
            Configuration configurationTmp =
                    xmlUtils.parseXml(content, Configuration.class, "/xsd/fileStorageSettings.xsd");
            // The field is assigned only after parsing succeeds, so an invalid document leaves the
            // previously loaded configuration in place.
            configuration = configurationTmp;
        }
        catch (Exception e)
        {
            // When a SAXParseException is found for the failure, the message gives its line and
            // column in the XML; otherwise the original error text goes into the message.
            SAXParseException sax = ExceptionsUtil.getException(e, SAXParseException.class);
            if (sax == null)
                throw new FxException(messages.getMessage("fileStorage.configNotValid", e.getMessage()));
            throw new FxException(messages.getMessage("fileStorage.configNotValidXSD", sax.getLineNumber(),
                    sax.getColumnNumber()), sax.getMessage());
        }
    }
}

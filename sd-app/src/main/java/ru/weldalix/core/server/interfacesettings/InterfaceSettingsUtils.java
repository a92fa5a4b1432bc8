package ru.weldalix.core.server.interfacesettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.server.utils.ImageUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.upload.NestedFileItem;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.LogoSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Класс для реализации дополнительных методов сохрания, обновления и удаления параметров интерфейса
 *
 */
@Component
public class InterfaceSettingsUtils
{
    
    /**
     * Ширина логотипа
     */
    private static final int LOGO_WIDTH = 271;
    /**
     * Высота логотипа
     */
    private static final int LOGO_HEIGHT = 58;
    
    /**
     * Имя для логотипа 
     */
    public static final String LOGO_FILENAME = "systemLogotype";
    /**
     * Фейковое имя для логотипа 
     */
    public static final String FAKE_LOGO_ATTRIBUTE = "logoAttribute";
    /**
     * Имя для ФавИКОНа
     */
    public static final String FAVICON_FILENAME = "systemFavicon.ico";
    /**
     * Фейково имя для ФавИКОНа
     */
    public static final String FAKE_FAVICON_ATTRIBUTE = "faviconAttribute";
    
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(InterfaceSettingsUtils.class);
    
    /**
     * Апи для включения файлов во вложение
     */
    @Inject
    UploadService uploadService;
    /**
     * Общие методы
     */
    @Inject
    CommonUtils commonUtils;
    /**
     * Dao для работы с корневыми объектами
     */
    @Inject
    RootDao rootDao;
    /**
     * Сервис для получения интерфейсных настроек
     */
    @Inject
    MetainfoService metainfoService;
    /**
     * Загрузчик объектов
     */
    @Inject
    transient IPrefixObjectLoaderService objectLoader;
    /**
     * Сервис работы с файлами
     */
    @Inject
    transient FileContentStorage fileStorage;
    /**
     * Спринг контекст
     */
    @Inject
    SpringContext springContext;
    
    /**
     * В файл корня приложение записываем ссылку на сохраненную иконку с новым UUID
     * Удаляем временный загруженный файл.
     * Выставляем новый UUID в обновленные настройки.
     * @param templateValue обновленное значение настроек.
     *
     */
    public void createNewFavicon(FaviconSettings templateValue)
    {
        // Only runs when the settings carry an upload UUID; an empty value leaves the settings
        // untouched, so an unchanged favicon is not re-attached.
        if (StringUtilities.isNotEmpty(templateValue.getFaviconUuid()))
        {
            // The UUID here names a temporary upload, not a stored file; it is swapped for the
            // stored file's UUID below.
            FileItem tempfaviconFile = uploadService.get(templateValue.getFaviconUuid());
            File logoFile = commonUtils.attachFile(
                rootDao.getCoreRoot(),
                FAKE_FAVICON_ATTRIBUTE,
                FAVICON_FILENAME,
                tempfaviconFile.getContentType(),
                null,
                tempfaviconFile.get());
            // The temporary upload is deleted only after the attach succeeded, so a failing attach
            // leaves it in place and the settings still point at it.
            uploadService.delete(templateValue.getFaviconUuid());
            // From here on the settings hold the UUID of the file attached to the core root, which
            // saveFavicon2FileSystem later loads through the object loader.
            templateValue.setFaviconUuid(logoFile.getUUID());
        }
    }
    
    /**
     * В файл корня приложение записываем ссылку на сохраненный логотип с новым UUID
     * Удаляем временный загруженный файл.
     * Выставляем новый UUID в обновленные настройки.
     * @param templateValue обновленное значение настроек.
     * 
     */
    public void createNewLogo(LogoSettings templateValue)
    {
        if (StringUtilities.isNotEmpty(templateValue.getLogoUuid()))
        {
            FileItem tempLogoFile = uploadService.get(templateValue.getLogoUuid());
            // The logo is scaled to fit 58 by 271 keeping its aspect ratio before storing, so only
            // the resized bytes are kept, while the content type still comes from the upload.
            byte[] resizedImage = ImageUtils.resizeImageWithRatio(tempLogoFile, LOGO_HEIGHT, LOGO_WIDTH);
            File logoFile = commonUtils.attachFile(
                rootDao.getCoreRoot(),
                FAKE_LOGO_ATTRIBUTE,
                LOGO_FILENAME,
                tempLogoFile.getContentType(),
                null,
                resizedImage);
            uploadService.delete(templateValue.getLogoUuid());
            templateValue.setLogoUuid(logoFile.getUUID());
        }
    }

    /**
     * При старте приложения копирует фавикон в файловую систему
     */
    @PostConstruct
    public void init()
    {
        // Runs in a new transaction because this is called at bean construction, outside any
        // request transaction, and the settings and file must be read from the database.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                // копирование фавикона в файловую систему
                saveFavicon2FileSystem(metainfoService.getInterfaceSettings());
            }
        });
    }
    
    /** 
     * Удаляет старый фавикон.
     * @param newUploadFaviconId UUID удаляемого файла фавикона
     */
    public void removeOldFavicon(String newUploadFaviconId)
    {
        // The message text is only logged; a missing old file never stops the caller.
        removeOldImage(newUploadFaviconId, "Old favicon can not be found ");
    }
    
    /** 
     * Удаляет старый логотип.
     * @param newUploadLogoId UUID удаляемого файла логотипа
     */
    public void removeOldLogo(String newUploadLogoId)
    {
        removeOldImage(newUploadLogoId, "Old logotype can not be found ");
    }

    /**
     * Удалить старое изображение
     * @param newUploadImageId - UUID удаляемого изображения
     * @param errorMessage - сообщение об ошибке
     */
    private void removeOldImage(String newUploadImageId, String errorMessage)
    {
        // An empty UUID means there is no old image, so nothing is looked up or deleted.
        if (StringUtilities.isNotEmpty(newUploadImageId))
        {
            try
            {
                commonUtils.delete(commonUtils.getByUUID(newUploadImageId));
            }
            catch (Exception e)
            {
                // Logged at info level and swallowed: failing to find or delete the old image is
                // treated as non-fatal.
                LOG.info(errorMessage, e);
            }
        }
    }

    /**
     * Сохраняет favicon как статический ресурс
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void saveFavicon2FileSystem(InterfaceSettings interfaceSettings)
    {
        // A null settings object or a standard favicon leaves the webapp copy as it is; only a
        // custom favicon is written out.
        if (interfaceSettings != null)
        {
            FaviconSettings faviconSettings = interfaceSettings.getFaviconSettings();
            
            // пользовательский фавикон
            if (faviconSettings != null && !faviconSettings.isFaviconStandard())
            {
                //получение ссылки на файл из базы
                String faviconUuid = faviconSettings.getFaviconUuid();
                File faviconFile = StringUtilities.isEmpty(faviconUuid)
                    ? null
                    : (File)objectLoader.get(faviconUuid);
                    
                    // Returns quietly when the UUID is empty or the loader finds no object.
                    if (faviconFile == null)
                    {
                        return;
                    }
                    
                    // получаем поток с данными
                    InputStream content = fileStorage.getContent(faviconFile);
                    
                    // кастомное имя файла
                    String path = "";
                    try
                    {
                        // The webapp root may not be resolvable; then the favicon is not written
                        // and the error is only logged.
                        path = springContext.getRealPath("/");
                    }
                    catch (Exception e)
                    {
                        LOG.error("can't get path to webapp!", e);
                        return;
                    }
                    // Example: "/opt/app" and "/opt/app/" both give "/opt/app/customFavicon.ico".
                    // An existing file with that name is overwritten.
                    path += getDelimeter(path) + "customFavicon.ico";
                    
                    // сохраняем файл под кастомным именем
                    java.io.File faviconToSave = new java.io.File(path);
                    // try-with-resources closes the output stream even on a copy failure; a failed
                    // write is logged and not rethrown.
                    try (OutputStream outputStream = new FileOutputStream(faviconToSave))
                    {
                        IOUtils.copy(content, outputStream);
                    }
                    catch (IOException e)
                    {
                        LOG.error("favicon can't be saved to webapp!", e);
                    }
            }
        }
    }

    /**
     * Сохраняет xml как файл в файловом хранилище
     * @param xmlFile - тело файла
     * @return uuid файла, который можно использовать для взаимодействия с файлом через фикл сервис
     */
    public String saveXmlFile(XmlFile xmlFile)
    {
        // The XML goes into the upload service as a temporary item; the returned UUID refers to
        // that upload, not to a file attached to any object.
        NestedFileItem fileItem = new NestedFileItem(xmlFile.getContent(), xmlFile.getFileName(), xmlFile.getMimeType());
        
        return uploadService.add(fileItem);
    }
    /**
     * Получает разделитель в пути при сохранении
     * @param path - путь
     * @return разделитель (/ либу пустая строка)
     */
    private String getDelimeter(String path)
    {
        // Adds a slash only when the path lacks a trailing one, so joining never doubles it.
        if (!path.endsWith("/"))
        {
            return "/";
        }
        return "";
    }
}

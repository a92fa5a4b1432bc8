package ru.weldalix.core.server.filestorage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.io.IOUtils;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Base64;
import ru.weldalix.commons.shared.utils.Base64ConvertException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.api.StringApi;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.utils.AttributeHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Spring singleton. Static helpers read their beans from SpringContext; instance methods use the
 * injected fields.
 */
@Component
public class FileUtils
{
    private static final Logger LOG = LoggerFactory.getLogger(FileUtils.class);

    /** Общее регулярное выражение для всех атрибутов типа Текст RTF */
    private static final String BASE64_DATA_REG_EXP = "data\\:([^\"]*);(base64,)([^\"]*)\"";
    /** Размер буфера */
    private static final int BUFFER_SIZE = 32 * 1024;
    /** Форматтер для даты-времени для получения части имени файла с учетом часового пояса */
    private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy_HH:mm");

    /** Прототип запроса для вытаскивания всех base64 элементов, относящихся к картинкам */
    private static final String IMG_SEARCH_TEMPLATE = "img[src*=%s]";
    
    /**
     * A file whose relation starts with one of these prefixes, before the first '/', counts as a
     * system file in isFileSystem.
     */
    private static final List<String> systemFilesPrefixes = Lists.newArrayList("catalogItem", "logoAttribute", "faviconAttribute");
    
    /** Регулярное выражение для поиска в теле тегов img, для которых source ссылается на файл в базе*/
    public static final String SRC_FILE_UUID_REG = "/download\\?uuid=file\\$(\\d*)";
    
    /** Время жизни экспорта в днях */
    @Value("${ru.weldalix.export.lifetime}")
    private int lifetime;
    
    @Inject
    private MetainfoService metainfoService;
    
    @Inject
    private Formatters formatters;
    
    @Inject
    private CommonUtils commonUtils;
    
    @Inject
    private AttributeHelper attrHelper;
    
    @Inject
    private IPrefixObjectLoaderService loaderService;
    
    @Inject
    private FileStorageSettingsService settingsService;
    
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    
    @Inject
    private SessionFactory sessionFactory;
    
    @Inject
    private ConfigurationProperties configurationProperties;
    
    @Inject
    private FileContentStorage fileStorage;
    
    @Inject
    private StringApi stringApi;    

    /**
     * Заархивировать файл с заданным путем и вернуть байты
     * 
     * @param filePath - путь к файлу
     * @param archiveName - имя, которое будет иметь архив
     * @return байты заданного файла в формате архива
     */
    public static byte[] archiveFile(String filePath, String archiveName)
    {
        // A blank path yields null rather than an exception. Callers must handle a null archive.
        if (!StringUtilities.isEmptyTrim(filePath))
        {
            try
            {
                return getZipData(filePath, archiveName);
            }
            catch (IOException e)
            {
                // The IOException is not passed to FxException, so its message and cause are not
                // carried.
                throw new FxException();
            }
        }

        return null;
    }
    
    /**
     *  преобразование картинок-файлов в данные base64
     *  
     */
    public static String convertFilesToBase64(final String html) 
    {
        // Null or blank input is returned unchanged, so no Spring lookup or parsing happens.
        if (StringUtilities.isEmptyTrim(html))
        {
            return html;
        }
        
        // The beans are looked up on each call because this method is static and cannot use the
        // injected fields.
        IPrefixObjectLoaderService loaderService = SpringContext.getInstance().getBean("prefixObjectLoaderServiceImpl", IPrefixObjectLoaderService.class);
        FileContentStorage fileContentStorage = SpringContext.getInstance().getBean(FileContentStorage.class);
    	
        //Заменяем переносы строк, чтобы jsoup не терял их. 
    	String htmlStr = html.replaceAll("\n", "br2n");

        // подготавливаем dom
        Document doc = Jsoup.parse(htmlStr, "", Parser.xmlParser());
        // This only selects img tags whose src contains a file download link. Other images are
        // left as they are.
        Elements imgElements = doc.select(String.format(IMG_SEARCH_TEMPLATE, "/download?uuid=file$"));

        FunctionalIterables.make(imgElements).each(new Block<Element>()
        {
            @Override
            public void apply(Element element)
            {
                String srcVal = element.attr("src");
                // The uuid is everything after the last '='. For "/download?uuid=file$42" that
                // gives "file$42".
                String fileUUID = srcVal.substring(srcVal.lastIndexOf('=') + 1);

                File file = (File)loaderService.getSafe(fileUUID);
                // Only images that came from RTF content are inlined. Unknown uuids and other
                // files keep their link.
                if (null != file && file.isImgFromRTF())
                {
                    String value = getFileContentAsBase64Str(file, fileContentStorage);
                    String styleAttr = element.attr("style");
                    if (styleAttr != null)
                    {
                        // The pointer cursor is removed once the image is inlined as data.
                        styleAttr = styleAttr.replaceAll("cursor:pointer;?", "");
                        element.attr("style", styleAttr);
                    }
                    
                    // The src becomes a full data URI, as built by getFileContentAsBase64Str.
                    element.attr("src", value);

                }
            }
        });
        //Возвращаем переносы строк. 
        return doc.html().replace("br2n", "\n");
    }

    /**
     * Возвращает содержимое файла в виде data-строки с base64
     * 
     * @param file - файл
     * @param fileContentStorage - хранилище контента файлов
     * @return строка вида data:mimeType;base64,...
     */
    public static String getFileContentAsBase64Str(File file, FileContentStorage fileContentStorage)
    {
        // This builds "data:<mimeType>;base64,<content>", for example
        // "data:image/png;base64,iVBOR...".
        StringBuilder sb = new StringBuilder();
        sb.append("data:").append(file.getMimeType()).append(";base64,");
        // Base64InputStream with doEncode=true encodes as it reads and splits its output into
        // lines. readLine drops those line breaks, so the appended pieces form one continuous
        // base64 string.
        try (Base64InputStream b64input = new Base64InputStream(fileContentStorage.getContent(file), true);
                BufferedReader reader = new BufferedReader(new InputStreamReader(b64input, "UTF-8")))
        {
            while (reader.ready())
            {
                sb.append(reader.readLine());
            }
        }
        catch (IOException e)
        {
            throw new FxException(e.getMessage(), true, e);
        }
        return sb.toString();
    }
    
    public static boolean isFileSystem(File file)
    {
        return isFileSystem(file.getSource(), file.getRelation());
    }

    /**
     * A file is a system file if its source starts with "reportTemplate" before the first '$', or
     * if its relation prefix is in systemFilesPrefixes. For example, source "reportTemplate$5" or
     * relation "logoAttribute/x" match. A null source or relation is treated as an empty prefix.
     */
    public static boolean isFileSystem(String source, String relation)
    {
        String srcFirstPart = source == null ? "" : source.split("\\$")[0];
        String relFirstPart = relation == null ? "" : relation.split("/")[0];

        return srcFirstPart.equals("reportTemplate") || systemFilesPrefixes.contains(relFirstPart);
    }
    
    /**
     * Whatever happens, the temp directory and the zip inside it are deleted in finally. Only the
     * byte array survives.
     */
    private static byte[] getZipData(String fileName, String archiveName)
            throws IOException
    {
        Path tempDirectory = Files.createTempDirectory("ziplog_");

        try
        {
            // A file that is already an archive is returned as-is and is not wrapped in a second
            // zip.
            if (ru.weldalix.core.shared.file.FileUtils.isArchive(fileName))
            {
                return org.apache.commons.io.FileUtils.readFileToByteArray(new java.io.File(fileName));
            }

            // archiveName becomes the zip file's name inside the fresh temp directory, so it
            // cannot collide with earlier calls.
            Path tempFile = tempDirectory.resolve(archiveName);
            java.io.File zipFile = makeArchive(fileName, tempFile);
            byte[] zipData = org.apache.commons.io.FileUtils.readFileToByteArray(zipFile);

            return zipData;
        }
        finally
        {
            org.apache.commons.io.FileUtils.deleteDirectory(tempDirectory.toFile());
        }
    }

    @SuppressWarnings("resource")
    private static java.io.File makeArchive(String input, Path outZip)
    {
        try
        {
            // Files.createFile fails if the target already exists, so outZip must not exist yet.
            java.io.File zipFile = Files.createFile(outZip).toFile();

            try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile)))
            {
                java.io.File file = new java.io.File(input);
                // The single entry takes the source file's base name, without its directory.
                ZipEntry zipEntry = new ZipEntry(file.getName());
                zipOutputStream.putNextEntry(zipEntry);

                try (BufferedInputStream bufInputStream = new BufferedInputStream(new FileInputStream(file)))
                {
                    IOUtils.copyLarge(bufInputStream, zipOutputStream, new byte[BUFFER_SIZE]);
                }
            }

            return zipFile;
        }
        catch (IOException e)
        {
            throw new FxException("Error in archiving file. Input file: " + input + ", zip file path: " + outZip.toString(), e);
        }
    }

    /**
     * Преобразует(если необходимо) аттрибуты форматированного текста формата base64 к файлам в хранилище
     * 
     * @param uuids
     *            - список uuid объектов в которых будет преобразовываться аттрибут, ключ - uuid объекта, значение -
     *            аттрибут, который преобразуется
     * @param sourceFqn
     *            - fqn класса объекта
     * @param attribute
     *            - код атрибута
     */
    public void base64ImgsToFiles(Map<String, String> uuids, ClassFqn sourceFqn, String attribute)
    {
        // The attribute must be of richtext type. This check runs before any row is updated.
        MetaClass metaClass = metainfoService.getMetaClass(sourceFqn);
        attrHelper.checkAttributeType(metaClass, attribute, Lists.newArrayList("richtext"));
        for (Map.Entry<String, String> uuidAndValue : uuids.entrySet())
        {
            String newValue;
            try
            {
                newValue = convertBase64ImgsToFiles(uuidAndValue.getValue(), attribute, sourceFqn, uuidAndValue.getKey());
            }
            catch(Base64ConvertException e)
            {
                // If one object cannot be converted, it is logged and skipped. Its stored value
                // stays unchanged and the other entries are still processed.
                LOG.error("Cant convert base64 to image file. AttrCode=" + attribute + " UUID=" + uuidAndValue.getKey() + 
                        " Base64Value = " + uuidAndValue.getValue());
                continue;
            }
            
            Long id = UuidHelper.toId(uuidAndValue.getKey());
            // This is a bulk HQL update straight on the table by id. It bypasses entity loading
            // and the object's own save logic.
            Query query = sessionFactory.getCurrentSession().createQuery("update " + sourceFqn.getId() + " set " + attribute + " = :value where id=:id");
            query.setParameter("value", newValue);
            query.setParameter("id", id);
            query.executeUpdate();

        }
    }
    
    /**
     * Преобразование атрибута RTF формата base64 в файлы
     * @param value
     *          - значение атрибута
     * @param attribute
     *          - код атрибута
     * @param sourceFQN
     *          - fqn класса источника
     * @param sourceUUID
     *          - uuid источника
     * @return 
     *          - модифицированное значение атрибута
     */
    public String convertBase64ImgsToFiles(String value, String attribute, ClassFqn sourceFQN, String sourceUUID)
    {
        // Without a "base64," marker there is nothing to convert, so no pattern work happens.
        if (StringUtilities.isEmptyTrim(value) || value.indexOf("base64,") < 0)
        {
            return value;
        }
        Pattern pattern = Pattern.compile(BASE64_DATA_REG_EXP);
        // All images from one value share this prefix. getFileNameForRtf then numbers repeats
        // through fileNames.
        String fileTitlePrefix = sourceUUID + " " + formatters.formatDateTimeWithSeconds(new Date());
        Map<String, Integer> fileNames = Maps.newHashMap();
        Matcher matcher = pattern.matcher(value);
        while (matcher.find())
        {
            String dataString = matcher.group();
            // The payload sits between the first ',' (after "base64") and the closing quote that
            // the pattern requires.
            String base64Content = dataString.substring(dataString.indexOf(',') + 1, dataString.indexOf('"'));
            base64Content = replaceSpaceSymbolsInBase64(base64Content);
            try
            {
                String fileUUID =
                    createFileFromBase64(attribute, sourceFQN, sourceUUID, fileTitlePrefix, fileNames,
                        base64Content);
                // The data URI is replaced by a relative download link, and the quote the pattern
                // consumed is kept.
                value = value.replace(dataString, "./download?uuid=" + fileUUID + "\"");
                // The matcher is rebuilt on the new value, because the old one still points into
                // the string before the replacement.
                matcher = pattern.matcher(value);
            }
            catch(Base64ConvertException e)
            {
                LOG.error("Cant convert base64 to image file. AttrCode=" + attribute + " UUID=" + sourceUUID +
                        ". Reason: " + e.getMessage());
                // An image that cannot be converted is removed: the img tag whose src contains
                // this payload is dropped, so the raw base64 does not stay in the value.
                value = removeHtmlTags(value, String.format(IMG_SEARCH_TEMPLATE, base64Content));
            }
        }
        return value;
    }

    /**
     * Метод создает ссылку на скачивание файла
     * 
     * @param fileUuid
     *            - uuid файла
     * @return
     */
    public String createFileDownloadLink(String fileUuid)
    {
        final String alias = "operator";

        final String baseUrl = configurationProperties.getBaseUrl();

        // The first character of downloadUrl is dropped and "operator" is put in front of it. The
        // base URL then gets exactly one '/' before the link.
        String linkPart = alias + formatters.downloadUrl(fileUuid).substring(1);

        return baseUrl.endsWith("/") ? baseUrl + linkPart : baseUrl + '/' + linkPart;
    }

    /**
     * создает файл из контента в Base64
     * 
     * @param sourceUUID
     *            UUID сущности, к которой относится файл
     * @param fileTitle
     *            название файла
     * @param content
     *            содержимое файла в base64
     * @param mimeType
     *            mime тип файла
     * @param attrCode
     *            код атрибута типа файл
     * @param maxFileSize
     *            максимальная дозволеный размер файла
     */
    public String createFileFromBase64(String sourceUUID, String fileTitle, String content, String mimeType,
            @Nullable String attrCode, @Nullable Long maxFileSize)
    {
        byte[] contentAsByteArray;

        try
        {
            contentAsByteArray = Base64.base64ToByteArray(content);

            // A null or non-positive maxFileSize means there is no limit. The limit applies to the
            // decoded bytes, not to the base64 text length.
            if (null != maxFileSize && maxFileSize > 0 && contentAsByteArray.length > maxFileSize)
            {
                throw new FxException("Big file size");// TODO:добавить локализованную ошибку
            }

            InputStream is = new BufferedInputStream(new ByteArrayInputStream(contentAsByteArray));
            is.close();
        }
        catch (IOException e)
        {
            throw new FxException(e.getMessage(), true, e);
        }

        String fileRelationName;

        // Without an attribute code the file is attached with no relation.
        if (StringUtilities.isEmptyTrim(attrCode))
        {
            fileRelationName = null;
        }
        else
        {
            fileRelationName = commonUtils.getRelation(loaderService.<ru.weldalix.core.shared.IUUIDIdentifiable> get(sourceUUID), attrCode);
        }

        String fileUUID = commonUtils.attachFile(sourceUUID, fileRelationName, fileTitle, mimeType, "", contentAsByteArray, false).getUUID();

        return fileUUID;

    }
    
    /**
     * Метод возвращает локализованное имя атрибута
     * 
     * @param relation - код атрибута
     * @param fqn - класс атрибута
     * @return String
     */
    public String getAttributeTitleFromRelation(String relation, ClassFqn fqn)
    {
        String code = FileStorageHelper.getAttribute(relation);
        MetaClass mc = metainfoService.getMetaClass(fqn);
        if (mc.hasAttribute(code))
            return mc.getAttribute(code).getTitle();
        else
            return null;
    }
    
    /**
     * Возвращает время жизни файла в днях
     * 
     */
    public int getExportFileLifetime()
    {
        return lifetime;
    }
    
    /**
     * Извлекает из mime-type файл расшерение для файла
     * 
     * @param file
     * @return String - расширение файла
     */
    public String getExtension(File file)
    {
        return getExtensionFromMimeType(file.getMimeType());
    }
    
    /**
     * генерирует имя файла для RTF формата
     */
    public String getFileNameForRtf(String fileTitlePrefix, Map<String, Integer> fileNames, String extension)
    {
        // Repeated names get a counter. With prefix "P" and extension "png", the calls return
        // "P.png", then "P (1).png", then "P (2).png". The map is keyed on the plain name only.
        String fileName = fileTitlePrefix + "." + extension;

        Integer numberOfFiles = fileNames.get(fileName);
        
        if (null != numberOfFiles)
        {
            numberOfFiles = numberOfFiles + 1;
            fileNames.put(fileName, numberOfFiles);
            fileName = fileTitlePrefix + " (" + numberOfFiles + ")" + "." + extension;
        }
        else
        {
            fileNames.put(fileName, 0);
        }
        return fileName;
    }
    
    /**
     * Возвращает строку, добавляя к переданному имени файла метку времени с учетом часового пояса
     * 
     * @param name - имя файла
     * @param timeZone - часовой пояс
     * @param format - расширение файла
     * @return строка
     */
    public String getFileNameWithTimeZoneDiff(String name, TimeZone timeZone, String format)
    {
        // The timestamp is appended with no separator, so callers include one in name if they need
        // it.
        StringBuilder fileName = new StringBuilder(name); // Report
        fileName.append(DATETIME_FORMATTER.print(new DateTime(new Date(), DateTimeZone.forTimeZone(timeZone)))); // 28.07.2014_17:44
        // The zone offset makes the time in the name unambiguous for the user's zone.
        fileName.append(TimeZoneUtils.printOffset(timeZone, LocaleContextHolder.getLocale(), "(GMT %+02d:%02d)")); // (GMT +03:00)
        fileName.append('.').append(format); // .pdf/.xls/.csv
        return fileName.toString();
    }
    
    /**
     * Возвращает регулярное выражение для поиска ссылок на файлы в базе:
     * ссылок с базовым url и относительных ссылок.
     * @return String 
     */
    public String getSourceFileUuidRegexp()
    {
        // There are two alternatives: an absolute link that starts with the base URL, or a
        // relative link with one leading character. In both, the inner group captures the file's
        // numeric id.
        final String resultTemplate = "(%s.+%s)|(.%s)";
        return String.format(resultTemplate,  configurationProperties.getBaseUrl(), SRC_FILE_UUID_REG, SRC_FILE_UUID_REG);
    }
    
    /**
     * Заархивировать список файлов и вернуть архив File
     */
    public java.io.File makeArchive(Collection<File> filesForArchive, Path outZip, boolean forWindows)
    {
        try
        {
            // Cp866 is used for archives meant for Windows unpackers. Otherwise UTF-8 is used.
            String enc = forWindows ? "Cp866" : "UTF-8";
            Charset charset = Charset.forName(enc);
            
            java.io.File zipFile = Files.createFile(outZip).toFile();
            // These are titles already used in this archive. Zip entry names must be unique, so a
            // repeat gets its creation date added.
            final Set<String> fileTitles = Sets.newHashSet();
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile), charset))
            {
                for (File file : filesForArchive)
                {
                    // имя файла может содержать не ascii-символы, например, (год:2015), что приводит к проблемам с 
                    // распаковкой в unix-системах, поэтому вводится жесткая замена символов, не вмещающихся в charset,
                    // в данном случае это "Cp866", что для виндовс-версии потребует перекодировку в полученном архиве
                    String fileTitle = ru.weldalix.commons.server.utils.StringUtilities.replaceUnmappableChars(file.getTitle(), charset,
                            '#');
                    
                    // The extension is taken after the unmappable characters are replaced, so it
                    // matches the entry name.
                    String fileExtension = stringApi.getFileExtension(fileTitle);
                    
                    if (!fileTitles.add(fileTitle)) {
                        // For a duplicate "a.txt" this gives "a 01.02.2015 10-20-30.txt". If that
                        // name is also taken, a counter is added: "a 01.02.2015 10-20-30 (1).txt".
                        String fileName = stringApi.getFileName(fileTitle);
                        String creationDate = formatters.formatDateTime(file.getCreationDate(), null, "dd.MM.yyyy HH-mm-ss");
                        String baseTitle = fileName + " " + creationDate;
                        String suffix = StringUtilities.isEmptyTrim(fileExtension) ? "" : "." + fileExtension;
                        fileTitle = baseTitle + suffix;
                        for (int i = 1; !fileTitles.add(fileTitle); i++)
                        {
                            fileTitle = baseTitle + " (" + i + ")" + suffix;
                        }
                    }
                    ZipEntry zipEntry = new ZipEntry(fileTitle);
                    zipOutputStream.putNextEntry(zipEntry);

                    try (BufferedInputStream bufInputStream = new BufferedInputStream(fileStorage.getContent(file)))
                    {
                        IOUtils.copyLarge(bufInputStream, zipOutputStream, new byte[BUFFER_SIZE]);
                    }
                    zipOutputStream.closeEntry();
                }
            }

            return zipFile;
        }
        catch (IOException e)
        {
            throw new FxException("Error in archiving file. Input file: , zip file path: " + outZip.toString(), e);
        }
    }
    
    /**
     * Перемещает файл во временное хранилище
     * 
     * @param file  - файл для сохранения во временном хранилище 
     * @param user - текущий пользователь
     * @param mimeType - тип файла
     * @param isAuthorOnly - признак видимости только автору 
     */
    public void setFileTemporary(File file, String user, String mimeType, boolean isAuthorOnly)
    {
        setFileTemporary(file, user, mimeType, getExportFileLifetime(), isAuthorOnly);
    }
    
    /**
     * Перемещает файл во временное хранилище
     * 
     * @param file - файл для сохранения во временном хранилище
     * @param user - текущий пользователь
     * @param mimeType - тип файла
     * @param lifetime - продолжительность жизни файла
     * @param isAuthorOnly   - признак видимости только автору
     */
    public void setFileTemporary(File file, String user, String mimeType, int lifetime, boolean isAuthorOnly)
    {
        // A null user leaves the author as it is.
        if (user != null)
        {
            Employee author = (Employee)objectLoaderService.get(user);
            file.setAuthor(author);
        }
        file.setAuthorOnly(isAuthorOnly);
        file.setMimeType(mimeType);
        file.setTemporary(true);
        // The file records the code of the storage active right now, or null if none is
        // configured.
        file.setStorage(settingsService.getActiveStorage() == null ? null : settingsService.getActiveStorage().getCode());
        Date currentDate = new Date();
        file.setCreationDate(currentDate);
        // The clear date is lifetime days after creation. With lifetime 7, a file created now is
        // due for clearing in 7 days.
        file.setClearDate(DateUtils.addDays(currentDate, lifetime));
    }
    
    /**
     * Cоздает файл по кодированному в base64 контенту.
     * 
     * @param attribute - код аттрибута RTF, авквизит которого является файлом
     * @param sourceFQN - fqn класса источника
     * @param sourceUUID - uuid источника
     * @param fileTitlePrefix - префикс для имени файла
     * @param fileNames - ранее использованные имена
     * @param content - контент файла в base64
     * @return uuid созданного файла
     */
    private String createFileFromBase64(String attribute, ClassFqn sourceFQN, String sourceUUID, String fileTitlePrefix, Map<String, Integer> fileNames,
            String content)
    {
        
        String mimeType = null;
        String fileUUID = null;
        
        byte[] contentAsByteArray = Base64.base64ToByteArray(content);
        
        // guessContentTypeFromStream sniffs the leading bytes and needs mark/reset support, which
        // BufferedInputStream provides. It returns null for unknown content.
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(contentAsByteArray)))
        {
            mimeType = URLConnection.guessContentTypeFromStream(is);
            // A null or malformed mime type throws Base64ConvertException here. The callers treat
            // that as an image that cannot be converted.
            String extension = getExtensionFromMimeType(mimeType);
            String fileName = getFileNameForRtf(fileTitlePrefix, fileNames, extension);
            fileUUID =
                commonUtils.attachFile(sourceUUID, commonUtils.getRelation(sourceFQN, attribute), fileName,
                    mimeType, "", contentAsByteArray, true).getUUID();
        }
        catch (IOException e)
        {
            throw new FxException(e.getMessage(), true, e);
        }
        
        return fileUUID;
    }
    
    /**
     * Извлекает из mime-type файл расширение для файла
     * 
     * @param mimeType
     * @return String
     */
    private String getExtensionFromMimeType(String mimeType)
    {
        if (StringUtilities.isEmptyTrim(mimeType))
        {
            throw new Base64ConvertException("MIME type is null.");
        }

        // "image/png" gives "png". A value without '/' leaves pos at 0 and is rejected.
        int pos = mimeType.indexOf('/') + 1;
        
        if (pos == 0 || pos > mimeType.length())
        {
            throw new Base64ConvertException("Index of '/' in MIME type is out of bounds.");
        }

        return mimeType.substring(pos).toLowerCase();
    }
    
    /**
     * Удаление тегов, соответсвующих шаблону.
     * @param html - строка, в которой производится поиск
     * @param serchTemplate - шаблон-строка поиска в виде запроса для jsoup
     */
    private String removeHtmlTags(String html, String serchTemplate)
    {
        if (StringUtilities.isEmptyTrim(html) || StringUtilities.isEmptyTrim(serchTemplate))
        {
            return html;
        }
        
        // This uses the HTML parser, unlike the XML parser in convertFilesToBase64. The result is
        // the serialised whole document.
        Document doc = Jsoup.parse(html);
        Elements imgElements = doc.select(serchTemplate);
        imgElements.remove();
        return doc.toString();
    }
    
    /**
     * В определенных случаях base64 может приходить с различными разделителями, что бы jsoup смог построить дерево критически важно убрать их
     * в противном случае дерево не будет построено и данные останутся в base64 формате
     * @param content - контент файла в base64
     * @return контент файла в base64 без пробельных символов
     * 
     */
    private String replaceSpaceSymbolsInBase64(String content) 
    {
       // Encoded CR/LF entities and any whitespace are stripped before decoding, so a wrapped
       // payload still decodes.
       return content.replace("&#13;", "").replace("&#10;", "").replaceAll("\\s", "");
    }
}

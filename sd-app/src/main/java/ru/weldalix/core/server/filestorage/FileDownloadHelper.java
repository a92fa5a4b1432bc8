package ru.weldalix.core.server.filestorage;

import com.google.common.collect.Iterables;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Хелпер для выдачи файлов из системы
 */
@Component
public class FileDownloadHelper
{
    /** Thumbnail тип загружаемого файла для мобильного клиента */
    public static final String TYPE_THUMBNAIL = "thumbnail";
    /** Image тип загружаемого файла для мобильного клиента */
    public static final String TYPE_IMAGE = "image";
    /** File тип загружаемого файла для мобильного клиента */
    public static final String TYPE_FILE = "file";

    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(FileDownloadHelper.class);

    /** Сервис хранения файлов */
    @Inject
    private FileContentStorage fileStorage;
    /** Для загрузки инициатора файла и файла */
    @Inject
    private IPrefixObjectLoaderService objectLoader;
    /** Сервис авторизации */
    @Inject
    private AuthorizationService authorizationService;
    /** Хелпер для получения значений аттрибутов напрямую */
    @Inject
    private AccessorHelper accessorHelper;
    /** Сервис работы с метаинформацией */
    @Inject
    protected MetainfoService metainfoService;
    /** Для локализации сообщений об ошибках */
    @Inject
    private MessageFacade messages;
    /** Сервис для сжатия изображений */
    @Inject
    private CompressImageService imageService;
    /**
     * Контекст приложения для которого запрашиваются файлы
     */
    @Inject
    private SpringContext springContext;

    /**
     * Проверка доступа текущего пользователя к просмотру файла
     *
     * @param request
     * @param response
     * @param file
     */
    public void checkViewPermission(HttpServletRequest request, HttpServletResponse response, File file)
            throws AuthorizeException
    {
        // только для временных авторских файлов
        if (isTemporaryAuthorOnly(file))
        {
            // A temporary author-only file skips every source-based check below; a foreign user
            // never gets here because isTemporaryAuthorOnly throws first.
            return;
        }
        // файл вставлен в комментарий или аттрибут - будем проверять доступ к этому объекту
        if (!StringUtilities.isEmpty(file.getSource()) && !file.getSource().startsWith("tempUuid")
                && !isFileLogo(file))
        {
            // файл вставлен в RTF-атрибут другого объекта
            if (file.isImgFromRTF())
            {
                // The source UUID names the object whose RTF attribute embeds the image, so access
                // is judged on that object, not on the file.
                IUUIDIdentifiable source = objectLoader.get(file.getSource());
                try
                {
                    // в rtf-вложении может быть не только документ, но и коммент
                    if (Constants.Comment.FQN.equals(metainfoService.getClassFqn(source)))
                    {
                        Comment comment = (Comment)source;
                        // A private comment needs both rights: PrivateCommentView here and
                        // CommentView below.
                        if (comment.isPrivate())
                        {
                            authorizationService.checkPermission((IHasMetaInfo)source, "PrivateCommentView");
                        }
                        authorizationService.checkPermission((IHasMetaInfo)source, "CommentView");
                    }
                    else
                    {
                        // The last ":" token of the relation is the attribute code, e.g.
                        // "testClass@1:*test/attribute:body" gives "body".
                        String attr = FileStorageHelper.getAttribute(file.getRelation());
                        authorizationService.checkViewAttrPermission((IHasMetaInfo)source, attr);
                    }
                }
                catch(AuthorizeException e)
                {
                    // исключение заменяется общим сообщением об отказе в доступе
                    throw new AuthorizeException(
                            messages.getMessage("AuthorizationService.accessDenied"), true);
                }
            }
            else
            {
                // Sources that are neither catalog items, avatars nor IHasMetaInfo pass with no
                // check at all.
                IUUIDIdentifiable source = objectLoader.get(file.getSource());
                // файлы справочников и аватары сотрудников здесь не проверяются
                if (!(source instanceof ICatalogItem) && !isFileAvatar(file, source))
                {
                    if (source instanceof IHasMetaInfo)
                    {
                        authorizationService.checkPermission(((IHasMetaInfo)source), "FileView");
                    }
                }
            }
        }
    }
    /**
     * Кодирует аттрибут 'filename' в Content-Disposition, в зависимости от имени файла и имени браузера юзера
     *
     * @param request - запрос
     * @param filename - имя файла
     * @param isAttachment - отдавать файл как вложение, либо Inline
     * @return - корректно закодированный Content-Disposition
     */
    public String encodeContentDisposition(HttpServletRequest request, String filename, boolean isAttachment)
    {
        String agent = request.getHeader("USER-AGENT");
        // IE 7 and 8 get the URL-encoded name in the plain filename parameter, which they decode
        // themselves.
        if (null != agent && (-1 != agent.indexOf("MSIE 8.0") || -1 != agent.indexOf("MSIE 7.0")))
        {
            // для IE 7 и 8 имя файла передается в URL-encoding
            return encodeDisposition(ru.weldalix.commons.server.utils.StringUtilities.getURLEncodedString(filename),
                    isAttachment);
        }
        else if (null != agent && (-1 != agent.indexOf("MSIE") || agent.contains("Trident/7.0")))
        {
            // Later IE and Trident/7.0 get both a quoted raw name and an RFC 5987 filename*
            // parameter; the browser prefers filename* when it understands it.
            return new StringBuilder().append(isAttachment ? "attachment" : "inline").append(";filename=\"")
                    .append(filename).append("\";").append("filename*=UTF-8''")
                    .append(ru.weldalix.commons.server.utils.StringUtilities.getURLEncodedString(filename)).toString();
        }
        else if (null != agent && -1 != agent.indexOf("Mozilla"))
        {
            String codedfilename;
            try
            {
                // Base64 MIME encoded-word, e.g. "=?UTF-8?B?...?=", which Mozilla-based browsers
                // decode in the filename.
                codedfilename = MimeUtility.encodeText(filename, "UTF-8", "B");
            }
            catch(UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every JVM must support, so this is not expected to be
                // reached.
                throw new FxException(e);
            }
            return encodeDisposition(codedfilename, isAttachment);
        }
        // With no user agent or an unknown one, the name is transliterated instead of encoded.
        return encodeDisposition(ru.weldalix.commons.server.utils.StringUtilities.transliterate(filename),
                isAttachment);
    }
    /**
     * Заполнить основные данные ответа при получении файла
     * 
     * @param response
     * @param file
     */
    public void fillFileResponseHeaders(HttpServletRequest request, HttpServletResponse response, File file)
    {
        // By default the file is sent as an attachment, not inline.
        fillFileResponseHeaders(request, response, file, true);
    }
    /**
     * Заполнить основные данные ответа при получении файла
     * 
     * @param response
     * @param file
     */
    public void fillFileResponseHeaders(HttpServletRequest request, HttpServletResponse response, File file,
            boolean isAttach)
    {
        fillFileResponseMainHeaders(response, file);
        response.addHeader("Content-Disposition", encodeContentDisposition(request, file.getTitle(), isAttach));
    }
    /**
     * Заполнить основные данные ответа при получении файла
     * 
     * @param response
     * @param fileSize размер файла
     * @param fileMimeType тип файла
     */
    public void fillFileResponseMainHeaders(HttpServletResponse response, long fileSize,
            String fileMimeType)
    {
        // Content-Length is set from the given size; callers must pass the exact byte count that
        // will be written.
        response.setHeader("Content-Length", String.valueOf(fileSize));
        response.setContentType(fileMimeType);
        // Expires 0 with must-revalidate keeps browsers from serving a cached copy of a file whose
        // rights may change.
        response.setHeader("Expires", "0");
        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        response.setHeader("Pragma", "public");
    }
    /**
     * Метод возвращает файл из базы по uuid
     * 
     * Если uuid файла отсутствует, то выбрасывает Exception
     * 
     * @param request
     * @return
     */
    public File getFile(HttpServletRequest request)
    {
        String uuid = request.getParameter("uuid");
        if(!StringUtilities.isEmptyTrim(uuid))
        {
            // The cast throws ClassCastException when the UUID belongs to an object that is not a
            // File.
            return (File)objectLoader.get(uuid);
        }
        else
        {
            throw new FxException("parameters error");
        }
    }
    /**
     * при отсутсвии файла кидается ошибка 404
     * для того, чтобы передать пользователю информацию о том, что файл не найден
     * ему, в куки помещается uuid отсутвующего файла
     * и отправляется редирект
     */
    public void redirectToHomePageWhenFileNotFound(HttpServletResponse response, String notFoundFileUUID, String servletContextPath)
    {
        try
        {
            // A null UUID is replaced so the cookie always has a value the client can read.
            if(notFoundFileUUID==null)
                notFoundFileUUID = "unknownUUID";
            Cookie failedCookie = new Cookie("downloadFailedUUID", notFoundFileUUID);
            // Path "/" makes the cookie reach the operator page the redirect leads to.
            failedCookie.setPath("/");//любой запрос с клиента будет содержать данную куку
            response.addCookie(failedCookie);
            response.sendRedirect( servletContextPath + "/" + "operator" );
        }
        catch(IOException e)
        {
            // A failed redirect is only logged at debug level; the caller gets no error.
            LOG.debug("Not may send redirect to homepage", e);
        }
    }
    /**
     * Метод делает выборку контента файла и кладет его в Response
     *
     * @param response
     * @param file
     */
    public void sendContent(HttpServletResponse response, File file)
    {
        try (InputStream content = fileStorage.getContent(file))
        {
            sendContent(response, content);
        }
        catch(IOException e)
        {
            throw new FxException("Error transmitting file " + file.getUUID() + " to client", e);
        }
    }
    /**
     * Положить контент в http ответ
     *
     * @param response
     * @param inputStream
     */
    public void sendContent(HttpServletResponse response, InputStream inputStream)
       throws IOException
    {
        ServletOutputStream output = response.getOutputStream();
        // copyLarge returns a long, so sizes over 2 GB are counted correctly in the log.
        long size = IOUtils.copyLarge(inputStream, output);
        response.getOutputStream().flush();
        LOG.debug("Sended {} bytes", size);
    }

    /**
     * Отсылает контент файла, соответствующий параметрам фильтров
     *
     * @param response
     * @param file
     * @param isThumbnail - признак thumbnail формы изображения
     */
    public void sendImageContent(HttpServletResponse response, File file, boolean isThumbnail)
    {
        @SuppressWarnings("deprecation")
        String mimeFileExtension = CompressImageService.extensionFromMime(file.getMimeType());
        // Non-image files and unreadable images fall through with this empty stream and
        // Content-Length 0.
        InputStream stream = new ByteArrayInputStream(new byte[0]);
        long contentSize = 0l;
        // проверим, что файл является корректным изображением
        if (CompressImageService.isImage(mimeFileExtension))
        {
            BufferedImage image;

            // Full-size image requests get the stored content unchanged, without decoding it.
            if (!isThumbnail)
            {
                sendContent(response, file);
                return;
            }

            image = imageService.extractImage(file);
            if (image != null)
            {
                // Images under 604 pixels on both sides are already small enough for a thumbnail
                // and are sent as is; 604 by 300 is compressed.
                if (image.getWidth() < CompressImageService.IMAGE_MAX_SIDE_SIZE
                        && image.getHeight() < CompressImageService.IMAGE_MAX_SIDE_SIZE)
                {
                    sendContent(response, file);
                    return;
                }
                else // для превью изображений
                {
                    // The compressed bytes replace the stream, so Content-Length below matches the
                    // thumbnail size, not the stored file size.
                    byte[] content = imageService.compressImage(image, mimeFileExtension);
                    contentSize = content.length;
                    stream = new ByteArrayInputStream(content);
                }
            }
        }
        response.setHeader("Content-Length", String.valueOf(contentSize));
        try
        {
            sendContent(response, stream);
        }
        catch(IOException e)
        {
            throw new FxException("Error transmitting file " + file.getUUID() + " to client", e);
        }
    }

    /**
     * Отправка файла мобильному клиенту
     *
     * @param response
     * @param file
     * @param fileType - тип загружаемого мобильным клиентом файла
     */
    public void sendMobileContent(HttpServletResponse response, File file, String fileType)
    {
        // A null fileType throws NullPointerException from the string switch before the default
        // branch.
        switch (fileType)
        {
            case TYPE_FILE:
                sendContent(response, file);
                break;
            case TYPE_IMAGE:
                sendImageContent(response, file, false);
                break;
            case TYPE_THUMBNAIL:
                sendImageContent(response, file, true);
                break;
            default:
                throw new FxException("Unsupported file type [" + fileType + "]");
        }
    }

    /**
     * Данный метод сформирует тип закодированной строки
     *
     * @param fileName
     * @return кодированная строка аттрибута "filename".
     */
    private String encodeDisposition(String fileName, boolean isAttachment)
    {
        String disposition = isAttachment ? "attachment" : "inline";
        // The name is inserted without escaping, so callers pass a name already encoded or
        // transliterated.
        return disposition + ";filename=\"" + fileName + "\"";
    }
    /**
     * Заполнить основные данные ответа при получении файла
     * 
     * @param response
     * @param file
     */
    private void fillFileResponseMainHeaders(HttpServletResponse response, File file)
    {
        long fileSize = file.getFileSize();
        // CR LF pairs are stripped so a stored MIME type cannot break the Content-Type header into
        // extra lines.
        String fileMimeType = file.getMimeType().replaceAll("\r\n", "");
        fillFileResponseMainHeaders(response, fileSize, fileMimeType);
    }
    /**
     * Проверка на аватар
     *
     * @param file
     * @param source объект содержащий аватар
     * @return
     */
    private boolean isFileAvatar(File file, IUUIDIdentifiable source)
    {
        if(!(source instanceof Employee))
            return false;

        // Only the first value of the employee's "image" attribute counts as the avatar; an empty
        // value gives null and no match.
        Object employeeImage = Iterables.get((Iterable<?>)accessorHelper.getAttributeValueWithoutPermission(source,
            "image"), 0, null);
        return file.equals(employeeImage);
    }
    /**
     * Проверка на логотип
     * 
     * @param file файл для проверки
     * @return
     */
    private boolean isFileLogo(File file)
    {
        // Both the title and the relation must match, so another file named "systemLogotype" is
        // still checked.
        return "systemLogotype".equals(file.getTitle()) && "logoAttribute".equals(file.getRelation());
    }
    /**
     * Проверяет, что временный файл принадлежит текущему пользователю, или возбуждает исключение
     * Последующие обработчики могут быть заблокированы на основании того, что файл принадлежит условно приватному
     * источнику, который нельзя проверить на правила доступа вручную, но для которого можно проверить на доступ
     * к текущему файлу.
     *
     * @param file - файл для проверки
     * @return флаг условно приватного файла
     */
    private boolean isTemporaryAuthorOnly(File file)
    {
        Employee author = file.getAuthor();
        Employee user = springContext.getCurrentEmployee();

        // Only files that are both temporary and author-only are handled here; all others return
        // false.
        if (file.isAuthorOnly() && file.isTemporary())
        {
            // With no current employee the file is allowed; a different employee gets a generic
            // access-denied error.
            if (user != null && !ObjectUtils.equals(author, user))
            {
                throw new AuthorizeException(messages.getMessage("AuthorizationService.accessDenied"), true);
            }
            return true;
        }
        return false;
    }
}

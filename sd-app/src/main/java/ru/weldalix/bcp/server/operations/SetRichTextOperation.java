package ru.weldalix.bcp.server.operations;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Операция для преобразования widget'а rich text в html. Задает значение для атрибута с типом RICH и проверяет
 * значение.
 * <p>
 * Для всех тэгов a и area устанавливается атрибут target, которому присваивается значение _top.
 * <p>
 * Так же в новом значении атрибута сохраняются все файлы, вставленные в виде изображений.
 *
 * @param <T> тип объекта
 */
@Component
public class SetRichTextOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends SetAttrValueOperationWithCheck<T, String>
{
    @Inject
    private CommonUtils commonUtils;
    @Inject
    private IPrefixObjectLoaderService loaderService;
    @Inject
    private FileContentStorage fileStorage;
    @Inject
    private FileUtils fileUtils;
    @Inject
    private AuthorizationService authSrv;
    @Inject
    private MessageFacade messages;

    @Inject
    private Formatters formatters;

    /**
     * Возвращает значение uuid исходных файлов из src изображения
     *
     * @param imgSrc - значение src изображения
     */
    public String getFileUUIDFromImgSrc(String imgSrc)
    {
        // Returns the text after the last '=', so "./download?uuid=abc" gives "abc". Without any
        // '=' the whole string is returned.
        return imgSrc.substring(imgSrc.lastIndexOf('=') + 1);
    }

    @Override
    protected String getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        String value = super.getNewValue(ctx);
        // This runs before the empty check, so clearing the attribute deletes every RTF image the
        // old value referenced. Deletion happens here, before the new value is stored.
        deleteFilesNotPresentsInNewValue(getOldValue(ctx), value);
        if (StringUtilities.isEmptyTrim(value))
            return value;
        // An empty base URI leaves relative links such as download links unchanged.
        Document document = Jsoup.parseBodyFragment(value, "");
        for (Element el : document.getElementsByTag("a"))
        {
            // put replaces any target already present.
            el.attributes().put("target", "_top");
        }
        for (Element el : document.getElementsByTag("area"))
        {
            el.attributes().put("target", "_top");
        }
        // Without this, jsoup would reformat whitespace and line breaks. The image regexes below
        // run on this serialized text.
        document.outputSettings().prettyPrint(false);
        value = document.body().html();
        String attrCode = ctx.getId();
        T objectFromCtx = ctx.getContext().getObject();
        // The files behind download links already in the text are copied first. Base64 images are
        // turned into files afterwards.
        value = createNewFilesFromImgFilesFromOtherAttr(value, attrCode, objectFromCtx);
        return fileUtils.convertBase64ImgsToFiles(value, attrCode, ctx.getContext().getObjectFqn(),
            objectFromCtx.getUUID());
    }

    /**
     * Создаёт копию файла и заменяет в тексте uuid исходного файла на uuid созданного. Если прав на просмотр
     * исходного файла нет, изображение заменяется сообщением о том, что оно не найдено.
     *
     * @param value - значение аттрибута RICH
     * @param attrCode - код аттрибута RICH
     * @param objectFromCtx - объект редактируемый в данный момент
     * @param newFileName - новое имя для файла
     * @param copiedFile - копируемый файл
     */
    private String createFileCopy(String value,
        String attrCode,
        T objectFromCtx,
        String newFileName,
        File copiedFile)
    {
        String relation = commonUtils.getRelation(objectFromCtx, attrCode);
        // Only RTF images from another object or another attribute are copied. Images of this
        // attribute, and non-RTF files, stay as they are.
        if (isFileNotFromThisRTF(objectFromCtx, copiedFile, relation))
        {
            InputStream is = null;
            try
            {
                // Without view permission on the attribute holding the source file, the image is
                // removed from the text instead of being copied.
                if (hasAttrViewPermInFileSource(copiedFile))
                {
                    is = fileStorage.getContent(copiedFile);
                    byte[] content = IOUtils.toByteArray(is);
                    File newFile = commonUtils.attachFile(objectFromCtx, relation, newFileName,
                        copiedFile.getMimeType(), "", content, true);
                    // Every occurrence of the old UUID in the text is replaced, not only this src.
                    value = value.replace(copiedFile.getUUID(), newFile.getUUID());
                }
                else
                {
                    // Only '$' in the UUID is escaped for the pattern. The whole img tag with this
                    // download src becomes the italic message.
                    value = value.replaceAll(
                        "<img([^>]*)(src=\"./download\\?uuid=" + copiedFile.getUUID().replace("$", "\\$") + ")([^>]*>)",
                        "<i>" + messages.getMessage("imageNotFound") + "</i>");
                }
            }
            catch (IOException e)
            {
                throw new FxException(e.getMessage(), true, e);
            }
            finally
            {
                // Runs even on failure. The stream stays null when permission was missing.
                IOUtils.closeQuietly(is);
            }
        }
        return value;
    }

    /**
     * Вернуть описание вставленных картинок из файлов, прикрепленных к другим атрибутам
     *
     * @param value - значение вставленное в rich
     * @param attrCode - код атрибута типа rich
     * @param objectFromCtx - Объект запись в котором редактируют в данный момент
     */
    private String createNewFilesFromImgFilesFromOtherAttr(String value,
        String attrCode,
        T objectFromCtx)
    {
        // The same regex is used in getFilesNotPresentInNewValue, so copying and deletion
        // recognise the same src form.
        Pattern fileUUIDPattern = Pattern.compile(fileUtils.getSourceFileUuidRegexp());
        // The matcher keeps the original text. Reassigning value inside the loop does not change
        // which srcs are found.
        Matcher valueFileUUIDMatcher = fileUUIDPattern.matcher(value);

        // One map for the whole call, passed to every name generation in the loop.
        Map<String, Integer> fileNames = Maps.newHashMap();
        // All copies made in one call share this prefix: the object UUID plus the current time to
        // the second.
        String fileTitlePrefix = objectFromCtx.getUUID() + " " + formatters.formatDateTimeWithSeconds(new Date());

        while (valueFileUUIDMatcher.find())
        {
            String imgSrc = valueFileUUIDMatcher.group();
            String fileUUID = getFileUUIDFromImgSrc(imgSrc);
            File copiedFile = loaderService.getSafe(fileUUID);
            // Links to files that cannot be loaded stay in the text unchanged.
            if (null == copiedFile)
                continue;
            String newFileName = fileUtils.getFileNameForRtf(fileTitlePrefix, fileNames,
                fileUtils.getExtension(copiedFile));
            value = createFileCopy(value, attrCode, objectFromCtx, newFileName, copiedFile);
        }
        return value;
    }

    /**
     * Удалить все исходные файлы, на которые ссылается раннее вставленное изоброжение. Удаляются только файлы
     * изображений из RTF.
     *
     * @param filesForDelete - множество uuid-ов фалов на удаление
     */
    private void deleteFiles(final Set<String> filesForDelete)
    {
        // Runs with all permissions, so removing images does not depend on the current user's
        // rights.
        authorizeRunner.runWithAllPermission(new Runnable()
        {
            @Override
            public void run()
            {
                for (String fileUUID : filesForDelete)
                {
                    IUUIDIdentifiable file = loaderService.getSafe(fileUUID);
                    // Only files marked as RTF images are deleted. Other attachments referenced by
                    // the old text are kept.
                    if (null != file && ((File)file).isImgFromRTF())
                    {
                        commonUtils.delete(file);
                    }
                }
            }
        });
    }

    /**
     * Удаляет старые файлы, на которые ссылалось старое значение, если новое значение их не содержит
     *
     * @param oldValue - Старое значение атрибута
     * @param value - Новое значение атрибута
     */
    private void deleteFilesNotPresentsInNewValue(String oldValue, String value)
    {
        Set<String> filesForDelete = getFilesNotPresentInNewValue(oldValue, value);
        deleteFiles(filesForDelete);
    }

    /**
     * Возвращает uuid-ы исходных файлов, отсутствующих в новом значении
     *
     * @param oldValue - старое значение
     * @param value - новое значение
     */
    private Set<String> getFilesNotPresentInNewValue(String oldValue, String value)
    {
        if (StringUtilities.isEmptyTrim(oldValue))
            return Collections.emptySet();
        Pattern fileUUIDPattern = Pattern.compile(fileUtils.getSourceFileUuidRegexp());
        Set<String> filesForDelete = Sets.newHashSet();
        Matcher oldValueFileUUIDMatcher = fileUUIDPattern.matcher(oldValue);
        while (oldValueFileUUIDMatcher.find())
        {
            String imgSrc = oldValueFileUUIDMatcher.group();
            // Comparison is by the whole src text. A blank new value marks every old image for
            // deletion.
            if (StringUtilities.isEmptyTrim(value) || !value.contains(imgSrc))
            {
                String fileUUID = getFileUUIDFromImgSrc(imgSrc);
                filesForDelete.add(fileUUID);
            }
        }
        return filesForDelete;
    }

    /**
     * Проверяет есть у текущего пользователя право просматривать атрибут, к которому прикреплен файл
     *
     * @param file - Вставленный исходный или конечный файл
     */
    private boolean hasAttrViewPermInFileSource(File file)
    {
        IUUIDIdentifiable fileSource = loaderService.get(file.getSource());
        AuthorizationContext ac = new SimpleAuthorizationContext(fileSource, metainfoService.getClassFqn(fileSource));
        // Permission is checked for the attribute code taken from the file's relation, on the
        // file's source object.
        String attr = FileStorageHelper.getAttribute(file.getRelation());
        return authSrv.hasAttrPermission(ac, attr, false);
    }

    /**
     * Определяет файл из текущего атрибута или нет, а так же это оригинальный файл или нет
     *
     * @param objectFromCtx - объект с текущими значениями атрибутов
     * @param copiedFile - исходный файл
     * @param relation - текущий аттрибут
     */
    private boolean isFileNotFromThisRTF(T objectFromCtx, File copiedFile, String relation)
    {
        // True only for RTF images that belong to another object or to another relation.
        return copiedFile.isImgFromRTF()
            && (!objectFromCtx.getUUID().equals(copiedFile.getSource()) || !relation.equals(copiedFile.getRelation()));
    }

}

/*
 * Checks that template bytes parse as a report definition, then creates a file object from them
 * linked to the template and stores the new file's UUID on the template. There are two entry
 * points. One reads an uploaded item by the DTO's UUID and guesses its MIME type. The other wraps
 * an XML file's content, name and MIME type in a NestedFileItem. A failed parse stops the save
 * with a localized FxException before any file is created.
 */
package ru.weldalix.reports.server.spi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.FileTypeMap;
import javax.inject.Inject;

import org.apache.commons.fileupload.FileItem;
import org.pentaho.reporting.libraries.resourceloader.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.upload.NestedFileItem;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.reports.server.spi.dispatch.SaveReportTemplateActionHandler;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Сохранение файла шаблона отчета.
 */
@Component
public class ReportTemplateFileService
{
    private static final String DEFAULT_TYPE = "application/octet-stream";
    /**
     * The logger is named after SaveReportTemplateActionHandler, so messages appear under that
     * class's name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SaveReportTemplateActionHandler.class);

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private MessageFacade messages;

    @Inject
    private ReportsUtils reportsUtils;

    @Inject
    private UploadService uploadService;

    /**
     * Метод для обработки полученного шаблона в качестве DtObject
     */
    public void saveClientTemplateFile(ReportTemplate template, DtObject templateFile)
    {
        FileItem fileItem = uploadService.get(templateFile.getUUID());

        // проверяем, шаблон ли это
        checkPehtahoReportTemplate(fileItem.get());

        // The type is guessed from the title first and only falls back to reading the content.
        String mimeType = guessMimeType(templateFile);
        MapProperties properties = new MapProperties();
        properties.setProperty("creationDate", new Date());
        properties.setProperty("source", template.getUUID());
        properties.setProperty("relation", null);
        // Here content is the DTO itself, while the XML path passes a NestedFileItem.
        properties.setProperty("content", templateFile);
        properties.setProperty("mimeType", mimeType);
        properties.setProperty("title", templateFile.getTitle());
        properties.setProperty("description", "Pentaho Reports template file");

        // The template object only gets the file UUID; it is not saved here.
        String fileUUID = commonUtils.create(Constants.File.FQN, properties).getUUID();
        template.setFileUuid(fileUUID);
    }

    /**
     * Метод для обработки полученного шаблона в качестве XmlFile
     */
    public void saveXmlTemplateFile(ReportTemplate template, XmlFile templateFile)
    {
        // проверяем, шаблон ли это
        checkPehtahoReportTemplate(templateFile.getContent());

        NestedFileItem fileItem = new NestedFileItem(templateFile.getContent(), templateFile.getFileName(), templateFile
                .getMimeType());

        MapProperties properties = new MapProperties();
        properties.setProperty("creationDate", new Date());
        properties.setProperty("source", template.getUUID());
        properties.setProperty("relation", null);
        properties.setProperty("content", fileItem);
        properties.setProperty("description", templateFile.getDescription());

        String fileUUID = commonUtils.create(Constants.File.FQN, properties).getUUID();
        template.setFileUuid(fileUUID);
    }

    private void checkPehtahoReportTemplate(byte[] rawContent)
    {
        try
        {
            // The parsed definition is discarded; only whether parsing throws matters.
            reportsUtils.getReportDefinition(rawContent);
        }
        catch (ResourceException e)
        {
            // Only ResourceException becomes the localized message, and the original exception is
            // not attached as a cause.
            throw new FxException(messages.getMessage("SaveReportTemplateActionHandler.templateFileWrong"));
        }
    }

    private String guessMimeType(DtObject file)
    {
        // An unknown extension maps to the default octet-stream type, which triggers the content
        // check below.
        String mimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(file.getTitle());

        if (!DEFAULT_TYPE.equals(mimeType))
        {
            return mimeType;
        }

        // The uploaded content is fetched again by UUID and read as a zip archive.
        FileItem fileItem = uploadService.get(file.getUUID());
        byte[] buff = new byte[1024];

        try (InputStream input = fileItem.getInputStream())
        {
            try (ZipInputStream zis = new ZipInputStream(input))
            {
                ZipEntry zipEntry = zis.getNextEntry();
                // Archives such as OpenDocument packages carry an entry named "mimetype" whose
                // text is the type.
                while (zipEntry != null)
                {
                    if ("mimetype".equals(zipEntry.getName()))
                    {
                        // A single read of at most 1024 bytes supplies the type string, decoded as
                        // UTF-8.
                        int len = zis.read(buff, 0, buff.length);
                        return new String(buff, 0, len, "UTF-8");
                    }

                    zis.closeEntry();
                    zipEntry = zis.getNextEntry();
                }

                // Reached when no entry is named "mimetype", including when getNextEntry finds no
                // entry at all.
                return "application/zip";
            }
        }
        catch (IOException e)
        {
            LOGGER.debug(e.getMessage(), e);
        }

        // Read errors are logged at debug level and fall back to the octet-stream type.
        return DEFAULT_TYPE;
    }
}

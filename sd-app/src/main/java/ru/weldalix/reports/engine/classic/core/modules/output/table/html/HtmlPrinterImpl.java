/*
 * Routes the CSS and images of HTML report output to ReportResourcesService instead of writing
 * files into the content repository. Each saved item is linked by a URL made of the data
 * location's directory URI followed by the name the service returns. The printer's style file is
 * only a placeholder item. writeToFile turns the StyleManager into bytes and saves them under the
 * base name "style". It then remembers the returned name, so getStyleSheetUrl gives a usable URL
 * only after writeToFile has run.
 */
package ru.weldalix.reports.engine.classic.core.modules.output.table.html;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.pentaho.reporting.engine.classic.core.modules.output.table.html.URLRewriteException;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.helper.StyleManager;
import org.pentaho.reporting.libraries.base.util.IOUtils;
import org.pentaho.reporting.libraries.repository.ContentCreationException;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentItem;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.Repository;
import org.pentaho.reporting.libraries.resourceloader.ResourceData;
import org.pentaho.reporting.libraries.resourceloader.ResourceLoadingException;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

import ru.weldalix.reports.engine.classic.core.modules.output.table.html.helper.GlobalStyleManagerImpl;
import ru.weldalix.reports.server.format.ReportResourcesService;

/**
 * Сохраняет файлы стилей и изображений через сервис ресурсов отчетов.
 */
public class HtmlPrinterImpl extends HtmlPrinter
{

    /** Имя файла стилей <b>без</b> расширения */
    private static final String DEFAULT_STYLE_FILENAME = "style";
    /** uuid файла со стилями */
    private String styleSheetFileUuid;
    /**
     * Stores every stylesheet and image byte array and returns the name it can later be fetched
     * by.
     */
    private ReportResourcesService resourcesService;

    public HtmlPrinterImpl(ResourceManager resourceManager, ReportResourcesService resourcesService)
    {
        super(resourceManager);
        this.resourcesService = resourcesService;
    }

    /**
     * The placeholder exists only so the base printer has a non-null style file. Its one real
     * answer is the "text/css" mime type, which writeToFile passes on to the service; every other
     * method returns null or false, so no content can be read from it or written through it.
     */
    @Override
    protected void createStyleFileItem() throws ContentCreationException, ContentIOException, URLRewriteException
    {
        // Заглушка. Файл с стилями в папку не сохраняем, а пишем сразу в строку
        styleFile = new ContentItem() {

            @Override
            public boolean delete()
            {
                return false;
            }

            @Override
            public Object getAttribute(String domain, String key)
            {
                return null;
            }

            @Override
            public Object getContentId()
            {
                return null;
            }

            @Override
            public InputStream getInputStream() throws ContentIOException, IOException
            {
                return null;
            }

            @Override
            public String getMimeType() throws ContentIOException
            {
                return "text/css";
            }

            @Override
            public String getName()
            {
                return null;
            }

            @Override
            public OutputStream getOutputStream() throws ContentIOException, IOException
            {
                return null;
            }

            @Override
            public ContentLocation getParent()
            {
                return null;
            }

            @Override
            public Repository getRepository()
            {
                return null;
            }

            @Override
            public boolean isReadable()
            {
                return false;
            }

            @Override
            public boolean isWriteable()
            {
                return false;
            }

            @Override
            public boolean setAttribute(String domain, String key, Object value)
            {
                return false;
            }

        };
    }

    /**
     * Style names come from GlobalStyleManagerImpl, whose counter is shared by all instances.
     */
    @Override
    protected StyleManager createStyleManager()
    {
        return new GlobalStyleManagerImpl();
    }

    /**
     * For a resources directory /data/reports/resources and a saved name abc, this gives
     * "file:/data/reports/resources/" followed by "abc".
     */
    @Override
    protected String getStyleSheetUrl()
    {
        return getResourceDir() + styleSheetFileUuid;
    }

    /**
     * The extension is stripped before saving, so an image with original name "logo.png" is saved
     * under the base name "logo" with its own mime type. The URL uses whatever name the service
     * returns, not the base name.
     */
    @Override
    protected String writeImageDataToFile(ImageData data)
            throws ContentCreationException, ContentIOException, URLRewriteException, IOException
    {
        String filename = IOUtils.getInstance().stripFileExtension(data.getOriginalFileName());
        String name = resourcesService.saveResource(data.getImageData(), filename, data.getMimeType());
        return getResourceDir() + name;
    }

    /**
     * Raw images are loaded as bytes through the printer's resource manager. They are named by the
     * inherited extractFilename, saved with the given mime type and linked in the same way as
     * writeImageDataToFile links its images.
     */
    @Override
    protected String writeRawImage(ResourceData resourceData, String mimeType)
            throws ContentCreationException, ContentIOException, ResourceLoadingException, IOException,
            URLRewriteException
    {
        byte[] content =
                resourceData.getResource(getResourceManager());

        String filename =
                resourcesService.saveResource(content, extractFilename(resourceData), mimeType);

        return getResourceDir() + filename;
    }

    /**
     * Сохраняет стили как ресурс и запоминает его uuid
     */
    @Override
    protected void writeToFile(StyleManager styleManager, ContentItem styleFile, String encoding)
            throws ContentIOException, IOException
    {
        // Here styleFile is the placeholder from createStyleFileItem, so the mime type passed to
        // the service is "text/css"; the encoding decides how the CSS characters become bytes.
        byte[] byteArray = extractBytes(styleManager, encoding);

        this.styleSheetFileUuid = resourcesService.saveResource(byteArray,
                DEFAULT_STYLE_FILENAME, styleFile.getMimeType());
    }

    /**
     * Writes the CSS through a character writer into memory. The flush and close must come before
     * toByteArray, or characters still held by the encoder would be missing from the result. An
     * unknown encoding name fails at the writer's constructor with UnsupportedEncodingException.
     */
    private byte[] extractBytes(StyleManager styleManager, String encoding)
            throws UnsupportedEncodingException, IOException
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Writer writer = new OutputStreamWriter(baos, encoding);
        styleManager.write(writer);
        writer.flush();
        writer.close();
        return baos.toByteArray();
    }

    /**
     * The cast requires the data location's content id to be a java.io.File and throws
     * ClassCastException otherwise. For an existing directory, toURI ends the URI with a slash, so
     * names can be appended directly.
     */
    private String getResourceDir()
    {
        File dir = (File)getDataLocation().getContentId();
        return dir.toURI().toString();
    }

}

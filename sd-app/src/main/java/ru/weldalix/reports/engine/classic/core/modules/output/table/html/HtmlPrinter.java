/*
 * Saves the images that a report builds during HTML output through one overridable hook.
 * writeImage packs the bytes, the MIME type and a file name made from the engine's name plus the
 * MIME subtype into an ImageData and passes it to writeImageDataToFile. By default that hook
 * strips the extension again and hands the pieces to the parent printer. Subclasses can override
 * the hook to store images elsewhere, and whatever link they return goes into the HTML.
 */
package ru.weldalix.reports.engine.classic.core.modules.output.table.html;

import java.io.IOException;

import org.pentaho.reporting.engine.classic.core.modules.output.table.html.AllItemsHtmlPrinter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.URLRewriteException;
import org.pentaho.reporting.libraries.base.util.IOUtils;
import org.pentaho.reporting.libraries.repository.ContentCreationException;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Вывод отчёта в HTML, в котором построенные отчётом изображения сохраняются через
 * {@link #writeImageDataToFile(ImageData)}.
 */
public class HtmlPrinter extends AllItemsHtmlPrinter
{
    public HtmlPrinter(ResourceManager resourceManager)
    {
        super(resourceManager);
    }

    @Override
    protected String writeImage(byte[] data, String name, String mimeType)
            throws ContentCreationException, ContentIOException, URLRewriteException, IOException
    {
        // The text after the slash becomes the extension, so "image/png" with name "img1" gives
        // "img1.png". With no slash, indexOf returns -1 and the whole MIME string is used.
        String extension = mimeType.substring(mimeType.indexOf('/') + 1);
        return writeImageDataToFile(new ImageData(data, mimeType, name + "." + extension));
    }

    /**
     * Сохраняет изображение и возвращает ссылку на него. По умолчанию - в каталог данных.
     */
    protected String writeImageDataToFile(ImageData data)
            throws ContentCreationException, ContentIOException, URLRewriteException, IOException
    {
        // The default path undoes the extension added in writeImage, so the parent receives the
        // same name and MIME type the engine supplied.
        return super.writeImage(data.getImageData(),
                IOUtils.getInstance().stripFileExtension(data.getOriginalFileName()), data.getMimeType());
    }
}

// Stand-in for the Pentaho Reporting class AllItemsHtmlPrinter: writes the HTML document, its style sheet and
// its images as separate repository items.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.TableContentProducer;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.helper.DefaultStyleManager;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.helper.StyleManager;
import org.pentaho.reporting.libraries.repository.ContentCreationException;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentItem;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.NameGenerator;
import org.pentaho.reporting.libraries.resourceloader.ResourceData;
import org.pentaho.reporting.libraries.resourceloader.ResourceLoadingException;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Пишет HTML-документ отчёта; стили и изображения - отдельными элементами в каталог данных.
 */
public class AllItemsHtmlPrinter implements HtmlPrinter
{
    private static final String ENCODING = "UTF-8";
    /**
     * This stub gives every row of a kind the same fixed style, picked from this array by the row
     * kind (for example, kind 2, a column header, gets the grey bold bordered style), whereas
     * Pentaho builds each cell's CSS from the style of the report element placed in that cell.
     */
    private static final String[] ROW_STYLES = {
            "font-size: 14pt; font-weight: bold; padding: 4px 0;",
            "padding: 1px 4px;",
            "font-weight: bold; background-color: #e6e6e6; border: 1px solid #808080; padding: 2px 4px;",
            "border: 1px solid #808080; padding: 2px 4px;",
            "font-weight: bold; border: 1px solid #808080; padding: 2px 4px;" };

    private final ResourceManager resourceManager;
    private ContentLocation contentLocation;
    private NameGenerator contentNameGenerator;
    private ContentLocation dataLocation;
    private NameGenerator dataNameGenerator;
    private URLRewriter urlRewriter;

    /** Файл стилей документа. */
    protected ContentItem styleFile;
    private StyleManager styleManager;
    private ContentItem documentItem;
    private final StringBuilder body = new StringBuilder();

    public AllItemsHtmlPrinter(ResourceManager resourceManager)
    {
        this.resourceManager = resourceManager;
    }

    @Override
    public void setContentWriter(ContentLocation contentLocation, NameGenerator contentNameGenerator)
    {
        this.contentLocation = contentLocation;
        this.contentNameGenerator = contentNameGenerator;
    }

    @Override
    public void setDataWriter(ContentLocation dataLocation, NameGenerator dataNameGenerator)
    {
        this.dataLocation = dataLocation;
        this.dataNameGenerator = dataNameGenerator;
    }

    @Override
    public void setUrlRewriter(URLRewriter urlRewriter)
    {
        this.urlRewriter = urlRewriter;
    }

    public ResourceManager getResourceManager()
    {
        return resourceManager;
    }

    public ContentLocation getDataLocation()
    {
        return dataLocation;
    }

    public URLRewriter getUrlRewriter()
    {
        return urlRewriter;
    }

    @Override
    public void print(LogicalPageKey logicalPageKey, LogicalPageBox logicalPage, TableContentProducer content)
            throws ContentProcessingException
    {
        try
        {
            if (documentItem == null)
            {
                documentItem = contentLocation.createItem(contentNameGenerator.generateName(null, "text/html"));
                styleManager = createStyleManager();
            }
            String table = styleManager.addStyle("border-collapse: collapse; font-family: sans-serif; font-size: 9pt;");
            body.append("<table class=\"").append(table).append("\">\n");
            for (int row = 0; row < content.getRowCount(); row++)
            {
                int kind = content.getRowKind(row);
                String style = styleManager.addStyle(ROW_STYLES[kind]);
                body.append("<tr>");
                int cells = kind == TableContentProducer.TITLE ? 1 : content.getCellCount(row);
                for (int column = 0; column < cells; column++)
                {
                    body.append("<td class=\"").append(style).append('"');
                    int span = kind == TableContentProducer.TITLE ? content.getColumnCount()
                            : kind == TableContentProducer.LABEL && column == cells - 1
                                    ? content.getColumnCount() - column : 1;
                    if (span > 1)
                    {
                        body.append(" colspan=\"").append(span).append('"');
                    }
                    body.append('>').append(toHtml(logicalPage, content.getContent(row, column))).append("</td>");
                }
                body.append("</tr>\n");
            }
            body.append("</table>\n");
        }
        catch (ContentIOException | IOException | URLRewriteException | ResourceLoadingException e)
        {
            throw new ContentProcessingException("Failed to write HTML: " + e.getMessage(), e);
        }
    }

    @Override
    public void close() throws ContentProcessingException
    {
        if (documentItem == null)
        {
            return;
        }
        try
        {
            createStyleFileItem();
            writeToFile(styleManager, styleFile, ENCODING);
            String styleUrl = getStyleSheetUrl();
            try (Writer writer = new OutputStreamWriter(documentItem.getOutputStream(), ENCODING))
            {
                writer.write("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"" + ENCODING + "\">\n");
                writer.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + escape(styleUrl) + "\">\n");
                writer.write("</head>\n<body>\n");
                writer.write(body.toString());
                writer.write("</body>\n</html>\n");
            }
        }
        catch (ContentIOException | IOException | URLRewriteException e)
        {
            throw new ContentProcessingException("Failed to write HTML: " + e.getMessage(), e);
        }
    }

    /**
     * Создаёт элемент для файла стилей в каталоге данных.
     */
    protected void createStyleFileItem() throws ContentCreationException, ContentIOException, URLRewriteException
    {
        styleFile = dataLocation.createItem(dataNameGenerator.generateName("style", "text/css"));
    }

    protected StyleManager createStyleManager()
    {
        return new DefaultStyleManager();
    }

    /**
     * Ссылка на файл стилей.
     */
    protected String getStyleSheetUrl() throws URLRewriteException
    {
        return urlRewriter.rewrite(documentItem, styleFile);
    }

    /**
     * Пишет стили в файл стилей.
     */
    protected void writeToFile(StyleManager styleManager, ContentItem styleFile, String encoding)
            throws ContentIOException, IOException
    {
        try (Writer writer = new OutputStreamWriter(styleFile.getOutputStream(), encoding))
        {
            styleManager.write(writer);
        }
    }

    /**
     * Пишет построенное отчётом изображение и возвращает ссылку на него.
     */
    protected String writeImage(byte[] data, String name, String mimeType)
            throws ContentCreationException, ContentIOException, URLRewriteException, IOException
    {
        return writeItem(data, name, mimeType);
    }

    /**
     * Пишет изображение, данные которого пришли готовыми, и возвращает ссылку на него.
     */
    protected String writeRawImage(ResourceData resourceData, String mimeType) throws ContentCreationException,
            ContentIOException, ResourceLoadingException, IOException, URLRewriteException
    {
        return writeItem(resourceData.getResource(resourceManager), extractFilename(resourceData), mimeType);
    }

    /**
     * Имя файла ресурса без расширения.
     */
    protected String extractFilename(ResourceData resourceData)
    {
        Object name = resourceData.getAttribute(ResourceData.FILENAME);
        if (name == null)
        {
            return "image";
        }
        String filename = name.toString();
        int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        filename = filename.substring(slash + 1);
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    private String writeItem(byte[] data, String name, String mimeType)
            throws ContentIOException, IOException, URLRewriteException
    {
        ContentItem item = dataLocation.createItem(dataNameGenerator.generateName(name, mimeType));
        try (OutputStream out = item.getOutputStream())
        {
            out.write(data);
        }
        return urlRewriter.rewrite(documentItem, item);
    }

    private String toHtml(LogicalPageBox page, Object value)
            throws ContentIOException, IOException, URLRewriteException, ResourceLoadingException
    {
        if (value instanceof BufferedImage)
        {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write((BufferedImage)value, "png", png);
            return "<img src=\"" + escape(writeImage(png.toByteArray(), "picture", "image/png")) + "\">";
        }
        if (value instanceof byte[])
        {
            final byte[] bytes = (byte[])value;
            final String mimeType = imageType(bytes);
            if (mimeType != null)
            {
                ResourceData data = new ResourceData()
                {
                    @Override
                    public byte[] getResource(ResourceManager caller)
                    {
                        return bytes;
                    }

                    @Override
                    public Object getAttribute(String key)
                    {
                        return ResourceData.CONTENT_TYPE.equals(key) ? mimeType : null;
                    }
                };
                return "<img src=\"" + escape(writeRawImage(data, mimeType)) + "\">";
            }
        }
        return escape(page.getText(value)).replace("\n", "<br>");
    }

    private static String imageType(byte[] bytes) throws IOException
    {
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes)))
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext())
            {
                return null;
            }
            String[] types = readers.next().getOriginatingProvider().getMIMETypes();
            return types != null && types.length > 0 ? types[0] : null;
        }
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in for the Pentaho Reporting class PdfDocumentWriter: writes laid-out report pages as a PDF document
// (a plain table layout on A4 pages; text in an embedded TrueType font, or Helvetica when none is found).
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.internal;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.model.PageGrid;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.PhysicalPageKey;
import org.pentaho.reporting.libraries.fonts.itext.ITextFontRegistry;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Пишет страницы отчёта в PDF: заголовок, строки "подпись: значение", таблица с переносом строк и
 * повтором заголовков колонок на каждой странице.
 */
public class PdfDocumentWriter
{
    private static final float MARGIN = 36;
    private static final float FONT_SIZE = 8;
    private static final float TITLE_SIZE = 14;
    private static final float LEADING = 10;
    private static final float PADDING = 2;
    private static final FontRenderContext FRC = new FontRenderContext(null, false, true);

    private final PdfOutputProcessorMetaData metaData;
    private final OutputStream outputStream;
    private final ResourceManager resourceManager;

    private final List<byte[]> objects = new ArrayList<byte[]>();
    private final List<Integer> pageObjects = new ArrayList<Integer>();
    private final List<Integer> imageObjects = new ArrayList<Integer>();
    /** Глиф - символ, для карты ToUnicode. */
    private final Map<Integer, Character> usedGlyphs = new TreeMap<Integer, Character>();
    private final Map<Integer, Integer> glyphWidths = new TreeMap<Integer, Integer>();

    private Font font;
    private byte[] fontFile;
    private PageGrid pageGrid;
    private ByteArrayOutputStream content;
    private float y;

    public PdfDocumentWriter(PdfOutputProcessorMetaData metaData, OutputStream outputStream,
            ResourceManager resourceManager)
    {
        this.metaData = metaData;
        this.outputStream = outputStream;
        this.resourceManager = resourceManager;
    }

    /**
     * Выбирает шрифт и начинает документ.
     */
    public void open() throws IOException
    {
        // One font is chosen here for all the text in the document; the library resolves a font
        // for each text element from that element's style.
        ITextFontRegistry registry = metaData.getFontStorage().getFontRegistry();
        String family = metaData.getNormalizedFontFamilyName(null);
        File file = registry.getFontFile(family);
        if (file == null && (family == null || registry.getBuiltInFont(family) == null))
        {
            file = registry.getFontFile(null);
        }
        if (file != null)
        {
            try
            {
                fontFile = Files.readAllBytes(file.toPath());
                font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(fontFile));
            }
            catch (FontFormatException e)
            {
                throw new IOException("Bad font " + file, e);
            }
        }
        else
        {
            font = new Font("SansSerif", Font.PLAIN, 1);
        }
        objects.add(null); // 1: каталог
        objects.add(null); // 2: дерево страниц
        objects.add(null); // 3: шрифт
    }

    public void processLogicalPage(LogicalPageKey key, LogicalPageBox logicalPage) throws IOException
    {
        // The key is ignored and every page is A4 in this stub, whereas the library takes the page
        // size from the logical page itself.
        writePage(PageGrid.A4, logicalPage);
    }

    public void processPhysicalPage(PageGrid pageGrid, LogicalPageBox logicalPage, int row, int col,
            PhysicalPageKey pageKey) throws IOException
    {
        // Row, column and page key are ignored here, so the whole logical page is drawn again; the
        // library draws only the part of the logical page that falls on that physical page.
        writePage(pageGrid, logicalPage);
    }

    /**
     * Завершает документ и пишет его в поток.
     */
    public void close()
    {
        // Nothing reaches the output stream before close in this stub, because it builds the whole
        // document in memory; the library writes through iText as pages are processed.
        try
        {
            finishPage();
            StringBuilder kids = new StringBuilder();
            for (int page : pageObjects)
            {
                kids.append(page).append(" 0 R ");
            }
            objects.set(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
            objects.set(1, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pageObjects.size() + " >>"));
            objects.set(2, fontFile != null ? embedFont() : ascii(
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));

            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            // The version is fixed at 1.4 here; the library takes the PDF version and encryption
            // settings from the report configuration.
            pdf.write(ascii("%PDF-1.4\n"));
            long[] offsets = new long[objects.size()];
            for (int i = 0; i < objects.size(); i++)
            {
                offsets[i] = pdf.size();
                pdf.write(ascii((i + 1) + " 0 obj\n"));
                pdf.write(objects.get(i));
                pdf.write(ascii("\nendobj\n"));
            }
            int xref = pdf.size();
            StringBuilder trailer = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (long offset : offsets)
            {
                trailer.append(String.format("%010d 00000 n \n", offset));
            }
            trailer.append("trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref
                    + "\n%%EOF\n");
            pdf.write(ascii(trailer.toString()));
            pdf.writeTo(outputStream);
            outputStream.flush();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ вёрстка

    private void writePage(PageGrid grid, LogicalPageBox page) throws IOException
    {
        String[] labels = page.getColumnLabels();
        int columns = Math.max(labels.length, 1);
        pageGrid = columns > 6 ? new PageGrid(grid.getPageHeight(), grid.getPageWidth()) : grid;
        newPage();
        float width = pageGrid.getPageWidth() - 2 * MARGIN;
        if (page.getTitle() != null && !page.getTitle().isEmpty())
        {
            for (String line : wrap(page.getTitle(), TITLE_SIZE, width))
            {
                y -= TITLE_SIZE * 1.3f;
                text(MARGIN, y, TITLE_SIZE, line);
            }
            y -= LEADING;
        }
        for (Object[] line : page.getHeaderLines())
        {
            Object value = line[1];
            BufferedImage image = toImage(value);
            String label = line[0] == null || line[0].toString().isEmpty() ? "" : line[0] + ": ";
            if (image != null)
            {
                y -= LEADING;
                text(MARGIN, y, FONT_SIZE, label);
                drawImage(image, MARGIN, width);
            }
            else
            {
                for (String text : wrap(label + page.getText(value), FONT_SIZE, width))
                {
                    ensureSpace(LEADING, null, 0);
                    y -= LEADING;
                    text(MARGIN, y, FONT_SIZE, text);
                }
            }
        }
        y -= LEADING / 2;
        float columnWidth = width / columns;
        drawRow(labels, page, columnWidth, true);
        for (int i = 0; i < page.getRows().size(); i++)
        {
            Object[] row = page.getRows().get(i);
            float height = rowHeight(row, page, columnWidth);
            if (ensureSpace(height, labels, columnWidth))
            {
                drawRow(labels, page, columnWidth, true);
            }
            drawRow(row, page, columnWidth, page.isSummaryRow(i));
        }
    }

    private float rowHeight(Object[] row, LogicalPageBox page, float columnWidth)
    {
        float height = LEADING;
        for (Object cell : row)
        {
            BufferedImage image = toImage(cell);
            float cellHeight = image != null ? Math.min(image.getHeight() * (columnWidth - 2 * PADDING)
                    / image.getWidth(), 300) : wrap(page.getText(cell), FONT_SIZE, columnWidth - 2 * PADDING).size()
                    * LEADING;
            height = Math.max(height, cellHeight);
        }
        return height + 2 * PADDING;
    }

    private void drawRow(Object[] row, LogicalPageBox page, float columnWidth, boolean shaded) throws IOException
    {
        float height = rowHeight(row, page, columnWidth);
        float top = y;
        y -= height;
        for (int i = 0; i < row.length; i++)
        {
            float x = MARGIN + i * columnWidth;
            if (shaded)
            {
                draw(String.format(java.util.Locale.ROOT, "0.9 g %.2f %.2f %.2f %.2f re f 0 g\n", x, y, columnWidth,
                        height));
            }
            draw(String.format(java.util.Locale.ROOT, "0.5 w %.2f %.2f %.2f %.2f re S\n", x, y, columnWidth, height));
            BufferedImage image = toImage(row[i]);
            if (image != null)
            {
                float saved = y;
                y = top - PADDING;
                drawImage(image, x + PADDING, columnWidth - 2 * PADDING);
                y = saved;
                continue;
            }
            float lineY = top - PADDING;
            for (String line : wrap(page.getText(row[i]), FONT_SIZE, columnWidth - 2 * PADDING))
            {
                lineY -= LEADING;
                text(x + PADDING, lineY + 2, FONT_SIZE, line);
            }
        }
    }

    /**
     * Начинает новую страницу, если высоты не хватает; тогда возвращает true.
     */
    private boolean ensureSpace(float height, String[] labels, float columnWidth) throws IOException
    {
        if (y - height >= MARGIN)
        {
            return false;
        }
        newPage();
        return labels != null;
    }

    private void newPage() throws IOException
    {
        finishPage();
        content = new ByteArrayOutputStream();
        imageObjects.clear();
        y = pageGrid.getPageHeight() - MARGIN;
    }

    private void finishPage() throws IOException
    {
        if (content == null)
        {
            return;
        }
        int contentObject = addStream("", content.toByteArray());
        StringBuilder images = new StringBuilder();
        for (int image : imageObjects)
        {
            images.append("/Im").append(image).append(' ').append(image).append(" 0 R ");
        }
        objects.add(ascii(String.format(java.util.Locale.ROOT,
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.0f %.0f] /Resources << /Font << /F1 3 0 R >>"
                        + " /XObject << %s>> >> /Contents %d 0 R >>",
                pageGrid.getPageWidth(), pageGrid.getPageHeight(), images, contentObject)));
        pageObjects.add(objects.size());
        content = null;
    }

    private void drawImage(BufferedImage image, float x, float maxWidth) throws IOException
    {
        float width = Math.min(maxWidth, image.getWidth());
        float height = image.getHeight() * width / image.getWidth();
        if (height > 300)
        {
            width = width * 300 / height;
            height = 300;
        }
        ensureSpace(height, null, 0);
        y -= height;
        ByteArrayOutputStream rgb = new ByteArrayOutputStream();
        for (int row = 0; row < image.getHeight(); row++)
        {
            for (int column = 0; column < image.getWidth(); column++)
            {
                int pixel = image.getRGB(column, row);
                int alpha = pixel >>> 24;
                // прозрачные точки - на белом фоне
                rgb.write(blend(pixel >> 16, alpha));
                rgb.write(blend(pixel >> 8, alpha));
                rgb.write(blend(pixel, alpha));
            }
        }
        int object = addStream("/Type /XObject /Subtype /Image /Width " + image.getWidth() + " /Height "
                + image.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8", rgb.toByteArray());
        imageObjects.add(object);
        draw(String.format(java.util.Locale.ROOT, "q %.2f 0 0 %.2f %.2f %.2f cm /Im%d Do Q\n", width, height, x, y,
                object));
    }

    private static int blend(int channel, int alpha)
    {
        return ((channel & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
    }

    private BufferedImage toImage(Object value)
    {
        if (value instanceof BufferedImage)
        {
            return (BufferedImage)value;
        }
        if (value instanceof byte[])
        {
            try
            {
                return ImageIO.read(new ByteArrayInputStream((byte[])value));
            }
            catch (IOException e)
            {
                return null;
            }
        }
        return null;
    }

    private List<String> wrap(String text, float size, float width)
    {
        List<String> lines = new ArrayList<String>();
        for (String paragraph : text.split("\r?\n", -1))
        {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" "))
            {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (measure(candidate, size) <= width)
                {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0)
                {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                // слово шире колонки режется по символам
                for (char c : word.toCharArray())
                {
                    if (line.length() > 0 && measure(line.toString() + c, size) > width)
                    {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    line.append(c);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private float measure(String text, float size)
    {
        return (float)font.deriveFont(size).getStringBounds(text, FRC).getWidth();
    }

    private void text(float x, float textY, float size, String text) throws IOException
    {
        if (text.isEmpty())
        {
            return;
        }
        draw(String.format(java.util.Locale.ROOT, "BT /F1 %.1f Tf %.2f %.2f Td ", size, x, textY));
        if (fontFile != null)
        {
            GlyphVector glyphs = font.deriveFont(1000f).createGlyphVector(FRC, text);
            StringBuilder hex = new StringBuilder("<");
            for (int i = 0; i < glyphs.getNumGlyphs(); i++)
            {
                int glyph = glyphs.getGlyphCode(i);
                hex.append(String.format("%04X", glyph));
                int charIndex = glyphs.getGlyphCharIndex(i);
                usedGlyphs.put(glyph, text.charAt(charIndex));
                glyphWidths.put(glyph, Math.round(glyphs.getGlyphMetrics(i).getAdvance()));
            }
            draw(hex.append("> Tj ET\n").toString());
        }
        else
        {
            byte[] bytes = text.getBytes(Charset.forName("windows-1252"));
            StringBuilder literal = new StringBuilder("(");
            for (byte b : bytes)
            {
                int c = b & 0xFF;
                if (c == '(' || c == ')' || c == '\\')
                {
                    literal.append('\\').append((char)c);
                }
                else if (c < 32 || c > 126)
                {
                    literal.append(String.format("\\%03o", c));
                }
                else
                {
                    literal.append((char)c);
                }
            }
            draw(literal.append(") Tj ET\n").toString());
        }
    }

    private void draw(String operators) throws IOException
    {
        content.write(ascii(operators));
    }

    // ------------------------------------------------------------------ объекты PDF

    private byte[] embedFont() throws IOException
    {
        String name = font.getPSName().replaceAll("[^A-Za-z0-9-]", "");
        int file = addStream("/Length1 " + fontFile.length, fontFile);
        objects.add(ascii("<< /Type /FontDescriptor /FontName /" + name + " /Flags 32 /FontBBox [-600 -300 1600 1000]"
                + " /ItalicAngle 0 /Ascent 900 /Descent -250 /CapHeight 700 /StemV 80 /FontFile2 " + file + " 0 R >>"));
        int descriptor = objects.size();
        StringBuilder widths = new StringBuilder();
        for (Map.Entry<Integer, Integer> width : glyphWidths.entrySet())
        {
            widths.append(width.getKey()).append(" [").append(width.getValue()).append("] ");
        }
        objects.add(ascii("<< /Type /Font /Subtype /CIDFontType2 /BaseFont /" + name
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >> /FontDescriptor "
                + descriptor + " 0 R /DW 1000 /W [" + widths + "] /CIDToGIDMap /Identity >>"));
        int cidFont = objects.size();
        StringBuilder cmap = new StringBuilder("/CIDInit /ProcSet findresource begin 12 dict begin begincmap\n"
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                + "/CMapName /Adobe-Identity-UCS def /CMapType 2 def\n"
                + "1 begincodespacerange <0000> <FFFF> endcodespacerange\n");
        List<Map.Entry<Integer, Character>> glyphs = new ArrayList<Map.Entry<Integer, Character>>(
                usedGlyphs.entrySet());
        for (int start = 0; start < glyphs.size(); start += 100)
        {
            List<Map.Entry<Integer, Character>> chunk = glyphs.subList(start, Math.min(start + 100, glyphs.size()));
            cmap.append(chunk.size()).append(" beginbfchar\n");
            for (Map.Entry<Integer, Character> glyph : chunk)
            {
                cmap.append(String.format("<%04X> <%04X>\n", glyph.getKey(), (int)glyph.getValue()));
            }
            cmap.append("endbfchar\n");
        }
        cmap.append("endcmap CMapName currentdict /CMap defineresource pop end end\n");
        int toUnicode = addStream("", ascii(cmap.toString()));
        return ascii("<< /Type /Font /Subtype /Type0 /BaseFont /" + name + " /Encoding /Identity-H /DescendantFonts ["
                + cidFont + " 0 R] /ToUnicode " + toUnicode + " 0 R >>");
    }

    /**
     * Добавляет сжатый поток и возвращает номер его объекта.
     */
    private int addStream(String dictionary, byte[] data) throws IOException
    {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed))
        {
            deflater.write(data);
        }
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        object.write(ascii("<< " + dictionary + " /Filter /FlateDecode /Length " + packed.size() + " >>\nstream\n"));
        packed.writeTo(object);
        object.write(ascii("\nendstream"));
        objects.add(object.toByteArray());
        return objects.size();
    }

    private static byte[] ascii(String text)
    {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}

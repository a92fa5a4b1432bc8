// Stand-in for the Pentaho Reporting class ExcelPrinter: writes laid-out report content into an Excel
// workbook (XLS or XLSX) with Apache POI.
package org.pentaho.reporting.engine.classic.core.modules.output.table.xls.helper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessorMetaData;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.TableContentProducer;
import org.pentaho.reporting.libraries.base.config.Configuration;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Пишет страницы отчёта в книгу Excel: каждая логическая страница - строки одного листа.
 */
public class ExcelPrinter
{
    private OutputStream outputStream;
    private InputStream templateInputStream;
    private boolean useXlsxFormat;

    private Workbook workbook;
    private Sheet sheet;
    private final Map<Integer, CellStyle> styles = new HashMap<Integer, CellStyle>();
    private CellStyle dateStyle;
    /** Номер логической страницы - её первая строка на листе. */
    private final Map<Integer, Integer> pageRows = new HashMap<Integer, Integer>();
    private int nextRow;

    public void init(Configuration configuration, OutputProcessorMetaData metaData, OutputStream outputStream,
            ResourceManager resourceManager)
    {
        this.outputStream = outputStream;
    }

    public InputStream getTemplateInputStream()
    {
        return templateInputStream;
    }

    public void setTemplateInputStream(InputStream templateInputStream)
    {
        this.templateInputStream = templateInputStream;
    }

    public boolean isUseXlsxFormat()
    {
        return useXlsxFormat;
    }

    public void setUseXlsxFormat(boolean useXlsxFormat)
    {
        this.useXlsxFormat = useXlsxFormat;
    }

    /**
     * Выводит страницу; при update строки уже выведенной страницы переписываются.
     */
    public void print(LogicalPageKey key, LogicalPageBox page, TableContentProducer content, boolean update)
            throws ContentProcessingException
    {
        try
        {
            if (workbook == null)
            {
                workbook = createWorkbook();
                sheet = workbook.getNumberOfSheets() > 0 ? workbook.getSheetAt(0) : workbook.createSheet(
                        WorkbookUtil.createSafeSheetName(page.getTitle() == null || page.getTitle().isEmpty()
                                ? "Report" : page.getTitle()));
                nextRow = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
            }
            Integer first = pageRows.get(key.getPosition());
            if (first == null || !update)
            {
                first = nextRow;
                pageRows.put(key.getPosition(), first);
            }
            for (int row = 0; row < content.getRowCount(); row++)
            {
                writeRow(page, content, row, first + row);
            }
            nextRow = Math.max(nextRow, first + content.getRowCount());
        }
        catch (IOException e)
        {
            throw new ContentProcessingException("Failed to write the workbook: " + e.getMessage(), e);
        }
    }

    /**
     * Пишет книгу в поток.
     */
    public void close()
    {
        if (workbook == null)
        {
            return;
        }
        try
        {
            workbook.write(outputStream);
            workbook.close();
            outputStream.flush();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        finally
        {
            workbook = null;
        }
    }

    /**
     * Новая книга: из шаблона, если он задан, иначе пустая XLSX или XLS.
     */
    protected Workbook createWorkbook() throws IOException
    {
        if (templateInputStream != null)
        {
            try
            {
                return WorkbookFactory.create(templateInputStream);
            }
            catch (InvalidFormatException e)
            {
                throw new IOException("Bad workbook template", e);
            }
        }
        return useXlsxFormat ? new XSSFWorkbook() : new HSSFWorkbook();
    }

    /**
     * Часовой пояс, в котором выводятся даты.
     */
    protected TimeZone getTimeZone(LogicalPageBox page)
    {
        return page.getTimeZone();
    }

    private void writeRow(LogicalPageBox page, TableContentProducer content, int row, int sheetRow)
            throws IOException
    {
        Row excelRow = sheet.getRow(sheetRow) != null ? sheet.getRow(sheetRow) : sheet.createRow(sheetRow);
        int kind = content.getRowKind(row);
        for (int column = 0; column < content.getCellCount(row); column++)
        {
            Cell cell = excelRow.getCell(column) != null ? excelRow.getCell(column) : excelRow.createCell(column);
            cell.setCellStyle(style(kind));
            Object value = content.getContent(row, column);
            if (value instanceof Number && kind >= TableContentProducer.DATA)
            {
                cell.setCellValue(((Number)value).doubleValue());
            }
            else if (value instanceof Boolean)
            {
                cell.setCellValue((Boolean)value);
            }
            else if (value instanceof Date)
            {
                Date date = (Date)value;
                long time = date.getTime();
                // POI считает даты в часовом поясе JVM: сдвигаем в пояс отчёта
                time += getTimeZone(page).getOffset(time) - TimeZone.getDefault().getOffset(time);
                cell.setCellValue(new Date(time));
                cell.setCellStyle(dateStyle(kind));
            }
            else if (value instanceof BufferedImage || value instanceof byte[])
            {
                addPicture(value, sheetRow, column);
            }
            else
            {
                cell.setCellValue(page.getText(value));
            }
        }
        if (kind == TableContentProducer.TITLE && content.getColumnCount() > 1 && sheet.getNumMergedRegions() == 0)
        {
            sheet.addMergedRegion(new CellRangeAddress(sheetRow, sheetRow, 0, content.getColumnCount() - 1));
        }
    }

    private void addPicture(Object value, int row, int column) throws IOException
    {
        byte[] bytes;
        if (value instanceof BufferedImage)
        {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write((BufferedImage)value, "png", png);
            bytes = png.toByteArray();
        }
        else
        {
            bytes = (byte[])value;
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null)
            {
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
        }
        int index = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        anchor.setRow1(row);
        anchor.setCol1(column);
        sheet.createDrawingPatriarch().createPicture(anchor, index).resize();
    }

    /**
     * Cell styles here depend only on the row kind: bold titles, headers and summaries, a grey
     * header fill, and thin borders from the column header kind up. The Pentaho printer instead
     * builds each cell's style from the report element's own style, such as its font, colours and
     * borders.
     */
    private CellStyle style(int kind)
    {
        CellStyle style = styles.get(kind);
        if (style == null)
        {
            style = workbook.createCellStyle();
            if (kind == TableContentProducer.TITLE || kind == TableContentProducer.COLUMN_HEADER
                    || kind == TableContentProducer.SUMMARY)
            {
                org.apache.poi.ss.usermodel.Font font = workbook.createFont();
                font.setBold(true);
                if (kind == TableContentProducer.TITLE)
                {
                    font.setFontHeightInPoints((short)14);
                }
                style.setFont(font);
            }
            if (kind == TableContentProducer.COLUMN_HEADER)
            {
                style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
            if (kind >= TableContentProducer.COLUMN_HEADER)
            {
                style.setBorderTop(BorderStyle.THIN);
                style.setBorderBottom(BorderStyle.THIN);
                style.setBorderLeft(BorderStyle.THIN);
                style.setBorderRight(BorderStyle.THIN);
            }
            style.setWrapText(kind >= TableContentProducer.COLUMN_HEADER);
            styles.put(kind, style);
        }
        return style;
    }

    private CellStyle dateStyle(int kind)
    {
        if (dateStyle == null)
        {
            dateStyle = workbook.createCellStyle();
            dateStyle.cloneStyleFrom(style(TableContentProducer.DATA));
            // Every date cell gets this one fixed pattern, whereas the Pentaho printer takes the
            // cell's data format from the element's style.
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("dd.mm.yyyy hh:mm:ss"));
        }
        return kind >= TableContentProducer.DATA ? dateStyle : style(kind);
    }
}

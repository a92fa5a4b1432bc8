/*
 * Reads the rows of one sheet of an .xls workbook through Apache POI's HSSF model as import items
 * and maps each configured column to a cell value. prepareDataSource loads the workbook and sets a
 * row cursor to the configured start row. hasNext, nextInt and prepareNext then walk that cursor
 * one row at a time, and stop drops the sheet. Each column is read by an XLSColumnResolver, which
 * is built from a zero-based cell index and a default value.
 */
package ru.weldalix.advimport.server.engine.datasource;

import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.advimport.shared.config.datasource.XLSDataSource;

/**
 * Источник данных из XLS-файла.
 */
@Component("XLSDataSourceProvider")
@Scope("prototype")
public class XLSDataSourceProviderBean extends FileDataSourceProvider<XLSDataSource, HSSFRow>
{
    /**
     * Sheet loaded by prepareDataSource. hasNext and nextInt dereference it, so they can only be
     * used between prepareDataSource and stop.
     */
    private HSSFSheet sheet;

    /**
     * Zero-based POI row index of the row that nextInt returns next. Only prepareNext advances it.
     */
    private int currentRow;

    @Override
    public boolean hasNext()
    {
        // Reading ends at the first row index for which the sheet has no row, so rows that come
        // after an entirely absent row are never reached.
        return null != this.sheet.getRow(this.currentRow);
    }

    @Override
    public void stop()
    {
        this.sheet = null;
    }

    @Override
    protected void afterInit()
    {
        // ничего не делаем
    }

    @Override
    protected ColumnResolver<HSSFRow> createResolver(Column column)
    {
        String defaultValue = getContext().evaluate(column.getDefaultValue());
        // The source key is evaluated through the context and must then parse as an integer cell
        // index, where 0 is column A; otherwise Integer.valueOf throws NumberFormatException.
        Integer colNumber = Integer.valueOf(getContext().evaluate(column.getSrcKey()));
        return new XLSColumnResolver(column.getName(), colNumber, defaultValue);
    }

    @Override
    protected HSSFRow nextInt()
    {
        // Does not advance the cursor, so prepareNext must run between reads or the same row comes
        // back.
        return this.sheet.getRow(this.currentRow);
    }

    @Override
    protected void prepareDataSource()
    {
        final HSSFWorkbook wb;

        try
        {
            POIFSFileSystem fs = new POIFSFileSystem(openFile(getConfig().getFileName()));
            wb = new HSSFWorkbook(fs);
        }
        catch (IOException e)
        {
            throw new AdvImportException(e);
        }

        // The sheet number and the start row both go to POI as zero-based indexes: sheet 0 is the
        // first sheet, and start row 1 skips the first row, for example a header row.
        this.sheet = wb.getSheetAt(getConfig().getSheetNumber());
        this.currentRow = getConfig().getStartRow();

        if (null == this.sheet)
        {
            throw new AdvImportException("Sheet with number " + getConfig().getSheetNumber() + " was not found");
        }
    }

    @Override
    protected void prepareNext()
    {
        this.currentRow++;
    }

    static class XLSColumnResolver implements ColumnResolver<HSSFRow>
    {
        private final String columnName;

        private final int number;

        private final String defaultValue;

        public XLSColumnResolver(String columnName, int number, String defaultValue)
        {
            this.number = number;
            this.columnName = columnName;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getColumnName()
        {
            return this.columnName;
        }

        @Override
        public Object getValue(HSSFRow row)
        {
            // getLastCellNum is one past the last cell index, and -1 for a row with no cells. For
            // a row filled from A to C it is 3, so index 3 (column D) or higher yields the default
            // value.
            if (row.getLastCellNum() <= number)
            {
                return this.defaultValue;
            }

            return extractValue(row.getCell(number));
        }

        private Object extractValue(HSSFCell cell)
        {
            // A missing cell inside the row's range returns null, not the default value, unlike a
            // cell past the row's end.
            if (cell == null)
            {
                return null;
            }

            // Formula cells give the result cached in the file, not the formula text.
            int type = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType()
                    : cell.getCellType();
            switch (type)
            {
                case Cell.CELL_TYPE_STRING:
                    return cell.getRichStringCellValue().getString();

                case Cell.CELL_TYPE_NUMERIC:
                    // Numeric cells with a date format come back as java.util.Date; other numbers
                    // come back as Double.
                    if (DateUtil.isCellDateFormatted(cell))
                    {
                        return cell.getDateCellValue();
                    }
                    return cell.getNumericCellValue();

                case Cell.CELL_TYPE_BOOLEAN:
                    return cell.getBooleanCellValue();

                // Error cells and blank cells both fall back to the column's default value.
                case Cell.CELL_TYPE_ERROR:
                    return this.defaultValue;

                case Cell.CELL_TYPE_BLANK:
                    return this.defaultValue;

                default:
                    throw new AdvImportException("Unsupported cell type " + cell.getCellType());
            }
        }
    }
}

/*
 * Builds the header rows of the search-settings cell table from
 * SearchConfigHeader.sortedHeaders(), placing each header at its row and column and filling every
 * gap with an empty TH. A row/column cursor only moves forward, so headers must come ordered by
 * row and then by column. A header whose position lies behind the cursor is emitted at the cursor
 * instead. Each row is padded out to the table's column count before it is closed.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.gwt.dom.builder.shared.TableRowBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.AbstractCellTable;
import com.google.gwt.user.cellview.client.AbstractHeaderOrFooterBuilder;

import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

/**
 * Билдер заголовка таблицы настроек поиска
 * <br><br>Использование не в настройках поиска приведет к неопределенному результату
 */
public class SearchConfigHeaderBuilder extends AbstractHeaderOrFooterBuilder<SearchSetting>
{
    private TableDisplayImpl.CatalogCellTableStyle style;
    private FtsMessages messages;

    /**
     * Конструктор
     * @param table таблица
     * @param style стили
     * @param messages сообщения
     */
    public SearchConfigHeaderBuilder(AbstractCellTable<SearchSetting> table, TableDisplayImpl.CatalogCellTableStyle style, FtsMessages messages)
    {
        // The false argument makes the base builder produce the table header rather than the
        // footer.
        super(table, false);
        this.messages = messages;
        this.style = style;
    }
    
    @Override
    protected boolean buildHeaderOrFooterImpl()
    {
        int row = 0;
        int col = 0;
        TableRowBuilder tr = startRow();
        for(SearchConfigHeader header : SearchConfigHeader.sortedHeaders())
        {
            // Moves down to the header's row. Worked case: a table of 5 columns, cursor at row 0
            // col 3, header at row 1 col 2. Columns 3 and 4 get empty cells and row 0 closes. Row
            // 1 then gets empty cells at 0 and 1, and the header lands at col 2.
            while(row < header.getRow())
            {
                for(; col < getTable().getColumnCount(); col++)
                    tr.startTH().endTH();
                tr.endTR();
                tr = startRow();
                row++;
                col = 0;
            }
            
            for(;col < header.getCol(); col++)
                tr.startTH().endTH();
            tr.startTH()
                .colSpan(header.getColSpan())
                .className(header.getClassName(style))
                .text(SafeHtmlUtils.htmlEscape(header.getText(messages)))
                .endTH();
            // Advances past every column the header spans, so the padding that follows counts them
            // as filled.
            col += header.getColSpan();
        }
        
        // Pads and closes the last row.
        for(; col < getTable().getColumnCount(); col++)
            tr.startTH().endTH();
        tr.endTR();
        // Returning true tells the base builder the header has content, so it is shown.
        return true;
    }

}

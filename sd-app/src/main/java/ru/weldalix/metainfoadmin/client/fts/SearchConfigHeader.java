/*
 * Describes the two-row header of the search settings table. Each constant holds a grid position
 * (row, col) and a colSpan, and supplies its text from FtsMessages and its CSS class names from
 * CatalogCellTableStyle. sortedHeaders returns the constants in row-major order: top row first,
 * then left to right within a row.
 */
package ru.weldalix.metainfoadmin.client.fts;

import java.util.Arrays;
import java.util.Comparator;

import ru.weldalix.metainfoadmin.client.TableDisplayImpl.CatalogCellTableStyle;

public enum SearchConfigHeader
{
    /**
     * Row 0 groups columns. LICENSED spans cols 1 and 2, the two licensed searchable flags, and
     * NOT_LICENSED spans cols 3 and 4. No row 0 cell starts at col 0 or after col 4.
     */
    LICENSED(0, 1, 2)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.alignCenter();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.licensedUser();
        }
    },
    NOT_LICENSED(0, 3, 2)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.alignCenter();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.notLicensedUser();
        }
    },
    /**
     * Row 1 col values follow the positions of the codes in SearchConfigConstants; for example,
     * ALIAS is index 5 and BOOST_TEXT is index 7. Index 6, BOOST_COLOR, has no header constant.
     */
    TITLE(1, 0, 1)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.cellTableFirstColumnHeader();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.attribute();
        }
    },
    
    IS_SIMPLE_SEARCHABLE_FOR_LICENSED(1, 1, 1)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.alignCenter();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.simpleSearchable();
        }
    },
    IS_EXTENDED_SEARCHABLE_FOR_LICENSED(1, 2, 1)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.alignCenter();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.extendedSearchable();
        }
    },
    IS_SIMPLE_SEARCHABLE_FOR_NOT_LICENSED(1, 3, 1)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.alignCenter();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.simpleSearchable();
        }
    },
    IS_EXTENDED_SEARCHABLE_FOR_NOT_LICENSED(1, 4, 1)
    {
        @Override
        public String getClassName(CatalogCellTableStyle style)
        {
            return super.getClassName(style) + " " + style.alignCenter();
        }
        
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.extendedSearchable();
        }
    },
    
    /**
     * ALIAS, BOOST_TEXT and ANALYZER keep the default getClassName, so they get only the base
     * header class.
     */
    ALIAS(1, 5, 1)
    {
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.alias();
        }
    },
    BOOST_TEXT(1, 7, 1)
    {
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.boost();
        }
    },
    ANALYZER(1, 8, 1)
    {
        @Override
        public String getText(FtsMessages messages)
        {
            return messages.analyzer();
        }
    };
    
    private static final Comparator<SearchConfigHeader> HEADER_COMPARATOR = new Comparator<SearchConfigHeader>()
    {
        
        @Override
        public int compare(SearchConfigHeader h1, SearchConfigHeader h2)
        {
            // Rows compare first, and cols only break ties. LICENSED (0,1) sorts before TITLE
            // (1,0) because 0 - 1 is negative. The differences of these small grid numbers cannot
            // overflow.
            return h1.getRow() != h2.getRow() ? h1.getRow() - h2.getRow() : h1.getCol() - h2.getCol() ;
        }
    };
    
    public static final SearchConfigHeader[] sortedHeaders()
    {
        // values() returns a new array on each call, so sorting it leaves the enum's own order
        // untouched and each caller gets its own array.
        SearchConfigHeader[] headers = SearchConfigHeader.values();
        Arrays.sort(headers, HEADER_COMPARATOR);
        return headers;
    }

    private int row;
    private int col;
    private int colSpan;
    
    SearchConfigHeader(int row, int col, int colSpan)
    {
        this.row = row;
        this.col = col;
        this.colSpan = colSpan;
    }
    
    /**
     * Returns the base CSS class. Overrides append a second class after a space, for example the
     * header class plus alignCenter for the flag headers.
     */
    public String getClassName(CatalogCellTableStyle style)
    {
        return (style.cellTableHeader());
    }
    
    public int getCol()
    {
        return col;
    }
    
    public int getColSpan()
    {
        return colSpan;
    }
    
    public int getRow()
    {
        return row;
    }
    
    public abstract String getText(FtsMessages messages);
}

package ru.weldalix.core.server.hibernate.hbm2ddl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Однонаправленный {@link ResultSet} только для чтения над строками метаданных из кэша
 * {@link CachedDatabaseMetaData}: значения читаются по имени столбца, остальные операции не
 * поддерживаются
 */
public class FakeResultSet implements ResultSet
{
    /**
     * Rows are kept as given, not copied; each row maps column labels to values.
     */
    private final List<IProperties> rows;
    /**
     * -1 means before the first row. next() moves forward one step at a time, and an index at or
     * beyond rows.size() means after the last row.
     */
    private int index = -1;
    /**
     * Set by close(); there is no way to reopen.
     */
    private boolean closed;
    /**
     * Set by every successful column read, so wasNull() refers to the most recent one.
     */
    private boolean wasNull;

    public FakeResultSet(List<IProperties> rows)
    {
        this.rows = rows;
    }

    /**
     * All by-label getters go through here. The result set must be open and positioned on a row,
     * otherwise SQLException is thrown.
     */
    private Object value(String columnLabel) throws SQLException
    {
        // The closed check comes first, so a closed result set reports that even when no row is
        // current.
        if (closed)
        {
            throw new SQLException("ResultSet is closed");
        }
        // Covers both the state before the first next() and the state after next() has returned
        // false.
        if (index < 0 || index >= rows.size())
        {
            throw new SQLException("No current row");
        }
        Object value = rows.get(index).getProperty(columnLabel);
        // Left unchanged when the read throws.
        wasNull = value == null;
        return value;
    }

    /**
     * A null value reads as 0, as JDBC primitive getters require; wasNull() still reports true.
     */
    private Number number(String columnLabel) throws SQLException
    {
        Object value = value(columnLabel);
        if (value == null)
        {
            return 0;
        }
        // A Number is used as is, so a Long stays exact. Anything else is parsed as double: "12"
        // gives 12.0, then intValue 12. Non-numeric text throws NumberFormatException, not
        // SQLException. A long above 2^53 passed as text loses precision: "9007199254740993" reads
        // as 9007199254740992.
        return value instanceof Number ? (Number)value : Double.valueOf(value.toString());
    }

    @Override
    public boolean next() throws SQLException
    {
        // The index grows on every call, even past the end, so repeated calls after the last row
        // keep returning false.
        index++;
        return index < rows.size();
    }

    @Override
    public void close() throws SQLException
    {
        // Only sets the flag, and the rows are kept. Column reads check the flag, while next() and
        // the position methods do not.
        closed = true;
    }

    @Override
    public boolean wasNull() throws SQLException
    {
        // Reflects only by-label reads, since index-based getters throw before reading anything.
        return wasNull;
    }

    @Override
    public String getString(int arg0) throws SQLException
    {
        // Every getter by column index throws SQLFeatureNotSupportedException; values are read
        // only by column label.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean getBoolean(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public byte getByte(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public short getShort(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int getInt(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public long getLong(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public float getFloat(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public double getDouble(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public byte[] getBytes(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Date getDate(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Time getTime(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Timestamp getTimestamp(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getAsciiStream(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getUnicodeStream(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getBinaryStream(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public String getString(String columnLabel) throws SQLException
    {
        Object value = value(columnLabel);
        // Any stored value is turned into text with toString(), and null stays null.
        return value == null ? null : value.toString();
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException
    {
        Object value = value(columnLabel);
        // A Boolean is used as is. Anything else goes through Boolean.parseBoolean, so only "true"
        // in any letter case gives true, while "1" or "Y" give false. Null reads as false.
        return value != null && (value instanceof Boolean ? (Boolean)value : Boolean.parseBoolean(value.toString()));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException
    {
        // Narrowed from int, so out-of-range values wrap: 300 reads as 44.
        return (byte)number(columnLabel).intValue();
    }

    @Override
    public short getShort(String columnLabel) throws SQLException
    {
        // Narrowed the same way: 70000 reads as 4464.
        return number(columnLabel).shortValue();
    }

    @Override
    public int getInt(String columnLabel) throws SQLException
    {
        // Fractions are cut toward zero: "3.9" reads as 3 and "-3.9" as -3.
        return number(columnLabel).intValue();
    }

    @Override
    public long getLong(String columnLabel) throws SQLException
    {
        return number(columnLabel).longValue();
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException
    {
        return number(columnLabel).floatValue();
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException
    {
        return number(columnLabel).doubleValue();
    }

    @Override
    public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException
    {
        // By label, only text, boolean, numbers and getObject can be read. BigDecimal, dates,
        // bytes and streams throw SQLFeatureNotSupportedException.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public byte[] getBytes(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Date getDate(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Time getTime(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Timestamp getTimestamp(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getAsciiStream(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getUnicodeStream(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getBinaryStream(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        // No warnings are ever recorded, so this is always null.
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        // предупреждений не бывает
    }

    @Override
    public String getCursorName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Without metadata, callers cannot list the columns and must know the labels in advance.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Object getObject(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException
    {
        // Returns the stored object unconverted; a null value sets wasNull.
        return value(columnLabel);
    }

    @Override
    public int findColumn(String arg0) throws SQLException
    {
        // Column positions are not supported, so labels cannot be mapped to indexes.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Reader getCharacterStream(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Reader getCharacterStream(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public BigDecimal getBigDecimal(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public BigDecimal getBigDecimal(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean isBeforeFirst() throws SQLException
    {
        // JDBC requires false for an empty result, hence the emptiness check here and in the three
        // methods below.
        return index < 0 && !rows.isEmpty();
    }

    @Override
    public boolean isAfterLast() throws SQLException
    {
        // True for any index at or past the end, including after extra next() calls.
        return index >= rows.size() && !rows.isEmpty();
    }

    @Override
    public boolean isFirst() throws SQLException
    {
        return index == 0 && !rows.isEmpty();
    }

    @Override
    public boolean isLast() throws SQLException
    {
        // With no rows, index -1 equals rows.size() - 1, so without the emptiness check this would
        // be true before any next(). With one row, this and isFirst are both true at index 0.
        return index == rows.size() - 1 && !rows.isEmpty();
    }

    @Override
    public void beforeFirst() throws SQLException
    {
        // Only forward movement through next() is supported; every other positioning method
        // throws.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void afterLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean first() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean last() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int getRow() throws SQLException
    {
        // Row numbers start at 1: after the first next() the index is 0 and this returns 1. It
        // returns 0 before the first row and after the last.
        return index >= 0 && index < rows.size() ? index + 1 : 0;
    }

    @Override
    public boolean absolute(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean relative(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean previous() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void setFetchDirection(int arg0) throws SQLException
    {
        // Fetch direction and size cannot be changed. The getters report forward and 0, meaning no
        // size hint.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        return FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        return 0;
    }

    @Override
    public int getType() throws SQLException
    {
        // The reported type and concurrency match the behaviour: forward only and read only.
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException
    {
        return CONCUR_READ_ONLY;
    }

    @Override
    public boolean rowUpdated() throws SQLException
    {
        // Rows are never changed, so the row change queries throw instead of answering.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean rowInserted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean rowDeleted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Read only: every update method throws SQLFeatureNotSupportedException.
     */
    @Override
    public void updateNull(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBoolean(int arg0, boolean arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateByte(int arg0, byte arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateShort(int arg0, short arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateInt(int arg0, int arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateLong(int arg0, long arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateFloat(int arg0, float arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDouble(int arg0, double arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateString(int arg0, String arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBytes(int arg0, byte[] arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDate(int arg0, Date arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTime(int arg0, Time arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(int arg0, Object arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(int arg0, Object arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNull(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBoolean(String arg0, boolean arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateByte(String arg0, byte arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateShort(String arg0, short arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateInt(String arg0, int arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateLong(String arg0, long arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateFloat(String arg0, float arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDouble(String arg0, double arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateString(String arg0, String arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBytes(String arg0, byte[] arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateDate(String arg0, Date arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTime(String arg0, Time arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(String arg0, Object arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateObject(String arg0, Object arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void insertRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void deleteRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void refreshRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void cancelRowUpdates() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void moveToInsertRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void moveToCurrentRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Statement getStatement() throws SQLException
    {
        // This result set is built from a list of rows, not from a Statement, so there is none to
        // return.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Ref getRef(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Blob getBlob(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Clob getClob(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Array getArray(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Ref getRef(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Blob getBlob(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Clob getClob(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Array getArray(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Date getDate(int arg0, Calendar arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Date getDate(String arg0, Calendar arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Time getTime(int arg0, Calendar arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Time getTime(String arg0, Calendar arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public URL getURL(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public URL getURL(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateRef(int arg0, Ref arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateRef(String arg0, Ref arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(int arg0, Blob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(String arg0, Blob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(int arg0, Clob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(String arg0, Clob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateArray(int arg0, Array arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateArray(String arg0, Array arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public RowId getRowId(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public RowId getRowId(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateRowId(int arg0, RowId arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateRowId(String arg0, RowId arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int getHoldability() throws SQLException
    {
        // The constant is reported only; no transaction is involved, since the rows are held in
        // memory.
        return CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    @Override
    public void updateNString(int arg0, String arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNString(String arg0, String arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(int arg0, NClob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(String arg0, NClob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public NClob getNClob(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public NClob getNClob(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public SQLXML getSQLXML(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public SQLXML getSQLXML(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public String getNString(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public String getNString(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Reader getNCharacterStream(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Reader getNCharacterStream(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(int arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateCharacterStream(String arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(int arg0, InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateBlob(String arg0, InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(int arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateClob(String arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(int arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void updateNClob(String arg0, Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T getObject(int arg0, Class<T> arg1) throws SQLException
    {
        // Typed getObject is not supported; read with getObject(label) and convert.
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T getObject(String arg0, Class<T> arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // The only wrapped object is this one, so this is true exactly for types this object is an
        // instance of.
        return iface.isInstance(this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
        {
            return iface.cast(this);
        }
        // Any other type is rejected with SQLException.
        throw new SQLException("Not a wrapper for " + iface);
    }
}

/*
 * Place for an advanced-import connection card, keyed by the connection code. The Tokenizer uses
 * the raw token as the code and writes the code back. equals and hashCode depend on the code
 * alone, so a place built from a loaded connection equals one restored from the URL with the same
 * code.
 */
package ru.weldalix.advimport.client.admin;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Place карточки подключения расширенного импорта
 */
public class AdvImportConnectionPlace extends Place
{
    public static final String PLACE_PREFIX = "advimport-connection";

    /**
     * Tokenizer for place
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<AdvImportConnectionPlace>
    {
        @Override
        public AdvImportConnectionPlace getPlace(String token)
        {
            // The token is used as is, with no check, so an empty token gives a place with an
            // empty code.
            return new AdvImportConnectionPlace(token);
        }

        @Override
        public String getToken(AdvImportConnectionPlace place)
        {
            // A null place gives an empty token.
            return null == place ? "" : place.getConnectionCode();
        }
    }

    /**
     * Не входит в токен: место, восстановленное из URL, содержит только код подключения
     */
    private transient AdvImportConnection connection;

    private final String connectionCode;

    @AssistedInject
    public AdvImportConnectionPlace(@Assisted AdvImportConnection connection)
    {
        // connection must be non-null, because its code is read here.
        this.connectionCode = connection.getCode();
        this.connection = connection;
    }

    public AdvImportConnectionPlace(String connectionCode)
    {
        this.connectionCode = connectionCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        // Compared by code only; the transient connection object is ignored.
        return ObjectUtils.equals(connectionCode, ((AdvImportConnectionPlace)obj).connectionCode);
    }

    /**
     * @return подключение или null, если место восстановлено из URL
     */
    public AdvImportConnection getConnection()
    {
        return connection;
    }

    /**
     * @return код подключения
     */
    public String getConnectionCode()
    {
        return connectionCode;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the code, which keeps it consistent with equals.
        return ObjectUtils.hashCode(connectionCode);
    }

    @Override
    public String toString()
    {
        return "AdvImportConnectionPlace [" + connectionCode + "]";
    }
}

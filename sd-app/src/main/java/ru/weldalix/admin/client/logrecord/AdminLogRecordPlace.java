package ru.weldalix.admin.client.logrecord;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Place записи в администраторском логе
 */
public class AdminLogRecordPlace extends Place
{

    /**
     * Преобразует Place в токен (UUID записи) и обратно
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<AdminLogRecordPlace>
    {
        /*
         * (non-Javadoc)
         * 
         * @see com.google.gwt.place.shared.PlaceTokenizer#getPlace(java.lang.String)
         */
        @Override
        public AdminLogRecordPlace getPlace(String token)
        {
            // The whole token is taken as the record UUID, so an empty token gives a place with an
            // empty UUID.
            return new AdminLogRecordPlace(token);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.google.gwt.place.shared.PlaceTokenizer#getToken(com.google.gwt.place.shared.Place)
         */
        @Override
        public String getToken(AdminLogRecordPlace place)
        {
            // A null place maps to an empty token.
            return place == null ? "" : place.getUuid();
        }
    }

    /**
     * This prefix forms the start of the history token, and it is also used as the tab id in
     * AdminLogRecordPresenter.
     */
    public static final String PLACE_PREFIX = "adminLogRecord";

    /**
     * UUID администраторской записи
     */
    private String uuid = null;

    public AdminLogRecordPlace()
    {
    }

    /**
     * Конструктор Place с заданным UUID администраторской записи
     * 
     * @param uuid
     */
    public AdminLogRecordPlace(String uuid)
    {
        this.uuid = uuid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Equality is inherited from Object, so it is identity, while hashCode is built from uuid.
        // Two places with the same UUID are therefore not equal.
        return super.equals(obj);
    }

    /**
     * Возвращает UUID запись в логе
     * 
     * @return UUID запись в логе
     */
    public String getUuid()
    {
        return uuid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(uuid);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "AdminLogRecordPlace [" + uuid + "]";
    }
}

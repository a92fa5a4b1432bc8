/*
 * Names the system monitoring page as a single shared place whose history token is just its prefix
 * and whose tree code is that same prefix.
 */
package ru.weldalix.admin.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Плейс мониторинга системы.
 */
public class MonitoringPlace extends AbstractTreePlace
{
    private static final long serialVersionUID = -1608566219359101104L;

    /**
     * Префикс для токенайзера.
     */
    public static final String PLACE_PREFIX = "monitoring";

    /**
     * Токенайзер для страницы мониторинга системы
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<MonitoringPlace>
    {
        @Override
        public MonitoringPlace getPlace(String token)
        {
            // The token is ignored, so monitoring: and any text after it resolve to this one
            // instance.
            return INSTANCE;
        }

        @Override
        public String getToken(MonitoringPlace place)
        {
            return "";
        }
    }
    
    public static final MonitoringPlace INSTANCE = new MonitoringPlace();
    
    @Override
    public String getTreeCode()
    {
        // Same string as the history prefix, so tree and URL use one code.
        return PLACE_PREFIX;
    }
    
    @Override
    public String toString()
    {
        return "MonitoringPlace";
    }
}

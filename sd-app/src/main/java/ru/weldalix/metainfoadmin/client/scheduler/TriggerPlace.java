/*
 * Names the history place of one trigger by its code, and can also carry the already loaded
 * Trigger so the page can skip a server request. The tokenizer maps the token after the "trigger"
 * prefix to the code and back. Equality and hashing use only the code.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Страница конкретного триггера
 */
public class TriggerPlace extends Place
{
    /** Префикс плэйса */
    public static final String PLACE_PREFIX = "trigger";

    /**
     * Токенайзер
     * 
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<TriggerPlace>
    {
        @Override
        public TriggerPlace getPlace(String token)
        {
            // A place parsed from history has a code but no trigger object.
            return new TriggerPlace(token);
        }

        @Override
        public String getToken(TriggerPlace place)
        {
            // A null place becomes an empty token; otherwise the token is the code itself.
            return place == null ? "" : place.getCode();
        }
    }

    /**
     * Transient and left out of equals and hashCode, so two places with the same code are equal
     * whether or not one of them carries the trigger.
     */
    private transient Trigger trigger = null;

    private String code = null;

    /**
     * Конструктор
     */
    public TriggerPlace()
    {
    }

    /**
     * Конструктор
     * 
     * @param code
     *            Код
     */
    public TriggerPlace(String code)
    {
        this.code = code;
    }

    @AssistedInject
    public TriggerPlace(@Assisted Trigger trigger)
    {
        // The trigger must not be null here; its code becomes the place identity.
        this.code = trigger.getCode();
        this.trigger = trigger;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return ObjectUtils.equals(code, ((TriggerPlace)obj).code);
    }

    /**
     * Получить код
     * 
     * @return Код
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Получить триггер
     * 
     * @return Триггер
     */
    public Trigger getTrigger()
    {
        return trigger;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code);
    }

    @Override
    public String toString()
    {
        return "TriggerPlace [" + code + "]";
    }
}

/*
 * Names a single timer screen in GWT history, where the token after the "timer" prefix is the
 * timer code. A place may also carry an already loaded definition so the screen can skip fetching
 * it. Equality and hashing use the code only, so a place rebuilt from a history token equals one
 * created from a definition with the same code.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место отображения таймера
 */
public class TimerPlace extends Place
{
    /**
     * Преобразователь истории для места таймера
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<TimerPlace>
    {
        @Override
        public TimerPlace getPlace(String token)
        {
            return new TimerPlace(token);
        }

        @Override
        public String getToken(TimerPlace place)
        {
            // A null place yields an empty token.
            return place == null ? "" : place.getCode();
        }
    }

    public static final String PLACE_PREFIX = "timer";

    private String code = null;

    private TimerDefinition timerDefinition;

    /**
     * Конструктор
     */
    public TimerPlace()
    {

    }

    public TimerPlace(String token)
    {
        // A place made from a token carries no definition, so the screen has to load it by code.
        this.code = token;
    }

    /**
     * Конструктор
     */
    @AssistedInject
    public TimerPlace(@Assisted TimerDefinition timerDefinition)
    {
        this.timerDefinition = timerDefinition;
        // The code is read from the definition, which therefore must not be null.
        code = timerDefinition.getCode();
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
        return ObjectUtils.equals(code, ((TimerPlace)obj).code);
    }

    /**
     * Возвращает код таймера.
     */
    public String getCode()
    {
        return this.code;
    }

    public TimerDefinition getTimerDefinition()
    {
        return this.timerDefinition;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code);
    }

    @Override
    public String toString()
    {
        return "TimerPlace [" + code + "]";
    }
}

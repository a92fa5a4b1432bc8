/*
 * Identifies one scheduler task in navigation by its code. The tokenizer turns the token into the
 * code and back, and equality and hash use only the code, so a place built from a full task equals
 * one rebuilt from a history token. Only the task-taking constructor keeps the task object, and
 * that field is transient, so places built from tokens return null from getSchedulerTask.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Place для элемента дерева
 */
public class SchedulerTaskPlace extends Place
{
    /**
     * Префикс для пути
     */
    public static final String PLACE_PREFIX = "schTask";

    /**
     * PlaceTokenizer
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<SchedulerTaskPlace>
    {
        @Override
        public SchedulerTaskPlace getPlace(String token)
        {
            return new SchedulerTaskPlace(token);
        }

        @Override
        public String getToken(SchedulerTaskPlace place)
        {
            // A null place yields an empty token.
            return place == null ? "" : place.getCode();
        }
    }

    private transient SchedulerTask schTask = null;
    private String code = null;

    /**
     * Конструктор для токенизатора
     */
    public SchedulerTaskPlace()
    {
        // пустой конструктор для GWT
    }

    @AssistedInject
    public SchedulerTaskPlace(@Assisted SchedulerTask schTask)
    {
        // The task must not be null, since its code is read here.
        this.code = schTask.getCode();
        this.schTask = schTask;
    }

    public SchedulerTaskPlace(String code)
    {
        this.code = code;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals this place.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        return ObjectUtils.equals(this.code, ((SchedulerTaskPlace)obj).code);
    }

    /**
     * @return код схедулера
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @return экземпляр SchedulerTask для данного place или null
     */
    public SchedulerTask getSchedulerTask()
    {
        return schTask;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(this.code);
    }

    @Override
    public String toString()
    {
        return "SchedulerTaskPlace [" + code + "]";
    }
}

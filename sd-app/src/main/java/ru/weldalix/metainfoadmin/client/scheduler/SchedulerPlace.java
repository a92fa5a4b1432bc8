/*
 * The single place for the scheduler task list page. Its tokenizer ignores the token, always
 * returns INSTANCE and writes an empty token, so any history entry under the scheduler prefix
 * leads back to the same place. The same prefix also serves as the tree code.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Страница планировщика задач
 */
public class SchedulerPlace extends AbstractTreePlace
{
    /**
     * Префикс для пути
     */
    public static final String PLACE_PREFIX = "scheduler";

    /**
     * PlaceTokenizer
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<SchedulerPlace>
    {
        @Override
        public SchedulerPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        public String getToken(SchedulerPlace place)
        {
            return "";
        }
    }

    /**
     * Экземпляр
     */
    public static final SchedulerPlace INSTANCE = new SchedulerPlace();

    /**
     * @return код дерева
     */
    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "SchedulerPlace";
    }
}

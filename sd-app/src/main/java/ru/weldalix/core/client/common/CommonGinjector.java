package ru.weldalix.core.client.common;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.core.client.common.command.CommandGinjector;

/**
 * Хранилище общих ginjector
 *
 */
@GinModules({CommonGinModule.class})
public interface CommonGinjector extends CommandGinjector
{
    // Binding names for the date renderer-parsers; each must equal the string used in
    // CommonGinModule.
    public interface DateRendererParserCode
    {
        /**
         * кодовое слово для TimeRendererParser
         */
        public static final String TIME = "timeRendererParser";
        /**
         * кодовое слово для DateRendererParser
         */
        public static final String DATE = "dateRendererParser";
        /**
         * кодовое слово для DateTimeRendererParser
         */
        public static final String DATETIME = "dateTimeRendererParser";
        /**
         * кодовое слово для DateTimeWithSecondsRendererParser
         */
        public static final String DATETIMESECONDS = "dateTimeWithSecondsRendererParser";
    }
}

package ru.weldalix.metainfoadmin.shared;

/**
 * Property keys shared by server and client; the string values must match the field codes used in
 * forms, tables and DTOs.
 */
public interface Constants
{
    /**
     * SUPER_USER_READABLE and SUPER_USER_WRITABLE are also child component codes looked up with
     * getChild.
     */
    interface ScriptModule
    {
        /**
         * Поле "код" модуля.
         */
        String CODE = "code";

        /**
         * Поле "описание" модуля.
         */
        String DESCRIPTION = "description";

        /**
         * Поле "версия модуля" модуля.
         */
        String MODULE_VERSION = "moduleVersion";

        /**
         * Поле "скрипт" модуля.
         */
        String SCRIPT = "script";

        /**
         * Поле "доступно на чтение администратору" модуля.
         */
        String SUPER_USER_READABLE = "superUserReadable";

        /**
         * Поле "доступно на запись администратору" модуля.
         */
        String SUPER_USER_WRITABLE = "superUserWritable";

        /**
         * Поле "автор модуля" модуля.
         */
        String AUTHOR = "author";
    }


    interface ScriptInfo
    {
        /**
         * Поле "номер" скрипта.
         */
        String NUMBER = "number";

        /**
         * Поле "описание" скрипта.
         */
        String DESCRIPTION = "description";

        /**
         * Поле "категория" скрипта.
         */
        String CATEGORY = "category";

        /**
         * Поле "название категории" скрипта.
         */
        String CATEGORY_TITLE = "categoryTitle";

        /**
         * Поле "тело" скрипта.
         */
        String BODY = "body";

        /**
         * Поле "позиция" скрипта.
         */
        String LOCATION = "location";

        /**
         * Поле "метакласс" скрипта.
         */
        String METACLASS = "metaClass";

        /**
         * Поле "тип привязки" скрипта.
         */
        String HOLDER_TYPE = "holderType";

        /**
         * Поле "привязки" скрипта.
         */
        String HOLDERS = "holders";

        /**
         * Поле "используемые модули" скрипта.
         */
        String MODULES = "modules";
    }
}

package ru.weldalix.metainfoadmin.client.common.content.commands;

/**
 * Константы для идентификации операций над деревом верстки
 */
public interface FormContentCommandCode extends TabContentCommandCode {

    /**
      * Код команды переименования контент формы
      */
    String RENAME_FORM_CONTENT = "renameFormContent";
}

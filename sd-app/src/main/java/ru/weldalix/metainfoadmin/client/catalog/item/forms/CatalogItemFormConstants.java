package ru.weldalix.metainfoadmin.client.catalog.item.forms;

/**
 * Список основных свойств формы
 */
public class CatalogItemFormConstants<C extends CatalogItemFormContext>
{

    /** Основные свойства формы */
    private static final String[] CODES = new String[]{"title", "code", "parent"};

    /**
     * Основные свойства формы
     * @return список основных свойств формы
     */
    public String[] propertyCodes()
    {
        // The shared array is returned itself, so a caller that writes into it changes the list
        // for every form.
        return CODES;
    }
}

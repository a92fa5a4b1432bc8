package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.validation;

import ru.weldalix.core.client.validation.AttributeDuplicationValidator;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Валидатор для контроля уникальности идентификатора папки
 *
 *
 * @param <T>
 *         тип значения поля ввода
 */
public class FolderItemFormCodePropertyDuplicationValidator<T> extends AttributeDuplicationValidator<T>
{
    /**
     * контекст контейнера
     */
    private PropertyContainerContext context;

    /**
     * контекст формы
     */
    private CatalogItemFormContext formContext;

    /**
     * Возвращает класс в рамках которого необходимо проверять наличие дубляжа
     */
    @Override
    protected ClassFqn getClassFqn()
    {
        // The "parent" value is stored by the parent property binding; it may still be null before
        // that binding has run.
        DtObject parent = context.getPropertyValues().getProperty("parent");
        // With a parent chosen, uniqueness is checked within the parent's metaclass; with no
        // parent, within the metaclass of the edited item.
        return parent != null ? parent.getMetaClass() : formContext.getCatalogItem().getMetainfo();
    }

    /**
     * Инициализирует валидатор
     *
     * @param context
     *         контекст контейнера
     * @param message
     *         сообщение при неудачной проверке
     * @return инициализированный валидатор
     */
    public FolderItemFormCodePropertyDuplicationValidator<T> init(PropertyContainerContext context, String message)
    {
        // The container context is kept because "parent" is read at validation time, not at init,
        // so a later change of parent is taken into account.
        this.context = context;
        this.message = message;
        // The form context has to be placed in the context values under "formContext" before init,
        // or the fallback in getClassFqn has nothing to use.
        formContext = context.getContextValues().getProperty("formContext");
        // Duplicates are searched by the "code" attribute.
        attrCode = "code";
        return this;
    }
}

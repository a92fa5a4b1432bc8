/*
 * Reports a duplicate when an object of the configured class already has the field's value in the
 * configured attribute. init must be called first to set the class, the attribute code and the
 * message, and it returns this for chaining. The synchronous check always passes. The asynchronous
 * one lists matching objects through the object service and adds the message when the list is not
 * empty.
 */
package ru.weldalix.core.client.validation;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Валидатор проверяющий наличие дубликатов по выбранному атрибуту из заданных
 *
 * Для пользователя сообщение валидации задается параметром message. Проверка осуществляется по полю attrCode.
 */

public class AttributeDuplicationValidator<T> implements Validator<T>
{
    @Inject
    ObjectService objectService;

    protected ClassFqn classFqn;
    protected String message;
    protected String attrCode;

    public AttributeDuplicationValidator<T> init(ClassFqn classFqn, String attrCode, String message)
    {
        this.classFqn = classFqn;
        this.message = message;
        this.attrCode = attrCode;
        return this;
    }

    @Override
    public boolean validate(HasValueOrThrow<T> hasValue, final HasValidationCallback c)
    {
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<T> hasValue, final HasValidationCallback c)
    {
        // With attrCode "code" and value "x", the query asks for objects of classFqn whose code
        // equals "x"; a single hit is enough to add the message.
        DtoCriteria dtoCriteria = createCriteria(hasValue);
        objectService.listObjects(dtoCriteria, new BasicCallback<List<DtObject>>()
        {
            @Override
            protected void handleSuccess(List<DtObject> value)
            {
                if (!ObjectUtils.isEmpty(value))
                {
                    c.addValidationMessage(message);
                }
            }
        });
    }

    /**
     * Создание критерия поиска дубликатов. По умолчанию не соблюдается ограничение для пустых значений.
     * @param hasValue - валидируемое значение
     * @return сформированный критерий
     */
    protected DtoCriteria createCriteria(HasValueOrThrow<T> hasValue)
    {
        // The value is passed to the filter as is, including null; subclasses may override this
        // method or getClassFqn to change the search.
        return new DtoCriteria(getClassFqn()).addFilters(Filters.eq(attrCode, hasValue.getValue()));
    }

    protected ClassFqn getClassFqn()
    {
        return classFqn;
    }
}

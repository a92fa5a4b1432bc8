package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.CheckForNull;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Базовый класс для создания презентаций атрибутов для редактирования
 *
 * @param <T> core-тип значения
 */
public interface PresentationFactoryEdit<T, P extends Prs> extends PresentationFactoryBase<T, HasValueOrThrow<T>, P>
{
    /** @see #createWidget(PresentationContext, AsyncCallback) */
    @Override
    HasValueOrThrow<T> createWidget(PresentationContext context);

    /**
     * Asynchronous variant; the result arrives through the callback rather than as a return value.
     */
    @Override
    void createWidget(PresentationContext context, AsyncCallback<HasValueOrThrow<T>> callback);

    /**
     * Получить валидатор для аттрибута типа
     *
     * @param attributeType тип атрибута
     * @return may not be {@code null}
     */
    Validator<T> getValidator(AttributeType attributeType);

    /**
     * Получить валидатор для аттрибута типа, если значение обязательно
     *
     * @param attributeType тип атрибута
     * @return may be {@code null}
     */
    @CheckForNull
    Validator<T> getValidatorIfRequired(AttributeType attributeType);
}

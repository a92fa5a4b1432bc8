package ru.weldalix.core.server.attrdescription.resolvers;

import javax.annotation.Nullable;

import ru.weldalix.core.server.attrdescription.WrapperOptions;

/**
 *  Интерфейс распознавателя значений аттрибутов. Резолверы находятся в Spring контенксте,
 *  из которого выбираются ResolverUtils в зависимости от типа аттрибута
 */
public interface Resolver<T>
{
    /**
     * Преобразует значение в dto без валидации
     * @param context контекст преобразования значения
     */
    T resolv(ResolverContext context);

    /**
     * Преобразует значение в dto c валидацией
     * @param context контекст преобразования значения
     */
    T resolvAndValidate(ResolverContext context);

    /**
     * Преобразует значение в raw значение
     * @param context контекст преобразования значения
     */
    Object resolvRaw(ResolverContext context);

    /**
     * Преобразует значение в нужный тип
     */
    <X> X unwrap(@Nullable T value, Class<X> type, WrapperOptions options);
}

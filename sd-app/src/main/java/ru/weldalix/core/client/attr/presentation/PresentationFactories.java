package ru.weldalix.core.client.attr.presentation;

import com.google.inject.ImplementedBy;

import java.util.Map;

import javax.annotation.Nullable;

/** Фабрика фабрик представлений */
@ImplementedBy(PresentationFactoriesImpl.class)
public interface PresentationFactories
{
    /** Получить фабрику представлений для редактирования */
    <T> PresentationFactoryEdit<T, ?> getEditPresentationFactory(String code);

    /** Получить фабрику представлений */
    <T> PresentationFactoryBase<T, ?, ?> getPresentationFactoryBase(String code);

    /** Возвращает массив кодов представлений, отсортированный по названию */
    String[][] getPresentations(String[] keys);

    /**
     * Возвращает массив кодов представлений, отсортированный по названию
     *
     * @param keys список кодов представлений
     * @param presentationOptions опции представлений
     */
    String[][] getPresentations(String[] keys, @Nullable Map<String, Object> presentationOptions);

    /** Получить фабрику представлений для просмотра */
    <T> PresentationFactoryView<T, ?> getViewPresentationFactory(String code);
}

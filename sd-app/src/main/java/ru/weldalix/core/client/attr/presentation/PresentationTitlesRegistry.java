package ru.weldalix.core.client.attr.presentation;

import com.google.inject.ImplementedBy;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Реестр, хранящий заголовки, используемые в представлениях атрибута.
 */
@ImplementedBy(PresentationTitlesRegistryImpl.class)
public interface PresentationTitlesRegistry
{
    /**
     * Возвращает заголовок для кода prs
     */
    String getTitle(String prs);

    /**
     * Возвращает заголовок для кода prs
     */
    String getTitle(String prs, @Nullable Map<String, Object> meta);
}

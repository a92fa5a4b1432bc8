package ru.weldalix.core.client.widgets.select.search;

/**
 * Интерфейс для наименования классов-маркеров опций расширений компонентов выбора. К примеру, класс маркер {@link HasSearch}.
 * 
 */
public interface SearchFeature
{
}

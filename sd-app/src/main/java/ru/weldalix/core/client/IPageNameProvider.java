package ru.weldalix.core.client;

import com.google.inject.Provider;

/**
 * Предоставляет имя страницы
 */
public interface IPageNameProvider extends Provider<String>
{}

package ru.weldalix.core.client.mvp;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * Базовый GIN-модуль для привязки презентеров и их отображений
 */
public abstract class AbstractPresenterModule extends AbstractGinModule
{
}

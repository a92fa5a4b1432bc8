/*
 * A Display that collects widgets through add. Injection supplies FlowDisplayHolder unless another
 * binding overrides it.
 */
package ru.weldalix.core.client;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Контейнер для отображений
 */
@ImplementedBy(FlowDisplayHolder.class)
public interface DisplayHolder extends Display
{
    void add(IsWidget widget);
    
}

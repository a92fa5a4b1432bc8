/*
 * Receives BreadCrumbChangedEvent through its dispatch; implement onBreadCrumbChanged to react to
 * a changed crumb.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события изменения хлебной крошки
 */

public interface BreadCrumbChangedHandler extends EventHandler
{
    void onBreadCrumbChanged(BreadCrumbChangedEvent e);
}

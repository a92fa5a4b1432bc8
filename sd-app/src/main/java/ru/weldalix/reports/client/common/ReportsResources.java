package ru.weldalix.reports.client.common;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Ресурсы для отчётов
 *
 */
@Singleton
public interface ReportsResources extends ClientBundle
{
    
    /**
     * Стили отчётов
     */
    @Source("reports.css")
    ReportsCss reports();
}

/*
 * A report identified by UUID that exposes its parameter list and a template code.
 */
package ru.weldalix.reports.shared;

import java.util.ArrayList;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс отчета
 *
 */
public interface Report extends IUUIDIdentifiable
{
    ArrayList<ReportParameter> getParameters();

    String getTemplateCode();
}

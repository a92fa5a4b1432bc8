package ru.weldalix.reports.server.exceptions;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение - превышен лимит рабочей кучи для генерации отчета.
 */
public class MaxReportMemoryExceededException extends FxException
{
    /**
     * A fixed serial version keeps the serialized form stable while the class is unchanged.
     */
    private static final long serialVersionUID = 4948571443109489960L;
}

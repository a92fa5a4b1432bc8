package ru.weldalix.reports.server.spi;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.reports.server.exceptions.MaxReportMemoryExceededException;

/**
 * Хелпер для обработки исключений в потоках движка отчетов
 */
@Component
public class ReportsExceptionsHelper
{
    @Inject
    private MessageFacade messages;

    /**
     * @return сообщение об ошибке для отчета
     */
    public String getErrorMessage(Throwable e)
    {
        String code = getErrorMessageCode(e);
        return messages.getMessage(code);
    }

    /**
     * @return код сообщения об ошибке для отчета
     */
    public String getErrorMessageCode(Throwable e)
    {
        // The memory-limit exception is looked for through the whole cause chain, since engine
        // threads may wrap it; every other failure maps to the general generation error.
        if (ExceptionsUtil.getException(e, MaxReportMemoryExceededException.class) != null)
        {
            return "reports.maxMemoryExceededError"; // $NON-NLS-1$
        }

        return "reports.generationReportError";
    }
}

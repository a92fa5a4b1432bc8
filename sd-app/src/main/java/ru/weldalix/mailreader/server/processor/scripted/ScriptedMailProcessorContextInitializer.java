package ru.weldalix.mailreader.server.processor.scripted;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.mailreader.server.processor.IMailProcessingResult;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Формирует контекст выполнения скрипта обработки почты: обрабатываемое письмо и результат
 * обработки
 */
public class ScriptedMailProcessorContextInitializer
{
    /**
     * Имя переменной скрипта с результатом обработки письма
     */
    public static final String RESULT_PARAM = "result";

    private final IInboundMailMessage message;
    private final IMailProcessingResult processingResult;

    public ScriptedMailProcessorContextInitializer(IInboundMailMessage message, IMailProcessingResult processingResult)
    {
        this.message = message;
        this.processingResult = processingResult;
    }

    /**
     * @return параметры скрипта обработки почты
     */
    public Map<String, Object> createContext()
    {
        // Each call builds a new map, but it holds the same message and result instances. Changes
        // a script makes to them stay visible to the caller.
        Map<String, Object> context = new HashMap<>();
        context.put(ScriptService.Constants.MESSAGE_PARAM, message);
        // The script reads and fills the processing result through the variable named "result".
        context.put(RESULT_PARAM, processingResult);
        return context;
    }
}

package ru.weldalix.core.server.script;

import ru.weldalix.common.shared.utils.IHyperlink;

/**
 * Форматтеры, доступные в скриптах, результатом которых является HTML
 */
public interface IFormattersWrapper
{
    /**
     * Экранирует символы HTML в тексте
     */
    ISafeHtmlWrapper escapeHtmlSymbols(String text);

    /**
     * Форматирует гиперссылку в виде HTML
     */
    ISafeHtmlWrapper formatHyperlinkAsHtml(IHyperlink hyperlink);

    /**
     * Форматирует длительность в миллисекундах в виде HTML
     */
    ISafeHtmlWrapper formatLongToTime(Long value, boolean roundUp);
}

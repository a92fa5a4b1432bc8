package ru.weldalix.core.server.common;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Проверка пустоты объекта
 */
@Component
public class EmptyHelper
{
    /**
     * Специальный интерфейс, который позволяет определить, является ли пустым данный класс.
     *
     * @param <T>
     */
    public interface EmptyChecker<T>
    {
        boolean isEmpty(T val);
    }
    
    /**
     * Проверки пустоты для классов со специальным представлением, по простому имени класса
     */
    @Inject
    Map<String, EmptyChecker<?>> checkers;
    
    /**
     * The bean name must equal the simple class name "Hyperlink", because isEmpty finds its
     * checkers by getSimpleName().
     */
    @Component("Hyperlink")
    public static class HyperlinkEmptyChecker implements EmptyChecker<Hyperlink>
    {
        @Override
        public boolean isEmpty(Hyperlink val)
        {
            // A hyperlink counts as empty if either its text or its URL is empty.
            return ObjectUtils.isEmpty(val.getText()) || ObjectUtils.isEmpty(val.getURL()); 
        }
    }
    
    /**
     * Проверка объект пустой или нет
     * 
     * @param value
     * @return true, если объект пустой
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public boolean isEmpty(Object value)
    {
        if (value == null)
        {
            return true;
        }
        // Keyed by simple class name, so a checker matches only that exact class, and same-named
        // classes in other packages share it. Subclasses fall back to ObjectUtils.
        EmptyChecker checker = checkers.get(value.getClass().getSimpleName());
        if (checker != null)
        {
            return checker.isEmpty(value);
        }
        return ObjectUtils.isEmpty(value);
    }

    /**
     * Проверка на rft(форматированн текст. Пустой он или нет
     * 
     * @param value RFT value
     * @return true, если объект rft пустой
     */
    public boolean isEmptyRFT(Object value)
    {
        if (isEmpty(value))
        {
            return true;
        }
        // Any non-empty value is cast to String here, so a non-string value throws
        // ClassCastException.
        String text = (String)value;
        
        
        // Detects an img tag by checking whether removing such tags shortens the text. For
        // example, "<img src=a>" shrinks to "", so the text counts as not empty.
        if (text.replaceAll("<\\s*img[^<>]*>", "").length() != text.length())
        {
            // картинки в тексте => тут уже не получится определить
            // по содержимому что оно "пустое".
            return false;
        }

        // удаляем все теги и неразрывные пробелы, затем проверяем, что остались только пробельные символы
        text = text.replaceAll("<[^<>]*>", "").replaceAll("&nbsp;", "").replaceAll("&nbsp", "");
        // For example, "<p>&nbsp; </p>" reduces to " " and is therefore empty.
        return StringUtilities.isEmptyTrim(text);
    }

}

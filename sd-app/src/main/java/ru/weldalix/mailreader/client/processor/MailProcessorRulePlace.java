package ru.weldalix.mailreader.client.processor;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Место браузера для работы с правилами разбора писем
 */
public class MailProcessorRulePlace extends AbstractPlace
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<MailProcessorRulePlace> implements PlaceTokenizer<MailProcessorRulePlace>
    {
        public Tokenizer()
        {
            // The token has a single string part, the rule code, and getPlace reads it back from
            // split.get(0).
            super(Arrays.asList(new AbstractPlaceTokenizer.Converter[] { STRING_CONVERTER }));
        }
        
        @Override
        protected MailProcessorRulePlace getPlace(List<Object> split)
        {
            return new MailProcessorRulePlace((String)split.get(0));
        }
    }
    
    //Префикс истории для навигации
    public final static String PLACE_PREFIX = "mail-processor";
    
    /**
     * transient means the rule is not kept in the place's serialized form; after navigation by
     * token getProcessorRule returns null.
     */
    private transient MailProcessorRule processor;
    private String code;
    
    /**
     * Конструктор по умолчанию
     */
    public MailProcessorRulePlace()
    {
        // Конструктор по умолчанию
    }
    
    @AssistedInject
    public MailProcessorRulePlace(@Assisted MailProcessorRule processor)
    {
        code = processor.getCode();
        this.processor = processor;
    }
    
    /**
     * Конструктор
     * @param code - код правила обработки письма
     */
    public MailProcessorRulePlace(String code)
    {
        this.code = code;
    }
    
    /**
     * Конструктор
     * @param code - код правила обработки письма
     * @param tab - вкладка
     */
    public MailProcessorRulePlace(String code, String tab)
    {
        setTab(tab);
        this.code = code;
    }

    /**
     * The parameter map, the code and the rule are copied, so the clone has the tab, the code and
     * the rule.
     */
    @Override
    public MailProcessorRulePlace cloneIt()
    {
        MailProcessorRulePlace clone = new MailProcessorRulePlace(code);
        clone.processor = processor;
        clone.setParameters(cloneParameters());
        return clone;
    }
    
    /**
     * Получение кода правила обработки письма
     * @return код правила обработки письма
     */
    public String getCode()
    {
        return code;
    }
    
    /**
     * Получение правила обработки письма
     * @return правила обработки письма
     */
    public MailProcessorRule getProcessorRule()
    {
        return processor;
    }
    
    /**
     * Получение вкладки
     * @return вкладка
     */
    public String getTab()
    {
        return getString("tab");
    }
    
    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }
    
    /**
     * Установка вкладки
     * @param tab вкладка
     */
    public void setTab(String tab)
    {
        put("tab", tab);
    }
    
    @Override
    public String toString()
    {
        // Shows the code and the tab only.
        return "MailProcessorRulePlace [code = " + code + " tab = " + getTab() + "]";
    }
    
    @Override
    protected Iterable<Object> getTokenParts()
    {
        return Arrays.<Object> asList(getCode());
    }
}

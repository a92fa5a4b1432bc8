/*
 * Maps a raw value to Boolean. With a configured true value, only an exact string match is true.
 * Otherwise Integer 1, "1" and "yes" in any case are true, and everything else goes to
 * Boolean.valueOf. The factory registers it by default for "bool" attributes.
 */
package ru.weldalix.advimport.server.engine.converters;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.BooleanConverter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Конвертер значений
 */
public class BooleanConverterBean extends ConverterBeanBase<Boolean>
{
    /**
     * Фабрика
     */
    @Component
    public static class Factory extends AbstractConverterBeanFactory<Boolean, BooleanConverter>
    {
        public Factory()
        {
            super(BooleanConverter.class, "bool");
        }

        @Override
        public Converter<Boolean> create(AttributeType type)
        {
            return new BooleanConverterBean(type);
        }

        @Override
        public Converter<Boolean> create(ConverterConfig conf)
        {
            return new BooleanConverterBean((BooleanConverter)conf);
        }
    }

    private static final Integer ONE_VALUE = Integer.valueOf(1);

    private String trueValue;

    /**
     * Конструктор
     * @param type тип атрибута
     */
    public BooleanConverterBean(@SuppressWarnings("unused") AttributeType type)
    {
    }

    /**
     * Конструктор
     * @param conf конфигурация
     */
    public BooleanConverterBean(BooleanConverter conf)
    {
        this.trueValue = conf.getTrueValue();
    }

    @Override
    public Boolean convert(Object obj, Item item)
    {
        if(null == obj)
            return null;
        String strValue = obj.toString();
        // With a true value configured, every other string is false, including "yes" or "true";
        // for example, trueValue "Y" makes "y" false because the match is case-sensitive.
        if(null != trueValue)
            return Boolean.valueOf(trueValue.equals(strValue));
        if(ONE_VALUE.equals(obj) || "yes".equalsIgnoreCase(strValue) || "1".equals(strValue))
            return Boolean.TRUE;
        // Boolean.valueOf is true only for "true" ignoring case, so "no", "0" or "2" all become
        // false.
        return Boolean.valueOf(strValue);
    }
}

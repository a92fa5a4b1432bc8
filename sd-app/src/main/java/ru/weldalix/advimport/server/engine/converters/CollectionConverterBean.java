/*
 * Converts a delimited string or a collection into a list by passing each element through a list
 * of element converters. The element converter configs come from a CollectionConverter config or,
 * for an attribute type, from one ObjectConverter built for the related metaclass. init must run
 * before convert: it resolves the delimiter through the import context and builds the converters
 * with the injected ConverterFactory.
 */
package ru.weldalix.advimport.server.engine.converters;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.CollectionConverter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.ObjectConverter;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Конвертор коллекции значений (значение должно быть вида 1,2,3 или 1#2#3)
 */
public class CollectionConverterBean extends ConverterBeanBase<Collection<?>>
{
    /**
     * Фабрика
     */
    @Component
    public static class Factory extends AbstractConverterBeanFactory<Collection<?>, CollectionConverter>
    {
        public Factory()
        {
            // Chosen by default for "boLinks" and "catalogItemSet" attributes.
            super(CollectionConverter.class, "boLinks", "catalogItemSet");
        }

        @Override
        public Converter<Collection<?>> create(AttributeType type)
        {
            return new CollectionConverterBean(type);
        }

        @Override
        public Converter<Collection<?>> create(ConverterConfig conf)
        {
            return new CollectionConverterBean((CollectionConverter)conf);
        }
    }

    /**
     * Фабрика конвертеров
     */
    @Inject
    ConverterFactory converterFactory;

    /**
     * Конфиги конвертеров
     */
    private List<ConverterConfig> converterConfs;

    /**
     * Разделитель
     */
    private String delimiter;

    /**
     * Конвертеры
     */
    private List<Converter> converters;

    /**
     * Конструктор
     * @param type тип аттрибута для которого создаем конвертер
     */
    public CollectionConverterBean(AttributeType type)
    {
        delimiter = ",";
        converterConfs = new ArrayList<>(1);
        ObjectConverter converter = new ObjectConverter();
        // The type is cast to ObjectAttributeType, so this constructor fits only object-link
        // attributes that have a related metaclass.
        converter.setMetaClass(((ObjectAttributeType)type.cast()).getRelatedMetaClass()
                .toString());
        boolean isCatalog = "catalogItemSet".equals(type.getCode());
        // Catalog items are looked up by their code, while other linked objects are looked up by
        // UUID.
        converter.setAttribute(isCatalog ? "code" : "UUID");
        converterConfs.add(converter);
    }

    /**
     * Конструктор
     * @param conf конфигурация конвертера
     */
    public CollectionConverterBean(CollectionConverter conf)
    {
        delimiter = conf.getDelimiter();
        converterConfs = conf.getConvertors();
    }

    @Override
    public Collection<?> convert(Object obj, Item item)
    {
        if(null == obj)
            return null;
        // Если пришла строка, распарсим ее csv-ридером
        if(obj instanceof String)
        {
            StringReader reader = new StringReader((String)obj);
            // Only the first character of the delimiter is used, so "#;" splits on '#'. CSVReader
            // also honours quotes, so a,"b,c" gives two values.
            CSVReader csvReader = new CSVReader(reader, delimiter.charAt(0));
            try
            {
                // Only the first CSV record is read, so text after a line break is ignored. When
                // there is no record, the result is null.
                String[] next = csvReader.readNext();
                if(null == next)
                    return null;
                obj = Arrays.asList(next);
            }
            catch(IOException e)
            {
                throw new AdvImportException(e);
            }
        }
        // Values that are neither strings nor collections are rejected; a single Integer, for
        // example, throws.
        if(!(obj instanceof Collection))
            throw new AdvImportException("Unsupported value: "+obj);

        Collection rawValues = (Collection)obj;
        Collection result = new ArrayList(rawValues.size());
        for(Object rawValue : rawValues)
        {
            // Every converter is applied to every element, and each non-null result is added. With
            // two converters, one raw value can give zero, one or two entries, and unmatched
            // values drop out without error.
            for(Converter<IUUIDIdentifiable> conv : converters)
            {
                Object converted = conv.convert(rawValue, item);
                if(null != converted)
                    result.add(converted);
            }
        }
        return result;
    }

    @Override
    public void init(ImportContext ctx)
    {
        // The delimiter may be an expression and is resolved here once for the import context.
        delimiter = ctx.evaluate(delimiter);
        converters = new ArrayList<>(converterConfs.size());
        for(ConverterConfig convCfg : converterConfs)
            converters.add(converterFactory.get(ctx, convCfg));
    }
}

/*
 * Resolves a value to an object by trying a list of configured converters in order and returning
 * the first non-null result. init builds those converters from the config through the injected
 * ConverterFactory, so it must run before convert. validate reports an empty list and validates
 * each nested config through the same factory.
 */
package ru.weldalix.advimport.server.engine.converters;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ComplexObjectConverter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Конвертер объекта по комплексному условию
 */
public class ComplexObjectConverterBean extends ConverterBeanBase<IUUIDIdentifiable>
{
    /**
     * Фабрика
     */
    @Component
    public static class Factory extends AbstractConverterBeanFactory<IUUIDIdentifiable, ComplexObjectConverter>
    {
        public Factory()
        {
            super(ComplexObjectConverter.class);
        }

        @Override
        public Converter<IUUIDIdentifiable> create(AttributeType type)
        {
            // This converter can only be built from a ComplexObjectConverter config; the factory
            // also lists no attribute types, so this path is not chosen by type.
            throw new UnsupportedOperationException();
        }

        @Override
        public Converter<IUUIDIdentifiable> create(ConverterConfig conf)
        {
            return new ComplexObjectConverterBean((ComplexObjectConverter)conf);
        }
    }

    @Inject
    ConverterFactory convertorFactory;

    private ComplexObjectConverter conf;

    private List<Converter<IUUIDIdentifiable>> convertors;

    /**
     * Конструктор
     * @param conf конфиг
     */
    public ComplexObjectConverterBean(ComplexObjectConverter conf)
    {
        this.conf = conf;
    }

    @Override
    public IUUIDIdentifiable convert(Object obj, Item item)
    {
        // Order matters: once a converter returns an object, the later converters are not called
        // for that value.
        for(Converter<IUUIDIdentifiable> conv : convertors)
        {
            IUUIDIdentifiable result = conv.convert(obj, item);
            if(null != result)
                return result;
        }
        // Null when no converter finds anything, which is also the result for an empty list.
        return null;
    }

    @Override
    public void init(ImportContext ctx)
    {
        convertors = new ArrayList<>(conf.getConvertors()
                .size());
        // The unchecked cast assumes each nested config yields a converter that produces objects.
        for(ConverterConfig convCfg : conf.getConvertors())
            convertors.add((Converter<IUUIDIdentifiable>)convertorFactory.get(ctx, convCfg));
    }

    @Override
    public void validate(ValidationContext ctx, ImportContext importCtx)
    {
        // An empty converter list is reported as a validation error that names the class.
        ctx.assertFalse(conf.getConvertors()
                .isEmpty(), "advimport.validation.complexConverterEmpty", ctx.getClassName());
        for(ConverterConfig conerter : conf.getConvertors())
            convertorFactory.validate(ctx, importCtx, conerter);
    }
}

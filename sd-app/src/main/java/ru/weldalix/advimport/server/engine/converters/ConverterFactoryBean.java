/*
 * Picks a converter for an attribute type or a config by asking every Converter.Factory bean from
 * the Spring context, in the order the context returns them, and using the first that accepts. The
 * created converter is autowired and then initialized before it is returned. If no factory
 * accepts, a warning is logged and a shared pass-through converter is returned.
 */
package ru.weldalix.advimport.server.engine.converters;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Реализация по-умолчанию Фабрики конвертеров
 */
@Component
public class ConverterFactoryBean implements ConverterFactory
{

    private final static Logger LOG = LoggerFactory.getLogger(ConverterFactoryBean.class);

    /**
     * Конвертер который ничего не конвертирует
     */
    private static final Converter<?> SELF_CONVERTER = new ConverterBeanBase<Object>()
    {
        // Do nothing
    };

    /**
     * Контекст спринга
     */
    @Inject
    SpringContext springContext;

    @SuppressWarnings("unchecked")
    @Override
    public Converter<?> get(ImportContext ctx, AttributeType type)
    {
        for(@SuppressWarnings("rawtypes")
        Converter.Factory f : springContext.getBeans(Converter.Factory.class)
                .values())
        {
            if(f.canConvert(type))
            {
                // The first accepting factory wins, so when factories overlap the result depends
                // on bean order.
                return init(ctx, f.create(type));
            }
        }
        LOG.warn("Can't find convertor for type '{}'", type.getCode());
        // The shared pass-through instance is never autowired or initialized, which
        // ConverterBeanBase does not need.
        return SELF_CONVERTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Converter<?> get(ImportContext ctx, ConverterConfig conf)
    {
        for(@SuppressWarnings("rawtypes")
        Converter.Factory f : springContext.getBeans(Converter.Factory.class)
                .values())
        {
            if(f.canConvert(conf))
            {
                return init(ctx, f.create(conf));
            }
        }
        LOG.warn("Can't find convertor for {}", conf.getClass()
                .getSimpleName());
        return SELF_CONVERTER;
    }

    /**
     * Инициализация конвертора
     * @param ctx контекст импорта
     * @param cnv конвертор
     * @return конвертер
     */
    @SuppressWarnings("unchecked")
    public Converter init(ImportContext ctx, Converter cnv)
    {
        // Autowiring must come before init, because init methods use injected fields such as
        // ConverterFactory.
        springContext.autowireBean(cnv);
        cnv.init(ctx);
        return cnv;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, ConverterConfig conf)
    {
        for(Converter.Factory f : springContext.getBeans(Converter.Factory.class)
                .values())
        {
            // Unlike get, the converter of every accepting factory is validated, not only the
            // first. Converters are autowired but not initialized before validate, and a config
            // that no factory accepts passes without any message.
            if(f.canConvert(conf))
            {
                Converter cnv = f.create(conf);
                springContext.autowireBean(cnv);
                cnv.validate(vctx, ctx);
            }
        }
    }
}

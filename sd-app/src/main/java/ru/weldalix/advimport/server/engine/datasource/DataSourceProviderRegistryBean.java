package ru.weldalix.advimport.server.engine.datasource;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;
import ru.weldalix.core.server.SpringContext;

/**
 * Простая реализация {@link DataSourceProviderRegistry}. Подразумевается
 * реализация на spring-beans вида SourceNameProvider,
 * где SourceName - имя класса источника, например, LdapDataSourceProvider будет
 * обрабатывать источник LdapDataSource.
 * 
 * Это самый простой вариант, который можно смоделировать на конвенции вместо 
 * конфигурации.
 * 
 * Не стоит усложнять, если не требуется.
 */
@Component
public class DataSourceProviderRegistryBean implements DataSourceProviderRegistry
{
    @Inject
    SpringContext springContext;
    
    @Override
    public <T extends AbstractDataSource> DataSourceProvider<T> create(ImportContext ctx, T config)
    {
        // The provider is looked up by naming convention before start, so a missing bean fails
        // here and nothing needs stopping.
        DataSourceProvider<T> bean = getBean(config);
        
        try
        {
            // Only AdvImportException triggers stop; any other runtime exception from start leaves
            // the provider unstopped and propagates as is.
            bean.start(ctx, config);
        }
        catch (AdvImportException e)
        {
            // при прокидывании ошибки провайдер необходимо остановить,
            // чтобы не потекли ресурсы
            bean.stop();
            throw e;
        }
        
        return bean;
    }

    @Override
    public <T extends AbstractDataSource> void validate(ValidationContext vctx, ImportContext ctx, T dataSource)
    {
        getBean(dataSource).validate(ctx, dataSource, vctx);
    }

    private <T extends AbstractDataSource> DataSourceProvider<T> getBean(T config)
    {
        // Provider bean name is the config class simple name plus "Provider", e.g. LdapDataSource
        // maps to bean "LdapDataSourceProvider"; renaming either side breaks the lookup.
        String providerName = config.getClass().getSimpleName() + "Provider";
        // Unchecked cast: a bean under that name with a different config type fails only when its
        // methods are called.
        return (DataSourceProvider<T>)springContext.getBean(providerName);
    }

}

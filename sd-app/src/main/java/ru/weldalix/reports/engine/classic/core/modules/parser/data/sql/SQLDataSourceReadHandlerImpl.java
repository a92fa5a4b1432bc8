/*
 * Prototype-scoped Spring component that makes the SQL data source read handler take its data
 * factory from the Spring context. Each parsed data source is therefore given the
 * SQLReportDataFactoryImpl bean with its injected dependencies, rather than a factory built by
 * hand.
 */
package ru.weldalix.reports.engine.classic.core.modules.parser.data.sql;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactory;
import ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactoryImpl;

@Component
@Scope(value = "prototype")
public class SQLDataSourceReadHandlerImpl extends SQLDataSourceReadHandler
{

    @Inject
    SpringContext context;

    @Override
    protected SQLReportDataFactory createDataFactory()
    {
        return context.getBean(SQLReportDataFactoryImpl.class);
    }

}

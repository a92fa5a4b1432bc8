/*
 * Defines the admin ginjector built from AdminGinModule. It exposes the admin initializer and a
 * factory for text columns keyed by attribute path.
 */
package ru.weldalix.admin.client;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.MGinjector;

/**
 * Интерфейс GIN-инжектор для административного приложения
 */
@GinModules( AdminGinModule.class)
public interface AdminGinjector extends MGinjector
{
    AdminInitializer adminInitializer();

    interface TextPropertyColumnFactory
    {
        /**
         * Its implementation is the assisted factory in AdminGinModule, which returns a
         * TextPropertyColumn.
         */
        Column<DtObject, String> create(String attributeFqn);
    }
}

package ru.weldalix.dynaform.client.content;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Модуль GIN presenter'а для работы с динаформами
 */
public class DynaformContentGinModule
        extends AbstractGinModule
{
    /**
     * Фабрика для создания экземпляров {@link SelectScCaseDynaFormPart} с параметрами, переданными при создании, и с зависимостями,
     * устанавливаемыми через Gin (используется в Guice AssistedInject Extension).
     */
    public interface SelectScCaseDynaFormPartFactory
    {
        /**
         * Создание выпадающих списков ввода типа кейса
         * 
         * @param display
         *            - виджет (отображение)
         * @param context
         *            - контекст
         * @param validation
         *            - обработчик валидации
         * @param possibleCases
         *            - список возможных кейсов
         * @param properties
         *            - настройки
         * @return {@link SelectScCaseDynaFormPart}
         */
        SelectScCaseDynaFormPart create(@Assisted("display") HasProperties display, @Assisted("context") FormContext context,
                        @Assisted("validation") Processor validation, @Assisted("possibleCases") Iterable<MetaClassLite> possibleCases,
                        @Assisted("properties") IProperties properties);
    }

    @Override
    protected void configure()
    {
        // Binds the assisted factory so the form part gets its five named @Assisted arguments from
        // the caller and the rest from Gin.
        install(Gin.install(new TypeLiteral<SelectScCaseDynaFormPartFactory>()
        {},
                new TypeLiteral<SelectScCaseDynaFormPart>()
                {}, new TypeLiteral<SelectScCaseDynaFormPart>()
                {}));
        // Factory for drag-and-drop controllers over DynaContext; the generic type literals are
        // needed because erased generics cannot be bound directly.
        install(
                new GinFactoryModuleBuilder()
                        .implement(
                                new TypeLiteral<ToolDNDController<DynaContext>>()
                                {},
                                new TypeLiteral<ToolDNDControllerOperatorImpl<DynaContext>>()
                                {})
                        .build(new TypeLiteral<ToolDNDControllerFactory<DynaContext>>()
                        {}));
    }
}

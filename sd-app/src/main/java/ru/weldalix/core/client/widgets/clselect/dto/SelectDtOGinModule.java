package ru.weldalix.core.client.widgets.clselect.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.utils.AttrDtOAsyncDataProvider;
import ru.weldalix.core.client.widgets.select.AgreementServiceListDataProvider;
import ru.weldalix.core.client.widgets.select.AgreementServiceTreeListDataProvider;
import ru.weldalix.core.client.widgets.select.SelectResponsibleListDataProvider;

/**
 * Модуль привязок GIN для провайдеров данных выбора
 */
public class SelectDtOGinModule extends AbstractGinModule
{
    /**
     * Фабрика для создания провайдера данных атрибутов и объектов
     * 
     */
    public interface AttrDtOAsyncDataProviderFactory
    {
        /**
         * Создание провайдера данных атрибутов и объектов
         * 
         * @param pContext контекст презентации
         * @param pSelectWidgetContext дополнительный контекст
         */
        AttrDtOAsyncDataProvider create(PresentationContext pContext, @Assisted SelectWidgetContext pSelectWidgetContext);
    }
    
    /**
     * Фабрика для создания провайдера данных для списка ответственных
     * 
     */
    public interface SelectResponsibleListDataProviderFactory
    {
        /**
         * Создание провайдера данных для списка ответственных
         * 
         * @param pContext контекст презентации
         */
        SelectResponsibleListDataProvider create(PresentationContext pContext);
    }
    
    /**
     * Фабрика для создания провайдера данных для списка сервисов
     * 
     */
    public interface AgreementServiceListDataProviderFactory
    {
        /**
         * Создание провайдера данных для списка сервисов
         * 
         * @param pContext контекст сервиса
         */
        AgreementServiceListDataProvider create(AgreementServiceContext pContext);
    }
    
    /**
     * Фабрика для создания провайдера данных для дерева сервисов
     * 
     */
    public interface AgreementServiceTreeListDataProviderFactory
    {
        /**
         * Создание провайдера данных для дерева сервисов
         * 
         * @param pContext контекст сервиса
         */
        AgreementServiceTreeListDataProvider create(AgreementServiceContext pContext);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void configure() 
    {
        // The factory returns the concrete provider type, so binding it as AbstractDataProvider
        // only tells GIN which class to construct behind the create method.
        install(new GinFactoryModuleBuilder().implement(AbstractDataProvider.class, AttrDtOAsyncDataProvider.class)
                .build(AttrDtOAsyncDataProviderFactory.class));
        // Here the provider is bound to itself because the factory's return type is already the
        // concrete class.
        install(new GinFactoryModuleBuilder()
                .implement(SelectResponsibleListDataProvider.class, SelectResponsibleListDataProvider.class)
                .build(SelectResponsibleListDataProviderFactory.class));
        // Each factory gets its own builder so every create method resolves to exactly one
        // implementation.
        install(new GinFactoryModuleBuilder()
                .implement(AbstractDataProvider.class, AgreementServiceListDataProvider.class)
                .build(AgreementServiceListDataProviderFactory.class));
        // The tree provider uses the same AgreementServiceContext parameter as the list provider
        // but a separate factory, so both can be injected side by side.
        install(new GinFactoryModuleBuilder()
                .implement(AbstractDataProvider.class, AgreementServiceTreeListDataProvider.class)
                .build(AgreementServiceTreeListDataProviderFactory.class));
    }

}

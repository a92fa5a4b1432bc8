package ru.weldalix.core.client.widgets.properties.container;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;

/**
 * Интерфейс инжектора для представления контейнера свойств.
 *
 */
@GinModules(PropertiesEngineGinModule.class)
public interface PropertiesEngineGinjector extends Ginjector
{
    /**
     * Ключ процессора валидации по умолчанию в карте процессоров валидации.
     */
    final static String DEFAULT_VALIDATION_PROCESSOR = "defaultValidationProcessor";

    /**
     * Фабрика презентеров контейнера свойств
     */
    interface PropertyContainerPresenterFactory
    {
        /**
         * Создание презентера для контейнера свойств
         *
         * @param propertyCodes
         *            — коды свойств, которые будут включены в контейнер
         * @param dialog
         *            — диалог, в котором находятся свойства
         * @param abstractPropertyControllerFactory
         *            — фабрика контроллеров дочерних свойств
         * @param bindingProcess
         *            — операции на которые будет реагировать контейнер свойств
         * @param refreshProcess
         *            — операции, после которых контейнер свойств будет в необходимом виде
         * @param contextProperties
         *            — контекстные значения
         * @param propertyValues
         *            — значения свойств
         * @param afterBindHandler
         *            — хандлер, срабатывающий после того, как все дочерние свойства «привязаны» к контейнеру
         * @param validationProcessors
         *            — карта процессоров валидации
         * @return экземпляр presenter'а для контейнера свойств
         */
        public PropertyContainerPresenter create(@Assisted("props") List<String> propertyCodes,
                PropertyDialogDisplay dialog, PropertyControllerFactory<?, ?> abstractPropertyControllerFactory,
                @Assisted("binding") ProcessDescriptor bindingProcess,
                @Assisted("refresh") ProcessDescriptor refreshProcess,
                @Assisted("contextProps") IProperties contextProperties, @Assisted("propertyValues") IProperties propertyValues,
                PropertyContainerAfterBindHandler afterBindHandler,
                Map<String, Processor> validationProcessors);

        /**
         * Создание «простого» контейнера свойств
         *
         * @param propertyCodes
         *            — коды свойств, которые будут включены в контейнер
         * @param dialog
         *            — диалог, в котором находятся свойства
         * @param abstractPropertyControllerFactory
         *            — фабрика контроллеров дочерних свойств
         * @param contextProperties
         *            — контекстные значения
         * @param propertyValues
         *            — значения свойств
         * @param validationProcessor
         *            — процессор валидации
         * @return экземпляр presenter'а для контейнера свойств
         */
        public PropertyContainerPresenter createSimple(@Assisted("props") List<String> propertyCodes,
                PropertyDialogDisplay dialog, PropertyControllerFactory<?, ?> abstractPropertyControllerFactory,
                @Assisted("contextProps") IProperties contextProperties, @Assisted("propertyValues") IProperties propertyValues,
                @Nullable Processor validationProcessor);

        /**
         * Создание «простого» контейнера свойств с заданным хандлером после бинда
         */
        public PropertyContainerPresenter createSimple(@Assisted("props") List<String> propertyCodes,
                PropertyDialogDisplay dialog, PropertyControllerFactory<?, ?> abstractPropertyControllerFactory,
                @Assisted("contextProps") IProperties contextProperties, @Assisted("propertyValues") IProperties propertyValues,
                PropertyContainerAfterBindHandler afterBindHandler, Processor validationProcessor);
    }
}

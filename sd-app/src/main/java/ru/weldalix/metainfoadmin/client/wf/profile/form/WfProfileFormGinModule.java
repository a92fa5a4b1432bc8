/*
 * Wires the workflow profile add and edit forms into the generic object-form framework through
 * Gin. Both variants share the constants, place factory, controller factory, parameter descriptors
 * and save action; only the edit form gets a value initializer and an after-bind handler. The
 * nested interfaces hold the string keys that all these classes use to read and write form and
 * context values.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormsGinModule;
import ru.weldalix.metainfoadmin.client.wf.profile.form.props.WfProfileFormPropertiesGinModule;

/**
 * Gin модуль для формы профиля бизнес-процесса.
 *
 */
public class WfProfileFormGinModule extends AbstractGinModule
{
    /**
     * Коды свойств формы профиля.
     */
    public interface WfProfileFormPropertyCode
    {
        /**
         * These keys are shared by the constants list, both registration factories, the
         * initializer and the action factory, so changing a value here changes them all at once.
         */
        String TITLE = "title";
        String DESCRIPTION = "description";
        String MASTER = "master";
        String SLAVE = "slave";
        String DISCONNECTING_STATE = "disconnectingState";
     }
    /**
     * Код контекстных свойств формы профиля.
     */
    public interface WfProfileFormContextPropertyCode
    {
        /**
         * FOLDER is written by the edit initializer but is not read by the action factory.
         */
        String FOLDER = "folder";
        String CODE = "code";
        String ATTRIBUTES = "attributes";
        String EDITABLE = "editable";
        String ENABLED = "enabled";
     }
    
    /**
     * Метод конфигурации gin модуля. Задает реализации для интерфейсов константы, фабрики для 
     * свойств формы, сами свойства и т.д.
     */
    protected void configure()
    {
        install(new WfProfileFormPropertiesGinModule());

        // One builder keyed by WfProfile.class collects the shared bindings first, then per-form
        // settings.
        ObjectFormsGinModule<WfProfile> m = new ObjectFormsGinModule<>(WfProfile.class);
        m.setConstants(WfProfileFormConstants.class)
         .setPlaceFactory(WfProfilePlaceFactory.class)
         .setPropertyControllerFactory(WfProfileFormPropertyControllerFactoryImpl.class)
         .setPropertyParametersDescriptorFactory(WfProfileFormPropertyParametersDescriptorFactoryImpl.class)
         .setActionFactory(WfProfileFormActionFactory.class);

        // The add form sets only its messages, so its fields are not prefilled and no master/slave
        // lock is applied.
        m.forAddForm().setMessages(WfProfileFormMessagesAdd.class);

        m.forEditForm().setMessages(WfProfileFormMessagesEdit.class)
         .setPropertyInitializer(WfProfileFormEditValuesInitializerImpl.class)
         .setAfterBindHandler(WfProfileFormAfterBindHandlerEditImpl.class);

        // The builder is installed only after both form variants are configured.
        install(m);
    }
}

/*
 * Wires every component of the folder forms into the injector. configure first installs the
 * bindings shared by all folder forms: the property codes and the code validator delegate. It then
 * installs one CatalogItemFormGinModule for each of the add, edit and copy forms. Each
 * form-specific module pairs FolderItemFormContext with one form type and binds that form's
 * controller factory, map converter, messages, parent bind delegate and descriptor factory. The
 * three form modules differ only in a few places, noted on each method.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyValuesProviderWithCatalogItemImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormContextGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.CatalogItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.converters.FolderItemFormPropertyMapConverterImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.messages.FolderItemFormMessagesAdd;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.messages.FolderItemFormMessagesCopy;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.messages.FolderItemFormMessagesEdit;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.parent.FolderItemParentPropertyBindDelegateAddImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.parent.FolderItemParentPropertyBindDelegateEditImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.parent.FolderItemParentPropertyBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.validation.FolderItemFormCodePropertyValidatorDelegate;

/**
 * Гин модуль, содержащий описание биндингов для инъекции компонентов связанных с формами для папки.
 */
public class FolderItemFormGinModule extends AbstractGinModule
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        // These bindings do not depend on the form type. Each TypeLiteral is written as an
        // anonymous subclass so that its full generic type argument survives erasure and can be
        // read by the injector.
        install(CatalogItemFormContextGinModule.create(FolderItemFormContext.class)
                .setConstants(new TypeLiteral<FolderItemFormConstants>()
                {
                })
                .setCodePropertyValidatorDelegate(new TypeLiteral<FolderItemFormCodePropertyValidatorDelegate>()
                {
                }));

        // Each call installs a separate module keyed by the same context class but a different
        // form type, so the three forms receive independent component sets.
        bindFormAdd();
        bindFormEdit();
        bindFormCopy();
    }

    /**
     * Инъекция для формы создания папки
     */
    private void bindFormAdd()
    {
        // Add form. Unlike edit and copy, it binds no property values provider. Unlike edit, it
        // binds no after-bind handler. Parent binding uses an add-specific delegate class.
        install(CatalogItemFormGinModule.create(FolderItemFormContext.class, ObjectFormAdd.class)
                .setPropertControllerFactory(new TypeLiteral<FolderItemFormPropertyControllerFactoryImpl<ObjectFormAdd>>()
                {
                })
                .setMapConverter(new TypeLiteral<FolderItemFormPropertyMapConverterImpl<ObjectFormAdd>>()
                {
                })
                .setMessages(new TypeLiteral<FolderItemFormMessagesAdd>()
                {
                })
                .setParentBindDelegate(new TypeLiteral<FolderItemParentPropertyBindDelegateAddImpl>()
                {
                })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<FolderItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
                        {
                        }));
    }

    /**
     * Инъекция для формы копирования папки
     */
    private void bindFormCopy()
    {
        // Copy form. It shares the edit form's values provider but binds no after-bind handler.
        // For the parent property it uses the generic FolderItemParentPropertyBindDelegateImpl,
        // typed by ObjectFormCopy, rather than a dedicated class.
        install(CatalogItemFormGinModule.create(FolderItemFormContext.class, ObjectFormCopy.class)
                .setPropertControllerFactory(
                        new TypeLiteral<FolderItemFormPropertyControllerFactoryImpl<ObjectFormCopy>>()
                        {
                        })
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<FolderItemFormContext, ObjectFormCopy>>()
                        {
                        })
                .setMapConverter(
                        new TypeLiteral<FolderItemFormPropertyMapConverterImpl<ObjectFormCopy>>()
                        {
                        })
                .setMessages(new TypeLiteral<FolderItemFormMessagesCopy>()
                {
                })
                .setParentBindDelegate(new TypeLiteral<FolderItemParentPropertyBindDelegateImpl<ObjectFormCopy>>()
                {
                })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<FolderItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormCopy>>()
                        {
                        }));
    }

    /**
     * Инъекция для формы редактирования папки
     */
    private void bindFormEdit()
    {
        // Edit form. It is the only one of the three that binds an after-bind handler. The
        // controller factory, converter and descriptor factory are the same generic folder classes
        // as in the other forms, with ObjectFormEdit as the type argument.
        install(CatalogItemFormGinModule.create(FolderItemFormContext.class, ObjectFormEdit.class)
                .setPropertControllerFactory(
                        new TypeLiteral<FolderItemFormPropertyControllerFactoryImpl<ObjectFormEdit>>()
                        {
                        })
                .setPropertyValuesProvider(
                        new TypeLiteral<CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<FolderItemFormContext, ObjectFormEdit>>()
                        {
                        })
                .setAfterBindHandler(new TypeLiteral<CatalogItemFormPropertyAfterBindHandlerEditImpl<FolderItemFormContext>>()
                {
                })
                .setMapConverter(
                        new TypeLiteral<FolderItemFormPropertyMapConverterImpl<ObjectFormEdit>>()
                        {
                        })
                .setMessages(new TypeLiteral<FolderItemFormMessagesEdit>()
                {
                })
                .setParentBindDelegate(new TypeLiteral<FolderItemParentPropertyBindDelegateEditImpl>()
                {
                })
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<FolderItemFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
                        {
                        }));
    }
}

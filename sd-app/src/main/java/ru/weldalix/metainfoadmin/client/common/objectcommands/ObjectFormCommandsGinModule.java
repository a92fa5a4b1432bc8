/*
 * Wires the add, edit and delete commands for one value type. The constructor prepares command
 * modules for ObjectFormAdd and ObjectFormEdit. The three setters store implementation classes for
 * the delete action factory, the messages and the next-place provider, and return this so calls
 * can be chained. configure installs both command modules and then binds each generic interface,
 * parameterized by the value class, as a singleton. configure reads the fields the setters fill,
 * so every setter must be called before the module is installed.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.GoToPlaceAfterFinished;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteActionFactory;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteCallback;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteCallbackGoToPlace;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteCallbackRefresh;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteNextPlaceProvider;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.RefreshAfterFinished;

public class ObjectFormCommandsGinModule<V extends IHasTitle> extends AbstractGinModule
{
    private final Class<V> valueClass;
    private final ObjectFormCommandGinModule<ObjectFormAdd, V> addCommandModule;
    private final ObjectFormCommandGinModule<ObjectFormEdit, V> editCommandModule;

    /**
     * These stay null until their setter runs; configure binds to whatever value is stored at that
     * point.
     */
    private TypeLiteral<? extends ObjectDeleteActionFactory<V>> deleteActionFactory;
    private TypeLiteral<? extends ObjectMessages<V>> objectMessages;
    private TypeLiteral<? extends ObjectDeleteNextPlaceProvider<V>> nextPlaceProvider;

    public ObjectFormCommandsGinModule(Class<V> valueClass)
    {
        this.valueClass = valueClass;
        this.addCommandModule = new ObjectFormCommandGinModule<ObjectFormAdd, V>(ObjectFormAdd.class, valueClass);
        this.editCommandModule = new ObjectFormCommandGinModule<ObjectFormEdit, V>(ObjectFormEdit.class, valueClass);
    }

    /**
     * Устанавливает фабрику экшена удаления.
     */
    public ObjectFormCommandsGinModule<V> setDeleteActionFactory(
            Class<? extends ObjectDeleteActionFactory<V>> deleteActionFactory)
    {
        // TypeLiteral.get wraps the raw class in the literal form that to() takes, matching the
        // generic keys built in configure.
        this.deleteActionFactory = TypeLiteral.get(deleteActionFactory);
        return this;
    }

    /**
     * Устанавливает провайдер для перехода на другую страничку после удаления.
     */
    public ObjectFormCommandsGinModule<V> setNextPlaceProvider(
            Class<? extends ObjectDeleteNextPlaceProvider<V>> nextPlaceProvider)
    {
        this.nextPlaceProvider = TypeLiteral.get(nextPlaceProvider);
        return this;
    }

    /**
     * Устанавливает сообщения для диалоговых окон.
     */
    public ObjectFormCommandsGinModule<V> setObjectMessages(Class<? extends ObjectMessages<V>> objectMessages)
    {
        this.objectMessages = TypeLiteral.get(objectMessages);
        return this;
    }

    @Override
    protected void configure()
    {
        install(this.addCommandModule);
        install(this.editCommandModule);

        // Singleton scope gives one delete action factory, and likewise one of each binding below,
        // per value type for the whole injector.
        bind((Gin.<ObjectDeleteActionFactory<V>> parameterizedTypeLiteral(ObjectDeleteActionFactory.class, this.valueClass))).to(this.deleteActionFactory).in(
                Singleton.class);

        bind((Gin.<ObjectMessages<V>> parameterizedTypeLiteral(ObjectMessages.class, this.valueClass))).to(this.objectMessages).in(Singleton.class);

        // The two callback bindings share an interface and differ only in the marker type. A
        // delete command parameterized with GoToPlaceAfterFinished receives the navigating
        // callback, and one parameterized with RefreshAfterFinished receives the event-firing
        // callback.
        bind(
                (Gin.<ObjectDeleteCallback<V, GoToPlaceAfterFinished>> parameterizedTypeLiteral(ObjectDeleteCallback.class,
                        this.valueClass,
                        GoToPlaceAfterFinished.class)))
                .to(
                        (Gin.<ObjectDeleteCallbackGoToPlace<V>> parameterizedTypeLiteral(ObjectDeleteCallbackGoToPlace.class, this.valueClass)))
                .in(Singleton.class);

        bind(
                (Gin.<ObjectDeleteCallback<V, RefreshAfterFinished>> parameterizedTypeLiteral(ObjectDeleteCallback.class,
                        this.valueClass,
                        RefreshAfterFinished.class)))
                .to(
                        (Gin.<ObjectDeleteCallbackRefresh<V>> parameterizedTypeLiteral(ObjectDeleteCallbackRefresh.class, this.valueClass)))
                .in(Singleton.class);

        // The go-to-place callback requires this binding, because its constructor asks for this
        // provider.
        bind((Gin.<ObjectDeleteNextPlaceProvider<V>> parameterizedTypeLiteral(ObjectDeleteNextPlaceProvider.class, this.valueClass))).to(
                this.nextPlaceProvider).in(Singleton.class);
    }
}

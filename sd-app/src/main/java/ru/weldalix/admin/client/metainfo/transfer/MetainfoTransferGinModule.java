package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;

import ru.weldalix.admin.client.metainfo.transfer.tree.MetainfoTreeGinModule;

/**
 * Configures injection for the transfer screen: binds the presenter, builds the assisted factory
 * for TransferClickHandler and adds the bindings of the tree module.
 */
public class MetainfoTransferGinModule extends AbstractGinModule
{
    public interface TransferClickHandlerFactory
    {
        public TransferClickHandler create(@Assisted("beanName") String beanName,
                @Nullable @Assisted("message") String message, MetainfoTransferDisplay display);
    }

    @Override
    protected void configure()
    {
        bind(MetainfoTransferPresenter.class);

        install(new GinFactoryModuleBuilder()
                .implement(TransferClickHandler.class, TransferClickHandler.class)
                .build(TransferClickHandlerFactory.class));

        install(new MetainfoTreeGinModule());
    }
}

/*
 * Maps each supported component class to a provider of its presenter, so each get call returns
 * whatever that provider supplies. The constructor fixes five pairs: Publisher, Tab, PropertyList,
 * TableList and Form. Lookups use the component's exact runtime class, so a subclass of a
 * registered type finds no entry.
 */
package ru.weldalix.guic.client.factory;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.guic.client.components.FormPresenter;
import ru.weldalix.guic.client.components.IComponentPresenter;
import ru.weldalix.guic.client.components.PropertyListPresenter;
import ru.weldalix.guic.client.components.PublisherPresenter;
import ru.weldalix.guic.client.components.TabPresenter;
import ru.weldalix.guic.client.components.tablelist.TableListPresenter;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.components.PropertyList;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.components.Tab;
import ru.weldalix.guic.shared.components.TableList;

@Singleton
public class ComponentPresenterRegistryImpl implements ComponentPresenterRegistry
{
    private Map<Class<? extends ComponentBase>, Provider<? extends IComponentPresenter>> registry = Maps.newHashMap();

    @Inject
    public ComponentPresenterRegistryImpl(Provider<PublisherPresenter> publisherProvider,
            Provider<TabPresenter> tabProvider, Provider<PropertyListPresenter> propertyListProvider,
            Provider<TableListPresenter> advlistProvider, Provider<FormPresenter> formProvider)
    {
        registry.put(Publisher.class, publisherProvider);
        registry.put(Tab.class, tabProvider);
        registry.put(PropertyList.class, propertyListProvider);
        registry.put(TableList.class, advlistProvider);
        registry.put(Form.class, formProvider);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <P extends IComponentPresenter> P get(ComponentBase component)
    {
        // The cast is unchecked, so the presenter type the caller expects must match what this
        // class's provider builds. Otherwise a ClassCastException surfaces at the caller's
        // assignment.
        P presenter = (P)registry.get(component.getClass()).get();
        Preconditions.checkNotNull(presenter);
        return presenter;
    }

    @Override
    public <C extends ComponentBase> boolean hasPresenter(C component)
    {
        // Lets callers check before calling get, which assumes a provider exists for the exact
        // class.
        return registry.containsKey(component.getClass());
    }
}

/*
 * Wires the toolbar's dependency-injection graph. It binds the action-handler and tool registries
 * and ToolBarUtils as single shared instances. It binds the raw MultiImageFactory and a set of
 * parameterized MultiImageFactory keys, each to MultiImageFactoryImpl with the same type argument.
 * It also installs assisted-inject factories that create plain and pushable button displays. GIN
 * runs configure once while building the injector, and every presenter that injects one of these
 * keys gets the implementation mapped here.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.adapter.IValueAdapter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Needed because binding the raw MultiImageFactory type produces unchecked warnings.
 */
@SuppressWarnings("unchecked")
public class ToolBarGinModule extends AbstractGinModule
{
    /**
     * Each key may be bound only once, so binding a type that is already listed here makes
     * injector creation fail.
     */
    @Override
    protected void configure()
    {
        // Registries are singletons, so handlers registered anywhere are seen by every injected
        // user.
        bind(ActionHandlerRegistry.class).to(ActionHandlerRegistryImpl.class).in(Singleton.class);
        // Object-list handlers get their own singleton registry, separate from the general one, so
        // handlers registered in one are not found through the other.
        bind(ObjectListActionHandlerRegistry.class).to(ObjectListActionHandlerRegistryImpl.class).in(Singleton.class);

        // ToolBarUtils injects this registry and calls list and create on it for every panel it
        // builds, so all panels draw on the same tool descriptions.
        bind(ToolRegistry.class).to(ToolRegistryImpl.class).in(Singleton.class);

        // Bound to itself with no interface; its only state is the injected registry, so one
        // instance serves all callers.
        bind(ToolBarUtils.class).in(Singleton.class);

        // реализация по умолчанию для всех контент-классов
        bind(MultiImageFactory.class).to(MultiImageFactoryImpl.class);
        // далее идут все контент-классы, типы которых мы используем внутри presenter'ов
        bind(new TypeLiteral<MultiImageFactory<DtObject>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<DtObject>>()
        {
        });
        // Each TypeLiteral is an anonymous subclass, so the generic argument survives erasure and
        // becomes part of the binding key; the same pattern repeats for every type below.
        bind(new TypeLiteral<MultiImageFactory<FakeStateSetting>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<FakeStateSetting>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<Catalog>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Catalog>>()
        {
        });
        // The key uses the adapter type IValueAdapter<Catalog>, which is distinct from Catalog, so
        // a presenter injecting one factory does not receive the other.
        bind(new TypeLiteral<MultiImageFactory<IValueAdapter<Catalog>>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<IValueAdapter<Catalog>>>()
        {
        });

        bind(new TypeLiteral<MultiImageFactory<Attribute>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Attribute>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<SearchSetting>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<SearchSetting>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<SchedulerTask>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<SchedulerTask>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<Trigger>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Trigger>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<AttributeGroup>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<AttributeGroup>>()
        {
        });
        // The Void variant serves presenters whose content has no object type.
        bind(new TypeLiteral<MultiImageFactory<Void>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Void>>()
        {
        });
        // Plain String items get their own binding, separate from the String-based
        // CellPreviewEvent key that follows.
        bind(new TypeLiteral<MultiImageFactory<String>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<String>>()
        {
        });
        // Nested generics stay part of the key, so CellPreviewEvent<String> must be bound exactly
        // as injected; another event argument would need its own binding.
        bind(new TypeLiteral<MultiImageFactory<CellPreviewEvent<String>>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<CellPreviewEvent<String>>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<FlowContent>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<FlowContent>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<EventAction>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<EventAction>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<ScriptModuleDto>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<ScriptModuleDto>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<ActionCondition>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<ActionCondition>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<TimerDefinition>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<TimerDefinition>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<WfProfile>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<WfProfile>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<ContentInfo>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<ContentInfo>>()
        {
        });
        // A presenter that injects MultiImageFactory with a type argument not listed above has no
        // explicit binding here, so a new content type needs an entry like this one.
        bind(new TypeLiteral<MultiImageFactory<ClassFqn>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<ClassFqn>>()
        {
        });

        // фабрики отображений кнопок
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ButtonToolDisplay>()
        {
        }, ButtonToolDisplayImpl.class).build(new TypeLiteral<ToolBarGinjector.ButtonToolDisplayFactory<ButtonToolDisplay>>()
        {
        }));

        // Pushable buttons get a separate factory type argument, so both factories can be injected
        // side by side.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<PushableButtonToolDisplay>()
        {
        }, PushableButtonToolDisplayImpl.class).build(
                new TypeLiteral<ToolBarGinjector.ButtonToolDisplayFactory<PushableButtonToolDisplay>>()
                {
                }));
    }
}

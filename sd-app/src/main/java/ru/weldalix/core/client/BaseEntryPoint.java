/*
 * Starts the client in two waiting stages. onModuleLoad enables paste events, creates the widget
 * resources with a ready state and calls go once that state is ready. go has the subclass create
 * the injector asynchronously and lets the subclass and the licensing service add their waits to a
 * second ready state. When that state is ready it runs beforeGo, initializes all modules, starts
 * them on the root panel and then runs afterGo.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.impl.ClipboardDataImpl;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;

import ru.weldalix.core.client.licensing.LicensingServiceImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResourcesInitializer;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;

public abstract class BaseEntryPoint implements EntryPoint
{
    /**
     * This is the entry point method.
     */
    @Override
    public void onModuleLoad()
    {
        installPasteSupport();
        // The widget resources are created against this state, so go runs only after they report
        // ready.
        final ReadyState readyState = new ReadyState(this);
        WidgetResourcesInitializer.createInjected(readyState);

        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                go();
            }
        });
    }

    /**
     * Empty hooks for subclasses: beforeGo runs before modules are initialized, and afterGo runs
     * after they are started.
     */
    protected void afterGo(CoreGinjector injector)
    {
    }

    protected void beforeGo(CoreGinjector injector)
    {
    }

    protected abstract void createGinjector(AsyncCallback<CoreGinjector> injectorCallback);

    protected abstract void initReadyState(CoreGinjector injector, ReadyState readyState);

    protected void installPasteSupport()
    {
        // включаем поддержку события onpaste
        ClipboardDataImpl clipboardDataImpl = (ClipboardDataImpl) GWT.create(ClipboardDataImpl.class);
        clipboardDataImpl.install();
    }

    private void go()
    {
        final ReadyState readyState = new ReadyState(this);

        createGinjector(new BasicCallback<CoreGinjector>()
        {
            @Override
            protected void handleSuccess(final CoreGinjector injector)
            {
                // Инициализация состояния и ожидание его готовности
                initReadyState(injector, readyState);
                ((LicensingServiceImpl) injector.getLicensingService()).init(readyState);

                // Waits on everything registered by initReadyState and by the licensing service
                // init above. The cast there needs the injector to return that implementation
                // class.
                readyState.ready(new HasReadyState.ReadyCallback(this)
                {
                    @Override
                    public void onReady()
                    {
                        beforeGo(injector);

                        // Инициализация всех объектов
                        ModuleInitializer moduleInitializer = injector.moduleInitializer();
                        // init runs for all modules before go attaches them to the root panel.
                        moduleInitializer.init();
                        moduleInitializer.go(RootPanel.get());

                        afterGo(injector);
                    }
                });
            }
        });
    }
}

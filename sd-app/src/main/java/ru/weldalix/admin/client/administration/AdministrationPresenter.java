/*
 * Drives the administration window as a set of tabs kept in step with the current place. System
 * control and application log tabs are always added; the admin log tab is added only when the
 * security helper's isWeldalix check passes. After the tabs exist, two handlers link tabs and
 * place. A place parameter change reselects the tab from the place. A tab click navigates to a new
 * place carrying that tab's code, so selection flows through the place controller rather than
 * directly. The tab icons presenter is created by method injection and registered as a child when
 * the presenter binds.
 */
package ru.weldalix.admin.client.administration;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.admin.client.administration.applicationlog.ApplicationLogPresenter;
import ru.weldalix.admin.client.log.AdminLogPresenter;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;

/**
 * Представитель окна администрирования
 */
public class AdministrationPresenter extends AbstractPlaceTabPresenter<TitledTabDisplay, AdministrationPlace>
{
    /*
     * inject members
     */
    // Сообщения
    @Inject
    private AdminMessages messages;
    // представитель окна системного управления
    @Inject
    private SystemControlPresenter systemControl;
    // представитель лога администратора
    @Inject
    private AdminLogPresenter adminLog;
    
    //  помощник проверки прав
    @Inject
    private SecurityHelper security;
    
    //  представитель "лога приложения"
    @Inject
    private ApplicationLogPresenter applicationLogPresenter;

    /**
     * Assigned in setTabIconsPresenter, which the injector calls after construction, so it is set
     * once the injector hands out this presenter.
     */
    private TabIconsPresenter tabIconsPresenter;
    
    @Inject
    public AdministrationPresenter(TitledTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Inject
    public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory, CoreGinjector.PageNameProviderFactory pageNameProviderFactory)
    {
        // Both the icons panel and the page name provider are taken from this presenter's own
        // display.
        tabIconsPresenter = tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(), TabIconsPresenter.From.ADMIN,
                pageNameProviderFactory.create(getDisplay()));
    }
   
    @Override
    public String mayStop()
    {
        // Null means no objection to leaving the page. This follows the GWT activity convention,
        // where a non-null string is a warning shown to the user.
        return null;
    }
    
    @Override
    public void init(AdministrationPlace place)
    {
        // ничего не требуется
    }
    
    @Override
    protected void initTabs(AsyncCallback<Void> callback)
    {
        // The third argument is the tab code that ends up in the place. The order of addTab calls
        // fixes the indexes: system control is 0, application log is 1, and admin log, when
        // present, is 2.
        addTab(messages.systemControl(), systemControl, "systemControl");
        addTab(messages.applicationLog(), applicationLogPresenter, "applicationLog");
        // The admin log tab exists only for users who pass isWeldalix, so tab indexes differ between
        // users.
        if (security.isWeldalix())
        {
        	addTab(messages.adminLog(), adminLog, "adminLog");
        }
        
        // Success is reported before the handlers are registered. The handlers and the initial
        // selection below still run synchronously within this same call.
        callback.onSuccess(null);

        /*
         * когда вкладки были созданы - нужно синхронизировать отображение с местом:
         * при изменении параметров места выбирается соответствующая вкладка
         */
        registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(), new PlacePrametersChangeHandler()
        {
            @Override
            public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
            {
                selectTabFromPlace();                
            }
            
        }));

        /*
         * открыть другую вкладку будем сменой места по клику по заголовку вкладки
         */
        registerHandler(display.addSelectionHandler(new SelectionHandler<Integer>()
        {
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                // если представитель не привязан - выход
                if (!isBound())
                {
                    return;
                }

                // Comparing with the place's tab skips navigation when the selected index already
                // matches the place. Re-selecting the tab the place already shows therefore does
                // not create a new place.
                if (event.getSelectedItem() != getTabFromPlace())
                {
                    // The tab code is looked up by the display's selected index; with the tabs
                    // added above, index 1 gives AdministrationPlace("applicationLog").
                    placeController.goTo(new AdministrationPlace(tabs.get(display.getSelectedTab())));
                }
            }
        }));

        // Applies the current place once right away; the handler registered above only reacts to
        // later parameter changes.
        selectTabFromPlace();
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        
        // зарегистрируем представитель контроллера пиктограмм табов
        registerChildPresenter(tabIconsPresenter);
        
        display.setTitle(messages.administration());
    }
}

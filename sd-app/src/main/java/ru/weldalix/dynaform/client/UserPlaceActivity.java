/*
 * Shows the object card page when the place is a UserPlace. The async provider reads the current
 * place, calls initWindowAndObject and waits on the ready state. Then it either follows a pending
 * JS download link or reports a failed-download cookie, and builds the window presenter in both
 * cases. A context built from the loaded metaclass, object and permissions is shared by the
 * presenter and two bus handlers. Object-loaded events refresh the browser title or move to the
 * new class's card. Permission updates are passed to the presenter once it exists. A missing
 * object is cleared from history, with a step back when it was the one just shown.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Iterator;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.client.CompanyInfoService;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.events.ObjectLoadedHandler;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.IWindowWrapper;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.GetVisibleDtObjectAction;
import ru.weldalix.core.shared.dispatch.ObjectNotExistException;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.content.WindowContentPresenter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Активити фрейма
 *
 */
public class UserPlaceActivity extends DynaformObjectPlaceActivity<WindowContentPresenter>
{
    /**
     * Сервис, формирующий заголовок окна {@link CompanyInfoService#getWindowTitle(String)}.
     */
    @Inject
    private CompanyInfoService companyInfoService;

    /**
     * Фабрика контентов из метаинформации.
     */
    @Inject
    private DynaformContentFactory dynaformFactory;

    /**
     * Обертка для фрейма.
     */
    @Inject
    private IWindowWrapper window;

    /**
     * Провайдер для фрейма.
     */
    private class UserPlacePresenterAsyncProvider
            extends ObjectPlacePresenterAsyncProvider<Window>
    {
        /**
         * Презентер фрейма.
         */
        private WindowContentPresenter windowPresenter;

        /**
         * Колбэк для обработки полученных мета информации и данных объекта.
         */
        private class InitContentAndObjectUserCallback extends InitContentAndObjectCallback
        {
            /**
             * Only ObjectNotExistException is handled specially: the first history item is
             * checked, and if it is a UserPlace for the missing uuid, the second item's place
             * becomes the redirect target. Example: history [UserPlace(A), HomePage] and a failure
             * for A gives old = HomePage; if the first item shows another object, old stays null
             * and no navigation happens. History is read before the uuid is cleared from it.
             */
            @Override
            protected void handleFailure(Throwable caught)
            {
                Place old = null; // место, на которое переносит, если объект не существует

                // перенаправляем на предыдущее место, если показывали уже этот объект
                if (caught instanceof ObjectNotExistException) {
                    String uuid = ((ObjectNotExistException)caught).getUuid();

                    Iterator<AppHistoryItem> itemsIt = historyController.getHistoryItems().iterator();
                    if (itemsIt.hasNext()) {
                        AppHistoryItem current = itemsIt.next();
                        Place currentPlace = current.getPlace();
                        if (currentPlace instanceof UserPlace && uuid.equals(((UserPlace)currentPlace).getUUID())) {
                            if (itemsIt.hasNext()) {
                                old = itemsIt.next().getPlace();
                            }
                        }
                    }
                    historyController.clearUuid(uuid);
                    // уточняем текст сообщения
                    caught = new ObjectNotExistException(messages.objectNotFoundUserMessage(uuid), uuid);
                }
                // The failure is reported before navigating, so the user message is shown for the
                // missing object even when the page then moves back.
                super.handleFailure(caught);
                if (old != null) {
                    placeController.goTo(old);
                }
            }
        }

        /**
         * Обработчик {@link UpdatePermissionsEvent}
         */
        private class UserPlaceUpdatePermissionsHandler implements UpdatePermissionsHandler
        {
            /**
             * The context and presenter are touched only when the permissions really differ, so a
             * repeated event with equal permissions causes no redraw. This handler is registered
             * only after windowPresenter has been assigned in handleSuccess.
             */
            @Override
            public void onUpdatePermissions(final UpdatePermissionsEvent event)
            {
                if (!ObjectUtils.equals(context.getPermissions(), event.getPermissions())) {
                    context.setPermissions(event.getPermissions());
                    windowPresenter.onUpdatePermissions(event);
                }
            }
        }

        /**
         * Текущий контекст фрейма
         */
        private DefaultDynaContext context;

        /**
         * A place that is not a UserPlace makes the cast fail, and that exception is passed to
         * callback.onFailure like any other error thrown here.
         */
        @Override
        public void get(final AsyncCallback<? super WindowContentPresenter> callback)
        {
            try {
                place = (UserPlace)placeController.getWhere();

                initWindowAndObject();
                readyState.ready(new HasReadyState.ReadyCallback(this)
                {
                    @Override
                    public void onReady()
                    {
                        final String jsDownloadHref = DownloadHelper.getJSDownloadHref();
                        // A null, empty or "download"-free href means no pending download, so only
                        // the failed-download cookie is checked; an href containing "download" is
                        // followed instead.
                        if (jsDownloadHref == null || jsDownloadHref.isEmpty() || !jsDownloadHref.contains("download")) {
                            try {
                                checkCookie();
                            } catch (ObjectNotExistException e) {
                                callback.onFailure(e);
                            }
                        } else {
                            // The stored href is cleared before Location.replace, so a later get
                            // does not follow the same link again; replace also keeps the current
                            // page out of browser history.
                            DownloadHelper.clearJSDownloadHref();
                            com.google.gwt.user.client.Window.Location.replace(jsDownloadHref);
                        }
                        // Runs after either branch, so the presenter is built whether or not a
                        // download redirect or cookie failure occurred.
                        createPresenter(callback);
                    }
                });
            } catch (Exception e) {
                callback.onFailure(e);
            }
        }

        @Override
        protected Action<?> createGetObjectAction(String uuid)
        {
            // Objects for this page are fetched with GetVisibleDtObjectAction for the given uuid.
            return new GetVisibleDtObjectAction(uuid);
        }

        /**
         * Создает презентер на основе полученных данных.
         * Создается контекст, в который добавляется обработчик на изменение объекта и инициализирует форму.
         *
         * @param callback  коллбек для установки готового презентера
         */
        protected void createPresenter(final AsyncCallback<? super WindowContentPresenter> callback)
        {
            // Uses obj, permissions, content and state filled during loading; the new context
            // replaces any previous one and its ready state is kept in sync with the provider
            // state.
            MetaClass metainfo = metainfoServiceSync.getMetaClass(obj.getMetainfo());
            context = new DefaultDynaContext(metainfo, obj, permissions);
            context.getReadyState().registerSynchronization(new ContextStateSynchronization(this, state));

            // The window title is set from the object before any handler can change it.
            refreshDisplay(context);
            context.registerHandler(eventBus.addHandler(ObjectLoadedEvent.getType(), new ObjectLoadedHandler()
            {
                @Override
                public void onObjectLoaded(ObjectLoadedEvent event)
                {
                    DtObject currObj = context.getObject();
                    // The event matches by DtObject equality, and the new copy is then looked up
                    // by UUID. The same class replaces the context object and refreshes the title.
                    // A changed class opens a fresh UserPlace for the new object instead.
                    if (null != currObj && event.getObjects().contains(currObj)) {
                        DtObject newObj = event.getObjectsAsMap().get(currObj.getUUID());
                        if (newObj.getMetainfo().equals(currObj.getMetainfo())) {
                            context.setObject(newObj);
                            refreshDisplay(context);
                        } else {
                            // класс сменился, переходим на карточку объекта нового класса
                            placeController.goTo(new UserPlace(newObj));
                        }
                    }
                }
            }));

            // все данные получены и можно создавать фрейм наполненный данными
            dynaformFactory.build(content, context, new BasicCallback<WindowContentPresenter>()
            {
                // The presenter is stored before the permissions handler is registered, so that
                // handler never sees a null presenter. The debug id is built from the class id and
                // case of the loaded object.
                @Override
                protected void handleSuccess(WindowContentPresenter result)
                {
                    windowPresenter = result;
                    context.registerHandler(eventBus.addHandler(UpdatePermissionsEvent.getType(),
                        new UserPlaceUpdatePermissionsHandler()));
                    
                    ClassFqn fqn = obj.getMetainfo();
                    DebugIdBuilder.ensureDebugId(result.getDisplay(), "caseCode", fqn.getId(), fqn.getCase());
                    
                    callback.onSuccess(result);
                }
            });
        }

        @Override
        protected String getFormCode()
        {
            // Fixed form code handed to the base provider for this page.
            return "__window__";
        }

        @Override
        protected BasicCallback<BatchResult> getInitWindowAndObjectCallback()
        {
            return new InitContentAndObjectUserCallback();
        }

        /**
         * Обновляет отображаемую на фрейме информацию.
         *
         * @param context  -  контекст
         */
        protected void refreshDisplay(DynaContext context)
        {
            // Fails through assertObjectNotNull when the context has no object; otherwise the
            // browser title is the company-formatted object title.
            DtObject currObject = context.getObject();
            CommonUtils.assertObjectNotNull(currObject);
            String title = companyInfoService.getWindowTitle(currObject.getTitle());
            window.setTitle(title);
        }

        /**
         * Проверяет cookies на наличие идентификатора файла, который не удалось скачать. 
         * Идентификатор используется для последующей генерации сообщения об ошибке.
         *
         * @throws ObjectNotExistException
         */
        void checkCookie() throws ObjectNotExistException
        {
            // The cookie is removed at path "/" before throwing, so the not-found message for that
            // file is raised only once.
            if (Cookies.getCookie("downloadFailedUUID") != null) {
                String fileUUID = Cookies.getCookie("downloadFailedUUID");
                Cookies.removeCookieNative("downloadFailedUUID", "/");
                throw new ObjectNotExistException(messages.fileNotFoundUserMessage(fileUUID), fileUUID);
            }
        }
    }

    @Override
    protected AsyncProvider<WindowContentPresenter> getProvider()
    {
        // A new provider is made for each request, so place, context and presenter are never
        // shared between activations.
        return new UserPlacePresenterAsyncProvider();
    }
}

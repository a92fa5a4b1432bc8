package ru.weldalix.dynaform.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.CompanyInfoService;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.MainDisplayImpl;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.Version;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

/**
 * Класс-реализация display для главной страницы операторского интерфейса
 */
public class OperatorDisplayImpl extends MainDisplayImpl implements OperatorDisplay
{
    /**
     * Resource для локализуемых сообщений
     */
    private static CommonMessages messages;

    /**
     * Ресурсы
     */
    WidgetResources widgetResources;
    /**
     * Хелпер для определения прав
     */
    private SecurityHelper securityHelper;

    /**
     * Контейнер
     */
    DockLayoutPanel dock;

    /**
     * Центр
     */
    Widget center;

    /**
     * Виджет предупреждения на странице
     */
    private AttentionWidget attentionContainer;

    /**
     * Сервис информации о компании
     */
    @Inject
    CompanyInfoService companyInfoService;

    /**
     * Конструктор Display'я
     *
     * @param handlerFactory - фабрика обработчика исключений
     * @param widgetResources - ресурсы для иконок
     * @param securityHelper - хэлпер определения прав
     * @param showNavigationPanel - информация о том, должна быть показана навигационная панель или нет
     */
    @Inject
    public OperatorDisplayImpl(CoreGinjector.UncaughtExceptionHandlerFactory handlerFactory,
        WidgetResources widgetResources, SecurityHelper securityHelper, ShowNavigationPanel showNavigationPanel)
    {
        super(handlerFactory, showNavigationPanel);
        this.securityHelper = securityHelper;
        this.widgetResources = widgetResources;
        attentionContainer = new AttentionWidget(false);
        // The messages instance is static and created once, then shared by all later instances.
        if (null == messages)
        {
            messages = GWT.create(CommonMessages.class);
        }
        fillWidgets();
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void destroy()
    {
        // do nothing
    }
    
    /**
     * Устанавливает информацию о версии и компании
     *
     * @param appInfo информация о продукте и ее версии
     */
    @Override
    public void setAppInfo(Version appInfo)
    {
        // A null version leaves the footer labels unchanged.
        if (appInfo == null)
        {
            return;
        }
        footerPanel.getVersionLabel().setText(messages.version(appInfo.getFullVersion()));
        footerPanel.getInfoLabel().setText(companyInfoService.getCopyright());
    }

    /**
     * Отображает сообщение об ошибке авторизации
     *
     */
    @Override
    public void setAttentionBox(String message)
    {
        attentionContainer.setText(message);
        // Fixed position in the bottom-right corner, 340 px wide, with a high z-index so the
        // warning stays on top of page content while scrolling.
        attentionContainer.getElement().getStyle().setZIndex(100000);
        attentionContainer.getElement().getStyle().setWidth(340, Style.Unit.PX);
        attentionContainer.getElement().getStyle().setRight(1, Style.Unit.PX);
        attentionContainer.getElement().getStyle().setBottom(2, Style.Unit.PX);
        attentionContainer.getElement().getStyle().setPosition(Style.Position.FIXED);
        attentionContainer.setVisible(true);

        // The widget is attached to the root panel, not the dock; each call adds it again.
        RootPanel.get().add(attentionContainer);
    }

    @Override
    public void setWorkspace(Widget w)
    {
        // The previous workspace widget is detached first so the dock holds only the current one.
        if (center != null)
        {
            center.removeFromParent();
        }
        dock.add(w);
        center = w;
    }

    /**
     * Начать визуально отображать процесс работы приложения
     */
    @Override
    public void startProcessing()
    {
        // not used
    }

    /**
     * Закончить визуально отображать процесс работы приложения
     */
    @Override
    public void stopProcessing()
    {
        // not used
    }

    /**
     * Расставляет виджеты
     */
    private void fillWidgets()
    {

        // The mode switch link is shown only to users allowed into the admin interface.
        if (securityHelper.isAdminInterfaceAllowed())
        {
            getHeaderPanel().getHeaderTools().setModeSwitchLink("../admin/",
                WidgetResources.INSTANCE.gIconParams());
        }
        else
        {
            getHeaderPanel().getHeaderTools().hideModeSwitchLink();
        }
        // A placeholder center widget so setWorkspace always has something to remove.
        center = new Widget();

        dock = new DockLayoutPanel(Style.Unit.PX);
    }
}

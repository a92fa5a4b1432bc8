/*
 * Builds a content block from a UiBinder template: a main panel, an inner panel, a title and an
 * outer panel that receives added content. The title is tied to outer, and outer gets left padding
 * and a debug ID at construction. A bound action bar is placed first in outer, and start or stop
 * processing calls go to it; before binding they do nothing. Subclasses add widgets to the main,
 * inner or outer panel through protected helpers, and can turn on the title's hide/show text.
 */
package ru.weldalix.core.client.content;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.CombinedBlockTitleImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Базовое отображение контента.
 */
public class AbstractContentDisplay<C extends Context> extends Composite implements ContentDisplay
{
    interface AbstractContentDisplayUiBinder extends UiBinder<Widget, AbstractContentDisplay>
    {
    }

    private static AbstractContentDisplayUiBinder uiBinder = GWT.create(AbstractContentDisplayUiBinder.class);

    /**
     * Главная панель отображения
     */
    @UiField
    protected FlowPanel mainPanel;

    /**
     * Внутренняя панель
     */
    @UiField
    protected FlowPanel innerPanel;

    /**
     * Заголовок блока отображения объекта
     */
    @UiField
    protected CombinedBlockTitleImpl title;

    /**
     * Внешний виджет
     */
    @UiField
    protected FlowPanel outer;

    /**
     * Вьюшка панели кнопок
     */
    protected Display actionBarDisplay;

    public AbstractContentDisplay()
    {
        // binds the UiBinder template to the current instance
        initWidget(uiBinder.createAndBindUi(this));

        // Заголовок по умолчанию пустой
        title.setText("");
        // Registers outer as the widget the title controls.
        title.setControlledWidget(outer);

        outer.addStyleName(WidgetResources.INSTANCE.form().bPaddingLeft());
        DebugIdBuilder.ensureDebugId(asWidget());
    }

    @Override
    public void add(IsWidget w)
    {
        outer.add(w);
    }

    @Override
    public void bindActionBar(Display actionBarDisplay)
    {
        this.actionBarDisplay = actionBarDisplay;

        actionBarDisplay.asWidget().addStyleName(WidgetResources.INSTANCE.all().actionBarDisplay());
        // Inserting at index 0 puts the action bar above any widgets already in outer; binding
        // again adds a second widget and the field keeps only the newest.
        outer.insert(actionBarDisplay.asWidget(), 0);
    }

    /**
     * Дополнительные действия при уничтожении представления объекта
     */
    @Override
    public void destroy()
    {
        // Only detaches the widget; subclasses can add more cleanup.
        removeFromParent();
    }

    @Override
    public BlockTitle getBlockTitle()
    {
        return title;
    }

    @Override
    public void remove(IsWidget w)
    {
        outer.remove(w);
    }

    @Override
    public void setCaption(String caption)
    {
        title.setText(caption);
    }

    @Override
    public void setCaptionVisible(boolean visible, boolean isWindow)
    {
        // The hide/show text flag comes from showHideText, so subclasses decide it without
        // overriding this method.
        title.setCaptionVisible(visible, showHideText(), isWindow);
    }

    @Override
    public void startProcessing()
    {
        if(actionBarDisplay != null)
            actionBarDisplay.startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        if(actionBarDisplay != null)
            actionBarDisplay.stopProcessing();
    }

    /**
     * Добавляет виджет к дочерним
     */
    protected void addChildWidget(Widget widget)
    {
        outer.add(widget);
    }

    /**
     * Добавляет виджет во внутреннюю панель
     * 
     * @param widget виджет
     */
    protected void addToInnerPanel(Widget widget)
    {
        innerPanel.add(widget);
    }

    /**
     * Добавляет виджет к основному контейнеру формы
     * 
     * @param widget виджет
     */
    protected void addToMainPanel(Widget widget)
    {
        mainPanel.add(widget);
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        // Title and outer get their own debug IDs, marked "title" and "outer", before the base ID
        // is applied by super.
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(outer, "outer");
        super.onEnsureDebugId(baseID);
    }

    /**
     * Нужно ли показывать в заголовке текст скрытия/показа содержимого.
     * 
     * @return true, если текст нужно показывать
     */
    protected boolean showHideText()
    {
        // Subclasses return true to have setCaptionVisible show the title's hide/show text.
        return false;
    }
}

package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.Set;

/**
 * Заголовок блока, который может быть одновренно и AdvancesBlockTitle и просто Label<br>
 * Преимущевственной заголовок - AdvancesBlockTitle<br>
 * <br>
 * Для изменение вида следует воспользоваться методом {@link #setCaptionVisible(boolean, boolean, boolean)}<br>
 */
public class CombinedBlockTitleImpl extends Composite implements HasText, WidgetController,
        BlockTitle
{
    /**
     * Интерфейс UiBinder
     */
    interface CombinedBlockTitleImplUiBinder extends UiBinder<FlowPanel, CombinedBlockTitleImpl>
    {
    }

    /**
     * Returned by getText() and written by setText().
     */
    private String text;

    /**
     * Заглавие со скрываемым элементом <tt>div styleName="bCol contentBlockCaption"</tt>
     */
    @UiField
    BlockTitleImpl advTitle;

    /**
     * Заглавие <tt>div styleName="bCol contentBlockToggle contentBlockHiddenTitle"</tt>
     */
    @UiField
    Label simpleTitle;

    //-----------------------------------------------------------------------

    private static CombinedBlockTitleImplUiBinder uiBinder = GWT
            .create(CombinedBlockTitleImplUiBinder.class);

    //-----------------------------------------------------------------------

    public CombinedBlockTitleImpl()
    {
        // UiBinder must bind first; the @UiField titles are null until this call returns.
        initWidget(uiBinder.createAndBindUi(this));
        // Both titles start hidden; setCaptionVisible decides which one to show.
        simpleTitle.setVisible(false);
        advTitle.setVisible(false);
        fillWidgets();
    }

    @Override
    public FocusPanel getCaptionHolder()
    {
        return advTitle.getCaptionHolder();
    }

    @Override
    public Set<IsWidget> getControlledWidgets()
    {
        return advTitle.getControlledWidgets();
    }

    @Override
    public String getText()
    {
        return text;
    }

    /**
     * Always reports disabled; setEnabled is a no-op.
     */
    @Override
    public boolean isEnabled()
    {
        // should not be a case
        return false;
    }

    /**
     * Always reports closed, regardless of setOpened, which only reaches advTitle.
     */
    @Override
    public boolean isOpened()
    {
        // should not be a case
        return false;
    }

    @Override
    public void setArrowVisible(final boolean visible)
    {
        advTitle.setArrowVisible(visible);
    }

    /**
     * метод устанавливает заглавие <em>simpleTitle</em> или заглавие <em>advTitle</em> видимым(невидимым)<br>
     * <br>
     * showHideText  isWindow  visible   результат<br>
     *    true        true     true    advanced and opened<br>
     *    true        true     false   advanced and closed<br>
     *    true        false    true    simple and visible<br>
     *    true        false    false   simple and non-visible<br>
     *    false       true     true    advanced and hidden<br>
     *    false       true     false   advanced and hidden<br>
     *    false       false    true    simple and hidden<br>
     *    false       false    false   simple and hidden<br>
     */
    public void setCaptionVisible(final boolean visible, final boolean showHideText,
            boolean isWindow)
    {
        // Window mode shows the advanced title; otherwise only the simple label is used.
        if (isWindow)
        {
            if (showHideText)
            {
                // With showHideText the two titles are mutually exclusive: exactly one is visible.
                simpleTitle.setVisible(!visible);
                advTitle.setVisible(visible);
            }
            else
            {
                // Without showHideText the simple label is always hidden in window mode.
                advTitle.setVisible(visible);
                simpleTitle.setVisible(false);
            }
        }
        else
        {
            // Outside window mode the simple label gets a default cursor, and this style is never
            // removed later.
            simpleTitle.addStyleName(WidgetResources.INSTANCE.additional().cursorDefault());
            // The advanced title is never shown outside window mode.
            advTitle.setVisible(false);
            if (showHideText)
            {
                // The label stays in the layout; visibility is expressed only through the
                // hidden-title style.
                simpleTitle.setVisible(true);
                if (visible)
                {
                    simpleTitle.removeStyleName(WidgetResources.INSTANCE.all().
                        bColContentBlockHiddenTitle());
                }
                else
                {
                    simpleTitle.addStyleName(WidgetResources.INSTANCE.all().
                        bColContentBlockHiddenTitle());
                }
            }
            else
            {
                // The hidden-title style is dropped so that real visibility is controlled by
                // setVisible alone.
                simpleTitle.removeStyleName(WidgetResources.INSTANCE.all().
                    bColContentBlockHiddenTitle());
                simpleTitle.setVisible(visible);
            }
        }
    }

    @Override
    public void setControlledWidget(final IsWidget... widget)
    {
        advTitle.setControlledWidget(widget);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // should not be a case
    }

    @Override
    public void setOpened(final boolean opened)
    {
        advTitle.setOpened(opened);
    }

    @Override
    public void setText(final String text)
    {
        this.text = text;
        advTitle.setText(text);
        // Both titles get the text so switching modes needs no re-sync.
        simpleTitle.setText(text);
    }

    //-----------------------------------------------------------------------
    /**
     * Заполнение виджетов стилями
     */
    private void fillWidgets()
    {
        simpleTitle.addStyleName(WidgetResources.INSTANCE.all().bColContentBlockToggle());
        // The simple label starts with the hidden-title style until setCaptionVisible removes it.
        simpleTitle.addStyleName(WidgetResources.INSTANCE.all().bColContentBlockHiddenTitle());
    }
}

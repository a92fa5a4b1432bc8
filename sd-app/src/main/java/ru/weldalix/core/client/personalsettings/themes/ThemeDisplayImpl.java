/*
 * Widget for one theme choice: an image followed by a radio button in a flow panel. Focus, tab
 * index and access key calls are all forwarded to the radio button, so the image takes no part in
 * keyboard navigation. Processing state is shown only by enabling or disabling the button, and
 * destroy just detaches the whole composite.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RadioButton;

/**
 * Отображение темы: картинка темы и переключатель с её названием
 */
public class ThemeDisplayImpl extends Composite implements ThemeDisplay
{
    private final Image image = new Image();
    /**
     * Имя группы переключателей задаёт презентер настроек тем
     */
    private final RadioButton button = new RadioButton("");

    public ThemeDisplayImpl()
    {
        FlowPanel panel = new FlowPanel();
        panel.add(image);
        panel.add(button);
        // initWidget is called once, with the panel that already holds both children, before the
        // composite can be used.
        initWidget(panel);
    }

    @Override
    public void destroy()
    {
        // Only detaches the composite from its parent; the image and button stay inside it.
        removeFromParent();
    }

    @Override
    public RadioButton getButton()
    {
        return button;
    }

    @Override
    public Image getImage()
    {
        return image;
    }

    @Override
    public int getTabIndex()
    {
        return button.getTabIndex();
    }

    @Override
    public void setAccessKey(char key)
    {
        button.setAccessKey(key);
    }

    @Override
    public void setFocus(boolean focused)
    {
        button.setFocus(focused);
    }

    @Override
    public void setTabIndex(int index)
    {
        button.setTabIndex(index);
    }

    @Override
    public void startProcessing()
    {
        // startProcessing and stopProcessing only toggle the button's enabled state; the image is
        // not touched.
        button.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        button.setEnabled(true);
    }
}

package ru.weldalix.core.client.actionbar;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.PushButton;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.weldalix.core.client.events.CommandClickHandler;

/**
 * Простейшая панель для отображения действий над контентом.
 * 
 */
public class ActionBarDisplayImpl extends Composite implements ActionBarDisplay
{
    /**
     * Панель, содержащая все кнопки, ссылки, и т. п. вызова действий.
     */
    @SuppressWarnings("deprecation")
    FlowPanel bar;

    /**
     * Массив, хранящий состояние доступности расположенных на action bar'e элементов.<br>
     * Используется для блокировки элементов во время обработки действия. При инициализации представляет собой
     * <code>null</code>, переводится в значение, отличное от <code>null</code> метод {@link #startProcessing()},
     * обратное значение приобретает после завершения обработки действия, т.е. после выполнения метода
     * {@link #stopProcessing()}. Также обратное значение принимает при вызове метода {@link #clear()}.
     */
    boolean[] itemsState;

    /**
     * Все отображаемые действия в виде Map, где ключом является действие в виде команды ({@link Command}),
     * а значением виджет, который и повзаоляет вызвать данное дейсвтие (Button, Anchor, и т. п.)
     */
    Map<Command, FocusWidget> elements = new LinkedHashMap<Command, FocusWidget>();


    /**
     * Создается новый экземпляр.
     */
    public ActionBarDisplayImpl()
    {
        // The bar panel is the composite's root widget, so initWidget must receive it before the
        // composite is attached or measured.
        super();
        bar = new FlowPanel();
        bar.addStyleName("actionBar");
        initWidget(bar);
    }


    @Override
    public Button addButton(String caption, Command command)
    {
        // A command already in elements reuses its widget instead of adding a second one, so
        // adding the same command again only updates the caption and shows it again.
        if (isElementAlreadyAdded(command))
        {
            return updateButton(caption, command);
        }

        return createButton(caption, command);
    }


    @Override
    public <T extends HasEnabled & IsWidget> void addCustomElement(T element)
    {
        addItem(element);
    }


    @Override
    public PushButton addIcon(ImageResource ir, Command command)
    {
        if (isElementAlreadyAdded(command))
        {
            return updateIcon(ir, command);
        }

        return createIcon(ir, command);
    }


    @Override
    public Anchor addLink(String caption, Command command)
    {
        if (isElementAlreadyAdded(command))
        {
            return updateLink(caption, command);
        }

        return createLink(caption, command);
    }


    @Override
    public void clear()
    {
        // Removing the widgets leaves any saved enabled states pointing at widgets that are gone,
        // so the saved states are dropped as well and a later stopProcessing does nothing.
        bar.clear();
        elements.clear();
        itemsState = null;
    }


    /**
     * Реализация {@link ru.weldalix.core.client.mvp.Display#destroy()}: панель удаляется из родительского виджета.
     */
    @Override
    public void destroy()
    {
        removeFromParent();
    }


    /**
     * Обратная реализация {@link ActionBarDisplay#stopProcessing()}. <br>
     * При вызове данного метода производится блокировка всех элементов, которые содержатся на action bar'e.<br>
     * Состояние элементов запоминается.<br>
     * <br>
     * Выполняется только если {@link #itemsState} равен <code>null</code>, иначе мы уже в состоянии блокировки
     * элементов.
     */
    @Override
    public void startProcessing()
    {
        // Nested calls keep the first snapshot; taking a second one would record the
        // already-disabled states and leave every item disabled after stopProcessing.
        if (itemsState != null)
            return;

        itemsState = new boolean[widgetCount()];

        // Each item's enabled state is saved at its own index before it is disabled, so
        // stopProcessing can restore it by position.
        for (int i = 0; i < widgetCount(); i++)
        {
            HasEnabled w = getWidget(i);
            itemsState[i] = w.isEnabled();
            w.setEnabled(false);
        }
    }


    /**
     * Обратная реализация {@link ActionBarDisplay#startProcessing()}. <br>
     * При вызове данного метода все элементы, которые содержатся на action bar'e возвращаются в состояние, описанное в
     * массиве {@link #itemsState} и сам массив обнуляется.<br>
     * <br>
     * Выполняется только если {@link #itemsState} не равен <code>null</code>, иначе состояние элементов уже
     * восстановлено.
     */
    @Override
    public void stopProcessing()
    {
        if (itemsState == null)
            return;

        // This relies on widgets keeping the same positions as when the snapshot was taken;
        // addItem only ever appends, so the indexes still match.
        for (int i = 0; i < widgetCount(); i++)
        {
            HasEnabled w = getWidget(i);
            w.setEnabled(itemsState[i]);
        }

        itemsState = null;
    }


    /**
     * Добавить указанный элемент на панель.
     */
    protected <T extends HasEnabled & IsWidget> void addItem(T item)
    {
        bar.add(item);

        // When no processing is running there is no snapshot to extend.
        if (itemsState == null)
            return;

        // During processing the snapshot grows by one slot for the new last widget. For example,
        // with 3 saved states, the array becomes 4 long and slot 3 takes the new item's current
        // state. The new item itself is not disabled.
        boolean[] temp = itemsState;
        itemsState = new boolean[widgetCount()];

        for (int i = 0; i < temp.length; i++)
        {
            itemsState[i] = temp[i];
        }

        int last = widgetCount() - 1;
        itemsState[last] = getWidget(last).isEnabled();
    }


    /**
     * Возвращает на панели элемент с индексом <code>i</code>.
     */
    protected HasEnabled getWidget(int i)
    {
        // This cast assumes every child of bar implements HasEnabled; addItem only accepts such
        // items.
        return (HasEnabled)bar.getWidget(i);
    }


    /**
     * Возвращает кол-во виджетов на панели.
     */
    protected int widgetCount()
    {
        return bar.getWidgetCount();
    }


    private Button createButton(String caption, Command command)
    {
        Button element = new Button(caption, new CommandClickHandler(command));
        element.addStyleName("cursorPointer");

        // Добавляем кнопку на action bar
        addItem(element);

        // Добавляем ссылку на кнопку в список отображаемых команд
        elements.put(command, element);

        return element;
    }


    private PushButton createIcon(ImageResource ir, Command command)
    {
        PushButton element = new PushButton(new Image(ir));
        element.addClickHandler(new CommandClickHandler(command));

        // Добавляем кнопку на action bar
        addItem(element);

        // Добавляем ссылку на кнопку в список отображаемых команд
        elements.put(command, element);

        return element;
    }


    private Anchor createLink(String caption, Command command)
    {
        Anchor element = new Anchor(caption);
        element.addClickHandler(new CommandClickHandler(command));
        
        // Добавляем ссылку на action bar
        addItem(element);

        // Добавляем ссылку на ссылку в список отображаемых команд
        elements.put(command, element);

        return element;
    }


    private boolean isElementAlreadyAdded(Command command)
    {
        return elements.containsKey(command);
    }


    private Button updateButton(String caption, Command command)
    {
        Button element = (Button)elements.get(command);
        // The caption is set as HTML here, but createButton passes it as plain text.
        element.setHTML(caption);
        element.setVisible(true);

        return element;
    }


    private PushButton updateIcon(ImageResource ir, Command command)
    {
        PushButton element = (PushButton)elements.get(command);
        element.getUpFace().setImage(new Image(ir));
        element.setVisible(true);

        return element;
    }


    private Anchor updateLink(String caption, Command command)
    {
        Anchor element = (Anchor)elements.get(command);
        element.setText(caption);
        // This keeps the anchor a clickable link without navigating anywhere.
        element.setHref("javascript:;");
        element.setVisible(true);

        return element;
    }
}

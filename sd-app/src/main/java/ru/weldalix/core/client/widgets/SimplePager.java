/*
 * A page navigator for a GWT cell-view display that learns only how many rows lie ahead of the
 * current page, not a full total. When the display's range or row count changes, it fires a
 * NextCheckCountChangeEvent on the display with how many rows to look ahead. The list response
 * then arrives through setResponse, which either rebuilds the page links from nextCheckCount or,
 * if the current page is empty, moves back to the last page with rows. Page links, the
 * current-page text box and the page-size selector all move the display's visible range.
 * PagerChangedEvent reaches handlers after a page-size choice and after link or text-box
 * navigation that changed the page or size.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.AbstractPager;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.HasRows;
import com.google.gwt.view.client.Range;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.weldalix.core.client.events.NextCheckCountChangeEvent;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

/**
 * Простейший пейджер.
 */
public class SimplePager extends AbstractPager implements ISimplePager, HasHandlers
{
    /**
     * Visible width and length limit of the current-page text box, so at most four digits (page
     * 9999) can be typed.
     */
    static final int MAX_PAGE_TEXTBOX_LENGTH = 4;

    /**
     * How many page links follow the current page once it is past the first group;
     * getNextCheckCount also uses it to size the look-ahead.
     */
    static final int RIGHT_SHIFT = 3;

    /**
     * Pages jumped by each "..." link, backwards for the left one and forwards for the right one.
     */
    static final int DOTS_SHIFT = 5;

    /**
     * Pages shown all as links when the total fits; also the right edge of the first group of
     * links.
     */
    static final int DISPLAY_PAGE = 7;

    /**
     * Choices put into the page-size selector at construction.
     */
    static final int[] DEFAULT_PAGE_SIZES = {20, 50, 100};

    private static PagerUiBinder uiBinder = GWT.create(PagerUiBinder.class);

    /**
     * Provided by the constructor rather than created by UiBinder, so it must be assigned before
     * createAndBindUi runs.
     */
    @UiField(provided=true)
    StringSingleSelectList<NoSearch> pageSize;

    @UiField
    Panel container;

    @UiField
    Label counter;

    @UiField
    InlineLabel counterTitle;

    /**
     * When false, counter clicks are dropped by the wrapper from addObjectCountHandler.
     */
    boolean enabled = true;

    /**
     * Dispatches PagerChangedEvent with this pager as the source.
     */
    private final HandlerManager handlerManager;

    private final WidgetResources widgetResources;

    /**
     * Widgets placed into the container by the last addButtons; clearButtons removes only these,
     * so other children of the container remain.
     */
    private final ArrayList<Widget> buttons;

    protected final SimplePagerMessages messages;

    private static final Logger LOG = Logger.getLogger(SimplePager.class.getName());
    /**
     * One text box reused for the current page in every rebuild; created by initCurrentPageButton
     * and only relabelled afterwards.
     */
    private TextBox currentPageButton;

    /**
     * Конструктор класса.
     * @param pageSize виджет для выбора количества строк на странице
     * @param widgetResources ресурсы для стилей и картинок
     * @param messages сообщения и подсказки
     */
    @Inject
    public SimplePager(StringSingleSelectList<NoSearch> pageSize, WidgetResources widgetResources, SimplePagerMessages messages)
    {
        this.messages = messages;
        this.widgetResources = widgetResources;
        handlerManager = new HandlerManager(this);

        // CSS must be injected before the class names from these bundles are applied below.
        widgetResources.select().ensureInjected();
        widgetResources.b_pager().ensureInjected();

        // Assigned before createAndBindUi because the template field is provided.
        this.pageSize = pageSize;
        pageSize.bind();
        pageSize.setHasEmptyOption(false);
        buttons = new ArrayList<Widget>();

        initWidget(uiBinder.createAndBindUi(this));

        // Order matters: the selector gets its items and handler, and the current-page text box
        // must exist before any createPageButtons call uses it.
        fillWidgets();
        initPageSizeWidget();
        initCurrentPageButton();
        // The counter shows placeholder text until setObjectCount sets a number.
        resetObjectCount();
        DebugIdBuilder.ensureDebugId(counter, "counter");
        DebugIdBuilder.ensureDebugId(pageSize, "pageSize");
        DebugIdBuilder.ensureDebugId(container, "pages");
        setCounterTitle();

        setStyleName(widgetResources.b_pager().simplePager());
    }

    /**
     * Добавление кнопок в пейджер.
     */
    public void addButtons()
    {
        for (Widget widget : buttons)
        {
            container.add(widget);
        }
    }

    @Override
    public HandlerRegistration addObjectCountHandler(final ClickHandler handler)
    {
        ClickHandler wrapper = new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Checked at click time, so a later setEnabled takes effect without
                // re-registering.
                if (enabled)
                {
                    handler.onClick(event);
                }
            }
        };
        // The returned registration is for the wrapper, so removing it also stops the caller's
        // handler.
        return counter.addClickHandler(wrapper);
    }

    /**
     * Добавление ссылки для перехода на страницу.
     * @param html заголовок ссылки
     * @param style стиль ссылки; не применяется, ссылке всегда задаётся стиль bPagerLink
     * @param clickHandler обработчик нажатия на ссылку
     * @param debugId дебаг-id ссылки
     */
    public void addPageLink(String html, String style, ClickHandler clickHandler, String debugId)
    {
        // The string is used as HTML without escaping; callers here pass fixed markup with page
        // numbers and message texts.
        Anchor anchor = new Anchor(SafeHtmlUtils.fromSafeConstant(html));
        anchor.addClickHandler(clickHandler);
        anchor.addStyleName(widgetResources.b_pager().bPagerLink());
        DebugIdBuilder.ensureDebugId(anchor, debugId);
        // The link is only collected; it appears once addButtons runs.
        buttons.add(anchor);
    }

    @Override
    public HandlerRegistration addPagerChangedHandler(PagerChangedHandler handler)
    {
        return handlerManager.addHandler(PagerChangedEvent.TYPE, handler);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        return pageSize.addValueChangeHandler(handler);
    }

    /**
     * Очистка кнопок пейджера.
     */
    public void clearButtons()
    {
        for (Widget widget : buttons)
        {
            container.remove(widget);
        }
        // Emptying the list after removal keeps the next build from touching links already gone.
        buttons.clear();
    }

    /**
     * Создание кнопок для переключения между страницами и параметрами их отображения.
     */
    public void createPageButtons(int nextCheckCountResponse)
    {
        // Old links are cleared first, so a negative count leaves the pager with no links at all.
        clearButtons();
        if (nextCheckCountResponse < 0)
        {
            return;
        }
        int currentPage = getPage();
        // Rounded up, so a partial page of rows ahead still gets a link.
        int nextPageCount = getNextPageCount(nextCheckCountResponse);

        if (currentPage != 0)
        {
            addPrevPageButton();
        }

        // Counts pages up to the last one the look-ahead reached, which may be fewer than exist.
        // Example: size 20, current page 0, nextCheckCount 141 gives 8 next pages and a total of
        // 9.
        int totalPageCount = currentPage + 1 + nextPageCount;

        // Up to seven pages every page is a link, with the text box standing for the current one.
        if (totalPageCount <= DISPLAY_PAGE)
        {
            for (int pageNumber = 0; pageNumber < currentPage; pageNumber++)
            {
                addSimplePageButton(pageNumber);
            }
            addCurrentPageButton(currentPage);
            for (int pageNumber = currentPage + 1; pageNumber < totalPageCount; pageNumber++)
            {
                addSimplePageButton(pageNumber);
            }
        }
        else
        {
            // Otherwise the first page is linked unless it is the current one, then a window
            // around the current page follows.
            if (currentPage != 0)
            {
                addSimplePageButton(0);
            }

            int leftShift = 2;
            int startPage = 1;
            // Only from index 4 (label 5) on is there a gap; the dots link jumps five pages back
            // and the two pages before the current one are linked. At index 10 this shows 1, ...,
            // 9, 10, [11].
            if (currentPage - leftShift > 1)
            {
                addDotsButton(currentPage, -DOTS_SHIFT);
                startPage = currentPage - leftShift;
            }

            for (int pageNumber = startPage; pageNumber < currentPage; pageNumber++)
            {
                addSimplePageButton(pageNumber);
            }
            addCurrentPageButton(currentPage);

            // The right edge is at least DISPLAY_PAGE so the first seven pages show near the
            // start; later it is RIGHT_SHIFT past the current page, never beyond the total. With
            // current 0 and total 9: min(max(4, 7), 9) = 7, so links 2 to 7 follow [1].
            int lastPage = Math.min(Math.max(currentPage + RIGHT_SHIFT + 1, DISPLAY_PAGE), totalPageCount);

            for (int pageNumber = currentPage + 1; pageNumber < lastPage; pageNumber++)
            {
                addSimplePageButton(pageNumber);
            }

            // Dots appear only when pages remain past current plus RIGHT_SHIFT; in the example
            // above 3 < 9, so a "..." to index 5 is added.
            if (currentPage + RIGHT_SHIFT < totalPageCount)
            {
                addDotsButton(currentPage, DOTS_SHIFT);
            }
        }

        // The next link only when rows exist after this page, as the previous link above only off
        // the first page.
        if (nextPageCount != 0)
        {
            addNextPageButton();
        }

        addButtons();
    }

    @Override
    public void fillPageSizeWidget(int[] pageSizes)
    {
        // Old items are removed first; an empty array leaves the selector with no choices.
        pageSize.clear();
        for (int i : pageSizes)
        {
            pageSize.addItem(Integer.toString(i), Integer.toString(i));
        }
    }

    @Override
    public int getCurrentPage()
    {
        // Integer division maps any start inside a page to that page: start 45 with size 20 gives
        // page 2.
        return getPageStart() / getPageSize();
    }

    /**
     * Получение количества страниц для отображения кнопок пейджера.
     * @param nextCheckCount количество строк после текущей страницы
     * @return количество следующих страниц
     */
    public int getNextPageCount(int nextCheckCount)
    {
        int pageSize = getPageSize();
        // Ceiling division: 41 rows with size 20 give 3 pages, 0 rows give 0.
        return (nextCheckCount + pageSize - 1) / pageSize;
    }

    /**
     * Функция инициализации обработки выбора другого числа записей на странице.
     */
    public void initPageSizeWidget()
    {
        fillPageSizeWidget(DEFAULT_PAGE_SIZES);
        pageSize.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            public void onValueChange(ValueChangeEvent<String> event)
            {
                // Values come from fillPageSizeWidget, so they are integer strings.
                int newPageSize = Integer.parseInt(SimplePager.this.pageSize.getValue());
                // Old size and page are read before setPageSize, which moves to the first page
                // when the size changes, so the event carries both states.
                int oldPageSize = SimplePager.this.getPageSize();
                int oldPageNumber = getPage();
                setPageSize(newPageSize);
                handlerManager.fireEvent(new PagerChangedEvent(oldPageNumber, getPage(), oldPageSize, getPageSize()));
            }
        });
    }

    @Override
    public void resetObjectCount()
    {
        counter.setText(messages.count());
    }

    /**
     * Установка заголовка для обозначения количества строк в списке.
     */
    public void setCounterTitle()
    {
        counterTitle.setText(messages.totalRowsPart1());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        pageSize.setEnabled(enabled);
    }

    @Override
    public void setObjectCount(int count)
    {
        counter.setText(String.valueOf(count));
    }

    /**
     * Установка количества строк на странице.
     * @param pageSize количество строк, которое необходимо отображать на странице
     */
    @Override
    public void setPageSize(int pageSize)
    {
        // Without a display nothing happens, the selector included.
        if (null == getDisplay()) return;
        this.pageSize.setValue(String.valueOf(pageSize));
        Range range = getDisplay().getVisibleRange();
        // An unchanged length goes through AbstractPager; a new length resets the start to 0.
        if (pageSize == range.getLength())
        {
            super.setPageSize(pageSize);
        }
        else
        {
            // при смене размера страницы переходим на первую страницу
            getDisplay().setVisibleRange(0, pageSize);
        }
    }

    @Override
    public void setRange(int currentPage, int pageSize)
    {
        setRange(currentPage, pageSize, false);
    }

    @Override
    public void setRange(int currentPage, int pageSize, boolean forceRangeChangeEvent)
    {
        if (getDisplay() != null)
        {
            // The selector gets the raw value before the clamp below.
            this.pageSize.setValue(String.valueOf(pageSize));
            pageSize = Math.max(1, pageSize);
            // Example: page 3 with size 20 gives start 60; a negative page gives start 0.
            int start = Math.max(0, pageSize * currentPage);
            // Without the flag only the selector changes; the display's range is left as it was.
            if (forceRangeChangeEvent)
            {
                getDisplay().setVisibleRange(start, pageSize);
            }
        }
    }

    @Override
    public void setResponse(GetDtObjectListResponse response)
    {
        boolean shouldCreateButtons;

        if (isPageExists(response))
        {
            shouldCreateButtons = true;
        }
        else
        {
            // The current page is empty, so the last page with rows is computed: allCount 45, size
            // 20 gives index 2; allCount 40 gives 2, then 1 since the remainder is 0; allCount 0
            // gives -1, which setPageStart clamps to start 0.
            int allCount = response.allCount();
            int lastPage = allCount / getPageSize();
            lastPage = (allCount % getPageSize() == 0) ? (lastPage - 1) : lastPage;
            // смена диапазона приведёт к повторному запросу уже для последней существующей страницы
            toPage(lastPage, false);
            // No links are built from this response.
            shouldCreateButtons = false;
        }

        if (shouldCreateButtons)
        {
            createPageButtons(response.nextCheckCount());
        }
    }

    @Override
    public void toPage(int pageNumber, boolean fireEvents)
    {
        if (getDisplay() != null)
        {
            int oldPageNumber = getPage();
            int oldPageSize = getPageSize();
            // The new start goes through setPageStart, which clamps below 0 and keeps the page
            // length; page and size are then read back from the display to see what actually
            // changed.
            setPageStart(getPageSize() * pageNumber);
            int newPageNumber = getPage();
            int newPageSize = getPageSize();
            boolean changed = (oldPageNumber != newPageNumber) || (oldPageSize != newPageSize);
            // Clicks pass true; setResponse passes false, so its correction fires no
            // PagerChangedEvent.
            if (fireEvents && changed)
            {
                handlerManager.fireEvent(new PagerChangedEvent(oldPageNumber, newPageNumber, oldPageSize, newPageSize));
            }
        }
    }

    /**
     * A negative allCount also counts as existing, so setResponse never computes a last page from
     * it.
     */
    protected boolean isPageExists(GetDtObjectListResponse response)
    {
        int allCount = response.allCount();
        int nextCheckCountResponse = response.nextCheckCount();
        int countObjectsOnCurrentPage = response.getObjects().size();
        // если есть следующая страница, открыта первая страница или на текущей есть объекты, то рисуем пейджер
        return (nextCheckCountResponse != 0) ||
               allCount < 0 ||
               getPage() == 0 ||
               countObjectsOnCurrentPage > 0;
    }

    @Override
    protected void onRangeOrRowCountChanged()
    {
        // Called by AbstractPager on each range or row count change, so each change asks for a
        // fresh look-ahead.
        sendNextCheckCount();
    }

    @Override
    protected void setPageStart(int index)
    {
        HasRows display = getDisplay();
        if (display != null)
        {
            Range range = display.getVisibleRange();
            // Negative starts become 0; the range is set only when the start moves, keeping its
            // length, so an unchanged start causes no range change.
            index = Math.max(0, index);
            if (index != range.getStart())
            {
                display.setVisibleRange(index, range.getLength());
            }
        }
    }

    private void addCurrentPageButton(int pageNumber)
    {
        // Labels and debug ids are 1-based while page indices are 0-based.
        final Integer displayNumber = pageNumber + 1;
        // The debug id is set again on each rebuild to follow the page shown.
        DebugIdBuilder.ensureDebugId(currentPageButton, "page-" + displayNumber + "-current");
        currentPageButton.setText(displayNumber.toString());
        buttons.add(currentPageButton);
    }

    private void addDotsButton(final int currentPage, final int shift)
    {
        addPageLink(
                "<i>...</i>",
                widgetResources.b_pager().bPagerWrapper(),
                new ClickHandler()
                {
                    public void onClick(ClickEvent event)
                    {
                        // The target is not bounded here; a negative result is clamped to start 0
                        // by setPageStart.
                        toPage(currentPage + shift, true);
                    }
                },
                "page-shift");
    }

    private void addNextPageButton()
    {
        addPageLink(
                "<i>" + messages.nextPage() + "</i>" + "&nbsp;&gt;",
                widgetResources.b_pager().bPagerLink(),
                new ClickHandler()
                {
                    public void onClick(ClickEvent event)
                    {
                        // nextPage and previousPage come from AbstractPager and move by one page
                        // length.
                        nextPage();
                    }
                },
                "page-next");
    }

    private void addPrevPageButton()
    {
        addPageLink(
                "&lt;&nbsp;<i>" + messages.prevPage() + "</i>",
                widgetResources.b_pager().bPagerLink(),
                new ClickHandler()
                {
                    public void onClick(ClickEvent event)
                    {
                        previousPage();
                    }
                },
                "page-prev");
    }

    private void addSimplePageButton(final int pageNumber)
    {
        final int displayNumber = pageNumber + 1;
        addPageLink(
                "<i>" + displayNumber + "</i>",
                widgetResources.b_pager().bPagerLink(),
                new ClickHandler()
                {
                    public void onClick(ClickEvent event)
                    {
                        // The link holds the 0-based index; the label and the "page-N" debug id
                        // use N = index + 1.
                        toPage(pageNumber, true);
                    }
                },
                "page-" + displayNumber);
    }

    private void fillWidgets()
    {
        pageSize.addStyleName(widgetResources.select().advlistPagerWidth());
    }

    private int getNextCheckCount()
    {
        // The look-ahead depends on the page: on index 0 with size 20 it is 20 * 7 + 1 = 141 rows,
        // which createPageButtons turns into 8 next pages, so labels 1 to 7 show with a right dots
        // link.
        int pageSize = getPageSize();
        int currentPage = getPage();
        if (currentPage < 0)
        {
            // первичная инициализация
            return 0;
        }
        else if (currentPage > DISPLAY_PAGE - RIGHT_SHIFT)
        {
            // Past index 4 the look-ahead is RIGHT_SHIFT pages plus one row: size 20 gives 61.
            return pageSize * RIGHT_SHIFT + 1;
        }
        else
        {
            // запрашиваем строки до конца первой группы страниц
            return pageSize * (DISPLAY_PAGE  - currentPage) + 1;
        }
    }

    private void initCurrentPageButton()
    {
        // Created once here; each rebuild re-adds this same instance.
        currentPageButton = new TextBox();
        currentPageButton.addStyleName(widgetResources.b_pager().bPagerCurrent());
        currentPageButton.setVisibleLength(SimplePager.MAX_PAGE_TEXTBOX_LENGTH);
        currentPageButton.setMaxLength(SimplePager.MAX_PAGE_TEXTBOX_LENGTH);
        currentPageButton.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                try
                {
                    // Typed numbers are 1-based; non-numeric input is logged at FINE and ignored,
                    // leaving the range unchanged.
                    toPage(Integer.parseInt(event.getValue()) - 1, true);
                }
                catch (NumberFormatException e)
                {
                    LOG.log(Level.FINE, e.getMessage(), e);
                }
            }
        });
    }

    private void sendNextCheckCount()
    {
        // Fired on the display, so only handlers registered there receive it, not those on this
        // pager.
        getDisplay().fireEvent(new NextCheckCountChangeEvent(getNextCheckCount()));
    }

    /**
     * Класс для связи с ui-binder файлом.
     */
    interface PagerUiBinder extends UiBinder<Widget, SimplePager> {}
}

package ru.weldalix.core.client.forms;

import com.google.common.base.Function;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.HasKeyDownHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.Injector;

import javax.annotation.Nullable;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Хелпер для задания tab order у контейнеров, содержащих слои
 * с полями в которые можно вводить информацию.
 * Пример правильного формирования tab order и переключения табом фокуса:
 * <code>
 * Layer1
 *  ExtendedTextBox1 tabIndex 0
 *   TextBox1 tabIndex -1
 *  ExtendedTextBox2 tabIndex 1
 *   TextBox2 tabIndex -1
 * Layer2
 *  ExtendedTextBox3 tabIndex 2
 *  TextBox3 tabIndex -1
 *  Button tabIndex 3
 * </code>
 * Единый глобальный tabIndex расставляется главным владельцем Layer1 и обходит всех потомков Layer1, увеличивая индекс для каждого.
 * Затем Layer2 расставляет глобальные tabindex для своих потомков продолжая последовательность tabIndex, полученных от Layer1.
 */
public class TabOrderHelper
{
    public static class DefaultFocusDefferedSetter
    {
        public void setFocusDeffered(@Nullable final Focusable focusable, final boolean focused)
        {
            // Although annotated nullable, a null focusable throws here; callers only pass values
            // already checked with instanceof.
            focusable.setFocus(focused);
        }
    }

    public static class DefaultTabKeyDownHandlerIE8Impl extends DefaultTabKeyDownHandlerImpl
    {
        @Override
        protected void scrollToElementDeferredAccordingToFixedHeader(UIObject focusable)
        {
            // прокрутка не выполняется
        }
    }

    public static class DefaultTabKeyDownHandlerImpl implements DefaultTabKeyDownHandler
    {
        @Override
        public void onKeyDown(KeyDownEvent event)
        {
            int keyCode = event.getNativeKeyCode();
            if (keyCode == KeyCodes.KEY_TAB && !event.isShiftKeyDown())
            {
                // Tab on the last element moves focus to the first element. The browser's own move
                // to the next element still happens first, and the deferred focus then overrides
                // it.
                Focusable foc = withTabOrder.getFirstFocusElement();
                setFocusDeffered(foc, true);

                if (foc instanceof UIObject)
                {
                    // Если на странице нет зафиксированного хедера,
                    // следующая строчка никак не повлияет на страницу
                    scrollToElementDeferredAccordingToFixedHeader((UIObject)foc);
                }
            }
        }

        /**
         * Устанавливает виджет, для которого надо циклить таб-овер.
         *
         * @param withTabOrder {@link HasTabOrder} виджет, для которого надо циклить таб-овер.
         */
        @Override
        public void setWithTabOrder(HasTabOrder withTabOrder)
        {
            this.withTabOrder = withTabOrder;
        }

        protected void scrollToElementDeferredAccordingToFixedHeader(final UIObject focusable)
        {
            Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
            {
                @Override
                public void execute()
                {
                    Element globalWrapper = DOM.getElementById("globalWrapper");
                    if (globalWrapper.hasClassName("headerFoldedIndicator"))
                    {
                        Element fheader = DOM.getElementById("gwt-debug-fixedInnerHeader");
                        int focusableTop = focusable.getAbsoluteTop();
                        final int gap = 20;
                        // Example: the element is at 500 and the header is 60 high. With half the
                        // main header height 30 and the 20 px gap, the target is 500-60-30-20 =
                        // 390.
                        int topWithOffset = focusableTop - fheader.getOffsetHeight()
                                - WidgetResources.INSTANCE.fixedHeader().halfMainHeaderHeight() - gap;
                        int fheaderBottom = fheader.getAbsoluteBottom();
                        // Когда фокус ушел под хедер и появился встык с ним, перестаем скроллить
                        int overlapPx = fheaderBottom - focusableTop;
                        scrollIfNeeded(topWithOffset, overlapPx);
                    }
                }

                private boolean isHiddenByFixedHeader(int hiddenByThisPx)
                {
                    return hiddenByThisPx > 0;
                }

                private void scrollIfNeeded(int rightPoint, int overlapPx)
                {
                    if (isHiddenByFixedHeader(overlapPx))
                    {
                        // A target inside the top band would leave the header area partly
                        // scrolled, so the page is scrolled to the very top instead.
                        if (rightPoint > WidgetResources.INSTANCE.fixedHeader().halfMainHeaderHeight())
                        {
                            Window.scrollTo(Window.getScrollLeft(), rightPoint);
                        }
                        else
                        {
                            Window.scrollTo(Window.getScrollLeft(), 0);
                        }
                    }
                }
            });
        }

        private HasTabOrder withTabOrder;
    }

    public static class IE8FocusDefferedSetter extends DefaultFocusDefferedSetter
    {
        @Override
        public void setFocusDeffered(@Nullable final Focusable focusable, final boolean focused)
        {
            // The 200 ms delay is used instead of the next event-loop turn.
            TabOrderHelper.setFocusDeffered(focusable, focused, 200);
        }
    }

    public static class UpdateTabOrderTimer extends Timer
    {
        private EventBus eventBus;
        private boolean resetFocus;

        public UpdateTabOrderTimer(EventBus eventBus, boolean resetFocus)
        {
            this.eventBus = eventBus;
            this.resetFocus = resetFocus;
        }

        @Override
        public void run()
        {
            // The event is fired on the bus, so every registered UpdateTabOrderHandler, including
            // open dialogs, reacts to it.
            eventBus.fireEvent(new UpdateTabOrderEvent(resetFocus));
        }
    }

    /**
     * Устанавливает {@link Focusable} таб-индекс на указанное значение.
     */
    public static final Injector<Integer, Object> TABINDEX_INJECTOR = new Injector<Integer, Object>()
    {
        @Override
        public Integer apply(Integer memo, Object input)
        {
            return setTabIndex(input, memo);
        }
    };

    /**
     * Сбрасывает таб-индексы {@link Focusable} элементов.
     */
    public static final Block<Object> RESET_TAB_INDEX_BLOCK = new Block<Object>()
    {
        @Override
        public void apply(Object input)
        {
            resetTabIndex(input);
        }
    };

    public final static int DEFAULT_DELAY = 200;

    /**
     * Находит первый {@link Focusable} элемент.
     */
    public final static com.google.common.base.Function<Object, Focusable> FIND_FIRST_FOCUS_ELEMENT_FUNCTION = new Function<Object, Focusable>()
    {
        @Override
        public Focusable apply(Object input)
        {
            return findFirstFocusElement(input);
        }
    };

    /**
     * Добавляет обработчик цикла таб-овера, зацикливающий таб-овер с lastElement на первый фокусный.
     * @param lastElement последний {@link Focusable} заданного таб-овера.
     * @param withTabOrder Виджет составной, для которого мы устанавливаем алгоритм таб-оверов.
     * @return {@link HandlerRegistration}
     */
    public static HandlerRegistration addTabOrderCycle(@Nullable Object lastElement,
            @Nullable HasTabOrder withTabOrder)
    {
        // This returns null rather than a no-op registration; callers must check the result before
        // registering it.
        if (!(lastElement instanceof HasKeyDownHandlers) || withTabOrder == null)
        {
            return null;
        }
        // GWT.create allows deferred binding to substitute a browser-specific subclass, such as
        // the IE8 variant that skips scrolling.
        DefaultTabKeyDownHandler handler = GWT.create(DefaultTabKeyDownHandlerImpl.class);
        handler.setWithTabOrder(withTabOrder);
        return ((HasKeyDownHandlers)lastElement).addKeyDownHandler(handler);
    }

    /**
     * Ищет первый видимый {@link Focusable} элемент, обходя потомков в глубину.
     *
     * @param obj заданный {@link HasTabOrder}
     * @return первый {@link Focusable} элемент, иначе - null
     */
    public static Focusable findFirstFocusElement(@Nullable Object obj)
    {
        if (obj instanceof HasWidgets)
        {
            // Hidden children and their whole subtrees are skipped. A HasWidgets container is
            // never asked for its own HasTabOrder focus element, because HasWidgets is checked
            // first.
            for (Widget w : (HasWidgets)obj)
            {
                if (w.isVisible())
                {
                    Focusable res = findFirstFocusElement(w);
                    if (res != null)
                    {
                        return res;
                    }
                }
            }
        }
        else if (obj instanceof HasTabOrder)
        {
            return ((HasTabOrder)obj).getFirstFocusElement();
        }
        else if (obj instanceof Focusable)
        {
            return (Focusable)obj;
        }
        return null;
    }

    /**
     * Устанавливает каждому {@link Focusable} потомку tabIndex -1.
     * @param obj заданный {@link HasTabOrder}.
     */
    public static void resetTabIndex(@Nullable Object obj)
    {
        // The branch order is HasWidgets, then HasTabOrder, then Focusable, and this same order is
        // used in setTabIndex(Object), so containers always recurse rather than delegate.
        if (obj instanceof HasWidgets)
        {
            for (Widget w : (HasWidgets)obj)
            {
                resetTabIndex(w);
            }
        }
        else if (obj instanceof HasTabOrder)
        {
            ((HasTabOrder)obj).resetTabOrder();
        }
        else if (obj instanceof Focusable)
        {
            setTabIndex(((Focusable)obj), -1);
        }
    }

    public static void scheduleUpdateTabOrder(EventBus eventBus, boolean resetFocus, int delay)
    {
        new UpdateTabOrderTimer(eventBus, resetFocus).schedule(delay);
    }

    public static void setFocus(@Nullable Object focusable, boolean focused)
    {
        if (focusable instanceof Focusable)
        {
            ((Focusable)focusable).setFocus(focused);
        }
    }

    public static void setFocusDeffered(@Nullable Object focusable, final boolean focused)
    {
        if (focusable instanceof Focusable)
        {
            final Focusable toSetFocus = (Focusable)focusable;
            Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
            {
                @Override
                public void execute()
                {
                    DefaultFocusDefferedSetter focusSetter = GWT.create(DefaultFocusDefferedSetter.class);
                    focusSetter.setFocusDeffered(toSetFocus, focused);
                }
            });
        }
    }

    public static void setFocusDeffered(@Nullable final Object focusable, final boolean focused, int delayMillis)
    {
        new Timer()
        {
            @Override
            public void run()
            {
                setFocus(focusable, focused);
            }
        }.schedule(delayMillis);
    }

    /**
     * Устанавливает {@link Focusable} таб-индекс на указанное значение.
     * @param focusable фокусный виджет.
     * @param baseTabIndex таб-индекс, который будет установлен у фокусного элемента.
     * @return следующий таб-индекс.
     */
    public static int setTabIndex(final @Nullable Focusable focusable, final int baseTabIndex)
    {
        if (focusable != null)
        {
            focusable.setTabIndex(baseTabIndex);
            //если baseTabIndex < 0, то вернем baseTabIndex
            //в противном случае вернем baseTabIndex + 1
            return baseTabIndex < 0 ? baseTabIndex : baseTabIndex + 1;
        }
        return baseTabIndex;
    }

    /**
     * Устанавливает {@link Focusable} таб-индекс на указанное значение.
     * @param withTabOrder виджет (панель) с табиндексами.
     * @param tabOrderStartNumber таб-индекс, который будет установлен у фокусного элемента.
     * @return следующий таб-индекс.
     */
    public static int setTabIndex(final @Nullable HasTabOrder withTabOrder, final int tabOrderStartNumber)
    {
        if (withTabOrder != null)
        {
            withTabOrder.setBaseTabIndex(tabOrderStartNumber);
            withTabOrder.updateTabOrder();

            // The returned index lets the next sibling continue the global sequence after the
            // widget's own elements.
            return withTabOrder.getNextBaseTabIndex();
        }
        return tabOrderStartNumber;
    }

    /**
     * Устанавливает tabIndex для потомков, начиная с baseTabIndex.
     * @param widget родительский контейнер (панель).
     * @param baseTabIndex таб-индекс, с которого начать расстановку.
     * @return следующий таб-индекс.
     */
    public static int setTabIndex(final @Nullable HasWidgets widget, int baseTabIndex)
    {
        int nextTabIndex = baseTabIndex;
        if (widget != null)
        {
            for (Widget w : widget)
            {
                // The index threads through the children in iteration order. For example, starting
                // at 0 with three focusable children assigns 0, 1 and 2 and returns 3.
                nextTabIndex = setTabIndex(w, nextTabIndex);
            }
        }
        return nextTabIndex;
    }

    /**
     * Устанавливает tabIndex для потомков, начиная с baseTabIndex вне зависимости от того, какой тип виджета.
     * @param obj родительский контейнер (панель).
     * @param baseTabIndex таб-индекс, с которого начать расстановку.
     * @return следующий таб-индекс.
     */
    public static int setTabIndex(final @Nullable Object obj, int baseTabIndex)
    {
        if (obj instanceof HasWidgets)
        {
            return setTabIndex((HasWidgets)obj, baseTabIndex);
        }
        else if (obj instanceof HasTabOrder)
        {
            return setTabIndex((HasTabOrder)obj, baseTabIndex);
        }
        else if (obj instanceof Focusable)
        {
            return setTabIndex((Focusable)obj, baseTabIndex);
        }
        // Non-focusable objects, including null, consume no index.
        return baseTabIndex;
    }

    /**
     * Обновляет TabOrder виджета withTabOrder и при необходимости сразу
     * ставит на него фокус.
     * @param withTabOrder виджет, который надо перерисовать.
     * @param resetFocus стоит ли сфокусировать первый элемент.
     */
    public static void updateTabOrder(HasTabOrder withTabOrder, boolean resetFocus)
    {
        // This applies no null check; the caller must pass a display implementing HasTabOrder.
        withTabOrder.updateTabOrder();
        if (resetFocus)
        {
            Focusable firstFocusElement = withTabOrder.getFirstFocusElement();
            setFocusDeffered(firstFocusElement, true);
        }
    }

    private TabOrderHelper()
    {
    }

    interface DefaultTabKeyDownHandler extends KeyDownHandler
    {
        /**
         * Устанавливает виджет, для которого надо циклить таб-овер.
         *
         * @param withTabOrder {@link HasTabOrder} виджет, для которого надо циклить таб-овер.
         */
        void setWithTabOrder(HasTabOrder withTabOrder);
    }
}

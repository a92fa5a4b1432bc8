/*
 * Tab page that edits which teams may pass responsibility to which other teams, for the metaclass
 * in the context. Loading runs as a chain. The async initTabs fetches the stored rules, then
 * initData loads up to MAX_RESULT teams, then initContext indexes the teams by UUID and builds the
 * shared DefaultResponsibilityContext. Only after that are the three tabs added, so
 * responsibilityContext, teams and teamIndex stay null until the chain finishes. All tabs share
 * one context. The toolbar buttons either rebuild its data from responsibilityTransferTable
 * through getData, or send its edited items to the server in save and reload from the reply.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.AbstractTabPresenter;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.dispatch2.EditResponsibleTransferAction;
import ru.weldalix.metainfo.shared.dispatch2.GetResponsibleTransferAction;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;
import ru.weldalix.metainfoadmin.client.HasContextPresenter;

/**
 * Страница доработки правил передачи ответственности.
 * 
 */
public class ResponsibilityTransferPresenter extends AbstractTabPresenter<ResponsibilityTransferDisplay>
        implements HasContextPresenter
{
    /**
     * Элемент матрицы передачи ответственности.
     */
    public static class Item
    {
        /**
         * Rule as received from the server, or null when the cell was built with the first
         * constructor; hasDelegate and isInherit both test it.
         */
        private final ResponsibilityTransferItem delegate;
        private final DtObject from;
        /**
         * Inherited flag as loaded; isInherit() only honours it while the value still equals
         * originalValue.
         */
        private boolean isInherit;
        private final DtObject to;
        /**
         * True when the metaclass fqn is a case; it lets a cell with no server rule and a value
         * other than TRUE count as inherited.
         */
        private boolean isCase;
        @CheckForNull
        private Boolean value;
        /**
         * Value loaded from the server; with the first constructor it keeps its default false.
         */
        private boolean originalValue;

        /**
         * @param isCase - объект - маршрут
         * @param from - кого передаем
         * @param to - кому передаем
         * @param value - значение флага, true - разрешено, false - запрещено, null - не заполнено
         */
        public Item(boolean isCase, DtObject from, DtObject to, @Nullable Boolean value)
        {
            // With no server rule, isInherit stays false and originalValue stays false, so only
            // the second clause of isInherit() can make this item inherited.
            this.isCase = isCase;
            this.delegate = null;
            this.from = from;
            this.to = to;
            this.value = value;
            this.isInherit = false;
        }

        /**
         * @param isCase - объект - маршрут
         * @param delegate - правила в БД
         * @param from - кого передаем
         * @param to - кому передаем
         * @param value - значение флага, true - разрешено, false - запрещено, null - не заполнено
         * @param isInherit - является (или считается) наследуемым или явным
         */
        public Item(boolean isCase, ResponsibilityTransferItem delegate, DtObject from, DtObject to, boolean value,
                boolean isInherit)
        {
            this.isCase = isCase;
            this.delegate = delegate;
            this.from = from;
            this.to = to;
            // Both fields start equal, so the item reads as unchanged until setValue gives it a
            // different value.
            this.originalValue = value;
            this.value = value;
            this.isInherit = isInherit;
        }

        /**
         * Кого передаем.
         */
        public DtObject getFrom()
        {
            return from;
        }

        /**
         * Кому передаем.
         */
        public DtObject getTo()
        {
            return to;
        }

        /**
         * Правила в виде TRUE, FALSE, NULL.
         */
        @CheckForNull
        public Boolean getValue()
        {
            return value;
        }

        /**
         * Полученный с сервера
         */
        public boolean hasDelegate()
        {
            return null != delegate;
        }

        /**
         * Является или считается наследуемым.
         */
        public boolean isInherit()
        {
            // Two cases count as inherited. First, a loaded inherited rule, but only while its
            // value is unchanged: an inherited rule with original true that is set to false
            // becomes explicit and is saved. Second, a cell with no server rule in a case, unless
            // its value is TRUE; a null or false cell there is therefore not sent by save.
            return isInherit && Objects.equal(value, originalValue)
                    || null == delegate && isCase && !Boolean.TRUE.equals(value);
        }

        /**
         * Установка нового значения.
         * 
         * @param value - новое значение
         */
        public void setValue(Boolean value)
        {
            this.value = value;
        }
    }

    /**
     * Upper bound on teams loaded in initData; a rule naming a team past this bound has no
     * teamIndex entry and is dropped by getData.
     */
    static final Integer MAX_RESULT = 2000;

    @Inject
    ObjectService objectService;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    DispatchAsync dispatch;
    @Inject
    ResponsibilityTransferMessages messages;
    @Inject
    ButtonToolBarDisplay toolBar;
    @Inject
    ResponsibilityTransferMatrixPresenterProvider<ResponsibilityTransferMatrixPresenter> matrixPresenterProvider;
    @Inject
    ResponsibilityTransferTeamPresenterProvider<ResponsibilityTransferTeamPresenter> teamPresenterProvider;

    private Context context;
    private DefaultResponsibilityContext responsibilityContext;
    /**
     * All loaded teams, removed ones included; stays null until initContext, which the show and
     * hide handlers check for.
     */
    private List<DtObject> teams;
    /**
     * Teams keyed by UUID; getData uses it to turn the UUIDs in server rules back into team
     * objects.
     */
    private Map<String, DtObject> teamIndex;

    /** Данные с сервера */
    private ArrayList<ResponsibilityTransferItem> responsibilityTransferTable = Lists.newArrayList();

    /** Кнопка "Показать удаленные данные" */
    ButtonPresenter<?> showRemovedButton;

    /** Кнопка "Скрыть удаленные данные" */
    ButtonPresenter<?> hideRemovedButton;

    @Inject
    public ResponsibilityTransferPresenter(ResponsibilityTransferDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public void init(Context context)
    {
        this.context = context;
    }

    /**
     * Called from initData once the context exists. The first tab gets the context wrapped in
     * TransposedResponsibilityContext with transposed true, and the second gets the plain context.
     * The matrix presenter is created inside the provider's get from the context field at that
     * moment, and the identity function passes it through unchanged.
     */
    protected void initTabs()
    {
        addTab(messages.fromTab(),
                teamPresenterProvider.create(new TransposedResponsibilityContext(responsibilityContext), true),
                "responsibilityTransferFrom");
        addTab(messages.toTab(), teamPresenterProvider.create(responsibilityContext, false),
                "responsibilityTransferTo");
        addTab(messages.matrixTab(), new AsyncProvider<Presenter>()
        {
            @Override
            public void get(AsyncCallback<? super Presenter> callback)
            {
                callback.onSuccess(
                        matrixPresenterProvider.create(ResponsibilityTransferPresenter.this.responsibilityContext));
            }
        }, Functions.<Presenter>identity(), "responsibilityTransferMatrixPresenter");

        display.addToolBar(toolBar);
    }

    @Override
    protected void initTabs(final AsyncCallback<Void> callback)
    {
        // First step of loading: the stored rules for this metaclass fqn. The table must be filled
        // before initData runs, because initContext calls getData on it.
        dispatch.execute(new GetResponsibleTransferAction(getContext().getMetainfo().getFqn()),
                new BasicCallback<SimpleResult<ArrayList<ResponsibilityTransferItem>>>()
                {
                    @Override
                    protected void handleSuccess(SimpleResult<ArrayList<ResponsibilityTransferItem>> value)
                    {
                        responsibilityTransferTable = value.get();
                        initData(callback);
                    }
                });
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        toolBar.setMaxVisibleButtons(5);

        addButton("save", messages.saveMatrix(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                save();
            }
        });

        addButton("erase", messages.backMatrix(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                reset();
            }
        });

        // The show and hide buttons swap the context's team list between all teams and active
        // teams, and toggle each other's visibility. Before the teams have loaded they do nothing.
        showRemovedButton = addButton("apply", messages.showRemovedTeams(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                if (null == teams)
                {
                    return;
                }

                responsibilityContext.setTeams(teams);

                hideRemovedButton.getDisplay().asWidget().setVisible(true);
                showRemovedButton.getDisplay().asWidget().setVisible(false);
            }
        });

        hideRemovedButton = addButton("apply", messages.showActiveTeams(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                if (null == teams)
                {
                    return;
                }

                responsibilityContext.setTeams(getActiveTeams());

                hideRemovedButton.getDisplay().asWidget().setVisible(false);
                showRemovedButton.getDisplay().asWidget().setVisible(true);
            }
        });

        // The context starts with active teams only, so at first only the show-removed button is
        // visible.
        hideRemovedButton.getDisplay().asWidget().setVisible(false);

        // Clearing the matrix back to inherited rules is offered only when the metaclass fqn is a
        // case.
        if (getContext().getMetainfo().getFqn().isCase())
        {
            addButton("refresh", messages.resetMatrix(), new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    clear();
                }
            });
        }

        toolBar.refresh();
    }

    /**
     * Добавить кнопку
     * 
     * @param code
     *            - код
     * @param message
     *            - текст
     * @param h
     *            - обработчик по нажатию
     * @return объект кнопки
     */
    private ButtonPresenter<?> addButton(String code, String message, ClickHandler h)
    {
        // Each button goes onto the shared toolbar and is registered as a child presenter; the
        // returned button lets the show and hide handlers reach each other's widgets.
        ButtonPresenter<?> btn = buttonFactory.create(code, message, h);
        toolBar.add(btn.getDisplay());
        registerChildPresenter(btn);
        return btn;
    }

    /**
     * Пустая матрица.
     */
    private void clear()
    {
        // Rebuilds the matrix from inherited rules only. Explicit allowing rules disappear, and
        // explicit forbidding rules show as inherited true; see getData.
        responsibilityContext.setData(getData(true));
    }

    private List<DtObject> getActiveTeams()
    {
        return CommonUtils.getActiveObject(teams);
    }

    /**
     * Текущие данные.
     * 
     * @param inheritOnly
     *            вернуть наследуемые правила из БД или все правила из БД с флагом последовательности изменения состояния
     * @return матрица
     */
    private Map<CellMatrix.CellKey<DtObject, DtObject>, Item> getData(boolean inheritOnly)
    {
        // Each server rule becomes one Item keyed by its (from, to) pair of team objects.
        boolean isCase = getContext().getMetainfo().getFqn().isCase();
        List<Item> items = Lists.newArrayList();
        for (ResponsibilityTransferItem i : responsibilityTransferTable)
        {
            boolean value = i.isActive();
            boolean isInherit = i.isInherit();
            // With inheritOnly, explicit rules are replaced. Example: the explicit rules (A→B,
            // true) and (A→C, false) give no A→B cell, and an A→C cell with value true that counts
            // as inherited because its value equals its original.
            if (inheritOnly && !isInherit)
            {
                if (value)
                {
                    continue;
                }

                isInherit = true;
                value = true;
            }
            DtObject from = teamIndex.get(i.getFrom());
            DtObject to = teamIndex.get(i.getTo());
            // Rules naming a team that was not loaded, for example one past MAX_RESULT, are
            // skipped.
            if (null == from || null == to)
            {
                continue;
            }

            items.add(new Item(isCase, i, from, to, value, isInherit));
        }

        // uniqueIndex throws IllegalArgumentException if two rules share a (from, to) pair. The
        // immutable index it builds is copied into a mutable HashMap.
        return Maps.newHashMap(
                Maps.uniqueIndex(items, new Function<Item, CellMatrix.CellKey<DtObject, DtObject>>()
                {
                    @Override
                    @Nonnull
                    public CellMatrix.CellKey<DtObject, DtObject> apply(@Nonnull Item input)
                    {
                        return new CellMatrix.CellKey<DtObject, DtObject>(input.getFrom(), input.getTo());
                    }
                }));
    }

    private void initContext(List<DtObject> teams)
    {
        // teams and teamIndex must be set before getData runs below, since getData reads
        // teamIndex.
        this.teams = teams;
        // uniqueIndex throws IllegalArgumentException if two teams share a UUID.
        this.teamIndex = Maps.uniqueIndex(teams, (Function) CommonUtils.UUIDExtractor.INSTANCE);

        // The context starts with active teams only and with all server rules, none hidden.
        responsibilityContext = new DefaultResponsibilityContext(getContext().getMetainfo(), getActiveTeams(),
                getData(false));
    }

    private void initData(final AsyncCallback<Void> callback)
    {
        // Loads teams with their title and removed properties, sorted by title, at most MAX_RESULT
        // of them; the team tabs read removed to style rows.
        DtoCriteria criteria = new DtoCriteria(Constants.Team.FQN);
        criteria.setProperties("title", "removed");
        criteria.addOrders(new Order("title", true));
        criteria.setMaxResults(MAX_RESULT);

        objectService.getDtObjectListResponse(criteria,
                new CallbackDecorator<GetDtObjectListResponse, Void>(callback)
                {
                    @Override
                    protected Void apply(GetDtObjectListResponse from)
                    {
                        // The context must exist before initTabs, because every tab is built from
                        // it.
                        initContext(from.getObjects());
                        initTabs();
                        return null;
                    }
                });
    }

    /**
     * Вернуть матрицу к ранее сохраненному значению.
     */
    private void reset()
    {
        // Discards unsaved edits by rebuilding every cell from the last server data.
        responsibilityContext.setData(getData(false));
    }

    /**
     * Сохранить значения матрицы на сервере.
     */
    private void save()
    {
        Collection<ResponsibilityTransferItem> items = Lists.newArrayList();

        // Only explicit changes are sent; any item that counts as inherited is skipped.
        for (Item i : responsibilityContext.items())
        {
            if (i.isInherit())
            {
                continue;
            }

            // A null cell value counts as false.
            boolean value = Boolean.TRUE.equals(i.getValue());
            // Example: a new cell that the user left null or false is not sent, while a server
            // rule switched to false is sent.
            if (!i.hasDelegate() && !value)
            {
                // Optimization
                continue;
            }

            items.add(new ResponsibilityTransferItem(i.getFrom().getUUID(), i.getTo().getUUID(), value, false));
        }

        dispatch.execute(new EditResponsibleTransferAction(getContext().getMetainfo().getFqn(), items),
                new SafeBasicCallback<SimpleResult<ArrayList<ResponsibilityTransferItem>>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(SimpleResult<ArrayList<ResponsibilityTransferItem>> value)
                    {
                        // The list is refilled in place with the rules the server returns, and
                        // reset then rebuilds the matrix from them, so the saved values become the
                        // new originals.
                        responsibilityTransferTable.clear();
                        responsibilityTransferTable.addAll(value.get());
                        ResponsibilityTransferPresenter.this.reset();
                    }
                });
    }
}

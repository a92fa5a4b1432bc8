package ru.weldalix.dynaform.client.content;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Raphael;

import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.RaphaelJS;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.wf.graph.PaperEx;
import ru.weldalix.core.client.wf.graph.graph.EdgeDrawable;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawableFactory;
import ru.weldalix.core.client.wf.graph.graph.VertexDrawable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.wf.WorkflowDiagramAction;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.WorkflowContent;

/**
 * Презентер для контента, рисующего граф перехода
 */
public class WorkflowContentPresenter
        extends AbstractContentPresenter<WorkflowContentDisplay, WorkflowContent, DynaContext>
{
    /** Утилиты для работы с метаинформацией. */
    @Inject
    private MetainfoUtils metainfoUtils;
    /** Фабрика для создания моделей вида графа */
    @Inject
    private GraphDrawableFactory graphDrawableFactory;
    /**
     * Диспетчер.
     */
    @Inject
    private DispatchAsync dispatch;
    /** Контроллер связанный с данным UI */
    @Inject
    private PlaceController placeController;
    /** Обертка, отвечающая за загрузку RaphaelJS */
    @Inject
    private AsyncProvider<RaphaelJS> raphaelJS;

    /** Полотно, на котором граф будет вызываться метод рисования {@link GraphDrawable#draw() draw} */
    private Paper paper;
    /** Граф для перерисовки */
    private GraphDrawable graph;

    /**
     * Вспомогательная переменная для вычисления, возможно ли перерисовать граф.
     * Если состояние не готово, то RaphaelJS не загружен и граф рисовать нельзя
     */
    private ReadyState readyState = new ReadyState(this);

    /**
     * Конструктор.
     *
     * @param display представление
     * @param eventBus шина событий
     */
    @Inject
    public WorkflowContentPresenter(WorkflowContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "WorkflowContent");
    }

    @Override
    public void onRefresh(RefreshContentEvent event)
    {
        Content topParent = getContent();
        // The event matches either this content or the root of its container chain, so a refresh
        // of the whole window also redraws the graph.
        while(topParent.getParent() != null)
        {
            topParent = topParent.getParent();
        }

        if (event.isSuitable(getContent()) || event.isSuitable(topParent))
        {
            refreshDisplay();
        }
    }

    @Override
    public void onReveal()
    {
        super.onReveal();
        // The redraw runs only once RaphaelJS and the graph are loaded; before that the callback
        // waits for readyState.ready().
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                refreshDisplay();
            }
        });
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        if (graph != null)
        {
            // Граф уже инициализирован, надо только почистить граф и перерисовать
            refreshDisplayInner();
        }
        else
        {
            // Ждем загрузки RaphaelJS
            readyState.notReady();
            raphaelJS.get(new BasicCallback<RaphaelJS>()
            {
                @Override
                public void handleSuccess(RaphaelJS result)
                {
                    // Инициализация кода рисования графа, ждем, пока загрузится RaphaelJS
                    PaperEx.initRaphael();
                    // Полотно нужно проинициализировать, чтобы на нем производить все действия
                    paper = Raphael.paper(getDisplay().getPaperPanel().getElement(), 100, 100);
                    // Нужно растянуть полотно
                    paper.setSize(getDisplay().getPaperPanel().getOffsetWidth(), getDisplay().getPaperPanel()
                            .getOffsetHeight());
                    // Вызов ActionHandler'а
                    dispatch.execute(WorkflowDiagramAction.createLoadAction(getContext().getMetainfo().getFqn()),
                            new BasicCallback<SimpleResult<GraphModel>>(getDisplay())
                            {
                                @Override
                                protected void handleSuccess(SimpleResult<GraphModel> response)
                                {
                                    // Запоминаем граф
                                    graph = graphDrawableFactory.create(response.get(), getContext().getMetainfo(),
                                            Sets.newHashSet(), Sets.newHashSet(), false);

                                    // Связываем полотно и граф
                                    graph.setPaper(paper);
                                    // Передаем представлению структуру для рисования
                                    getDisplay().init(graph, paper);

                                    // Убираем из графа недоступные состояния
                                    List<VertexDrawable> disabledStates = Lists.newArrayList(Iterables.filter(
                                            graph.getVertices(), Predicates.not(HasEnabled.ENABLED_PREDICATE)));
                                    // The list is copied first so that removing vertices does not
                                    // change the collection being filtered.
                                    for (VertexDrawable state : disabledStates)
                                    {
                                        graph.removeVertex(state);
                                    }
                                    // Codes are taken from the removed vertices so that the edges
                                    // touching them can be matched by the codes on the edge model.
                                    Collection<String> disabledStateCodes = FunctionalIterables
                                            .make(disabledStates).transform(VertexDrawable.MODEL_EXTRACTOR)
                                            .transform(HasCode.CODE_EXTRACTOR).toCollection();

                                    // Убираем все переходы, в которые или из которых входят недоступные состояния
                                    List<EdgeDrawable> disabledEdges = Lists.newArrayList(Iterables.filter(
                                            graph.getEdges(), Predicates.compose(Predicates.or(
                                                    Predicates.compose(Predicates.in(disabledStateCodes),
                                                            EdgeModel.FROM_EXTRACTOR),
                                                    Predicates.compose(Predicates.in(disabledStateCodes),
                                                            EdgeModel.TO_EXTRACTOR)),
                                                    EdgeDrawable.MODEL_EXTRACTOR)));
                                    // An edge is dropped if either end is a disabled state, so no
                                    // edge points to a vertex that was removed.
                                    for (EdgeDrawable disabledEdge : disabledEdges)
                                    {
                                        graph.removeEdge(disabledEdge);
                                    }
                                    // Повторный вызов, теперь уже с загруженным графом
                                    refreshDisplay();
                                    readyState.ready();
                                }
                            });
                }
            });
        }
    }

    /**
     * Внутреннее рисование графа (когда RaphaelJS загружен)
     */
    private void refreshDisplayInner()
    {
        // заголовок
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(content.getCaption()));
        getDisplay().setCaptionVisible(content.isShowCaption(), true);
        // Если нет воркфлоу
        if (!getContext().getMetainfo().isHasWorkflow())
        {
            // граф невидим
            return;
        }

        // Состояние, в котором находится объект
        String currState = getContext().getObject().getProperty("state", "");
        // Выделяем состояние, в котором находится объект
        graph.setActiveState(currState);
        // Перед исполнением надо будет проверить, все ли еще нужно рисовать граф здесь
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                // Если пользователь на контенте уже изменился, то мы ничего не рисуем
                if (samePlace())
                {
                    getDisplay().draw();
                }
            }
        });

    }

    /**
     * Проверяет, находимся ли мы все еще на том же объекте, для которого генерится контент. Если нет - ничего не
     * рисуем вообще (неочищенный Paper влияет на другие цепочки)
     */
    private boolean samePlace()
    {
        Place currentPlace = placeController.getWhere();
        // Only a UserPlace carries a UUID; any other place counts as a different object.
        if (!(currentPlace instanceof UserPlace))
        {
            return false;
        }
        String objectUuid = getContext().getObject().getUUID();
        String uuidFromPlace = ((UserPlace)currentPlace).getUUID();
        return objectUuid.equals(uuidFromPlace);
    }
}

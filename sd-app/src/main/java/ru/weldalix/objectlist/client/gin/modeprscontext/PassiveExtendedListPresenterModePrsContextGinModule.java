/*
 * Binds passive-mode presenters for list tools under one list-context class: the event filter uses
 * EventFilterToolPresenterBase, and the show-removed (link and button), advanced-presentation
 * select and refresh tools map to passive implementations. Unlike the active counterpart it
 * installs no further modules and registers no content factories.
 */
package ru.weldalix.objectlist.client.gin.modeprscontext;

import com.google.gwt.inject.client.AbstractGinModule;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.TableList;
import ru.weldalix.objectlist.client.mode.passive.AdvlistPrsSelectToolPresenterPassive;
import ru.weldalix.objectlist.client.mode.passive.RefreshObjectListToolPresenterPassive;
import ru.weldalix.objectlist.client.mode.passive.ShowRemovedToolPresenterPassive;
import ru.weldalix.objectlist.client.toolbar.EventFilterToolPresenterBase;
import ru.weldalix.objectlist.client.toolbar.ShowRemovedToolPresenter;

/**
 * Привязки презентеров инструментов списка для пассивного режима
 * 
 * @param <R> - тип {@link ObjectListContext}
 * @param <RR> - тип {@link Context}
 */
public class PassiveExtendedListPresenterModePrsContextGinModule<R extends ObjectListContext, RR extends Context> extends
        AbstractGinModule
{
    /**
     * Class keying every binding in configure.
     */
    protected final Class<R> listContext;
    protected final Class<RR> context;
    
    protected PassiveExtendedListPresenterModePrsContextGinModule(Class<R> listContext, Class<RR> context)
    {
        this.listContext = listContext;
        this.context = context;
    }
    
    /**
     * Factory method that passes both classes to the protected constructor.
     */
    public static <P extends TableList, R extends ObjectListContext, RR extends Context> PassiveExtendedListPresenterModePrsContextGinModule<R, RR> create(
            Class<R> listContext, Class<RR> context)
    {
        return new PassiveExtendedListPresenterModePrsContextGinModule<>(listContext, context);
    }

    /**
     * Each ShowRemovedToolPresenter key carries the display type, so link and button displays each
     * get the passive presenter parameterized by that same display.
     */
    @Override
    protected void configure()
    {
        //ПП фильтра событий
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(EventFilterTool.class), listContext))
        .to(Gin.typeLiteral(EventFilterToolPresenterBase.class, listContext));
        //ПП инструмента показа архивных объектов, отображаемого ссылкой
        bind(Gin.typeLiteral(ShowRemovedToolPresenter.class, listContext, LINK_TOOL_DISPLAY))
        .to(Gin.typeLiteral(ShowRemovedToolPresenterPassive.class, LINK_TOOL_DISPLAY, listContext));
        //ПП инструмента показа архивных объектов, отображаемого кнопкой
        bind(Gin.typeLiteral(ShowRemovedToolPresenter.class, listContext, BUTTON_TOOL_DISPLAY))
        .to(Gin.typeLiteral(ShowRemovedToolPresenterPassive.class, BUTTON_TOOL_DISPLAY, listContext));
                
        //ПП инструмента выбора расширенного представления
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(AdvlistPrsSelectTool.class), listContext))
        .to(Gin.typeLiteral(AdvlistPrsSelectToolPresenterPassive.class, listContext));

        //ПП инструмента обновления списка
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(RefreshObjectListTool.class), listContext))
        .to(Gin.typeLiteral(RefreshObjectListToolPresenterPassive.class, listContext));
        
    }
    /**
     * Static constants are initialized at class load, so they are ready before configure uses them
     * even though declared after it.
     */
    private static final Type LINK_TOOL_DISPLAY = Gin.type(LinkToolDisplay.class);
    private static final Type BUTTON_TOOL_DISPLAY = Gin.type(ButtonToolDisplay.class);
}

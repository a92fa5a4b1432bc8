package ru.weldalix.admin.client.logrecord;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.core.client.impl.SchedulerImpl;
import com.google.gwt.dom.client.Element;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import javax.inject.Inject;

/**
 * Виджет для отображения дифференциального представления двух строк
 */
public class DiffTextWidget extends Composite
{
    /**
     * Панель с виджетом
     */
    interface DiffTextWidgetUiBinder extends UiBinder<HorizontalPanel, DiffTextWidget>
    {
    }

    /**
     * Уиб биндер для UI
     */
    static DiffTextWidgetUiBinder uiBinder = GWT.create(DiffTextWidgetUiBinder.class);

    /**
     * Виджет
     */
    @UiField
    SimplePanel simplePanel;

    /**
     * Левая часть для сравнения
     */
    private String left;
    /**
     * Правая часть для сравнения
     */
    private String right;

    /**
     * JS зависимости для отображения дифференцированных версий
     */
    private JavaScriptObject codeMirror, diffMatchPatch, mergeAddon;

    /**
     * Конструктор
     * 
     * @param diffTxtResource ресурсы виджета сравнения
     */
    @Inject
    public DiffTextWidget(DiffTextWidgetResources diffTxtResource)
    {
        // Внедрение CSS
        diffTxtResource.codeMirrorCss().ensureInjected();
        // Each widget instance injects its styles and scripts again, so the scripts run once per
        // instance.
        diffTxtResource.mergeCss().ensureInjected();
        diffTxtResource.diffWidgetCss().ensureInjected();

        // Внедрение скриптов
        attachScript(diffTxtResource);

        initWidget(uiBinder.createAndBindUi(this));

    }

    /**
     * @see com.google.gwt.user.client.ui.Widget#onLoad()
     */
    @Override
    public void onLoad()
    {
        // The merge view is built in a deferred command so that the panel element is attached and
        // laid out first. It uses the left and right values as they stand at that moment, so set
        // them before attach.
        SchedulerImpl.INSTANCE.scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                simplePanel.getElement().setInnerHTML("");
                createMergeView(simplePanel.getElement(), left, right);
            }
        });
    }

    /**
     * Установить левое значение для отображения
     * 
     * @param left значение
     */
    public void setLeft(String left)
    {
        this.left = left;
    }

    /**
     * Установить правое значение для отображения
     * 
     * @param right значение
     */
    public void setRight(String right)
    {
        this.right = right;
    }

    /**
     * Очистка от мусора
     * 
     * @see com.google.gwt.user.client.ui.Widget#onUnload()
     */
    @Override
    protected void onUnload()
    {
        // The injected script tags are removed on unload. A tag that has already been removed is
        // skipped.
        nativeRemove(codeMirror);
        nativeRemove(diffMatchPatch);
        nativeRemove(mergeAddon);
    }

    /**
     * Внедрить все скрипты в верхнее окно страницы
     */
    private void attachScript(DiffTextWidgetResources codeMirrorResource)
    {
        // setRemoveTag(false) keeps the tags in the DOM so that onUnload can remove them. The
        // scripts go into the top window, where createMergeView looks up $wnd.CodeMirror. The
        // order matters: the core library first, then diff_match_patch, then the merge addon,
        // which depends on both.
        codeMirror =
                ScriptInjector.fromString(codeMirrorResource.codeMirrorJS().getText()).setWindow(ScriptInjector.TOP_WINDOW).setRemoveTag(
                    false).inject();
        diffMatchPatch =
                ScriptInjector.fromString(codeMirrorResource.mergeDiff().getText()).setWindow(ScriptInjector.TOP_WINDOW).setRemoveTag(
                    false).inject();
        mergeAddon =
                ScriptInjector.fromString(codeMirrorResource.mergeJS().getText()).setWindow(ScriptInjector.TOP_WINDOW).setRemoveTag(
                    false).inject();
    }

    /**
     * Создать элемент CodeMirror
     * 
     * @param place - куда поместить
     * @param lValue - левый элемент для сравнения
     * @param rValue - правый элемент для сравнения
     */
    private native void createMergeView(Element place, String lValue, String rValue)
    /*-{
		$wnd.CodeMirror.MergeView(place, {
			value : lValue,
			origLeft : null,
			orig : rValue,
			lineNumbers : true,
			mode : "xml",
			highlightDifferences : true
		});
    }-*/;

    /**
     * Удалить вешатель скрипта
     * 
     * @param script - скрипт
     */
    private native void nativeRemove(final JavaScriptObject script)
    /*-{
    	if (script.parentNode) {
    		script.parentNode
    				.removeChild(script);
    	}
    }-*/;
}

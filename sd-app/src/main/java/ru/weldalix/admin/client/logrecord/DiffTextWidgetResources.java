package ru.weldalix.admin.client.logrecord;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.TextResource;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.script.CodeMirrorResources;

/**
 * Ресурсы для отображения версий
 */
@Singleton
public interface DiffTextWidgetResources extends CodeMirrorResources
{
    /**
     * Css редактора CodeMirror
     */
    @Override
    @ClientBundle.Source("codemirror.css")
    @CssResource.NotStrict
    CssResource codeMirrorCss();

    /**
     * Css виджета сравнения
     */
    @ClientBundle.Source("diffWidget.css")
    DiffWidgetCss diffWidgetCss();

    /**
     * Css для отображения панели с различиями
     * 
     * @return css данные
     */
    @ClientBundle.Source("merge.css")
    @CssResource.NotStrict
    CssResource mergeCss();

    /**
     * Шаблон для отображения различий
     * 
     * @return содержимое файла
     */
    @ClientBundle.Source("diff_match_patch.js")
    TextResource mergeDiff();

    /**
     * Зависимости для отображения различий
     * 
     * @return содержимое файла
     */
    @ClientBundle.Source("merge.js")
    TextResource mergeJS();
}

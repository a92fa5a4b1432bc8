/*
 * Injects the bundled Raphael and gRaphael script texts into the top window when this singleton is
 * constructed, so both libraries are loaded by the time anything that depends on this class gets
 * created.
 */
package ru.weldalix.core.client.content;

import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Компонент, отвечающий за подключение к странице библиотек raphal 4gwt
 */
@Singleton
public class RaphaelJS 
{
    public interface Scripts extends ClientBundle
    {
        @Source("org/sgx/raphael4gwt/raphael/scripts/raphael4gwt-all-min.js")
        TextResource raphael4gwtallminjs();

        @Source("org/sgx/raphael4gwt/graphael/scripts/g.raphael.all-min.js")
        TextResource graphael4gwtallminjs();

    }

    @Inject
    public RaphaelJS(Scripts scripts)
    {
        // inject raphael4gwt
        String raphael = scripts.raphael4gwtallminjs().getText();
        // Runs in the top window, not the GWT module's iframe; Raphael goes first because gRaphael
        // extends it.
        ScriptInjector.fromString(raphael).setWindow(ScriptInjector.TOP_WINDOW).inject();

        // inject graphael
        String graphael = scripts.graphael4gwtallminjs().getText();
        ScriptInjector.fromString(graphael).setWindow(ScriptInjector.TOP_WINDOW).inject();
    }

}

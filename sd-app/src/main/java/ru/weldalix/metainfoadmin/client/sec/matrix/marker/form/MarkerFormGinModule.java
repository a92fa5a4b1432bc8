/*
 * Groups the form bindings for marker dialogs by installing the attribute marker and state-change
 * marker form modules; MarkerGinModule installs this module.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.attrmarker.AttrMarkerFormGinModule;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.changestatemarker.ChangeStateMarkerFormGinModule;

/**
 * ГИН-модуль форм для работы с маркерами
 */
public class MarkerFormGinModule extends AbstractGinModule
{
    @SuppressWarnings({"synthetic-access", "javadoc"})
    @Override
    protected void configure()
    {
    	install(new AttrMarkerFormGinModule());
    	install(new ChangeStateMarkerFormGinModule());
    }
}

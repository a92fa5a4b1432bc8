/*
 * Guice module for the GWT client that builds the select widgets' bindings by installing the
 * builder module and the DTO module.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.dto.SelectDtOGinModule;

public class SelectCellListGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new CLSelectBuilderGinModule());
        install(new SelectDtOGinModule());
    }

}

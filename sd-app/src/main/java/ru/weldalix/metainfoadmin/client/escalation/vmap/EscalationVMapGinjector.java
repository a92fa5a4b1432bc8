package ru.weldalix.metainfoadmin.client.escalation.vmap;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

/**
 * Инжектор для справочников-таблиц Эскалация.
 */
@GinModules(EscalationVMapGinModule.class)
public interface EscalationVMapGinjector extends Ginjector
{

}

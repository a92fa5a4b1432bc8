/*
 * Contract for obtaining a customizer for a configuration, already initialised with the given
 * import context.
 */
package ru.weldalix.advimport.server.engine.customizer;

import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;

public interface CustomizerFactory
{
    public <T extends CustomizerConfig> Customizer<T> get(ImportContext ctx, T config);
}

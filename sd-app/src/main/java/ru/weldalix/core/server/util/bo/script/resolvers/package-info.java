/**
 * Method parameters throughout this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.util.bo.script.resolvers;

import javax.annotation.ParametersAreNonnullByDefault;

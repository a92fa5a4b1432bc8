/**
 * Method and constructor parameters in this package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.script.api.metainfo;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.server.controller;

import javax.annotation.ParametersAreNonnullByDefault;

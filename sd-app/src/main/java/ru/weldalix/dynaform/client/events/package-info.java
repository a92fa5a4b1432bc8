/**
 * Makes parameters of the event classes non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.events;

import javax.annotation.ParametersAreNonnullByDefault;

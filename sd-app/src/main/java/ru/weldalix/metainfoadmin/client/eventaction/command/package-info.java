@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.eventaction.command;

import javax.annotation.ParametersAreNonnullByDefault;

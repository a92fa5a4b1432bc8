@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.attributes.commands;

import javax.annotation.ParametersAreNonnullByDefault;

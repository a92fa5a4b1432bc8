@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.common.content.commands;

import javax.annotation.ParametersAreNonnullByDefault;

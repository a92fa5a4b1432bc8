@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.ui;

import javax.annotation.ParametersAreNonnullByDefault;

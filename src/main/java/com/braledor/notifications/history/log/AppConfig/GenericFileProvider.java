/*
 * Subclasses FileProvider without adding any behaviour of its own.
 */
package com.braledor.notifications.history.log.AppConfig;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

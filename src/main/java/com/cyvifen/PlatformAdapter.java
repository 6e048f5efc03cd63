/*
 * A plugin type that adds nothing beyond the inherited supported-method check.
 */
package com.cyvifen;

public interface PlatformAdapter extends SupportMethodChecker {
}

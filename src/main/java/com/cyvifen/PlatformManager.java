/*
 * Lazily created singleton whose only work is to have PluginManager create plugin 6 when init is
 * called.
 */
package com.cyvifen;

public class PlatformManager {
	public static PlatformManager instance;

	public static PlatformManager getInstance() {
		if (instance == null) {

			instance = new PlatformManager();
		}
		return instance;
	}

	public void init() {
		// The created plugin is not kept.
		PluginManager.getInstance().createPlugin(6);
	}
}

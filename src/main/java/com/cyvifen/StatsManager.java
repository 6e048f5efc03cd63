/*
 * Wraps the statistics plugin that PluginManager creates as plugin 5. Until init yields a plugin,
 * events are dropped and every method counts as unsupported.
 */
package com.cyvifen;

public class StatsManager {
	public static StatsManager instance;

	public StatsAdapter statsAdapter;

	public static StatsManager getInstance() {
		if (instance == null) {

			instance = new StatsManager();
		}
		return instance;
	}

	public void init() {
		// A null result is accepted. A plugin that is not a StatsAdapter makes the cast throw
		// ClassCastException.
		statsAdapter = (StatsAdapter) PluginManager.getInstance().createPlugin(5);
	}

	public void recordEvent(String eventId, int count, double amount) {
		if (statsAdapter == null) return;
		statsAdapter.recordEvent(eventId,count,amount);
	}

	public boolean isMethodSupported(String methodName) {
		if(statsAdapter == null) return false;
		return statsAdapter.isSupportMethod(methodName);
	}
}

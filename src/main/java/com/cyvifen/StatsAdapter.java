/*
 * Contract for a statistics plugin: it records an event with a count and an amount and reports
 * which methods it supports.
 */
package com.cyvifen;

public interface StatsAdapter extends SupportMethodChecker {
	void recordEvent(String eventId, int count, double amount);
}

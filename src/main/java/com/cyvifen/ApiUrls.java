/*
 * Builds backend endpoint URLs by appending a fixed path to one shared, mutable base URL. Each
 * getter reads baseUrl when called, so setHost changes every URL returned after it.
 */
package com.cyvifen;

public class ApiUrls {
	public static String baseUrl = "https://api.gamesdk.example/";

	public static String getSubmitOrderUrl() {
		return baseUrl + "unite/SubmitOrder";
	}

	public static void setHost(String host) {
		baseUrl = "https://api." + host+ "/";
	}

	public static String getInitGameUrl() {
		return baseUrl + "unite/InitGame";
	}

	public static String getLoginUrl() {
		return baseUrl + "unite/Login";
	}

	public static String getOnlineUrl() {
		return baseUrl + "unite/Online";
	}

	public static String getRoleLogUpUrl() {
		return baseUrl + "unite/RoleLogUp";
	}

	public static String getChannelRoleUpUrl() {
		return baseUrl + "unite/ChannelRoleUp";
	}
}

// Stand-in for Umeng's game analytics agent, com.umeng.analytics.game.UMGameAgent, which no registry
// serves (the served umeng common library has no game agent): it prints each call.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

	/**
	 * The context is ignored and nothing is kept or sent, so startLevel, finishLevel and pay leave
	 * no state behind; Umeng's agent reports these events to its analytics service.
	 */
	public static void init(Context context) {
		System.out.println("stub UMGameAgent.init");
	}

	public static void onResume(Context context) {
		System.out.println("stub UMGameAgent.onResume");
	}

	public static void onPause(Context context) {
		System.out.println("stub UMGameAgent.onPause");
	}

	public static void onProfileSignIn(String id) {
		System.out.println("stub UMGameAgent.onProfileSignIn " + id);
	}

	public static void onProfileSignIn(String provider, String id) {
		System.out.println("stub UMGameAgent.onProfileSignIn " + provider + " " + id);
	}

	public static void setPlayerLevel(int level) {
		System.out.println("stub UMGameAgent.setPlayerLevel " + level);
	}

	public static void startLevel(String level) {
		System.out.println("stub UMGameAgent.startLevel " + level);
	}

	public static void finishLevel(String level) {
		System.out.println("stub UMGameAgent.finishLevel " + level);
	}

	public static void failLevel(String level) {
		System.out.println("stub UMGameAgent.failLevel " + level);
	}

	public static void buy(String item, int number, double price) {
		System.out.println("stub UMGameAgent.buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price) {
		System.out.println("stub UMGameAgent.use " + item + " " + number + " " + price);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		System.out.println("stub UMGameAgent.pay " + money + " " + item + " " + number + " " + price + " " + source);
	}
}

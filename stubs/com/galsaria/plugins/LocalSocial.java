package com.galsaria.plugins;

import java.util.ArrayList;

import com.galsaria.meganoid.Globals;

/**
 * A stand-in for the online leaderboard service. It logs in at once, keeps the uploaded scores in
 * memory for as long as the game runs, best first, and reports achievements with Globals.debug.
 */
public class LocalSocial implements Social {

	private final ArrayList<Integer> scores=new ArrayList<Integer>();
	private final ArrayList<String> names=new ArrayList<String>();
	private final String playerName=System.getProperty("user.name");
	private boolean loggedIn;
	private boolean scoresDownloaded;

	public void initSocial() {
	}

	public void loginSocial() {
		loggedIn=true;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isConnected() {
		return true;
	}

	public void showAchievements() {
	}

	/**
	 * Encoded scores sort like the scores themselves, so the list is kept in descending order.
	 */
	public void uploadScore(int board, int encodedScore, boolean b) {
		int i=0;
		while (i<scores.size() && scores.get(i)>=encodedScore) {
			i++;
		}
		scores.add(i, encodedScore);
		names.add(i, playerName);
	}

	public void uploadAchievement(int id) {
		Globals.debug("achievement unlocked: "+id);
	}

	public void uploadPartialAchievement(int id, int steps, int totalSteps) {
		Globals.debug("achievement "+id+": "+steps+"/"+totalSteps);
	}

	public void processInfo() {
	}

	public void disposeSocial() {
	}

	public void getScores(int board) {
		scoresDownloaded=true;
	}

	public boolean doneDownloadingScores() {
		return scoresDownloaded;
	}

	public boolean noLeaderboardFound() {
		return false;
	}

	public int getMaxHighscoreCount() {
		return scores.size();
	}

	public int getHighScores(int i) {
		return scores.get(i);
	}

	public String getHighScoreName(int i) {
		return names.get(i);
	}
}

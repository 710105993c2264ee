package com.galsaria.plugins;

/**
 * Leaderboard, login and achievement service, handed in by the launcher as ArcadeCanvas.mySocial.
 * Scores are exchanged in the encoded form of HighscoreEntry.
 */
public interface Social {

	void initSocial();
	void loginSocial();
	boolean isLoggedIn();
	boolean isConnected();
	void showAchievements();
	void uploadScore(int board, int encodedScore, boolean b);
	void uploadAchievement(int id);
	void uploadPartialAchievement(int id, int steps, int totalSteps);
	void processInfo();
	void disposeSocial();

	// leaderboard download
	void getScores(int board);
	boolean doneDownloadingScores();
	boolean noLeaderboardFound();
	int getMaxHighscoreCount();
	int getHighScores(int i);
	String getHighScoreName(int i);
}

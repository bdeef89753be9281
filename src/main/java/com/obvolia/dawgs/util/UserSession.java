package com.obvolia.dawgs.util;

/**
 * The signed-in player as the game and the server know it. Strings start empty, never null.
 */
public final class UserSession
{
	public String username = "";
	public String savedUsername = "";
	public String email = "";
	public String facebookId = "";
	public String firstName = "";
	public String twitterToken1 = "";
	public String twitterToken2 = "";

	public int credits = 0;
	public int linkCredits = 0;
	public int highScore = 0;
	public int gamesPlayed = 0;
	public int loginState = 0;
	public double fpps = 0;

	public boolean paid = false;
}

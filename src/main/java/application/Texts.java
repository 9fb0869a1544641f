/*
 * Holds the program's strings in two parallel rows, English at row 0 and Swedish at row 1, filled
 * by index in the constructor. get reads the row chosen by lang, so one index gives the same text
 * in either language. Slots never filled hold an empty string, not null.
 */
package application;

import java.util.Arrays;

// All texts of the program, English (0) and Swedish (1), with the same indices.
public class Texts {
	int lang;
	/**
	 * Valid indices are 0 to 99; any other throws ArrayIndexOutOfBoundsException.
	 */
	String[][] txt = new String[2][100];

	public Texts() {
		// Without these fills, get on an unused index would return null to setText and the menu
		// labels.
		Arrays.fill(txt[0], "");
		Arrays.fill(txt[1], "");
		put(0, "New game", "Nytt spel");
		put(1, "Give up this game", "Ge upp detta spel");
		put(2, "Statistics", "Statistik");
		put(3, "Settings", "Inställningar");
		put(4, "About", "Om");
		put(5, "Exit", "Avsluta");
		put(6, "Language", "Språk");
		put(7, "Card deck", "Kortlek");
		put(8, "Card back", "Kortbaksida");
		put(9, "Move cards to the dump by themselves", "Flytta kort till högarna av sig själva");
		put(10, "Mark empty columns", "Markera tomma kolumner");
		put(11, "Mark where cards can be dropped", "Markera var kort kan släppas");
		put(12, "You won!", "Du vann!");
		// The help text that AboutDlg shows in M.help.
		put(13, "Build all cards up on the four dump piles at the top right, each suit from 1 to 13. "
				+ "A column takes a card one lower and of the other colour than its last card, an empty column any card; "
				+ "each work cell at the top left holds one card. The arrows step through the moves of the game.",
				"Bygg upp alla kort på de fyra högarna uppe till höger, varje färg från 1 till 13. "
				+ "En kolumn tar ett kort ett lägre och av andra färgen än sitt sista kort, en tom kolumn vilket kort som helst; "
				+ "varje cell uppe till vänster rymmer ett kort. Pilarna stegar genom spelets drag.");
		put(23, "Move all cards that can go to the dump", "Flytta alla kort som kan gå till högarna");
		put(41, "A free-cell solitaire in JavaFX.", "En free cell-patiens i JavaFX.");
		put(42, "Free to use and to share.", "Fri att använda och dela.");
		put(43, "Help", "Hjälp");
		put(44, "Games", "Spel");
		put(45, "Played", "Spelade");
		put(46, "Won", "Vunna");
		put(47, "Streaks", "Sviter");
		put(48, "Current", "Aktuell");
		put(49, "Longest won", "Längsta vunna");
		put(50, "Longest lost", "Längsta förlorade");
		put(51, "Best scores", "Bästa poäng");
		put(52, "First", "Första");
		put(53, "Second", "Andra");
		put(54, "Third", "Tredje");
		put(55, "Total score", "Total poäng");
		put(56, "Reset", "Nollställ");
		put(58, "To the start", "Till början");
		put(59, "One move back", "Ett drag tillbaka");
		put(60, "Set a mark", "Sätt ett märke");
		put(61, "Back to the mark", "Tillbaka till märket");
		put(62, "One move forward", "Ett drag framåt");
		put(63, "To the latest move", "Till senaste draget");
		put(64, "Score", "Poäng");
		put(65, "Moves", "Drag");
		put(66, "On the dump", "På högarna");
		put(67, "Free cells", "Fria celler");
		put(96, "Score: 10 per card on the dump, less 1 per move", "Poäng: 10 per kort på högarna, minus 1 per drag");
	}

	/**
	 * Both languages are set in one call, so the two rows never disagree on which index is filled.
	 */
	void put(int i, String en, String sv) {
		txt[0][i] = en;
		txt[1][i] = sv;
	}

	/**
	 * Example: lang 1 and index 43 give Hjälp, which AboutDlg turns into the title FreeFX Hjälp.
	 */
	public String get(int i) {
		return txt[lang][i];
	}

	/**
	 * No range check here; any value other than 0 or 1 makes the next get throw.
	 */
	public void setLang(int l) {
		lang = l;
	}
}

package application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.image.Image;
import javafx.util.Duration;

// The state and rules of a game, its move history, the settings and the statistics.
public class Game {
	MainPane M;
	BoardPane B;
	Texts T;

	boolean removesw;			// cards go to the dump by themselves
	boolean mark1sw;			// marker1 over every empty column
	boolean mark2sw;			// marker2 over the drop targets while dragging
	boolean spreadSw;			// true while cards fly
	char[] cardsuit = { 'S', 'H', 'D', 'C' };
	String[] cardvalue = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13" };
	ArrayList<Card> origdeck = new ArrayList<Card>();
	ArrayList<ArrayList<Card>> cols = new ArrayList<ArrayList<Card>>();
	Card[] work = new Card[4];
	ArrayList<Card> dump = new ArrayList<Card>();
	int[] dumpValue = new int[4];
	int[] lastcc = new int[8];
	int[] lastcv = new int[8];
	int freeWorks;
	int freeCols;
	boolean[] droppable = new boolean[8];
	ArrayList<Card> draglist = new ArrayList<Card>();
	char dragHeap;
	int dragCol;
	int game_state;				// 0 no game, 1 running, 2 won
	ArrayList<Card> cardsToMove = new ArrayList<Card>();
	int mCount;					// steps left for cardsToMove
	Card mCard;
	Timeline spreadTimer;
	ArrayList<Image> fronts = new ArrayList<Image>();
	Image backside;
	String deckName;
	String backName;
	int lang;
	int moves;
	int score;
	ArrayList<int[][]> hist = new ArrayList<int[][]>();		// the positions of all cards, one per move
	int mark;
	static final String[] STATS = { "played", "won", "streak", "longWon", "longLost", "best1", "best2", "best3", "total" };
	Properties prop = new Properties();
	File file = new File(System.getProperty("user.home"), ".freefx");

	public Game(MainPane m) {
		M = m;
		T = M.T;
		try (FileInputStream in = new FileInputStream(file)) {
			prop.load(in);
		} catch (IOException e) {		// nothing saved yet
		}
		lang = stat("lang");
		deckName = prop.getProperty("deck", "deck1");
		backName = prop.getProperty("back", "back1");
		removesw = Boolean.parseBoolean(prop.getProperty("removesw"));
		mark1sw = Boolean.parseBoolean(prop.getProperty("mark1sw"));
		mark2sw = Boolean.parseBoolean(prop.getProperty("mark2sw"));
		loadCardImages();
		loadBackImage();
		spreadTimer = new Timeline(new KeyFrame(Duration.millis(20), e -> step()));
		spreadTimer.setCycleCount(Animation.INDEFINITE);
	}

	public void loadCardImages() {
		fronts.clear();
		for (char s : cardsuit)
			for (String v : cardvalue)
				fronts.add(new Image(M.glib+deckName+"/"+s+v+".png"));
	}

	public void loadBackImage() {
		backside = new Image(M.glib+backName+".png");
	}

	// One tick of spreadTimer: each card in cardsToMove covers its share of the way left to tX/tY.
	void step() {
		for (Card c : cardsToMove) {
			c.cX = c.getLayoutX() + ((c.tX - c.getLayoutX()) / mCount);
			c.cY = c.getLayoutY() + ((c.tY - c.getLayoutY()) / mCount);
			c.relocate(c.cX, c.cY);
		}
		if (--mCount > 0)
			return;
		spreadTimer.stop();
		cardsToMove.clear();
		spreadSw = false;
		if (B.dealing) {				// the dealt game starts
			B.dealing = false;
			game_state = 1;
			hist.clear();
			record();
			mark = 0;
			update(0);
			put("played", stat("played")+1);
			save();
		}
	}

	public void newGame() {
		if (game_state == 1)
			result(false);
		game_state = 0;
		M.showMessage("");
		B.boardInit();
		B.deal();
	}

	public void giveUp() {
		if (game_state != 1)
			return;
		game_state = 0;
		result(false);
		B.spreadCards(true);
	}

	// Fills draglist with the card and the cards below it, when they may move together.
	public void createDragList(Card card) {
		draglist.clear();
		if (card.heap == 'W')
			draglist.add(card);
		if (card.heap == 'C') {
			ArrayList<Card> al = cols.get(card.col);
			int first = al.indexOf(card);
			// The cards must run down in value with colours alternating.
			for (int i=first+1; i<al.size(); i++)
				if ((al.get(i).value+1 != al.get(i-1).value) || (al.get(i).color == al.get(i-1).color))
					return;
			// At most free work cells + 1, doubled once per free column.
			int max = freeWorks+1;
			for (int i=0; i<freeCols; i++)
				max += max;
			if (al.size()-first <= max)
				draglist.addAll(al.subList(first, al.size()));
		}
		for (Card c : draglist)
			c.toFront();
	}

	// x, y: the dragged card's position. Lays draglist where it fits, else puts it back.
	public void dropCards(double x, double y) {
		Card card = draglist.get(0);
		char h = '_';
		int i = (int) Math.round((x - B.colX) / B.dX);			// nearest column
		if (y >= B.colY/2) {
			if ((i >= 0) && (i < 8) && droppable[i])
				h = 'C';
		}
		else if (draglist.size() == 1) {
			i = (int) Math.round((x - B.workX) / B.dX);			// nearest work cell
			if ((i >= 0) && (i < 4) && (work[i] == null))
				h = 'W';
			else if ((x > B.dumpX - (B.dX/2)) && fits(card)) {
				h = 'D';
				i = card.si;
			}
		}
		if (h == '_') {
			card.cX = card.sX;
			card.cY = card.sY;
			for (Card c : draglist)
				c.relocate(c.cX, c.cY);
			B.restoreMarkers();
		}
		else {
			for (Card c : draglist)
				place(c, h, i);
			moved();
		}
		draglist.clear();
	}

	boolean fits(Card c) {		// the next value of its suit's dump pile
		return dumpValue[c.si]+1 == c.value;
	}

	Card last(int col) {
		ArrayList<Card> al = cols.get(col);
		return al.isEmpty() ? null : al.get(al.size()-1);
	}

	// Takes card c from its column or work cell and lays it on heap h (C column, W work cell, D dump) at index i.
	void place(Card c, char h, int i) {
		if (c.heap == 'C')
			cols.get(c.col).remove(c);
		for (int w=0; w<4; w++)
			if (work[w] == c)
				work[w] = null;
		c.heap = h;
		c.cX = (i*B.dX) + B.workX;
		c.cY = B.workY;
		if (h == 'C') {
			c.col = i;
			c.cX = B.mx[i];
			c.cY = (cols.get(i).size()*B.coldY[i]) + B.colY;
			cols.get(i).add(c);
		}
		else if (h == 'W')
			work[i] = c;
		else {
			c.cX = (i*B.dX) + B.dumpX;
			dump.add(c);
			dumpValue[i] = c.value;
		}
		c.relocate(c.cX, c.cY);
		c.toFront();
	}

	// Moves every column's last card and every work card that fits onto the dump, while any can.
	boolean dumpCards() {
		boolean any = false;
		for (boolean again = true; again; ) {
			again = false;
			for (int i=0; i<12; i++) {
				Card c = (i < 8) ? last(i) : work[i-8];
				if ((c != null) && fits(c)) {
					place(c, 'D', c.si);
					again = any = true;
				}
			}
		}
		return any;
	}

	public void dump() {				// the dump button: one move
		if ((game_state == 1) && dumpCards())
			moved();
	}

	// After a drop or a dump batch: the move is recorded, and positions after the current one are dropped.
	void moved() {
		if (removesw)
			dumpCards();
		hist.subList(moves+1, hist.size()).clear();
		record();
		update(moves+1);
		if (dump.size() == 52) {
			game_state = 2;
			M.showMessage(T.get(12));
			result(true);
			B.spreadCards(true);
		}
	}

	void record() {
		int[][] p = new int[10][];
		for (int col=0; col<8; col++)
			p[col] = cols.get(col).stream().mapToInt(c -> c.nr).toArray();
		p[8] = new int[4];
		for (int i=0; i<4; i++)
			p[8][i] = (work[i] == null) ? -1 : work[i].nr;
		p[9] = dumpValue.clone();
		hist.add(p);
	}

	// Lays every card as in recorded position m; nothing happens beyond the first or the last.
	void goTo(int m) {
		if ((game_state != 1) || (m < 0) || (m >= hist.size()))
			return;
		int[][] p = hist.get(m);
		B.boardInit();
		for (int col=0; col<8; col++)
			for (int nr : p[col])
				place(origdeck.get(nr), 'C', col);
		for (int i=0; i<4; i++)
			if (p[8][i] >= 0)
				place(origdeck.get(p[8][i]), 'W', i);
		for (int si=0; si<4; si++)
			for (int v=0; v<p[9][si]; v++)
				place(origdeck.get((si*13)+v), 'D', si);
		update(m);
	}

	// Keeps lastcc, lastcv, freeWorks, freeCols, the spacing, the markers and the score true to the cards.
	void update(int m) {
		freeCols = 0;
		freeWorks = 0;
		for (int col=0; col<8; col++) {
			Card c = last(col);
			lastcc[col] = (c == null) ? 2 : c.color;
			lastcv[col] = (c == null) ? 0 : c.value;
			if (c == null)
				freeCols++;
			B.adjustCardSpace(col, true);
		}
		for (int i=0; i<4; i++)
			if (work[i] == null)
				freeWorks++;
		markEmpty();
		updateScore(m);
	}

	void markEmpty() {
		for (int col=0; col<8; col++)
			B.saveMarkers[col] = mark1sw && (cols.isEmpty() || cols.get(col).isEmpty());
		B.restoreMarkers();
	}

	public void updateScore(int m) {
		moves = m;
		score = (dump.size()*10) - m;
		M.scorePanel.show(score, m, dump.size(), freeWorks);
	}

	int stat(String key) {
		return Integer.parseInt(prop.getProperty(key, "0"));
	}

	void put(String key, int v) {
		prop.setProperty(key, ""+v);
	}

	// A won or lost game: the streaks, and for a win the three best scores and the total.
	void result(boolean won) {
		int s = stat("streak");
		if (won) {
			s = (s > 0) ? s+1 : 1;
			put("won", stat("won")+1);
			put("longWon", Math.max(s, stat("longWon")));
			put("total", stat("total")+score);
			int sc = score;
			for (int i=1; i<4; i++) {
				int b = stat("best"+i);
				if (sc > b) {
					put("best"+i, sc);
					sc = b;
				}
			}
		}
		else {
			s = (s < 0) ? s-1 : -1;
			put("longLost", Math.max(-s, stat("longLost")));
		}
		put("streak", s);
		save();
	}

	void resetStats() {
		for (String key : STATS)
			prop.remove(key);
		save();
	}

	void save() {
		put("lang", lang);
		prop.setProperty("deck", deckName);
		prop.setProperty("back", backName);
		prop.setProperty("removesw", ""+removesw);
		prop.setProperty("mark1sw", ""+mark1sw);
		prop.setProperty("mark2sw", ""+mark2sw);
		try (FileOutputStream out = new FileOutputStream(file)) {
			prop.store(out, "FreeFX");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

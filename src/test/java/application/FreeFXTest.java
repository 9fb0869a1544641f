/*
 * JUnit tests that build the real MainPane on the JavaFX thread and drive it with synthetic mouse
 * events and direct calls into Game. Each test gets a new temporary user.home before make(), so
 * the .freefx file Game reads at construction starts empty. lay() sets up a chosen position as
 * move 0 without a deal, and card() finds cards by code. Where a test needs the deal finished, it
 * calls G.step itself instead of waiting for the timer.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FreeFXTest {
	MainPane M;
	Game G;
	BoardPane B;

	@BeforeAll
	static void toolkit() {
		// Starts the toolkit once for the class; setImplicitExit(false) keeps it alive when a test
		// closes its windows.
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
	}

	// Every test runs on the JavaFX thread, with a new home folder for .freefx.
	static void fx(Runnable s) throws Exception {
		CompletableFuture<Void> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				s.run();
				f.complete(null);
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		// Blocks the test thread until the task ends; a thrown assertion comes back wrapped in an
		// ExecutionException and fails the test, and a task still running after 20 seconds fails
		// with a timeout.
		f.get(20, TimeUnit.SECONDS);
	}

	@BeforeEach
	void home() throws Exception {
		// Must come before make(), since Game takes the path of .freefx from user.home when it is
		// built.
		System.setProperty("user.home", Files.createTempDirectory("freefx").toString());
		fx(() -> make());
	}

	void make() {
		M = new MainPane();
		G = M.G;
		B = M.B;
	}

	// A game whose columns hold the given cards, e.g. "S5 H4"; the other cards lie nowhere.
	void lay(String... cols) {
		B.boardInit();
		// A running game, so goTo, dump and moved behave as in play.
		G.game_state = 1;
		for (int col=0; col<cols.length; col++)
			for (String code : cols[col].split(" "))
				if (!code.isEmpty())
					G.place(card(code), 'C', col);
		// The laid position becomes hist entry 0, and update(0) sets the free counts, markers and
		// score for it.
		G.hist.clear();
		G.record();
		G.update(0);
	}

	Card card(String code) {
		// get() throws if no card has that code.
		return G.origdeck.stream().filter(c -> c.cval.equals(code)).findFirst().get();
	}

	static void mouse(Node n, EventType<MouseEvent> t, double x, double y, MouseButton b) {
		// The button-down flags match the button, and the click count is 1.
		n.fireEvent(new MouseEvent(t, x, y, 0, 0, b, 1, false, false, false, false,
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false, false, null));
	}

	static void press(Node n) {
		mouse(n, MouseEvent.MOUSE_PRESSED, 0, 0, MouseButton.PRIMARY);
	}

	// Drags the card with the mouse so that its top left corner lands at x, y.
	static void drag(Card c, double x, double y) {
		press(c);
		// The event's x and y are the distance from the card's current corner to the target.
		mouse(c, MouseEvent.MOUSE_DRAGGED, x - c.getLayoutX(), y - c.getLayoutY(), MouseButton.PRIMARY);
		mouse(c, MouseEvent.MOUSE_RELEASED, 0, 0, MouseButton.PRIMARY);
	}

	void toCol(String code, int col) {
		// A y of colY + 60 is past colY/2, so dropCards looks for a column, not a work cell or the
		// dump.
		drag(card(code), B.mx[col], B.colY + 60);
	}

	@Test
	void startShowsBoardAndFollowsTheWindow() throws Exception {
		Stage[] s = new Stage[1];
		fx(() -> {
			s[0] = new Stage();
			new Main().start(s[0]);
			M = (MainPane) s[0].getScene().getRoot();
			assertEquals("FreeFX", s[0].getTitle());
			// Before any game all 52 cards are unturned, and spreadCards has them flying.
			assertEquals(52, M.B.getChildren().stream().filter(n -> n instanceof Card && !((Card) n).turned).count());
			assertTrue(M.G.spreadSw);
			s[0].setWidth(1200);
			s[0].setHeight(800);
		});
		// Slept outside fx, so the JavaFX thread is free to handle the resize.
		Thread.sleep(1000);
		fx(() -> {
			assertTrue(M.B.cPlacer[7].getLayoutX() > 900);		// 785 at the start width
			s[0].close();
		});
	}

	@Test
	void newGameDealsFaceUp() throws Exception {
		fx(() -> {
			press(M.newBtn);
			// Each call is one tick; when the last one ends the deal, step sets game_state 1,
			// makes the first history entry and adds one to played.
			while (B.dealing)
				G.step();		// the ticks of spreadTimer
			int[] sizes = G.cols.stream().mapToInt(al -> al.size()).toArray();
			// 52 cards: four columns of 7 and four of 6.
			assertArrayEquals(new int[] { 7, 7, 7, 7, 6, 6, 6, 6 }, sizes);
			assertTrue(G.origdeck.stream().allMatch(c -> c.turned && c.getLayoutY() == c.cY));
			assertEquals(1, G.game_state);
			assertEquals(1, G.stat("played"));
		});
	}

	@Test
	void dragRules() throws Exception {
		fx(() -> {
			// Column 7 is empty, so at the start freeCols is 1 and freeWorks 4.
			lay("S5", "C9 H4", "D3 D9 S8 H7 C6", "C13 C10", "D13 D2", "H13 H10", "S13 S10", "");
			toCol("H4", 0);						// fits
			assertEquals(card("H4"), G.last(0));
			toCol("C10", 1);					// does not fit: goes back
			assertEquals(card("C10"), G.last(3));
			assertEquals(B.mx[3], card("C10").getLayoutX(), 1);
			press(card("D3"));					// not a run
			assertTrue(G.draglist.isEmpty());
			String[] toWork = { "C10", "D2", "H10" };
			// C10, D2 and H10 fill work cells 0 to 2, leaving one free.
			for (int i=0; i<3; i++)
				drag(card(toWork[i]), B.workX + (i*B.dX), B.workY);
			press(card("D9"));					// 4 cards: (1 free cell + 1) doubled by the free column
			assertEquals(4, G.draglist.size());
			mouse(card("D9"), MouseEvent.MOUSE_RELEASED, 0, 0, MouseButton.PRIMARY);
			// Now freeWorks is 0, so the cap is (0 + 1) doubled once by the empty column, which
			// gives 2.
			drag(card("S10"), B.workX + (3*B.dX), B.workY);
			assertEquals(0, G.freeWorks);
			press(card("S8"));					// 3 cards, over the cap of 2
			assertTrue(G.draglist.isEmpty());
			press(card("H7"));
			assertEquals(2, G.draglist.size());
			// A release with no drag leaves the run in column 2.
			mouse(card("H7"), MouseEvent.MOUSE_RELEASED, 0, 0, MouseButton.PRIMARY);
			assertEquals(card("C6"), G.last(2));
		});
	}

	@Test
	void workCellAndDump() throws Exception {
		fx(() -> {
			lay("S2 H5", "S1");
			drag(card("H5"), B.workX + B.dX, B.workY);
			assertEquals(card("H5"), G.work[1]);
			// dumpValue[0] is 0, so only S1 fits the spade pile.
			drag(card("S2"), B.dumpX, B.workY);		// not yet its turn
			assertEquals(card("S2"), G.last(0));
			drag(card("S1"), B.dumpX, B.workY);
			drag(card("S2"), B.dumpX, B.workY);
			drag(card("H5"), B.dumpX, B.workY);		// no fit: back to its cell
			assertEquals(card("H5"), G.work[1]);
			assertEquals(2, G.dumpValue[0]);
			assertEquals(B.dumpX, card("S2").getLayoutX());
			String shown = "";
			for (Label l : M.scorePanel.values)
				shown += l.getText()+" ";
			// Score 17 is 2 cards × 10 less 3 moves (H5 to the cell, S1, S2); 4 cells less H5
			// leave 3 free.
			assertEquals("17 3 2 3 ", shown);		// score, moves, on the dump, free cells
		});
	}

	@Test
	void dumpButtonAndAutoDump() throws Exception {
		fx(() -> {
			lay("S2 S1", "S3 H1", "H3 D5 H2");
			press(B.btnDump);
			// In the first pass S1, H1 and H2 go; in the second S2, then S3 in the same pass,
			// since column 0 is checked before column 1.
			assertEquals(5, G.dump.size());			// S1 S2 S3 H1 H2 as one move
			assertEquals(1, G.moves);
			G.removesw = true;
			toCol("D5", 3);
			// moved dumps H3, now the last card of column 2, before recording, so the column move
			// and the dump count as one move.
			assertEquals(6, G.dump.size());
			assertEquals(2, G.moves);
		});
	}

	@Test
	void markers() throws Exception {
		fx(() -> {
			G.mark1sw = true;
			G.mark2sw = true;
			lay("S5", "H4", "C4");
			// marker1 shows only over empty columns: column 1 holds H4, column 3 is empty.
			assertFalse(B.marker1[1].isVisible());
			assertTrue(B.marker1[3].isVisible());
			press(card("H4"));
			// S5 in column 0 takes the red 4, C4 in column 2 does not, and marker1 is hidden while
			// a card is dragged.
			assertTrue(B.marker2[0].isVisible());
			assertFalse(B.marker2[2].isVisible());
			assertFalse(B.marker1[3].isVisible());
			mouse(card("H4"), MouseEvent.MOUSE_RELEASED, 0, 0, MouseButton.PRIMARY);
			assertFalse(B.marker2[0].isVisible());
			assertTrue(B.marker1[3].isVisible());
		});
	}

	@Test
	void winGiveUpAndStatistics() throws Exception {
		fx(() -> {
			// The other 51 cards go straight to the dump without moves, so dropping C13 makes 52
			// and wins.
			lay("C13");
			for (Card c : G.origdeck)
				if (c != card("C13"))
					G.place(c, 'D', c.si);
			drag(card("C13"), B.dumpX, B.workY);
			assertEquals(2, G.game_state);
			assertEquals("You won!", M.message.getText());
			assertTrue(G.spreadSw);
			lay("S5");
			mouse(card("S5"), MouseEvent.MOUSE_PRESSED, 0, 0, MouseButton.SECONDARY);
			assertTrue(M.message.getText().startsWith("card S5: heap=C"));
			// The game from lay is running, so giving up counts as a loss.
			press(M.quitBtn);
			assertEquals(0, G.game_state);
			G.result(false);
			G.score = 600;
			G.result(true);
			press(M.statBtn);
			String shown = "";
			for (Label l : M.statDlg.values)
				shown += l.getText()+" ";
			// The win scored 520 − 1 move = 519; the give-up and the direct loss make the streak
			// −2 and longLost 2; the 600 win resets the streak to 1 and pushes 519 to second
			// place, and the total is 519 + 600 = 1119. Played stays 0 because lay skips the deal.
			assertEquals("0 2 1 1 2 600 519 0 1119 ", shown);	// played, won, streaks, best, total
			M.statDlg.resetBtn.fire();
			assertEquals("0", M.statDlg.values[7].getText());
			M.statDlg.close();
		});
	}

	@Test
	void historyButtons() throws Exception {
		fx(() -> {
			lay("S5", "H4", "C3", "D2");
			toCol("H4", 0);
			press(M.navPanel.markBtn);
			toCol("C3", 0);
			toCol("D2", 0);
			// mark is set at move 1, when column 0 holds 2 cards. The last back, at move 0, is
			// ignored by goTo, so the column keeps 1 card.
			int[] expect = { 3, 2, 3, 4, 4, 2, 1, 1 };
			Node[] buttons = { M.navPanel.backBtn, M.navPanel.backBtn, M.navPanel.forwardBtn, M.navPanel.forwardBtn,
					M.navPanel.resumeBtn, M.navPanel.gomarkBtn, M.navPanel.resetBtn, M.navPanel.backBtn };
			for (int i=0; i<8; i++) {
				press(buttons[i]);
				assertEquals(expect[i], G.cols.get(0).size());
				assertEquals(G.cols.get(0).size()-1, G.moves);
			}
			// From move 0, moved drops every later position before recording, leaving 2 entries;
			// forward from move 1 then has nowhere to go.
			drag(card("D2"), B.workX, B.workY);		// a new move after going back
			assertEquals(2, G.hist.size());
			press(M.navPanel.forwardBtn);
			assertEquals(1, G.moves);
		});
	}

	@Test
	void settingsComeBackAtStart() throws Exception {
		fx(() -> {
			// Items 0 and 1 are the language and deck menus, 2 the back menu, 3 the auto-dump
			// switch; each fire saves, and make() then builds a new MainPane that reads the file
			// back.
			ContextMenu cm = M.settingsMenu();
			((Menu) cm.getItems().get(0)).getItems().get(1).fire();		// Svenska
			((Menu) cm.getItems().get(1)).getItems().get(1).fire();		// deck2
			cm.getItems().get(3).fire();						// cards to the dump by themselves
			make();
			assertEquals("Nytt spel", M.T.get(0));
			assertEquals(M.quitImg[1], M.quitBtn.getImage());
			assertEquals("deck2", G.deckName);
			assertFalse(B.btnDump.isVisible());
			press(M.aboutBtn);
			M.aboutDlg.helpBtn.fire();
			assertEquals("FreeFX Hjälp", M.help.getTitle());
			M.help.close();
			M.aboutDlg.close();
		});
	}
}

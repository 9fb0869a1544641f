/*
 * Builds the window's content and sends every image-button press through one handler that switches
 * on the node's id. Game is created first, while B is still null, and only gets its board through
 * G.B once the BoardPane exists; the board is built after the top bar. The statistics and about
 * dialogs are made on their first press and then kept. Settings choices go through item(), which
 * saves them with G.save after each change.
 */
package application;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

// The window's content: the top bar (buttons, nav panel, score panel, message) and the board below.
public class MainPane extends VBox {
	Texts T = new Texts();
	Game G;
	BoardPane B;

	double sceneW = 980;
	double sceneH = 700;
	double minScW = 830;
	double minScH = 600;
	double iconsHeight = 50;
	String glib = "images/";
	Cursor hand = Cursor.HAND;
	/**
	 * glib must stay declared above this field, since fields initialise in order. quitBtn starts
	 * from quit0.png, and the test expects quitImg[1] on it once the language is Swedish.
	 */
	Image[] quitImg = { new Image(glib+"quit0.png"), new Image(glib+"quit1.png") };

	ImageView newBtn;
	ImageView quitBtn;
	ImageView statBtn;
	ImageView settingsBtn;
	ImageView aboutBtn;
	ImageView exitBtn;
	NavPanel navPanel;
	ScorePanel scorePanel = new ScorePanel();
	Label message = new Label();
	StatDlg statDlg;
	AboutDlg aboutDlg;
	Stage help;

	EventHandler<MouseEvent> pressedHandler = e -> {
		// Ids come from button(), except quitBtn, whose id is changed from quit0 to quit; an id
		// with no case does nothing.
		switch (((Node) e.getSource()).getId()) {
		case "new": G.newGame(); break;
		case "quit": G.giveUp(); break;
		case "stat":
			if (statDlg == null) {
				statDlg = new StatDlg(this);
				B.changeLang(G.lang);			// gives the new dialog its texts
			}
			statDlg.showStats();
			break;
		case "settings": settingsMenu().show(settingsBtn, Side.BOTTOM, 0, 0); break;
		case "about":
			if (aboutDlg == null) {
				aboutDlg = new AboutDlg(this);
				B.changeLang(G.lang);
			}
			aboutDlg.show();
			break;
		case "exit": Platform.exit(); break;
		case "DUMP": G.dump(); break;
		// goTo ignores targets outside hist and games not running, so back at move 0, forward at
		// the latest move, or any of these with no game in play change nothing.
		case "reset": G.goTo(0); break;
		case "back": G.goTo(G.moves-1); break;
		case "mark": G.mark = G.moves; break;
		case "gomark": G.goTo(G.mark); break;
		case "forward": G.goTo(G.moves+1); break;
		case "resume": G.goTo(G.hist.size()-1); break;
		}
	};

	public MainPane() {
		G = new Game(this);
		newBtn = button("new");
		quitBtn = button("quit0");
		// The image file is quit0.png, but the handler matches on quit.
		quitBtn.setId("quit");
		statBtn = button("stat");
		settingsBtn = button("settings");
		aboutBtn = button("about");
		exitBtn = button("exit");
		navPanel = new NavPanel(this);
		HBox bar = new HBox(8, newBtn, quitBtn, statBtn, settingsBtn, aboutBtn, exitBtn, navPanel, scorePanel, message);
		bar.setMinHeight(iconsHeight);
		bar.setAlignment(Pos.CENTER_LEFT);
		bar.setPadding(new Insets(0, 8, 0, 8));
		B = new BoardPane(this);
		G.B = B;
		getChildren().addAll(bar, B);
		setStyle("-fx-background-color: #2e7d32;");
		B.changeLang(G.lang);			// sets every tooltip and label
	}

	// An image button: its id and its image file share the name.
	ImageView button(String name) {
		ImageView b = new ImageView(new Image(glib+name+".png"));
		b.setId(name);
		b.setCursor(hand);
		// A filter, so pressedHandler gets the press in the capturing phase, before any handler on
		// the node itself.
		b.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		return b;
	}

	// Built anew on each press, so that it speaks the current language and shows the current choices.
	ContextMenu settingsMenu() {
		Menu lang = new Menu(T.get(6));
		Menu deck = new Menu(T.get(7));
		Menu back = new Menu(T.get(8));
		String[] langs = { "English", "Svenska" };
		for (int i=0; i<2; i++) {
			// n is an effectively final copy of i for the lambdas; i = 1 gives Svenska, deck2 and
			// back2.
			int n = i;
			lang.getItems().add(item(langs[i], G.lang == i, e -> B.changeLang(n)));
			deck.getItems().add(item("deck"+(i+1), G.deckName.equals("deck"+(i+1)), e -> B.changeDeck("deck"+(n+1))));
			back.getItems().add(item("back"+(i+1), G.backName.equals("back"+(i+1)), e -> B.changeBack("back"+(n+1))));
		}
		return new ContextMenu(lang, deck, back,
			item(T.get(9), G.removesw, e -> {
				G.removesw = !G.removesw;
				// The dump button is hidden while cards dump by themselves; turning the switch on
				// dumps at once, which counts as one move only if a card goes.
				B.btnDump.setVisible(!G.removesw);
				if (G.removesw)
					G.dump();
			}),
			item(T.get(10), G.mark1sw, e -> {
				G.mark1sw = !G.mark1sw;
				G.markEmpty();
			}),
			item(T.get(11), G.mark2sw, e -> G.mark2sw = !G.mark2sw));
	}

	CheckMenuItem item(String text, boolean selected, EventHandler<ActionEvent> h) {
		CheckMenuItem m = new CheckMenuItem(text);
		m.setSelected(selected);
		m.setOnAction(e -> {
			h.handle(e);
			G.save();		// every choice is kept for the next start
		});
		return m;
	}

	public void showMessage(String s) {
		message.setText(s);
	}
}

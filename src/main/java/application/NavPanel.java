/*
 * A row of six image buttons, spaced 4 apart, made with M.button so that each press reaches
 * MainPane's pressedHandler, which turns their ids into history steps and the mark.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

// The buttons that step through the recorded positions of a game.
public class NavPanel extends HBox {
	ImageView resetBtn;
	ImageView backBtn;
	ImageView markBtn;
	ImageView gomarkBtn;
	ImageView forwardBtn;
	ImageView resumeBtn;

	public NavPanel(MainPane M) {
		super(4);
		resetBtn = M.button("reset");
		backBtn = M.button("back");
		markBtn = M.button("mark");
		gomarkBtn = M.button("gomark");
		forwardBtn = M.button("forward");
		resumeBtn = M.button("resume");
		getChildren().addAll(resetBtn, backBtn, markBtn, gomarkBtn, forwardBtn, resumeBtn);
		setAlignment(Pos.CENTER);
	}
}

package application;

import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

// Score, moves, cards on the dump and free work cells, each with its label txt1..txt4.
public class ScorePanel extends GridPane {
	Label txt1 = new Label();
	Label txt2 = new Label();
	Label txt3 = new Label();
	Label txt4 = new Label();
	Label[] values = new Label[4];

	public ScorePanel() {
		setHgap(6);
		Label[] txt = { txt1, txt2, txt3, txt4 };
		for (int i=0; i<4; i++) {
			values[i] = new Label("0");
			add(txt[i], (i%2)*2, i/2);
			add(values[i], ((i%2)*2)+1, i/2);
		}
	}

	public void show(int... v) {
		for (int i=0; i<4; i++)
			values[i].setText(""+v[i]);
	}
}

package application;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

// The statistics: games played and won, the streaks, the three best scores and the total.
public class StatDlg extends Stage {
	Game G;
	Label lblA = new Label();
	Label a1Label = new Label();
	Label a2Label = new Label();
	Label lblS = new Label();
	Label s1Label = new Label();
	Label s2Label = new Label();
	Label s3Label = new Label();
	Label lblH = new Label();
	Label h1Label = new Label();
	Label h2Label = new Label();
	Label h3Label = new Label();
	Label lblT = new Label();
	Label[] values = new Label[9];		// in the order of Game.STATS
	Button resetBtn = new Button();

	public StatDlg(MainPane M) {
		G = M.G;
		GridPane g = new GridPane();
		g.setHgap(20);
		g.setVgap(4);
		g.setPadding(new Insets(15));
		Label[] rows = { lblA, a1Label, a2Label, lblS, s1Label, s2Label, s3Label, lblH, h1Label, h2Label, h3Label, lblT };
		int v = 0;
		for (int i=0; i<rows.length; i++) {
			g.add(rows[i], 0, i);
			// The headings lblA, lblS and lblH have no value.
			if ((i != 0) && (i != 3) && (i != 7)) {
				values[v] = new Label();
				g.add(values[v++], 1, i);
			}
		}
		g.add(resetBtn, 0, rows.length);
		resetBtn.setOnAction(e -> {
			G.resetStats();
			showStats();
		});
		setScene(new Scene(g));
	}

	public void showStats() {
		for (int i=0; i<9; i++)
			values[i].setText(""+G.stat(Game.STATS[i]));
		show();
	}
}

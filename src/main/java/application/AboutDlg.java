/*
 * A window showing the program's name, two labels whose text is not set here, and a button that
 * builds and shows the help window kept in M.help.
 */
package application;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;

// About the program, with the button that opens the help window M.help.
public class AboutDlg extends Stage {
	Label label2a = new Label();
	Label label2b = new Label();
	Button helpBtn = new Button();

	public AboutDlg(MainPane M) {
		Label name = new Label("FreeFX");
		name.setFont(new Font(24));
		helpBtn.setOnAction(e -> {
			// The help stage is made once and kept on M, so later presses reuse it, but its scene
			// and title are rebuilt on each press and so pick up the current language of T.
			if (M.help == null)
				M.help = new Stage();
			Label text = new Label(M.T.get(13));
			text.setWrapText(true);
			text.setPadding(new Insets(15));
			M.help.setScene(new Scene(text, 420, 300));
			M.help.setTitle("FreeFX "+M.T.get(43));
			M.help.show();
		});
		VBox box = new VBox(10, name, label2a, label2b, helpBtn);
		box.setPadding(new Insets(20));
		setScene(new Scene(box));
		setTitle("FreeFX");
	}
}

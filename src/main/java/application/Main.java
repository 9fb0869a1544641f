/*
 * Builds the MainPane, puts it in a scene of its preferred size and shows the window with the
 * pane's minimum size. Each change of width or height is stored in M.sceneW or M.sceneH before
 * M.B.resizeBoard is called.
 */
package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

// The start: the window with the MainPane; the board follows the window's size.
public class Main extends Application {

	@Override
	public void start(Stage stage) {
		MainPane M = new MainPane();
		Scene scene = new Scene(M, M.sceneW, M.sceneH);
		scene.widthProperty().addListener((o, old, w) -> {
			M.sceneW = w.doubleValue();
			M.B.resizeBoard();
		});
		scene.heightProperty().addListener((o, old, h) -> {
			M.sceneH = h.doubleValue();
			M.B.resizeBoard();
		});
		stage.setScene(scene);
		stage.setTitle("FreeFX");
		stage.setMinWidth(M.minScW);
		stage.setMinHeight(M.minScH);
		stage.show();
		// Called after show; the start test finds G.spreadSw true right after this.
		M.B.spreadCards(true);
	}

	public static void main(String[] args) {
		launch(args);
	}
}
